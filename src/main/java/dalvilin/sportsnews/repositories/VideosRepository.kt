/*
 * Fetches the videos of the team saved in local storage. It returns a LiveData at once, and
 * Retrofit's callback fills it later with the list or with null.
 */
package dalvilin.sportsnews.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.network.services.VideosService
import dalvilin.sportsnews.utilities.LocalStorage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosRepository(private val localStorage: LocalStorage, private val videosService: VideosService) {

    /**
     * Loads the selected team's videos; a failed load posts null. Requires a selected team.
     */
    fun getVideos(): LiveData<List<VideoItem>> {
        val liveData = MutableLiveData<List<VideoItem>>()

        // The !! throws before any request is made when no team is selected. The team's
        // SportsDataTeamID, not TeamID, goes into the path.
        videosService.getTeamVideos(localStorage.userSelectedTeam!!.SportsDataTeamID).enqueue(object : Callback<List<VideoItem>> {
            override fun onFailure(call: Call<List<VideoItem>>, t: Throwable) {
                // A cancelled call leaves the LiveData unset, so observers hear nothing. Any other
                // failure posts null.
                if (!call.isCanceled) {
                    liveData.value = null
                }
            }

            override fun onResponse(call: Call<List<VideoItem>>, response: Response<List<VideoItem>>) {
                // An HTTP error status also gives null. Setting value rather than posting it
                // relies on Retrofit's Android callbacks running on the main thread.
                liveData.value = if (response.isSuccessful) response.body() else null
            }
        })

        return liveData
    }
}
