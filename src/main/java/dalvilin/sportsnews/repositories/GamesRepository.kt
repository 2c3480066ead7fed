package dalvilin.sportsnews.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.services.GamesService
import dalvilin.sportsnews.utilities.LocalStorage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Access layer for game data.
 *
 * Retrofit call for background thread retrieval
 */
class GamesRepository(private val localStorage: LocalStorage, private val gamesService: GamesService) {

    /**
     * Each call slot holds the latest request so a newer call can cancel it; cancelled calls are
     * kept from posting by the isCanceled checks in onFailure.
     */
    private var requestGames: Call<List<Game>>? = null
    private var requestGame: Call<Game>? = null
    private var requestStatLeaders: Call<FootballWeeklyStatLeaders>? = null

    // Live data maintained at the List<Game> level
    private val liveDataFeaturedGames: MutableLiveData<ArrayList<Game>> = MutableLiveData()
    private val liveDataOtherGames: MutableLiveData<List<Game>> = MutableLiveData()
    private val liveDataDateWeekHeader: MutableLiveData<String?> = MutableLiveData()
    private val liveDataCurrentWeek: MutableLiveData<Int?> = MutableLiveData()
    private val liveDataFootballWeeklyStatLeaders: MutableLiveData<FootballWeeklyStatLeaders> = MutableLiveData() // Used for stat leaders for only one game

    /**
     * Use this method to fetch live data for a single game
     */
    fun getGame(gameId: Int): LiveData<Game?> {
        // Cancel any existing request
        requestGame?.cancel()

        // Asynchronously request game detail
        val data = MutableLiveData<Game?>()

        // If the service returns null, no request starts and the returned LiveData never receives
        // a value.
        requestGame = gamesService.getGame(gameId, null, null)?.apply {
            enqueue(object : Callback<Game> {

                override fun onFailure(call: Call<Game>, t: Throwable) {
                    // A cancel comes from a newer getGame call; skipping it keeps a stale null
                    // from reaching this LiveData.
                    if (!call.isCanceled) {
                        data.value = null
                    }
                }

                override fun onResponse(call: Call<Game>, response: Response<Game>) {
                    // A non-2xx reply posts null, so an observer cannot tell a server error from a
                    // network failure.
                    if (response.isSuccessful) {
                        data.value = response.body()
                    } else {
                        data.value = null
                    }
                }
            })
        }

        return data
    }

