/*
 * Loads the league's teams and the selected team's roster through a TeamsRepository, and sets
 * default news sources through a NewsRepository. The teams LiveData carries a Boolean result. The
 * two team lists and the conference names are snapshots of the repository's current LiveData
 * values, so they read as null while nothing has been posted.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.TeamsService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.repositories.TeamsRepository
import dalvilin.sportsnews.utilities.LocalStorage

class TeamsViewModel : ViewModel() {

    /**
     * Read from the app's metadata once, at construction, and used for both the team list and the
     * roster requests.
     */
    val leagueId = Functions.getMetaIntValue(SportsNewsApplication.getContext(), Constants.META_KEY_LEAGUE_ID)
    private val localStorage = LocalStorage.from(SportsNewsApplication.getContext())
    private val teamsService = RestClient.getRetrofit(SportsNewsApplication.getContext()).create(TeamsService::class.java)
    private val newsService = RestClientNews.getRetrofit(SportsNewsApplication.getContext()).create(NewsService::class.java)
    private val teamsRepository = TeamsRepository(teamsService, newsService)
    private val newsRepository = NewsRepository(SportsNewsApplication.getContext(), localStorage, newsService)

    val userSelectedTeam: Team?
        get() = localStorage.userSelectedTeam

    val teams: LiveData<Boolean>
        get() = teamsRepository.getTeams(leagueId)

    val teamsArray1: List<Team>?
        get() = teamsRepository.getTeamsArray1().value

    val teamsArray2: List<Team>?
        get() = teamsRepository.getTeamsArray2().value

    val conference1: String?
        get() = teamsRepository.getConference1().value

    val conference2: String?
        get() = teamsRepository.getConference2().value

    fun setDefaultNewsSources(team: Team) : LiveData<Boolean>
    {
        return newsRepository.setDefaultNewsSources(team)
    }

    fun getTeamRoster(): LiveData<List<Player>> {
        // Requires a team saved in local storage; when there is none, !! throws
        // NullPointerException.
        val team = userSelectedTeam!!
        return teamsRepository.getTeamRoster(leagueId, team.SportsDataTeamID)
    }
}
