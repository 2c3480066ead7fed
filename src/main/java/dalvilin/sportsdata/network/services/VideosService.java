/*
 * Declares the team-videos call. Retrofit puts teamId into the path and Gson reads the returned
 * list.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.model.VideoItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface VideosService {

    @GET("teamVideos/{teamId}")
    Call<List<VideoItem>> getTeamVideos(@Path("teamId") int teamId);
}
