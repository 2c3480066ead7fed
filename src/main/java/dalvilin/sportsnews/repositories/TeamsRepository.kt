/*
 * Loads a league's teams, groups them by ConferenceID, and publishes the first two conferences'
 * team lists and names through separate LiveData fields. getTeams' own LiveData only signals
 * success or failure; screens read the results through the getter methods, which always return the
 * same instances. The team roster is loaded once and cached.
 */
package dalvilin.sportsnews.repositories

import android.util.SparseArray

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.services.TeamsService
import dalvilin.sportsnews.network.services.NewsService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The LiveData fields are created once, so observers stay attached when getTeams is called again
 * and replaces their values.
 */
class TeamsRepository(private val teamsService: TeamsService, private val newsService: NewsService) {
    private val liveDataTeams1 = MutableLiveData<List<Team>>()
    private val liveDataTeams2 = MutableLiveData<List<Team>>()
    private val liveDataConference1 = MutableLiveData<String>()
    private val liveDataConference2 = MutableLiveData<String>()
    private val liveDataTeamRoster = MutableLiveData<List<Player>>()

    fun getTeams(leagueId: Int): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()

        newsService.getTeams(leagueId).enqueue(object : Callback<List<Team>> {
            override fun onResponse(call: Call<List<Team>>, response: Response<List<Team>>) {
                if (response.isSuccessful) {
                    // SparseArray keeps its keys sorted, so keyAt(0) is the lowest ConferenceID:
                    // teams in conferences 7, 3, 7, 3 give keyAt(0)=3 and keyAt(1)=7. Any third
                    // conference is dropped.
                    val teamSparseArray = SparseArray<ArrayList<Team>>()
                    val teams = response.body()

                    teams?.forEach {team ->
                        var conferenceTeams = teamSparseArray.get(team.ConferenceID)
                        if (conferenceTeams == null) {
                            conferenceTeams = arrayListOf()
                        }

                        conferenceTeams.add(team)
                        teamSparseArray.put(team.ConferenceID, conferenceTeams)
                    }

                    // Two or more conferences are needed, each with at least one team; fewer is
                    // reported as a failure.
                    if (teamSparseArray.size() < 2) {
                        liveData.value = false
                        return
                    }
                    val conference1Teams = teamSparseArray.get(teamSparseArray.keyAt(0))
                    val conference2Teams = teamSparseArray.get(teamSparseArray.keyAt(1))

                    liveDataTeams1.value = conference1Teams
                    liveDataTeams2.value = conference2Teams
                    // A list is only created when a team is added to it, so index 0 always exists;
                    // the name comes from that first team.
                    liveDataConference1.value = conference1Teams!![0].ConferenceName
                    liveDataConference2.value = conference2Teams!![0].ConferenceName

                    liveData.value = true
                }
                else {
                    liveData.value = false
                }
            }

            override fun onFailure(call: Call<List<Team>>, t: Throwable) {
                if (!call.isCanceled) {
                    liveData.value = false
                }
            }
        })

        return liveData
    }

    fun getTeamsArray1(): LiveData<List<Team>> {
        return liveDataTeams1
    }

    fun getTeamsArray2(): LiveData<List<Team>> {
        return liveDataTeams2
    }

    fun getConference1(): LiveData<String> {
        return liveDataConference1
    }

    fun getConference2(): LiveData<String> {
        return liveDataConference2
    }

    /**
     * One LiveData serves every teamId: once a roster has loaded, later calls return it without
     * loading again, even for another team or league.
     */
    fun getTeamRoster(leagueId: Int, teamId: Int): LiveData<List<Player>> {
        if (liveDataTeamRoster.value == null) {
            loadTeamRoster(leagueId, teamId)
        }

        return liveDataTeamRoster
    }

    private fun loadTeamRoster(leagueId: Int, teamId: Int) {
        teamsService.getTeamRoster(leagueId, teamId, null).enqueue(object : Callback<List<Player>> {
            override fun onFailure(call: Call<List<Player>>, t: Throwable) {
                // A cancelled call leaves the cached roster unchanged; other failures clear it, so
                // the next getTeamRoster call retries.
                if (!call.isCanceled) {
                    liveDataTeamRoster.value = null
                }
            }

            override fun onResponse(call: Call<List<Player>>, response: Response<List<Player>>) {
                if (response.isSuccessful) {
                    liveDataTeamRoster.value = response.body()
                }
                else {
                    liveDataTeamRoster.value = null
                }
            }
        })
    }
}
