/*
 * Runs the splash screen against the stub service. After the startup reply, the splash stores the
 * returned values and starts SelectTeamActivity or MainActivity, depending on whether a team is
 * stored or named in the manifest. The tests check what ends up in storage and which activity is
 * started, and that a failed or incomplete reply starts nothing.
 */
package dalvilin.sportsnews

import android.widget.ImageView
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.setMeta
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.TestSupport.storage
import dalvilin.sportsnews.TestSupport.storeTeam
import dalvilin.sportsnews.TestSupport.waitFor
import dalvilin.sportsnews.activities.MainActivity
import dalvilin.sportsnews.activities.SelectTeamActivity
import dalvilin.sportsnews.activities.StartupActivity
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    /**
     * Uses peek so the intent stays queued for the test to read later with nextStartedActivity.
     */
    private fun startAndWait(): StartupActivity {
        val activity = launch(StartupActivity::class.java)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return activity
    }

    /**
     * On a first start there is no team. Both splash images show before the reply, and afterwards
     * the splash finishes into the team picker with logos on, the edited upgrade message, no
     * ad-free flag and a userUID set.
     */
    @Test
    fun firstStartStoresStartupValuesAndOpensTeamPicker() {
        startStub { it.getAsJsonObject("startup").addProperty("upgradeMessage", "Update now") }
        val activity = launch(StartupActivity::class.java)
        assertNotNull(activity.findViewById<ImageView>(R.id.ivBackground).drawable)
        assertNotNull(activity.findViewById<ImageView>(R.id.ivLogo).drawable)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(SelectTeamActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue(storage.isUseTeamLogos)
        assertEquals("Update now", storage.upgradeMessage)
        assertFalse(storage.isAdFreePurchased)
        assertNotNull(storage.userUID)
    }

    @Test
    fun adFreeIsStoredWhenTheServiceSaysOneAndNeverCleared() {
        // Ad-free is keyed by userUID, so the UID is stored before startup. A useTeamLogos of "0"
        // turns logos off, and a reply without an upgrade message leaves the stored one null.
        val stub = startStub { it.getAsJsonObject("startup").addProperty("useTeamLogos", "0") }
        storage.userUID = "USER-1"
        stub.markAdFree("USER-1")
        startAndWait()
        assertTrue(storage.isAdFreePurchased)
        assertFalse(storage.isUseTeamLogos)
        assertNull(storage.upgradeMessage)

        // A user the service does not mark keeps an ad-free flag that is already stored.
        startStub()
        storage.userUID = "USER-2"
        storage.isAdFreePurchased = true
        startAndWait()
        assertTrue(storage.isAdFreePurchased)
    }

    @Test
    fun teamInManifestGetsDefaultSourcesAndOpensDashboard() {
        // USER-3's sources are cleared before startup, so the three flags read afterwards show the
        // defaults startup writes for a manifest team. The manifest's team name and nickname go
        // into the stored team.
        startStub()
        storage.userUID = "USER-3"
        val newsService = RestClientNews.getRetrofit(TestSupport.app).create(NewsService::class.java)
        newsService.setUserNewsSources(11, "USER-3", "").execute()
        setMeta("teamID", 11)
        setMeta("sportsDataTeamID", 1)
        setMeta("teamName", "North Bears")
        setMeta("teamNickname", "Bears")

        val activity = startAndWait()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(11, storage.userSelectedTeam!!.TeamID)
        assertEquals("Bears", storage.userSelectedTeam!!.Nickname)
        val sources = newsService.getUserNewsSources(11, "USER-3").execute().body()!!
        assertEquals(listOf(true, true, false), sources.map { it.Selected })
    }

    @Test
    fun storedTeamOpensDashboardAtOnce() {
        startStub()
        storeTeam(12)
        val activity = startAndWait()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun failingServiceKeepsTheSplash() {
        // A stopped stub and a reply lacking "startup" both leave the splash up: 1.5 seconds of
        // real time pass with no activity started and no finish.
        startStub().stop()
        val activity = launch(StartupActivity::class.java)
        val end = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > end }
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertFalse(activity.isFinishing)

        startStub { it.remove("startup") }
        val second = launch(StartupActivity::class.java)
        val end2 = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > end2 }
        assertNull(shadowOf(second).peekNextStartedActivity())
    }
}
