/*
 * Retrofit interface for the news web service calls. Each path is relative to the base URL set in
 * RestClientNews, and each method returns an unstarted Call that the caller must execute or
 * enqueue.
 */
package dalvilin.sportsnews.network.services;

import java.util.List;

import dalvilin.sportsdata.data.NewsSource;
import dalvilin.sportsdata.data.Parameter;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsnews.data.NewsItem;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsService {

    @GET("teams/{leagueId}")
    Call<List<Team>> getTeams(@Path("leagueId") int leagueId);

    @FormUrlEncoded
    @POST("startupValues/{userUID}")
    Call<List<Parameter>> getStartupValues(@Path("userUID") String userUID,
                                       @Field("platform") String platform,
                                       @Field("deviceVersion") String deviceVersion,
                                       @Field("appID") String appID,
                                       @Field("appVersion") String appVersion,
                                       @Field("teamID") Integer teamID
    );

    @GET("newsSources/{teamId}")
    Call<List<NewsSource>> getUserNewsSources(@Path("teamId") int teamId, @Query("deviceID") String deviceID);

    /**
     * A null teamId cannot fill the path segment, so Retrofit rejects the call with an
     * IllegalArgumentException.
     */
    @POST("defaultUserNewsSources/{teamId}/{userUID}")
    Call<Void> setDefaultUserNewsSources(@Path("teamId") Integer teamId,
                               @Path("userUID") String userUID
    );

    /**
     * sourceIDList carries all the chosen source IDs as one string field, not as repeated fields.
     */
    @FormUrlEncoded
    @POST("userNewsSources/{teamId}/{userUID}")
    Call<Void> setUserNewsSources(@Path("teamId") int teamId,
                                      @Path("userUID") String userUID,
                                      @Field("sourceIDList") String sourceIDList
    );

    /**
     * Null query values are left out of the URL. For example, teamId 5, user "u", numItems 20 and
     * the rest null request newsItems/5/u?numItems=20.
     */
    @GET("newsItems/{teamId}/{userUID}")
    Call<List<NewsItem>> getNewsItems(@Path("teamId") int teamId,
                                      @Path("userUID") String userUID,
                                      @Query("numItems") Integer numItems,
                                      @Query("allSources") Boolean allSources,
                                      @Query("beforeItemID") Integer olderItemsID,
                                      @Query("afterItemID") Integer newerItemsID
    );

    /**
     * maxItemID is sent as a form field and is left out when it is null.
     */
    @FormUrlEncoded
    @POST("setAllNewsItemsNotNew/{userUID}")
    Call<Void> setAllItemsNotNew(@Path("userUID") String userUID,
                                 @Field("maxItemID") Integer maxItemID
    );

}
