package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.model.FootballWeeklyStatLeaders;
import dalvilin.sportsdata.model.Game;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Game endpoints of the sports data service; null query values are left out.
 */
public interface GamesService {

    /**
     * Integer and String, so a null league or time zone is dropped from the query.
     */
    @GET("game/{gameId}")
    Call<Game> getGame(@Path("gameId") int gameId, @Query("leagueId") Integer leagueId, @Query("timeZone") String timeZone);

    /**
     * The games of a day (day-based leagues, with the Game-Date header) or of a week (week-based
     * leagues, with the Game-Week header), counted from today or the current week.
     */
    @GET("{gamesType}/{leagueId}")
    Call<List<Game>> getGamesWithDay(@Path("gamesType") String gamesType, @Path("leagueId") int leagueId,
                                     @Query("dayWeekOffset") int dayWeekOffset, @Query("timeZone") String timeZone);

    /**
     * Here the league is part of the path and required, unlike getGame where it is an optional
     * query value.
     */
    @GET("gameDetails/{leagueId}/{gameId}")
    Call<Game> getGameDetails(@Path("leagueId") int leagueId, @Path("gameId") int gameId, @Query("timeZone") String timeZone);

    /**
     * Rows of the answer tell their side by AwayHome.
     */
    @GET("footballGameStatLeaders/{gameId}")
    Call<FootballWeeklyStatLeaders> getFootballGameStatLeaders(@Path("gameId") int gameId);
}
