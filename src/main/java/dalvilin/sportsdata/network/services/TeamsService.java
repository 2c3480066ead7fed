/*
 * Declares the roster call. Retrofit puts leagueId and teamId into the path, adds season as a
 * query, and leaves season out when it is null.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.data.Player;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TeamsService {

    @GET("teamRoster/{leagueId}/{teamId}")
    Call<List<Player>> getTeamRoster(@Path("leagueId") int leagueId, @Path("teamId") int teamId, @Query("season") String season);
}
