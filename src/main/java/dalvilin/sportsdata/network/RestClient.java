/*
 * Builds one Retrofit instance on the first call and hands that same instance to every later
 * caller. All services made from it therefore share its OkHttp client, body logging, disk cache
 * and 30-second timeouts. The first call's context fixes both the cache folder and the base
 * address; contexts passed later are not used.
 */
package dalvilin.sportsdata.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import dalvilin.sportsdata.R;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton retrofit client of the sports data service. Its base address is the restServiceURL
 * string, or the system property sportsdata.restServiceURL when that is set.
 */
public class RestClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.interceptors().add(interceptor);

            // A cache that can't be created is only logged; the client is then built without one
            // and every request goes to the network.
            try {
                // Cache Size 10 MB
                httpClient.cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.connectTimeout(30, TimeUnit.SECONDS);

            // Retrofit requires the base address to end in '/', or build throws
            // IllegalArgumentException.
            retrofit = new Retrofit.Builder()
                    .client(httpClient.build())
                    .baseUrl(System.getProperty("sportsdata.restServiceURL", context.getString(R.string.restServiceURL)))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
