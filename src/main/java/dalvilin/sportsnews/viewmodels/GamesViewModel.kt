/*
 * Serves a games screen by passing each data request to a GamesRepository built from local storage
 * and a Retrofit games service, and returning that repository's LiveData unchanged, so observers
 * see whatever the repository posts. It also turns one Game into a single-line title chosen by its
 * status. It builds a game-details page address whose query carries the league, the game, an ad
 * flag and a theme.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.GamesService
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.repositories.GamesRepository
import dalvilin.sportsnews.utilities.LocalStorage

class GamesViewModel : ViewModel()
{
    companion object
    {
        const val kFirstNFLWeek: Int = -1
        const val kLastNFLWeek: Int = 22
    }

    private val localStorage = LocalStorage.from(SportsNewsApplication.getContext())
    private val gamesService = RestClient.getRetrofit(SportsNewsApplication.getContext()).create(GamesService::class.java)
    /**
     * Declared below localStorage and gamesService because Kotlin runs property initialisers from
     * top to bottom, and both must exist when the repository is built.
     */
    private val gamesRepository = GamesRepository(localStorage, gamesService)

    fun getGame(gameId: Int): LiveData<Game?>
    {
        return gamesRepository.getGame(gameId)
    }

    fun getGames(leagueId: Int, dayWeekOffset: Int): LiveData<List<Game>?>
    {
        return gamesRepository.getGames(leagueId, dayWeekOffset)
    }

    fun getFeaturedGames(): MutableLiveData<ArrayList<Game>>
    {
        return gamesRepository.getFeaturedGames()
    }

    fun getOtherGames(): MutableLiveData<List<Game>>
    {
        return gamesRepository.getOtherGames()
    }

    fun getDateWeekHeader(): MutableLiveData<String?>
    {
        return gamesRepository.getDateWeekHeader()
    }

    fun getCurrentWeek(): MutableLiveData<Int?>
    {
        return gamesRepository.getCurrentWeek()
    }

    fun getFootballWeeklyStatLeaders(): MutableLiveData<FootballWeeklyStatLeaders>
    {
        return gamesRepository.getFootballWeeklyStatLeaders()
    }

    /**
     * Returns null when the status matches none of the branches below; the four spaces separate
     * the teams or score from the time or period.
     */
    fun getGameTitle(leagueId: Int, game: Game): String?
    {
        when (game.Status)
        {
            // Start time (or TBD) instead of a score
            Constants.GAME_STATUS_NOTSTARTED ->
            {
                var title = String.format("%s @ %s    ", game.AwayTeamAbbrev, game.HomeTeamAbbrev)

                val sdf = SimpleDateFormat("h:mm a", Locale.getDefault())
                // The time is formatted in the device's default locale and time zone, so a 13:05
                // start becomes "1:05 PM", giving "AAA @ BBB    1:05 PM".
                val time = if (game.StartTimeTBD) "TBD" else sdf.format(game.getStartTime())

                return title + time
            }
            // Score, with the game clock for league 2 unless at a break
            Constants.GAME_STATUS_INPROGRESS ->
            {
                var title = String.format("%s %d, %s %d    %s", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore, game.Period)

                if (leagueId == Constants.LEAGUE_ID_NFL &&
                        !game.Period.startsWith("Half") &&
                        !game.Period.startsWith("End"))
                {
                    // GameTime is in seconds: 754 gives 754 / 60 = 12 and 754 % 60 = 34, so ",
                    // 12:34"; %02d pads 65 to ", 1:05".
                    title += String.format(", %d:%02d", game.GameTime / 60, game.GameTime % 60)
                }

                return title
            }
            Constants.GAME_STATUS_COMPLETED, Constants.GAME_STATUS_DELAYED, Constants.GAME_STATUS_SUSPENDED ->
            {
                return String.format("%s %d, %s %d    %s", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore, game.Period)
            }
            Constants.GAME_STATUS_POSTPONED, Constants.GAME_STATUS_CANCELLED ->
            {
                // No score is shown here; Period supplies the text after the matchup.
                return String.format("%s @ %s    %s", game.AwayTeamAbbrev, game.HomeTeamAbbrev, game.Period)
            }
        }

        return null
    }

    fun getGameUrl(leagueId: Int, gameId: Int, isDark: Boolean): String
    {
        // displayAd is 1 unless local storage records the ad-free purchase; updateInterval is
        // fixed at 15, and theme follows isDark.
        return "https://www.scoreboard.example/SportsData/GameDetailsNew.aspx?" +
                "leagueID=" + leagueId + "&" +
                "gameID=" + gameId + "&" +
                "displayAd=" + (if (!localStorage.isAdFreePurchased) 1 else 0) + "&" +
                "platform=Android&" +
                "updateInterval=15&" +
                "theme=" + (if (isDark) "dark" else "light")
    }
}
