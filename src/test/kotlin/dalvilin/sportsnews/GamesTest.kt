/*
 * Drives the scores screen end to end under Robolectric: each test starts the stub service with
 * startStub, stores a team with storeTeam, launches an activity and reads list rows through row.
 * Data changes go through startStub's edit lambda, as withScores builds. Reloads come from
 * pull-to-refresh or from advance, which moves the main looper's clock so delayed work comes due.
 * waitFor sits between steps wherever the screen fills in after the call that started it. The
 * tests check layout, text, colours and typefaces per game state, day and week paging, failure
 * dialogs and the game details page.
 */
package dalvilin.sportsnews

import android.app.Activity
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import dalvilin.sportsdata.model.Game
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.pullToRefresh
import dalvilin.sportsnews.TestSupport.row
import dalvilin.sportsnews.TestSupport.setMeta
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.TestSupport.storage
import dalvilin.sportsnews.TestSupport.storeTeam
import dalvilin.sportsnews.TestSupport.waitFor
import dalvilin.sportsnews.activities.GameDetailsActivity
import dalvilin.sportsnews.activities.GamesActivity
import dalvilin.sportsnews.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /**
     * Returns the activity's games RecyclerView; the tests read its layout manager and adapter
     * from it.
     */
    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Builds the expected start-time text: the clock time is parsed as GMT and formatted in the
     * default zone and locale, so "18:00" with "h:mm a" reads "6:00 PM" when the default zone is
     * GMT. The parser sees only hours and minutes, so the instant falls on the epoch day.
     */
    private fun time(pattern: String, gmt: String): String {
        val parser = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("GMT") }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(parser.parse(gmt)!!)
    }

    /** Game 2 of the test data with other scores. */
    private fun withScores(away: Int, home: Int): (JsonObject) -> Unit = { data ->
        data.getAsJsonObject("games").getAsJsonArray("1")[1].asJsonObject.apply { addProperty("AwayScore", away); addProperty("HomeScore", home) }
    }

    /**
     * Moves the main looper's clock forward by the given seconds, running each task posted to it
     * that comes due in that span; the trailing waitFor gets a condition that holds at once.
     */
    private fun advance(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        waitFor { true }
    }

    /**
     * Opens scores from the dashboard button and checks the grid: two spans, with position 0
     * spanning both as the featured card and every other position one span, for four rows in all.
     */
    @Test
    fun scoresOpenFromTheDashboardWithFeaturedGamesFirst() {
        startStub()
        storeTeam(11)
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.actionScores).performClick()
        val games = TestSupport.follow(main) as GamesActivity
        // For team 11 the featured card is an upcoming game, showing the away nickname, the local
        // start time and both pitchers; the home pitcher's stats have only a record and no ERA
        // part.
        val featured = row(games, 0)
        assertEquals("Today", games.findViewById<TextView>(R.id.tvDateWeek).text)
        val grid = list(games).layoutManager as GridLayoutManager
        assertEquals(2, grid.spanCount)
        assertEquals(2, grid.spanSizeLookup.getSpanSize(0))
        assertEquals(1, grid.spanSizeLookup.getSpanSize(1))
        assertEquals(4, list(games).adapter!!.itemCount)

        assertEquals("Bears", text(featured, R.id.tvPreGameAwayTeam))
        assertEquals(time("h:mm a", "18:00"), text(featured, R.id.tvStartTime))
        assertEquals("A. Ace", text(featured, R.id.tvAwayPitcherName))
        assertEquals("5-2, 2.50 ERA", text(featured, R.id.tvAwayPitcherStats))
        assertEquals("3-4", text(featured, R.id.tvHomePitcherStats))
        assertEquals(View.VISIBLE, featured.findViewById<View>(R.id.ivHomePitcher).visibility)

        // A live row joins inning and outs with three spaces and shows its status in green.
        val live = row(games, 1)
        assertEquals("Top 5th   2 out", text(live, R.id.tvStatus))
        assertEquals("4", text(live, R.id.tvHomeTeamScore))
        assertEquals(ContextCompat.getColor(games, R.color.green_text), live.findViewById<TextView>(R.id.tvStatus).currentTextColor)
        // A final row bolds the away name and leaves the home name in the default typeface.
        val final = row(games, 2)
        assertEquals("Final", text(final, R.id.tvStatus))
        assertTrue(final.findViewById<TextView>(R.id.tvAwayTeamName).typeface == Typeface.DEFAULT_BOLD)
        assertTrue(final.findViewById<TextView>(R.id.tvHomeTeamName).typeface == Typeface.DEFAULT)
        // A postponed row leaves the score empty and shows its status in red.
        val postponed = row(games, 3)
        assertEquals("Postponed", text(postponed, R.id.tvStatus))
        assertEquals("", text(postponed, R.id.tvAwayTeamScore))
        assertEquals(ContextCompat.getColor(games, R.color.red_text), postponed.findViewById<TextView>(R.id.tvStatus).currentTextColor)

        // A window narrower than one game cell still gets one column.
        RuntimeEnvironment.setQualifiers("w120dp")
        // setQualifiers applies to activities created afterwards, so a new GamesActivity is
        // launched, and its layout manager is awaited instead of read at once.
        val narrow = launch(GamesActivity::class.java)
        waitFor { list(narrow).layoutManager != null }
        assertEquals(1, (list(narrow).layoutManager as GridLayoutManager).spanCount)
    }

    /**
     * Pages between days with Previous and Next, checks that the chosen day outlives recreation,
     * that an empty day shows the no-games text, and that a failed request ends in an error
     * dialog.
     */
    @Test
    fun dayPagingHeadersEmptyDaysAndFailures() {
        startStub()
        storeTeam(11)
        // buildActivity keeps a controller so the activity can be recreated later; reading row 0
        // first makes the list load before Previous is clicked.
        val controller = Robolectric.buildActivity(GamesActivity::class.java).setup()
        row(controller.get(), 0)
        controller.get().findViewById<View>(R.id.btnPrevious).performClick()
        waitFor { controller.get().findViewById<TextView>(R.id.tvDateWeek).text == "Yesterday" }
        // Yesterday's game uses the post-game layout: the home name is bold, the winning pitcher
        // carries a record in brackets and the losing pitcher has none.
        val final = row(controller.get(), 0)
        assertEquals("Final", text(final, R.id.tvPostGamePeriod))
        assertTrue(final.findViewById<TextView>(R.id.tvPostGameHomeTeam).typeface == Typeface.DEFAULT_BOLD)
        assertEquals("A. Ace (6-2)", text(final, R.id.tvWinningPitcher))
        assertEquals("B. Arm", text(final, R.id.tvLosingPitcher))

        // A rotation keeps the day: Next goes from yesterday to today.
        val games = controller.recreate().get()
        games.findViewById<View>(R.id.btnNext).performClick()
        waitFor { games.findViewById<TextView>(R.id.tvDateWeek).text == "Today" }
        games.findViewById<View>(R.id.btnNext).performClick()
        waitFor { games.findViewById<TextView>(R.id.tvDateWeek).text == "Tomorrow" }
        // Tomorrow has no games, so the empty-state view is shown.
        assertEquals(View.VISIBLE, games.findViewById<View>(R.id.tvNoGames).visibility)
        // West of UTC the header still names the game day that the service sends.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        games.findViewById<View>(R.id.btnNext).performClick()
        // Beyond Tomorrow the header switches to "EEE, M/d". The expected text is two days from
        // now formatted in GMT: late in the evening in New York it is already the next calendar
        // day in GMT, and the header must show the GMT day.
        val day = SimpleDateFormat("EEE, M/d", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT") }
            .format(java.util.Date(java.util.Date().time + 2 * 86400000L))
        waitFor { games.findViewById<TextView>(R.id.tvDateWeek).text == day }
        TimeZone.setDefault(zone)

        // With the stub stopped, the next page request fails, and the dialog's message view holds
        // the error text.
        TestSupport.stub!!.stop()
        games.findViewById<View>(R.id.btnNext).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("error loading games", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
    }

    /**
     * Team 13's first row is a live in-game card, and its scores change through three paths:
     * pull-to-refresh, the 15-second timer, and the timer running again after a stop and restart.
     */
    @Test
    fun featuredLiveBaseballCardReloadsOnPullAndEvery15Seconds() {
        startStub()
        storeTeam(13)
        val controller = Robolectric.buildActivity(GamesActivity::class.java).setup()
        val games = controller.get()
        val card = row(games, 0)
        assertEquals("Top 5th", text(card, R.id.tvInGamePeriod))
        assertEquals("2", text(card, R.id.tvOuts))
        assertEquals("0", text(card, R.id.tvBalls))
        assertEquals("4", text(card, R.id.tvInGameHomeScore))
        assertEquals("Elks", text(card, R.id.tvInGameAwayTeam))

        // withScores edits the game this featured card shows, so the new home score of 5 proves
        // the pull reloaded.
        startStub(fresh = false, edit = withScores(1, 5))
        pullToRefresh(games)
        waitFor { text(row(games, 0), R.id.tvInGameHomeScore) == "5" }

        // Only the clock moves here: a 15-second advance is enough for the automatic reload to
        // pick up the away score of 2.
        startStub(fresh = false, edit = withScores(2, 4))
        advance(15)
        waitFor { text(row(games, 0), R.id.tvInGameAwayScore) == "2" }
        // While stopped, 16 seconds covers more than one 15-second interval, yet the away score
        // stays 2, so no reload runs between stop and restart.
        controller.pause().stop()
        startStub(fresh = false, edit = withScores(3, 4))
        advance(16)
        assertEquals("2", text(row(games, 0), R.id.tvInGameAwayScore))
        // After resume the timer runs again, and the next 15 seconds bring the away score of 3.
        controller.restart().resume()
        advance(15)
        waitFor { text(row(games, 0), R.id.tvInGameAwayScore) == "3" }
    }

    /**
     * With league 2 set in the manifest, the header shows weeks instead of days and the cards show
     * football state.
     */
    @Test
    fun footballWeeksCardsAndLeaders() {
        startStub()
        setMeta("leagueID", 2)
        storeTeam(11)
        val games = launch(GamesActivity::class.java)
        val card = row(games, 0)
        assertEquals("Week 5", games.findViewById<TextView>(R.id.tvDateWeek).text)
        // The in-game period puts quarter and clock on two lines. Only the away possession icon
        // shows, and the home icon is INVISIBLE, so it keeps its space.
        assertEquals("2nd\n12:34", text(card, R.id.tvInGamePeriod))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.ivPossessionAwayTeam).visibility)
        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.ivPossessionHomeTeam).visibility)
        // Down and distance sits on the first line and the ball spot, a team abbreviation and yard
        // line, on the second.
        assertEquals("1st & GOAL\nWE 7", text(card, R.id.tvDownBallSpot))

        games.findViewById<View>(R.id.btnPrevious).performClick()
        waitFor { games.findViewById<TextView>(R.id.tvDateWeek).text == "Week 4" }
        // The leader lines can fill in after the row appears, so the test waits for the passing
        // line before reading the card.
        waitFor { text(row(games, 0), R.id.tvFootballPassing) != "" }
        val final = row(games, 0)
        // Leader lines put the player, then four spaces, then the stats; a category without a
        // leader shows "n/a".
        assertEquals("Bears leaders", text(final, R.id.tvFootballLeadersHeader))
        assertEquals("Home Q    20-31, 254 yds, 2 TD", text(final, R.id.tvFootballPassing))
        assertEquals("Runner Q    12 att, 80 yds", text(final, R.id.tvFootballRushing))
        assertEquals("n/a", text(final, R.id.tvFootballReceiving))

        // Setting the "2" entry of currentWeek to 22 makes the screen open on the week titled
        // Super Bowl, where Next is hidden and Previous stays visible.
        startStub(fresh = false) { it.getAsJsonObject("currentWeek").addProperty("2", 22) }
        val last = launch(GamesActivity::class.java)
        waitFor { last.findViewById<TextView>(R.id.tvDateWeek).text == "Super Bowl" }
        assertEquals(View.INVISIBLE, last.findViewById<View>(R.id.btnNext).visibility)
        assertEquals(View.VISIBLE, last.findViewById<View>(R.id.btnPrevious).visibility)
    }

    /**
     * Clicking the live row starts the details screen, and that intent is handed to a controller
     * so the test can pause and resume the details activity.
     */
    @Test
    fun gameDetailsFollowTheLiveGame() {
        startStub()
        storeTeam(11)
        val games = launch(GamesActivity::class.java)
        row(games, 1).performClick()
        val controller = Robolectric.buildActivity(GameDetailsActivity::class.java, shadowOf(games).nextStartedActivity).setup()
        val details = controller.get()
        // The title joins the away abbreviation and score, the home abbreviation and score, then
        // the status after four spaces. The page URL carries league, game, ad flag, platform,
        // update interval and theme.
        assertEquals("WE 1, EA 4    Top 5th", details.supportActionBar!!.title)
        assertEquals("https://www.scoreboard.example/SportsData/GameDetailsNew.aspx?leagueID=1&gameID=2&displayAd=1" +
            "&platform=Android&updateInterval=15&theme=light", shadowOf(details.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // The title follows score edits on the 15-second reload, and it keeps doing so after a
        // stop and restart.
        startStub(fresh = false, edit = withScores(3, 4))
        advance(15)
        waitFor { details.supportActionBar!!.title == "WE 3, EA 4    Top 5th" }
        controller.pause().stop().restart().resume()
        startStub(fresh = false, edit = withScores(5, 4))
        advance(15)
        waitFor { details.supportActionBar!!.title == "WE 5, EA 4    Top 5th" }

        // With ad-free stored, a pregame game passed as JSON in EXTRA_EVENT gets an "away @ home"
        // title plus the local start time, and its URL asks for no ads.
        storage.isAdFreePurchased = true
        val game = Game.fromJson("{\"GameID\":1,\"Status\":1,\"AwayTeamAbbrev\":\"NB\",\"HomeTeamAbbrev\":\"SO\",\"StartTimeStr\":\"01/02/2026 18:00\"}")
        val pregame = launch(GameDetailsActivity::class.java, android.content.Intent().putExtra("EXTRA_EVENT", game.toJson()))
        assertEquals("NB @ SO    " + time("h:mm a", "18:00"), pregame.supportActionBar!!.title)
        assertTrue(shadowOf(pregame.findViewById<WebView>(R.id.webView)).lastLoadedUrl.contains("&displayAd=0&"))
    }
}