    /**
     * Use this method to fetch live data for a list of games
     *
     * @param leagueID League ID
     * @param dayWeekOffset For week-based leagues this is a week (0 = current week, 1 = next week, -1 = previous week), for day-based leagues 0 is current date, 1 is next date, -1 is previous date
     */
    fun getGames(leagueID: Int, dayWeekOffset: Int): LiveData<List<Game>?> {

        val liveDataGames = MutableLiveData<List<Game>?>()

        // Cancel any existing request
        requestGames?.cancel()

        // Asynchronously request and update dateWeekHeader, featured games, and other games live data
        requestGames = gamesService.getGamesWithDay("games", leagueID, dayWeekOffset, null)?.apply {
            enqueue(object : Callback<List<Game>> {
                override fun onFailure(call: Call<List<Game>>, t: Throwable) {
                    if (!call.isCanceled) {
                        liveDataGames.value = null
                    }
                }

                override fun onResponse(call: Call<List<Game>>, response: Response<List<Game>>) {
                    if (response.isSuccessful) {
                        val gamesList = ArrayList<Game>()
                        val featuredGamesList = ArrayList<Game>()
                        val otherGamesList = ArrayList<Game>()

                        // Check to make sure that we have a team selected. This should always be true but must do nullcheck because
                        // getUserSelectedTeam() could return null.
                        val team = localStorage.userSelectedTeam
                        if (team == null) {
                            // A missing selected team fails this callback with an exception
                            // instead of posting null to liveDataGames.
                            throw NullPointerException()
                        }

                        response.body()?.let {
                            for (game in it) {

                                // If this game involves the user's selected team, copy the team name into Home/Away TeamName fields,
                                // so that it doesn't need to be looked up from the model
                                if (game.AwayTeamID == team.SportsDataTeamID)
                                    game.AwayTeamName = team.Nickname
                                else if (game.HomeTeamID == team.SportsDataTeamID)
                                    game.HomeTeamName = team.Nickname

                                // Separate out the featured games from all other games
                                if (game.AwayTeamID == team.SportsDataTeamID || game.HomeTeamID == team.SportsDataTeamID) {
                                    featuredGamesList.add(game)

                                    // Asynchronously fetch game details or stat leaders for the featured game
                                    when (leagueID) {
                                        // League 1 fetches details for every featured game; league
                                        // 2 fetches details only for status 2 and stat leaders
                                        // only for status 3, and other statuses trigger nothing.
                                        Constants.LEAGUE_ID_MLB -> getGameDetails(leagueID, game.GameID!!)
                                        Constants.LEAGUE_ID_NFL -> {
                                            when (game.Status) {

                                                // In-progress
                                                Constants.GAME_STATUS_INPROGRESS -> {
                                                    getGameDetails(leagueID, game.GameID!!)
                                                }

                                                // Final
                                                Constants.GAME_STATUS_COMPLETED -> {
                                                    getFootballStatLeaders(game)
                                                }
                                            }
                                        }
                                    }
                                }

                                else
                                    otherGamesList.add(game)

                                gamesList.add(game)
                            }
                        }

                        // Featured and other lists are published before the combined list, so
                        // observers of either split list already see this response when
                        // liveDataGames updates.
                        liveDataFeaturedGames.value = featuredGamesList
                        liveDataOtherGames.value = otherGamesList

                        liveDataGames.value = gamesList

                        // Update dateWeekHeader
                        when (leagueID) {

                            Constants.LEAGUE_ID_MLB -> {
                                updateDateWeekHeader(leagueID, dayWeekOffset, response.headers().get("Game-Date"))
                            }

                            Constants.LEAGUE_ID_NFL -> {
                                updateDateWeekHeader(leagueID, dayWeekOffset, response.headers().get("Game-Week"))
                            }
                        }
                    } else {
                        liveDataGames.value = null
                    }
                }
            })
        }

        return liveDataGames
    }

    /**
     * Return live data for featured games
     */
    fun getFeaturedGames(): MutableLiveData<ArrayList<Game>> {
        return liveDataFeaturedGames
    }

    /**
     * Return live data for other games
     */
    fun getOtherGames(): MutableLiveData<List<Game>> {
        return liveDataOtherGames
    }

    /**
     * Return live data for date/week header
     */
    fun getDateWeekHeader(): MutableLiveData<String?> {
        return liveDataDateWeekHeader
    }

    /**
      * Return live data for current week
      */
    fun getCurrentWeek(): MutableLiveData<Int?> {
        return liveDataCurrentWeek
    }

    fun getFootballWeeklyStatLeaders(): MutableLiveData<FootballWeeklyStatLeaders> {
        return liveDataFootballWeeklyStatLeaders
    }

    /**
     * Fetch game details for the specified league and game.
     * Post-processing on the details game object to update the "Featured Games" live data list.
     * Called from getGames() for featured games.
     */
    private fun getGameDetails(leagueID: Int, gameID: Int) {
        // Not stored or cancelled; a reply that arrives after a newer getGames request is
        // dropped, so it can't overwrite entries in the current featured list.
        val gamesRequest = requestGames
        gamesService.getGameDetails(leagueID, gameID, null).enqueue(object: Callback<Game> {
            override fun onResponse(call: Call<Game>, response: Response<Game>) {
                if (response.isSuccessful && requestGames === gamesRequest) {

                    // Get game details
                    val gameDetails = response.body()

                    // CleanUp: Is this null check necessary?
                    gameDetails?.let {

                        // If this game involves the user's selected team, copy the team name into Home/Away TeamName fields,
                        // so that it doesn't need to be looked up from the model
                        if (it.AwayTeamID == localStorage.userSelectedTeam!!.SportsDataTeamID)
                            it.AwayTeamName = localStorage.userSelectedTeam!!.Nickname
                        else if (it.HomeTeamID == localStorage.userSelectedTeam!!.SportsDataTeamID)
                            it.HomeTeamName = localStorage.userSelectedTeam!!.Nickname

                        // Replace this game detail in featured games live data
                        liveDataFeaturedGames.value?.let { featuredGames ->
                            val index = featuredGames.indexOfFirst { game -> game.GameID == gameID }
                            if (index != -1) {
                                // The list is edited in place and then reassigned; the
                                // reassignment is what notifies observers. A game no longer in the
                                // list is dropped silently, but observers are still notified.
                                featuredGames.set(index, it)
                            }
                            liveDataFeaturedGames.value = featuredGames
                        }
                    }
                }
            }

            // Failures leave the summary game in the featured list unchanged.
            override fun onFailure(call: Call<Game>, t: Throwable) {

            }
        })
    }

