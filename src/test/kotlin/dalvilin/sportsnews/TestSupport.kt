package dalvilin.sportsnews

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.os.SystemClock
import com.google.gson.Gson
import dalvilin.sportsdata.data.Team
import dalvilin.sportsnews.activities.StartupActivity
import dalvilin.sportsnews.utilities.LocalStorage
import hotchemi.android.rate.AppRate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sportsstub.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Duration
import java.util.Date

/**
 * The stub server for the tests: one port for the whole run, since the service clients keep
 * their first base address; each test starts it anew with its data and clears the app's storage.
 */
object TestSupport {
    /**
     * Zero until the first start; then the first server's port, reused so the clients' stored base
     * address stays valid.
     */
    private var port = 0
    var stub: StubServer? = null

    val testData: String by lazy { javaClass.getResource("/stub-data.json")!!.readText() }

    /** Starts the stub with the test data, changed first by edit; fresh clears the app's storage. */
    fun startStub(fresh: Boolean = true, edit: (JsonObject) -> Unit = {}): StubServer {
        val data = JsonParser.parseString(testData).asJsonObject.also(edit).toString()
        // Robolectric hosts the app on a plain JVM: this lets Retrofit take the Android platform
        // and deliver its callbacks on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
        // The host's clock starts far in the past; the stub dates its data from the real time.
        SystemClock.setCurrentTimeMillis(Date().time)
        // The old server is stopped before a new one takes the same port.
        stub?.stop()
        val server = StubServer(data, port)
        port = server.baseURL().substringAfterLast(':').trimEnd('/').toInt()
        server.pointAppAtStub()
        stub = server
        // fresh = false keeps the stored team and settings.
        if (!fresh) return server
        // commit, not apply, so the clearing is done before the test goes on.
        storage.sharedPreferences.edit().clear().commit()
        // A fresh install: the rate prompt's own state goes too.
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        app.getSharedPreferences("android_rate_pref_file", 0).edit().clear().commit()
        return server
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            // The host's clock moves with the real one, so delayed work of any thread comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            // The sleep gives background threads, such as network calls, time to run.
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in time")
    }

    val app get() = RuntimeEnvironment.getApplication()
    val storage get() = LocalStorage.from(app)

    /** Stores the test data's team with this id as the user's team, and a user id, as a past start would. */
    fun storeTeam(teamId: Int) {
        // An existing user id is kept.
        if (storage.userUID == null) storage.userUID = "TEST-USER"
        // Only conference "1" is searched; an id not found there throws NoSuchElementException.
        val team = JsonParser.parseString(testData).asJsonObject.getAsJsonObject("teams").getAsJsonArray("1")
            .first { it.asJsonObject.get("TeamID").asInt == teamId }
        storage.userSelectedTeam = Gson().fromJson(team, Team::class.java)
    }

    /** Changes the manifest's meta-data, as another build of the app would give it. */
    fun setMeta(key: String, value: Any) {
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
        if (value is Int) metaData.putInt(key, value) else metaData.putString(key, value.toString())
    }

    /** Launches the app from its launcher activity and follows it to the next screen. */
    fun startApp(): Activity {
        val startup = launch(StartupActivity::class.java)
        waitFor { shadowOf(startup).peekNextStartedActivity() != null }
        return follow(startup)
    }

    /** The view of the list's row at the position, scrolled into sight once the row is there. */
    fun row(activity: Activity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter must hold the row before it can be scrolled to; a row is only bound once it
        // is in sight.
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Pulls the screen's list down, as a user's swipe would. */
    fun pullToRefresh(activity: Activity) {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // The private listener is called directly, so onRefresh runs without a gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Starts the activity that the given one started last, as the system would. */
    fun follow(from: Activity): Activity {
        // nextStartedActivity consumes the intent, so each started activity is followed once.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }
}
