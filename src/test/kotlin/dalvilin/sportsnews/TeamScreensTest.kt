/*
 * Robolectric tests of the screens that a stored team reaches: roster and player details, videos,
 * standings, schedule, and the settings pages. Each test starts the stub server and stores team 11
 * as a past start would. It then opens a screen either by clicking a MainActivity item and
 * following the started activity, or by launching the activity directly. Most checks read row
 * texts from the lists and the URL last loaded into a WebView. setMeta changes the manifest's
 * leagueID to 2, checking how that league alters names, titles, tabs and URLs.
 */
package dalvilin.sportsnews

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import dalvilin.sportsnews.TestSupport.app
import dalvilin.sportsnews.TestSupport.follow
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.row
import dalvilin.sportsnews.TestSupport.setMeta
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.TestSupport.storage
import dalvilin.sportsnews.TestSupport.storeTeam
import dalvilin.sportsnews.TestSupport.waitFor
import dalvilin.sportsnews.activities.MainActivity
import dalvilin.sportsnews.activities.ScheduleActivity
import dalvilin.sportsnews.activities.SettingsActivity
import dalvilin.sportsnews.activities.StandingsActivity
import dalvilin.sportsnews.activities.TeamRosterActivity
import dalvilin.sportsnews.activities.VideosActivity
import dalvilin.sportsnews.fragments.PlayerDetailsDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TeamScreensTest {

    /**
     * Launches MainActivity, clicks the item with the given id, and launches whatever activity
     * that click started; follow throws an AssertionError if the click started none.
     */
    private fun fromDashboard(item: Int): Activity {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(item).performClick()
        return follow(main)
    }

    /**
     * Returns the TextView's text as a String, so that it compares equal to String literals.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Robolectric's WebView shadow records the last URL given to the view, so the test checks the
     * URL the screen built.
     */
    private fun url(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun rosterListsPlayersAndOpensPlayerDetails() {
        startStub()
        storeTeam(11)
        // The cast asserts that the dashboard item opened the roster screen.
        val roster = fromDashboard(R.id.actionRoster) as TeamRosterActivity
        assertEquals("Bears Roster", roster.supportActionBar!!.title)
        // The first row's player is listed as "Last, First" with a "(DL)" suffix and red text, and
        // the height is shown in feet and inches.
        val injured = row(roster, 0)
        assertEquals("7", text(injured, R.id.tvJerseyNumber))
        assertEquals("Ace, Al (DL)", text(injured, R.id.tvPlayerName))
        assertEquals(ContextCompat.getColor(roster, R.color.red_text), injured.findViewById<TextView>(R.id.tvPlayerName).currentTextColor)
        assertEquals("P", text(injured, R.id.tvPlayerPosition))
        assertEquals("6' 1\"", text(injured, R.id.tvPlayerHeight))
        assertEquals("190", text(injured, R.id.tvPlayerWeight))
        val other = row(roster, 1)
        // The second row lacks a jersey number, height and weight, and each of these shows as "-".
        assertEquals(listOf("-", "Bat, Bo", "C", "-", "-"), listOf(R.id.tvJerseyNumber, R.id.tvPlayerName, R.id.tvPlayerPosition,
            R.id.tvPlayerHeight, R.id.tvPlayerWeight).map { text(other, it) })

        // A row click adds PlayerDetailsDialog as a fragment; waitFor lets the fragment
        // transaction run before the dialog is read.
        injured.performClick()
        waitFor { roster.supportFragmentManager.fragments.any { it is PlayerDetailsDialog } }
        val dialog = (roster.supportFragmentManager.fragments.first { it is PlayerDetailsDialog } as DialogFragment).requireView()
        // The dialog puts the first name first, unlike the list row, prefixes the number with "# "
        // and joins height and weight on one line.
        assertEquals("Al Ace", text(dialog, R.id.tvPlayerName))
        assertEquals("# 7", text(dialog, R.id.tvJerseyNumber))
        assertEquals("6' 1\"   190 lbs", text(dialog, R.id.tvPlayerHeightWeight))
        assertTrue(dialog.findViewById<ImageView>(R.id.ivPlayerImage).drawable != null)
        // The stats page URL carries the league, the player id, the platform and the light theme,
        // since no night qualifier is set.
        assertEquals("https://www.scoreboard.example/SportsData/PlayerSeasonStats.aspx?leagueID=1&playerID=10&platform=Android" +
            "&theme=light&extendedStats=1", shadowOf(dialog.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun rosterOfLeague2ShowsNoDlAndFailedLoadShowsAlert() {
        startStub()
        storeTeam(11)
        // With leagueID 2, the same injured player's name loses the "(DL)" suffix.
        setMeta("leagueID", 2)
        assertEquals("Ace, Al", text(row(launch(TeamRosterActivity::class.java), 0), R.id.tvPlayerName))
        // Stopping the server makes the next roster load fail, which shows an alert with the error
        // message.
        TestSupport.stub!!.stop()
        launch(TeamRosterActivity::class.java)
        // The safe call covers the time before any dialog exists, when getLatestDialog returns
        // null.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("error loading roster", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun videosListAndPlayAfterTheInterstitial() {
        startStub()
        storeTeam(11)
        val videos = fromDashboard(R.id.actionVideos) as VideosActivity
        assertEquals("Bears Videos", videos.supportActionBar!!.title)
        val clip = row(videos, 0)
        // The publish date is shown relative to now. The host clock follows real time and the stub
        // dates its data from it, giving "1 hour ago".
        assertEquals(listOf("Clip", "Desc", "1 hour ago"), listOf(R.id.tvVideoTitle, R.id.tvVideoDescription, R.id.tvPubDate).map { text(clip, it) })
        // The first play tap shows an interstitial instead of playing. It stores the time in epoch
        // seconds in lastInterstitialDate and starts no activity.
        clip.findViewById<View>(R.id.btnPlayVideo).performClick()
        waitFor { storage.lastInterstitialDate > 0 }
        assertNull(shadowOf(videos).nextStartedActivity)
        // The stored time must be within five seconds of now, both counted in seconds.
        assertTrue(Math.abs(Date().time / 1000 - storage.lastInterstitialDate) < 5)

        clip.findViewById<View>(R.id.btnPlayVideo).performClick()
        // Without activity checks, the second tap starts the app intent with the vnd.youtube: URI.
        assertEquals("vnd.youtube:yt1", shadowOf(videos).nextStartedActivity.dataString)
        val webClip = row(videos, 1)
        assertEquals("2 days ago", text(webClip, R.id.tvPubDate))
        // The second clip starts its http watch URL directly.
        webClip.findViewById<View>(R.id.btnPlayVideo).performClick()
        assertEquals("http://www.youtube.com/watch?v=yt2", shadowOf(videos).nextStartedActivity.dataString)
        // With checks on, startActivity fails for any intent that no activity resolves. Only the
        // web URL is given a resolver, so the first clip's app intent fails and the web address of
        // the same clip is started instead.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=yt1"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        clip.findViewById<View>(R.id.btnPlayVideo).performClick()
        assertEquals(web.dataString, shadowOf(videos).nextStartedActivity.dataString)
    }

    @Test
    fun noVideosShowTheEmptyText() {
        // The edit removes the "videos" key from the data, so the list loads empty.
        startStub { it.remove("videos") }
        storeTeam(11)
        storage.isAdFreePurchased = true
        val videos = launch(VideosActivity::class.java)
        // The test passes only if the empty text becomes visible within waitFor's ten seconds.
        waitFor { videos.findViewById<View>(R.id.tvNoVideos).visibility == View.VISIBLE }
    }

    @Test
    fun standingsTabsLoadTheirConferences() {
        startStub()
        storeTeam(11)
        val standings = fromDashboard(R.id.actionStandings) as StandingsActivity
        val tabs = standings.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals("MLB Standings", standings.supportActionBar!!.title)
        // League 1 has three tabs, the third a wild card table.
        assertEquals(listOf("American", "National", "Wild Card"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The tab bar background must be a ColorDrawable of exactly this color.
        assertEquals(0xFF102030.toInt(), (tabs.background as ColorDrawable).color)
        // The first tab loads conference 1. displayAd=1 because no ad-free purchase is stored, and
        // the background color is URL-encoded.
        assertEquals("https://www.scoreboard.example/SportsData/Standings.aspx?leagueID=1&conferenceID=1&backgroundColor=%23F2F2F2" +
            "&accentColor=blue&platform=Android&displayAd=1&theme=light", url(standings))
        // The wild card tab asks for conferenceID -2, and the second tab asks for 2.
        tabs.getTabAt(2)!!.select()
        assertTrue(url(standings).contains("conferenceID=-2&"))
        tabs.getTabAt(1)!!.select()
        assertTrue(url(standings).contains("conferenceID=2&"))

        // League 2 with the ad-free purchase gives two tabs; its second tab loads conference 4
        // with displayAd=0.
        setMeta("leagueID", 2)
        storage.isAdFreePurchased = true
        val nfl = launch(StandingsActivity::class.java)
        val nflTabs = nfl.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals("NFL Standings", nfl.supportActionBar!!.title)
        assertEquals(listOf("AFC", "NFC"), (0 until nflTabs.tabCount).map { nflTabs.getTabAt(it)!!.text })
        nflTabs.getTabAt(1)!!.select()
        assertTrue(url(nfl).contains("leagueID=2&conferenceID=4&"))
        assertTrue(url(nfl).contains("&displayAd=0&"))
    }

    @Test
    fun scheduleMonthsSelectAndReload() {
        startStub()
        storeTeam(11)
        val schedule = fromDashboard(R.id.actionSchedule) as ScheduleActivity
        assertEquals("Bears Schedule", schedule.supportActionBar!!.title)
        val months = schedule.findViewById<RecyclerView>(R.id.monthsRecyclerView)
        // The months list is not the default recyclerView that row reads, so each month is
        // scrolled into view and waited for by hand; positions out of view have no view holder.
        waitFor { months.findViewHolderForAdapterPosition(0) != null }
        val names = (0 until months.adapter!!.itemCount).map {
            months.scrollToPosition(it); waitFor { months.findViewHolderForAdapterPosition(it) != null }
            text(months.findViewHolderForAdapterPosition(it)!!.itemView, R.id.tvMonthName)
        }
        // The months run from March to October, eight items in all.
        assertEquals(listOf("MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT"), names)
        // Calendar.MONTH counts from 0, hence the +1, and the result is clamped to 3..10. In
        // January, 1 becomes 3, and in December, 12 becomes 10.
        val month = (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1).coerceIn(3, 10)
        val tz = TimeZone.getDefault()
        // rawOffset is in milliseconds and is divided by 60000 to give minutes; for example,
        // 3600000 gives 60. It leaves out daylight saving time.
        assertEquals("https://www.scoreboard.example/SportsData/TeamSchedule.aspx?leagueID=1&teamID=1&month=$month&platform=Android" +
            "&timeZone=${tz.displayName}&timeZoneOffset=${tz.rawOffset / 60000}&displayAd=1&theme=light", url(schedule))

        // Clicking APR, the second month, reloads the page with month=4 and shows that month's
        // selected icon.
        months.scrollToPosition(1)
        waitFor { months.findViewHolderForAdapterPosition(1) != null }
        months.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { true }
        assertTrue(url(schedule).contains("&month=4&"))
        assertEquals(View.VISIBLE, months.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivSelectedIcon).visibility)

        // League 2 hides the month selector and asks for month=0.
        setMeta("leagueID", 2)
        val nfl = launch(ScheduleActivity::class.java)
        assertEquals(View.GONE, nfl.findViewById<View>(R.id.layoutMonthsSelector).visibility)
        assertTrue(url(nfl).contains("leagueID=2&teamID=1&month=0&"))
    }

    @Test
    fun appInfoAndRemoveAdsOpenFromSettings() {
        startStub()
        storeTeam(11)
        val settings = launch(SettingsActivity::class.java)
        // Each settings view is waited for, because it appears only after the screen's content is
        // added.
        waitFor { settings.findViewById<View>(R.id.btnAppInfo) != null }
        settings.findViewById<View>(R.id.btnAppInfo).performClick()
        waitFor { settings.findViewById<View>(R.id.tvVersionInfo) != null }
        // The version line shows the version name and, in parentheses, the version code.
        assertEquals("v. 3.0.1 (9)", settings.findViewById<TextView>(R.id.tvVersionInfo).text)
        // The app info URL carries the stored team's id, 11.
        assertEquals("https://www.scoreboard.example/SportsData/AppInfo.aspx?platform=Android&appID=dalvilin.sportsnews" +
            "&appVersion=3.0.1&teamID=11&theme=light", url(settings))
        // Contact Us starts a chooser whose EXTRA_INTENT is a mailto: email. Its subject holds the
        // user id that storeTeam stored, "TEST-USER".
        settings.findViewById<View>(R.id.btnContactUs).performClick()
        val chooser = shadowOf(settings).nextStartedActivity
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf("support@sportsnews.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("MLB News comments (TEST-USER)", email.getStringExtra(Intent.EXTRA_SUBJECT))

        // Going back returns to the settings list, where Remove Ads opens a page with four visible
        // buttons.
        settings.onBackPressed()
        waitFor { settings.findViewById<View>(R.id.btnRemoveAds) != null }
        settings.findViewById<View>(R.id.btnRemoveAds).performClick()
        waitFor { settings.findViewById<View>(R.id.btnBuyNow) != null }
        listOf(R.id.btnBuyNow, R.id.btnRestorePurchase, R.id.btnContactUs, R.id.btnEnterCode).forEach {
            assertEquals(View.VISIBLE, settings.findViewById<View>(it).visibility)
        }
    }
}
