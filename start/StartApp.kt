/*
 * Drives the app one activity at a time. After each screen settles, it takes the intent the
 * current activity started and builds that activity from it. The run stops when nothing was
 * started, or when a screen with a navigation view has shown list rows or its error text. The team
 * picker is recognized by its Save button and handled by pickTeam before the loop follows on. show
 * walks the visible views through texts to print them and draws the decor view to a bitmap, while
 * waitFor polls the main looper for up to fifteen seconds and returns without failing.
 */
package dalvilin.sportsnews.start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import dalvilin.sportsnews.R
import dalvilin.sportsnews.activities.StartupActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import sportsstub.StubServer

/**
 * The start command: runs the app under Robolectric against the stub server with the sample
 * data, from StartupActivity on, following each activity that it starts. On the team picker it
 * taps the team named by -Dstart.team (the first listed by default) and Save. Each screen's
 * title and visible text is printed, and a PNG of it written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * mkdirs creates the folder if it is missing; count numbers the PNG files in the order the
     * screens are shown.
     */
    private val screens = File("target/screens").apply { mkdirs() }
    private var count = 0

    @Test
    fun start() {
        // The same host setup as TestSupport.startStub, done before any request is made.
        System.setProperty("java.vm.name", "Dalvik")
        SystemClock.setCurrentTimeMillis(java.util.Date().time)
        // Port 0 lets the server choose a free port; the start.data property can give another data
        // file.
        val stub = StubServer.fromFile(System.getProperty("start.data", "../../stubs/sample-data.json"), 0)
        stub.pointAppAtStub()
        var activity: Activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        show(activity)
        while (true) {
            val current = activity
            // Waits until the current activity has started another or filled its list; if neither
            // happens, waitFor still returns after its time limit.
            waitFor { shadowOf(current).peekNextStartedActivity() != null || pageLoaded(current) }
            // The picker is the screen with a Save button that has started nothing yet, and it is
            // captured before the tap.
            if (current.findViewById<View>(R.id.btnSave) != null && shadowOf(current).peekNextStartedActivity() == null) {
                show(current)
                pickTeam(current)
                waitFor { shadowOf(current).peekNextStartedActivity() != null }
            }
            // nextStartedActivity takes the intent off the queue; null ends the loop.
            val intent = shadowOf(current).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            if (activity.findViewById<View>(R.id.navigationView) != null) {
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                val error = activity.findViewById<View>(R.id.tvErrorText)
                waitFor { (list.adapter?.itemCount ?: 0) > 0 || error.visibility == View.VISIBLE }
                show(activity)
                break
            }
        }
        stub.stop()
    }

    /**
     * Returns false when the screen has no list or the list has no adapter.
     */
    private fun pageLoaded(activity: Activity): Boolean =
        activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.let { it.itemCount > 0 } ?: false

    private fun pickTeam(activity: Activity) {
        val wanted = System.getProperty("start.team")
        val names = texts(activity.findViewById(R.id.recyclerView))
        // With no team given, the first text in the left team-name column is used. Each pair links
        // a text to its view.
        val name = if (wanted.isNullOrEmpty()) names.first { it.second.id == R.id.tvTeam1Name }.first else wanted
        val view = names.firstOrNull { it.first == name }?.second ?: throw IllegalArgumentException("no team named $name")
        println("-- tapping team $name, then Save")
        var card: View = view
        // Climbs from the name's TextView to its enclosing MaterialCardView, the view that takes
        // the team click.
        while (card !is MaterialCardView) card = card.parent as View
        card.performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
    }

    private fun show(activity: Activity) {
        // Lets the images that are still loading arrive.
        val settle = System.currentTimeMillis() + 1500
        // Polls for 1.5 s of real time.
        waitFor { System.currentTimeMillis() > settle }
        // Falls back to the window title when there is no support action bar or it has no title.
        val title = (activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title
        println("== ${activity.javaClass.simpleName}: $title ==")
        texts(activity.window.decorView).forEach { println(it.first) }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // getLatestDialog may return a dialog from an earlier screen, so a dialog is printed only
        // while it is showing.
        if (dialog != null && dialog.isShowing) {
            println("-- dialog --")
            texts(dialog.window!!.decorView).forEach { println(it.first) }
        }
        val root = activity.window.decorView
        // Width and height are clamped to at least 1, because createBitmap throws on zero for a
        // view that was never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "${++count}-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("-- screen written to ${file.absolutePath}")
    }

    /**
     * Collects texts depth-first in child order. isShown also checks ancestors, so hidden subtrees
     * are skipped, and blank texts are dropped.
     */
    private fun texts(view: View): List<Pair<String, View>> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString() to view)
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    /**
     * Unlike the tests' waitFor, this always runs at least one 50 ms step before checking, allows
     * 15 s, and returns silently on timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        do {
            // The host's clock moves with the real one, so delayed work of any thread comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        } while (!condition() && System.currentTimeMillis() < end)
    }
}
