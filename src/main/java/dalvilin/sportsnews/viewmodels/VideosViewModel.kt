/*
 * Exposes the repository's video list and, when ads apply, prepares an interstitial ad at
 * construction for the screen to show. The ad is requested only when no ad-free purchase exists
 * and the last close was more than kInterstitialAdInterval seconds ago. Closing the ad stores the
 * current time, which holds later instances back.
 */
package dalvilin.sportsnews.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.VideosService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.repositories.VideosRepository
import dalvilin.sportsnews.utilities.LocalStorage

class VideosViewModel(application: Application) : AndroidViewModel(application) {
    // Minimum time between interstitials, in seconds
    private val kInterstitialAdInterval: Int = 14400

    private val localStorage = LocalStorage.from(application)
    private val videosRepository = VideosRepository(localStorage, RestClient.getRetrofit(application).create(VideosService::class.java))

    val videos: LiveData<List<VideoItem>> = videosRepository.getVideos()
    var interstitialAd: InterstitialAd? = null

    init {
        // Both times are whole epoch seconds: with a last close at 1,000,000, a view model made at
        // 1,014,400 gets no ad because 14400 is not greater than the interval, while one made at
        // 1,014,401 does.
        if (!localStorage.isAdFreePurchased &&
                System.currentTimeMillis() / 1000 - localStorage.lastInterstitialDate > kInterstitialAdInterval) {
            interstitialAd = InterstitialAd(application)
            interstitialAd!!.adUnitId = Functions.getMetaStringValue(application, "interstitialAdID")

            interstitialAd?.let {
                it.loadAd(AdRequest.Builder().build())
            }

            interstitialAd?.let {
                it.adListener = object : AdListener() {
                    // Only a closed ad moves lastInterstitialDate, so a loaded ad that is never
                    // shown leaves the clock unchanged.
                    override fun onAdClosed() {
                        interstitialAd = null
                        localStorage.lastInterstitialDate = System.currentTimeMillis() / 1000
                    }
                }
            }
        }
    }
}
