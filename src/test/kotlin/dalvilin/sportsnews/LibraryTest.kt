/*
 * Checks the sports-data models without the UI: League's week titles, week/position mapping and
 * header texts per league, sport predicates and date parsing, leader stat titles, TennisMatch
 * merging and Parcelable round trips. Each test builds its input from JSON with Gson or a model's
 * fromJson. Strings are read through the app context where a model needs resources.
 */
package dalvilin.sportsnews

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import dalvilin.sportsdata.data.Leader
import dalvilin.sportsdata.data.LeagueLeadersModel
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsnews.TestSupport.app
import dalvilin.sportsnews.data.NewsItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    private fun league(json: String) = Gson().fromJson(json, League::class.java)

    /**
     * Writes the value into a fresh Parcel and rewinds to position 0 before reading, because after
     * writing the position sits past the data. The copy shows which fields the parcel format
     * carries.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    /**
     * For league 2 the pre-season titles run opposite to the week numbers. Week -1 is Hall of Fame
     * at position 0, week -2 is Pre-season Week 1, and so on down to week -4 at position 3.
     * Regular week n then sits at position n + 3. So getPosByWeek(-3) is 2, Pre-season Week 2, and
     * week 18 sits at 21, Wild Card, after the 17 regular weeks.
     */
    @Test
    fun footballWeekTitlesLineUpWithPositions() {
        val nfl = league("{\"LeagueID\":2,\"StartWeek\":-4,\"EndWeek\":22}")
        val titles = nfl.getWeekTitles(app)
        assertEquals(listOf("Hall of Fame", "Pre-season Week 1", "Pre-season Week 2", "Pre-season Week 3", "Week 1"), titles.take(5))
        assertEquals(listOf("Week 17", "Wild Card", "Divisional", "Conference", "Pro Bowl", "Super Bowl"), titles.takeLast(6))
        for (week in listOf(-4, -1, 1, 17, 18, 22)) {
            assertEquals(week, nfl.getWeekByPos(nfl.getPosByWeek(week)))
        }
        assertEquals("Wild Card", titles[nfl.getPosByWeek(18)])
        assertEquals("Pre-season Week 2", titles[nfl.getPosByWeek(-3)])
        // Headers and schedule texts use their own forms: week -3 heads as "Week P-2" and week -1
        // as "HOF weekend", while the schedule names pre-season weeks by number alone, so week -2
        // gives "1". The static getHeaderText returns null after the last week and for a league
        // without week headers.
        assertEquals(listOf("HOF weekend", "Week P-2", "Week 5", "Wild Card", "Super Bowl"), listOf(-1, -3, 5, 18, 22).map { nfl.weekHeaderText(it) })
        assertEquals(listOf("Hall of Fame", "1", "5", "Divisional", "Super Bowl"), listOf(-1, -2, 5, 19, 22).map { nfl.weekScheduleText(it, app) })
        assertEquals(listOf("HOF weekend", "Week P-1", "Week 17", "Pro Bowl", null), listOf(-1, -2, 17, 21, 23).map { League.getHeaderText(2, it) })
        assertNull(League.getHeaderText(1, 5))
    }

    /**
     * College league 3 maps week n to position n - 1, with its last week titled Bowl Games; a
     * later StartWeek still round-trips week 5.
     */
    @Test
    fun otherWeekBasedLeagues() {
        val college = league("{\"LeagueID\":3,\"StartWeek\":1,\"EndWeek\":16}")
        val titles = college.getWeekTitles(app)
        assertEquals(16, titles.size)
        assertEquals(listOf("Week 15", "Bowl Games"), titles.takeLast(2))
        assertEquals(4, college.getPosByWeek(5))
        assertEquals("Week 5", titles[college.getPosByWeek(5)])
        assertEquals("Bowl Games", college.weekHeaderText(16))
        assertEquals("Week 2", college.weekScheduleText(2, app))
        val lateStart = league("{\"LeagueID\":3,\"StartWeek\":2,\"EndWeek\":16}")
        assertEquals(5, lateStart.getWeekByPos(lateStart.getPosByWeek(5)))

        // League 12 lists its two pre-season weeks in the same reversed order, so position 1 is
        // week -2, and three playoff titles follow week 21.
        val canadian = league("{\"LeagueID\":12,\"StartWeek\":-2,\"EndWeek\":24}")
        val cfl = canadian.getWeekTitles(app)
        assertEquals(listOf("Pre-season Week 1", "Pre-season Week 2", "Week 1"), cfl.take(3))
        assertEquals(listOf("Week 21", "Conf Semi-Final", "Conf Final", "Grey Cup"), cfl.takeLast(4))
        assertEquals(-2, canadian.getWeekByPos(1))
        assertEquals(listOf("Week P-1", "Week 21", "Conf Semi-Final", "Grey Cup"), listOf(-1, 21, 22, 24).map { canadian.weekHeaderText(it) })
        assertEquals("Conf Final", canadian.weekScheduleText(23, app))

        // League 78 names its last two weeks Semi-Final and Final after eight numbered weeks.
        val xfl = league("{\"LeagueID\":78,\"StartWeek\":1,\"EndWeek\":10}")
        assertEquals(listOf("Week 1", "Week 2", "Week 3", "Week 4", "Week 5", "Week 6", "Week 7", "Week 8", "Semi-Final", "Final"), xfl.getWeekTitles(app))
        assertEquals(listOf("Week 8", "Semi-Final", "Final"), listOf(8, 9, 10).map { xfl.weekHeaderText(it) })
        assertEquals("Semi-Final", xfl.weekScheduleText(9, app))

        // A league with no week titles answers -1 for a position, 0 for a week and null for both
        // texts.
        val baseball = league("{\"LeagueID\":1,\"StartWeek\":1,\"EndWeek\":5}")
        assertTrue(baseball.getWeekTitles(app).isEmpty())
        assertEquals(-1, baseball.getPosByWeek(3))
        assertEquals(0, baseball.getWeekByPos(3))
        assertNull(baseball.weekHeaderText(3))
        assertNull(baseball.weekScheduleText(3, app))
    }

    @Test
    fun sportChecksAndDates() {
        assertTrue(League.isFootballLeague(2) && League.isFootballLeague(78) && !League.isFootballLeague(1))
        assertTrue(League.isSoccerLeague(7) && League.isTennis(55) && League.isGolf(57) && !League.isGolf(999))
        // A start string with a two-digit year is read as midnight UTC of that day, and an
        // unparsable end string gives null instead of an exception.
        val mls = league("{\"LeagueID\":7,\"SportID\":5,\"StartDateStr\":\"03/28/24\",\"EndDateStr\":\"bad\"}")
        assertTrue(mls.isSoccerLeague && mls.isSoccerOrTennis && mls.supportsSeasonLeaders())
        assertFalse(mls.isSoccerLeagueWithoutMLS || mls.isFootballLeague || mls.isTennis)
        val start = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2024, Calendar.MARCH, 28) }
        assertEquals(start.time, mls.startDate)
        assertNull(mls.endDate)
        assertTrue(league("{\"LeagueID\":2,\"SportID\":2}").isFootballLeague)
    }

    /**
     * For each league the title array must match the stat types in order, so title i names stat
     * type i. League 3 has no titles (null) and no types.
     */
    @Test
    fun leaderTitlesLineUpWithStatTypes() {
        val sizes = mapOf(1 to 19, 2 to 24, 6 to 13, 4 to 9, 8 to 2, 7 to 2)
        for ((league, size) in sizes) {
            val titles = LeagueLeadersModel.getLeaderStatTypeTitles(app, league)
            val types = LeagueLeadersModel.values(league)
            assertEquals(size, types.size)
            assertEquals(types.map { app.getString(it.stringResId) }, titles.toList())
        }
        assertEquals("Batting Avg", LeagueLeadersModel.getLeaderStatTypeTitles(app, 1)[0])
        assertEquals("Completion %", LeagueLeadersModel.getLeaderStatTypeTitles(app, 2)[1])
        assertNull(LeagueLeadersModel.getLeaderStatTypeTitles(app, 3))
        assertTrue(LeagueLeadersModel.values(3).isEmpty())
        // Building the model from the home-run enum yields stat type 3.
        assertEquals(3, LeagueLeadersModel(LeagueLeadersModel.BaseballLeaderStatType.BASEBALL_STAT_HOMERUNS).statType)
    }

    @Test
    fun tennisMatchMergesOnlyChanges() {
        val json = "{\"Status\":2,\"SubStatus\":1,\"StartTimeStr\":\"01/02/2026 10:00\",\"Player1GameScore\":\"15\",\"Player2GameScore\":\"30\"," +
            "\"Sets\":[{\"SetNumber\":1,\"Player1Score\":6,\"Player2Score\":4},{\"SetNumber\":2,\"Player1Score\":2,\"Player2Score\":3,\"Player1SubScore\":5}]}"
        // A sub-score missing from the JSON reads as 0.
        val match = TennisMatch.fromJson(json)
        assertEquals(5, match.Sets[1].player1SubScore)
        assertEquals(0, match.Sets[1].player2SubScore)
        // Merging an identical match leaves HasChanges false.
        match.updateFromTennisMatch(TennisMatch.fromJson(json))
        assertFalse(match.HasChanges)

        // A higher first-set score with the same status and no game score is not counted as a
        // change, and the stored game score is kept rather than cleared.
        val earlierSet = TennisMatch.fromJson(json.replace("\"Player1Score\":6", "\"Player1Score\":7").replace("\"Player1GameScore\":\"15\",", ""))
        match.updateFromTennisMatch(earlierSet)
        assertFalse(match.HasChanges)
        assertEquals("15", match.Player1GameScore)

        // A new status, set score and game score are all taken over and flag a change.
        val newer = TennisMatch.fromJson(json.replace("\"Status\":2", "\"Status\":3").replace("\"Player2Score\":3", "\"Player2Score\":6")
            .replace("\"30\"", "\"40\""))
        match.updateFromTennisMatch(newer)
        assertTrue(match.HasChanges)
        assertEquals(3, match.Status)
        assertEquals("40", match.Player2GameScore)
        assertEquals(6, match.Sets[1].Player2Score)

        // HasChanges is reset by hand so this merge's flag is seen on its own; a reply with fewer
        // sets replaces the set list.
        match.HasChanges = false
        match.updateFromTennisMatch(TennisMatch.fromJson("{\"Status\":3,\"SubStatus\":1,\"Sets\":[{\"Player1Score\":6}]}"))
        assertTrue(match.HasChanges)
        assertEquals(1, match.Sets.size)
    }

    /**
     * The Leader parcel keeps names, id, position and both stat values as floats. Of the team, ID,
     * name, abbreviation and nickname come back, while ConferenceID comes back as 0.
     */
    @Test
    fun parcelsKeepTheirFieldsAndPubDateIsGmt() {
        val leader = Gson().fromJson("{\"FirstName\":\"Al\",\"LastName\":\"Ace\",\"PlayerID\":10,\"Position\":\"P\",\"StatValue\":2.5," +
            "\"StatValue2\":7,\"Team\":{\"TeamID\":11,\"TeamName\":\"North Bears\",\"TeamAbbrev\":\"NB\",\"Nickname\":\"Bears\",\"ConferenceID\":1}}", Leader::class.java)
        val copy = roundTrip(leader, Leader.CREATOR)
        assertEquals(listOf("Al", "Ace", 10, "P", 2.5f, 7f), listOf(copy.firstName, copy.lastName, copy.playerId, copy.position, copy.statValue, copy.secondStatValue))
        assertEquals(listOf(11, "North Bears", "NB", "Bears", 0), listOf(copy.team.TeamID, copy.team.TeamName, copy.team.TeamAbbrev, copy.team.Nickname, copy.team.ConferenceID))

        val item = Gson().fromJson("{\"ItemID\":42,\"Title\":\"T\",\"Source\":\"S\",\"Link\":\"L\",\"NewItem\":true,\"ImageURL\":\"I\"," +
            "\"PubDateStr\":\"03/15/2020 14:30\"}", NewsItem::class.java)
        val itemCopy = roundTrip(item, NewsItem.CREATOR)
        assertEquals(listOf(42, "T", "S", "L", true, "I"), listOf(itemCopy.ItemID, itemCopy.Title, itemCopy.Source, itemCopy.Link, itemCopy.NewItem, itemCopy.ImageURL))
        // PubDateStr is read as GMT, so it equals a GMT calendar set to the same fields.
        val expected = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { clear(); set(2020, Calendar.MARCH, 15, 14, 30) }
        assertEquals(expected.time, itemCopy.pubDate)
    }
}