    /**
     * Fetch weekly football stat leaders for the specified game
     */
    private fun getFootballStatLeaders(game: Game) {

        // Cancel any existing request
        requestStatLeaders?.cancel()

        // Asynchronously send request
        requestStatLeaders = gamesService.getFootballGameStatLeaders(game.GameID!!)?.apply {
                enqueue(object: Callback<FootballWeeklyStatLeaders> {
                    override fun onResponse(call: Call<FootballWeeklyStatLeaders>, response: Response<FootballWeeklyStatLeaders>) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                liveDataFootballWeeklyStatLeaders.value = createFootballStatLeaders(it, game)
                            }
                        }
                    }

                    override fun onFailure(call: Call<FootballWeeklyStatLeaders>, t: Throwable) {
                    }
                })
            }
        }

        /**
        * Create a single set of stat leaders from the home/away pair returned from the API
        */
        private fun createFootballStatLeaders(tempStatLeaders: FootballWeeklyStatLeaders, game: Game): FootballWeeklyStatLeaders {

            // Use SportsDataTeamID to determine whether user's team is away or home in this game.
            // If for some reason user's team is not in the game, set location to blank.
            val location = when (game.AwayTeamID) {
                // If no team is selected, both branches compare against null, so a game with a
                // null AwayTeamID gives "A".
                localStorage.userSelectedTeam?.SportsDataTeamID -> "A"
                else -> when (game.HomeTeamID) {
                    localStorage.userSelectedTeam?.SportsDataTeamID -> "H"
                    else -> ""
                }
            }

         // Return stat leaders with only those stats for the user's selected team
        return FootballWeeklyStatLeaders().apply {

            Passing = tempStatLeaders.Passing.filter { stat -> stat.AwayHome == location }
            Rushing = tempStatLeaders.Rushing.filter { stat -> stat.AwayHome == location }
            Receiving = tempStatLeaders.Receiving.filter { stat -> stat.AwayHome == location }
        }
    }

    private fun updateDateWeekHeader(leagueID: Int, dayWeekOffset: Int, dateWeek: String?) {

        when (leagueID) {

            Constants.LEAGUE_ID_NFL -> {
                // Throws NumberFormatException if the Game-Week header is not an integer. A
                // missing header leaves the header text unchanged but still posts null as the
                // current week.
                val currentWeek = dateWeek?.toInt()
                currentWeek?.let {
                    liveDataDateWeekHeader.value = League.getHeaderText(leagueID, it)
                }
                liveDataCurrentWeek.value = currentWeek
            }

            Constants.LEAGUE_ID_MLB -> {
                when (dayWeekOffset) {
                    // Offsets -1, 0 and 1 get fixed labels whatever the Game-Date header holds;
                    // only other offsets read it.
                    0 -> liveDataDateWeekHeader.value = "Today"
                    -1 -> liveDataDateWeekHeader.value = "Yesterday"
                    1 -> liveDataDateWeekHeader.value = "Tomorrow"
                    else -> {
                        if (dateWeek != null) {
                            val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                            // Parsed and formatted below in UTC, so the header shows the game
                            // day as sent in any device time zone.
                            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            var gameDate: Date? = null
                            try {
                                gameDate = dateFormat.parse(dateWeek)
                            }
                            catch (exception: ParseException) {
                                // Leave the header unchanged if the date can't be parsed
                            }
                            val targetDateFormat = SimpleDateFormat("EEE, M/d", Locale.getDefault())
                            targetDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            gameDate?.let {
                                liveDataDateWeekHeader.value = targetDateFormat.format(it)
                            }
                        } else {
                            // No Game-Date header for a non-adjacent day clears the header, unlike
                            // a parse failure, which leaves it as it was.
                            liveDataDateWeekHeader.value = null
                        }
                    }
                }
            }
        }
    }
}
