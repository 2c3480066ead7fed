/*
 * Builds one shared Retrofit instance on the first call and returns that same object afterwards,
 * so the Context is only used on the first call.
 */
package dalvilin.sportsnews.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton class to retrofit client. The base address is BASE_URL, or the system property
 * sportsnews.newsServiceURL when that is set.
 */
public class RestClientNews {
    private static final String BASE_URL = "https://www.teamfeeds.example/teamnews/TeamNewsService.svc/";

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit(Context context) {
        if (retrofit == null) {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The application interceptor logs each call once, as the app made it, with full
            // headers and bodies. The network interceptor added below logs each request actually
            // sent, so responses served from the cache do not appear there.
            httpClient.interceptors().add(interceptor);

            HttpLoggingInterceptor networkInterceptor = new HttpLoggingInterceptor();
            networkInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.networkInterceptors().add(networkInterceptor);

            // If the cache cannot be created, the error is printed and the client is built without
            // a cache.
            try {
                // Cache Size 10 MB
                httpClient.cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024));
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }

            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.connectTimeout(30, TimeUnit.SECONDS);

            retrofit = new Retrofit.Builder()
                    .client(httpClient.build())
                    .baseUrl(System.getProperty("sportsnews.newsServiceURL", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
