/*
 * Holds the dashboard's news list and ad state. It pages news through NewsRepository, merges each
 * response into newsItems and signals completion through newsUpdated: true on success, false on
 * failure. resetNews, refreshNews and loadMoreNews all go through getNewsItems, which cancels any
 * request still in flight. Interstitial ads are loaded only when no ad-free purchase is stored and
 * the last one closed more than the interval ago.
 */
package dalvilin.sportsnews.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.utilities.LocalStorage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardViewModel(application: Application): AndroidViewModel(application) {

    // Minimum time between interstitials, in seconds (12 hours)
    private val kInterstitialAdInterval = 43200
    private val localStorage = LocalStorage.from(application)
    private val newsService = RestClientNews.getRetrofit(application).create(NewsService::class.java)
    private val newsRepository = NewsRepository(application, localStorage, newsService)
    /**
     * The in-flight news request, kept so the next request can cancel it.
     */
    private var requestNewsItems: Call<List<NewsItem>>? = null

    var adsItems = MutableLiveData<List<UnifiedNativeAd>>()
    val newsItems = ArrayList<NewsItem>()
    val newsUpdated = MutableLiveData<Boolean>()
    var interstitialAd: InterstitialAd? = null

    fun resetNews() {
        getNewsItems(beforeItemId = 0, afterItemId = 0)
    }

    fun refreshNews() {
        // Asks for items newer than the current first item. With an empty list both IDs are 0,
        // which clears and reloads like resetNews.
        getNewsItems(beforeItemId = 0, afterItemId = newsItems.firstOrNull()?.ItemID ?: 0)
    }

    fun loadMoreNews() {
        // Requires a non-empty list, because last() throws when newsItems is empty.
        getNewsItems(beforeItemId = newsItems.last().ItemID, afterItemId = 0)
    }

    fun getIndexOf(newsItem: NewsItem) : Int? {
        // Returns -1, not null, when no item has the same ItemID.
        return newsItems.indexOfFirst { it.ItemID == newsItem.ItemID }
    }

    fun loadGoogleAds() {
        newsRepository.loadGoogleAds(adsItems)
    }

    private fun getNewsItems(beforeItemId : Int?, afterItemId: Int?) {
        // Both IDs being 0 means a full reload, so the list is emptied first.
        if (beforeItemId == 0 && afterItemId == 0) {
            newsItems.clear()
        }
        requestNewsItems?.cancel()
        requestNewsItems = newsRepository.loadNewsItems(beforeItemId, afterItemId)
        requestNewsItems?.enqueue(object: Callback<List<NewsItem>> {
            override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {
                // A cancelled call was replaced by a newer request, so it reports nothing.
                if (!call.isCanceled) {
                    newsUpdated.value = false
                }
            }

            override fun onResponse(call: Call<List<NewsItem>>, response: Response<List<NewsItem>>) {
                if (response.isSuccessful) {
                    response.body()?.also {
                        if (it.isNotEmpty()) {
                            // Newer items go to the front, older ones are appended
                            val firstNewsItem = newsItems.ifEmpty { null }?.first()
                            // For example, with 500 at the front, a response starting at 510 is
                            // prepended and one starting at 490 is appended. When the list is
                            // empty, the response is always appended.
                            if (firstNewsItem?.ItemID != null && it.first().ItemID > firstNewsItem.ItemID) {
                                newsItems.addAll(0, it)
                            } else {
                                newsItems.addAll(it)
                            }
                        }
                    }
                    // Keeps at most kMaxItemCount items by dropping the oldest from the end.
                    while (newsItems.size > kMaxItemCount) {
                        newsItems.removeAt(newsItems.size - 1)
                    }
                    newsUpdated.value = true
                } else {
                    newsUpdated.value = false
                }
            }
        })
    }

    fun setAllNewsItemsNotNew() {
        newsItems.forEach{
            // Only items still flagged new are marked read in LocalStorage.
            if (it.NewItem) {
                it.NewItem = false
                localStorage.markNewsItemAsRead(it.ItemID)
            }
        }
        // The first item's ID is passed to the repository only when the list is non-empty, but
        // newsUpdated is set either way.
        newsItems.firstOrNull()?.ItemID?.also {
            newsRepository.setAllItemsNotNew(it)
        }
        newsUpdated.value = true
    }

    fun loadInterstitialAdIfNecessary() {
        if (localStorage.isAdFreePurchased) {
            return
        }
        val currentDate = System.currentTimeMillis() / 1000
        // lastInterstitialDate is 0 until an ad closes, so the first check loads an ad. For
        // example, a last close at 1,000,000 and now 1,043,201 gives 43,201 > 43,200.
        if ((currentDate - localStorage.lastInterstitialDate) > kInterstitialAdInterval) {
            interstitialAd = InterstitialAd(getApplication())
            interstitialAd?.adUnitId = Functions.getMetaStringValue(getApplication(), "interstitialAdID")
            interstitialAd?.loadAd(AdRequest.Builder().build())
            interstitialAd?.adListener = object : AdListener() {
                // The time is stamped only on close, so the interval counts from when the ad was
                // dismissed.
                override fun onAdClosed() {
                    interstitialAd = null
                    localStorage.lastInterstitialDate = System.currentTimeMillis() / 1000
                }
            }
        }
    }

    companion object {
        const val kMaxItemCount = 200
    }
}
