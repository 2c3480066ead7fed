/*
 * Wraps the news web service and local storage for the app's screens: most methods enqueue a
 * Retrofit call and report its outcome through LiveData, as true or false or as the response body
 * for the source list. Local storage holds the shared state: the user UID (made on first need by
 * getUserUID), the selected team, and flags such as shouldResetNews raised after team or source
 * changes. The methods that read userSelectedTeam with !! need setDefaultNewsSources to have
 * succeeded first. Native ads are fetched separately through an AdLoader and handed over as one
 * list.
 */
package dalvilin.sportsnews.repositories

import android.app.Application
import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

import java.util.Locale
import java.util.UUID

import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.utilities.LocalStorage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsRepository(private val app: Application, private val localStorage: LocalStorage, private val newsService: NewsService) {
    /**
     * Assigned in loadGoogleAds before loadAds is called; the ad callbacks read it, so it must be
     * set before any of them can fire.
     */
    private lateinit var adLoader: AdLoader
    /**
     * Cached news sources; null means not yet loaded or the last load failed, which makes
     * getNewsSources request them again.
     */
    private val liveDataNewsSources = MutableLiveData<List<NewsSource>>()
    /**
     * Keeps the last setAllItemsNotNew call so a newer request can cancel one still pending.
     */
    private var requestSetAllNotNew: Call<Void>? = null

    /**
     * Reports true only after the returned parameters have been stored, and false on an HTTP error
     * or a network failure.
     */
    fun loadStartupValues(): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()

        // getUserUID creates and saves a UID if none exists yet, so on a first run the new ID is
        // stored before the request is sent.
        val call = newsService.getStartupValues(getUserUID(), "Android", Build.VERSION.RELEASE, Functions.getMetaStringValue(app, "appID"),
                                                ApplicationUtils.getAppVersion(app), null)

        call.enqueue(object : Callback<List<Parameter>> {
            override fun onResponse(call: Call<List<Parameter>>, response: Response<List<Parameter>?>) {
                if (response.isSuccessful) {
                    // The body may be null; readParameters then stores nothing but the result is
                    // still reported as true.
                    readParameters(response.body())
                    liveData.value = true
                }
                else {
                    liveData.value = false
                }
            }

            override fun onFailure(call: Call<List<Parameter>>, t: Throwable) {
                liveData.value = false
            }
        })

        return liveData
    }

    /**
     * The team is saved locally only after the server accepts the default sources, so a failed
     * call leaves the previous team in place.
     */
    fun setDefaultNewsSources(team: Team): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()

        newsService.setDefaultUserNewsSources(team.TeamID, getUserUID()).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                liveData.value = false
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // On the very first selection no team is stored and the flag is left alone;
                    // replacing an existing team raises it.
                    if (localStorage.userSelectedTeam != null) {
                        localStorage.shouldResetNews = true
                    }

                    localStorage.userSelectedTeam = team
                    liveData.value = true
                }
                else {
                    liveData.value = false
                }
            }
        })

        return liveData
    }

    /**
     * Returns the call without enqueueing it, so the caller decides how to run it; the page size
     * is 20. An ID of null or 0 is passed as null, so loadNewsItems(0, 57) sends before=null and
     * after=57.
     */
    fun loadNewsItems(beforeItemId: Int?, afterItemId: Int?): Call<List<NewsItem>> {
        return newsService.getNewsItems(localStorage.userSelectedTeam!!.TeamID, localStorage.userUID, 20, false,
                if (beforeItemId == null || beforeItemId == 0) null else beforeItemId,
                if (afterItemId == null || afterItemId == 0) null else afterItemId)
    }

    /**
     * Requests 5 native ads and publishes the collected list through the given LiveData once the
     * loader reports it is no longer loading and at least one ad has arrived.
     */
    fun loadGoogleAds(liveData: MutableLiveData<List<UnifiedNativeAd>>) {
        val adsItems = ArrayList<UnifiedNativeAd>()

        adLoader = AdLoader.Builder(app, Functions.getMetaStringValue(app, "newsAdID"))
                .forUnifiedNativeAd {nativeAd ->
                    adsItems.add(nativeAd)

                    // While requests remain, isLoading is still true, so earlier ads only
                    // accumulate in adsItems.
                    if (!adLoader.isLoading && adsItems.size > 0) {
                        liveData.value = adsItems
                    }
                }
                // A failed ad also counts toward completion, so the ads that did load are still
                // published when the last request fails.
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        if (!adLoader.isLoading && adsItems.size > 0) {
                            liveData.value = adsItems
                        }
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()

        val adRequest = AdRequest.Builder().build()
        adLoader.loadAds(adRequest, 5)
    }

    /**
     * The UID is an upper-cased random UUID, created lazily and saved so every later call sends
     * the same ID.
     */
    private fun getUserUID(): String {
        var userUID = localStorage.userUID

        if (userUID == null) {
            userUID = UUID.randomUUID().toString().toUpperCase(Locale.getDefault())
            localStorage.userUID = userUID
        }

        return userUID
    }

    /**
     * Only three keys are handled and others are ignored; a value of "1" means true, and any other
     * value means false.
     */
    private fun readParameters(parameters: List<Parameter>?) {
        if (parameters != null) {
            parameters.forEach {parameter ->
                if (parameter.Key == "adFree") {
                    val adFree = parameter.Value == "1"

                    // only save parameter if user is ad free, and current user value is not ad free
                    if (adFree && !localStorage.isAdFreePurchased) {
                        localStorage.isAdFreePurchased = adFree
                    }
                }
                else if (parameter.Key == "useTeamLogos") {
                    localStorage.setUseTeamLogos(parameter.Value == "1")
                }
                else if (parameter.Key == "upgradeMessage") {
                    localStorage.upgradeMessage = parameter.Value
                }
            }
        }
    }

    /**
     * Loads only when nothing is cached; a failed load leaves null, so the next call retries.
     */
    fun getNewsSources(): LiveData<List<NewsSource>> {
        if (liveDataNewsSources.value == null) {
            loadNewsSources()
        }

        return liveDataNewsSources
    }

    private fun loadNewsSources() {
        newsService.getUserNewsSources(localStorage.userSelectedTeam!!.TeamID, localStorage.userUID).enqueue(object : Callback<List<NewsSource>> {
            override fun onFailure(call: Call<List<NewsSource>>, t: Throwable) {
                // A cancelled call leaves the current value unchanged.
                if (!call.isCanceled) {
                    liveDataNewsSources.value = null
                }
            }

            override fun onResponse(call: Call<List<NewsSource>>, response: Response<List<NewsSource>?>) {
                if (response.isSuccessful) {
                    liveDataNewsSources.value = response.body()
                }
                else {
                    liveDataNewsSources.value = null
                }
            }

        })
    }

    fun setNewsSources(sources: List<NewsSource>): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        // Builds a comma-separated list of the selected SourceIDs: sources 3 (selected), 5 (not)
        // and 8 (selected) give "3,8"; with nothing selected the string stays empty.
        var selectedItems = ""

        sources.forEach {
            if (it.Selected) {
                if (selectedItems.isNotEmpty()) {
                    selectedItems += ","
                }

                selectedItems += it.SourceID
            }
        }

        newsService.setUserNewsSources(localStorage.userSelectedTeam!!.TeamID, localStorage.userUID, selectedItems).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                if (!call.isCanceled) {
                    liveData.value = false
                }
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Raises the reset flag so the news already loaded is marked for reset after
                    // the sources change.
                    localStorage.shouldResetNews = true
                    liveData.value = true
                }
                else {
                    liveData.value = false
                }
            }

        })

        return liveData
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the outcome is never reported. Requires a
     * stored userUID.
     */
    fun setAllItemsNotNew(maxItemId: Int) {
        // Cancelling the pending call leaves only the request with the latest maxItemId in flight.
        requestSetAllNotNew?.cancel()

        requestSetAllNotNew = newsService.setAllItemsNotNew(localStorage.userUID!!, maxItemId)
        requestSetAllNotNew?.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) { }
            override fun onResponse(call: Call<Void>, response: Response<Void>) { }
        })
    }

}
