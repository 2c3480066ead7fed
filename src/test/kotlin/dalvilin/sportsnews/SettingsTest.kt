/*
 * Opens settings from the dashboard menu and checks its sub-pages by the action bar title, the
 * Change Team button's visibility and how a stored team's colours tint the bars. openSettings and
 * tap wrap the menu click and button clicks with waitFor, because the settings views may appear
 * only after the activity is returned.
 */
package dalvilin.sportsnews

import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.shape.MaterialShapeDrawable
import dalvilin.sportsnews.TestSupport.follow
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.setMeta
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.TestSupport.storage
import dalvilin.sportsnews.TestSupport.storeTeam
import dalvilin.sportsnews.TestSupport.waitFor
import dalvilin.sportsnews.activities.MainActivity
import dalvilin.sportsnews.activities.SelectTeamActivity
import dalvilin.sportsnews.activities.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Clicks the settings menu item on a fresh dashboard and returns the activity that follow
     * resolves from that click.
     */
    private fun openSettings(): SettingsActivity {
        val main = launch(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.actionSettings)
        return follow(main) as SettingsActivity
    }

    /**
     * Waits for the button to exist before clicking it, then calls waitFor with a condition that
     * already holds.
     */
    private fun tap(activity: SettingsActivity, id: Int) {
        waitFor { activity.findViewById<View>(id) != null }
        activity.findViewById<View>(id).performClick()
        waitFor { true }
    }

    @Test
    fun settingsPagesOpenFromTheDashboard() {
        startStub()
        storeTeam(11)
        val settings = openSettings()
        assertEquals("Settings", settings.supportActionBar!!.title)
        // Each sub-page replaces the action bar title, and back restores "Settings".
        tap(settings, R.id.btnNewsSources)
        assertEquals("News Sources", settings.supportActionBar!!.title)
        settings.onBackPressed()
        waitFor { true }
        assertEquals("Settings", settings.supportActionBar!!.title)
        tap(settings, R.id.btnRemoveAds)
        assertEquals("Remove Ads", settings.supportActionBar!!.title)
        settings.onBackPressed()
        tap(settings, R.id.btnAppInfo)
        assertEquals("Sports News 3.0.1", settings.supportActionBar!!.title)
        settings.onBackPressed()

        waitFor { true }
        // With no teamID in the manifest, Change Team is visible and starts SelectTeamActivity,
        // and the Done menu item finishes settings.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.btnChangeTeam).visibility)
        tap(settings, R.id.btnChangeTeam)
        assertEquals(SelectTeamActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        shadowOf(settings).clickMenuItem(R.id.menu_done)
        assertTrue(settings.isFinishing)
    }

    /**
     * Once the manifest names teamID 11, the Change Team button is GONE rather than merely hidden.
     */
    @Test
    fun changeTeamIsHiddenWhenTheManifestNamesATeam() {
        startStub()
        storeTeam(11)
        setMeta("teamID", 11)
        val settings = openSettings()
        waitFor { settings.findViewById<View>(R.id.btnChangeTeam) != null }
        assertEquals(View.GONE, settings.findViewById<View>(R.id.btnChangeTeam).visibility)
    }

    /**
     * Team 11 is stored with two colours: the primary fills the toolbar and bottom bar, and the
     * secondary tints the nav icons and the Done title. The Done title must carry exactly one
     * ForegroundColorSpan, since single() throws otherwise.
     */
    @Test
    fun teamColoursStyleTheBars() {
        startStub()
        storeTeam(11)
        val primary = 0xFF102030.toInt()
        val secondary = 0xFFF0E000.toInt()
        val main = launch(MainActivity::class.java)
        assertEquals(primary, (main.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(primary, (main.findViewById<View>(R.id.layoutBottomBar).background as ColorDrawable).color)
        assertEquals(secondary, main.findViewById<BottomNavigationView>(R.id.navigationView).itemIconTintList!!.defaultColor)
        val settings = openSettings()
        waitFor { settings.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_done) != null }
        val done = settings.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_done).title as Spanned
        assertEquals(secondary, done.getSpans(0, done.length, ForegroundColorSpan::class.java).single().foregroundColor)

        // Team 12 has no primary colour, so the toolbar, bottom bar and nav view fill fall back to
        // the navyBlue theme colour.
        storeTeam(12)
        val plain = launch(MainActivity::class.java)
        val themeColor = ContextCompat.getColor(plain, R.color.navyBlue)
        assertEquals(themeColor, (plain.findViewById<View>(R.id.layoutBottomBar).background as ColorDrawable).color)
        assertEquals(themeColor, (plain.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        val bar = plain.findViewById<BottomNavigationView>(R.id.navigationView)
        assertEquals(themeColor, (bar.background as MaterialShapeDrawable).fillColor!!.defaultColor)
        assertTrue(storage.userSelectedTeam!!.primaryColor == null)
    }
}
