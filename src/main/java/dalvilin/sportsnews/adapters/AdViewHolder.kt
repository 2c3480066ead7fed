/*
 * Renders a UnifiedNativeAd inside a list row. bind inflates a fresh native-ad layout, fills it
 * through inflateNativeAd, and swaps it into the row's ad container. inflateNativeAd copies each
 * ad asset into its own view and registers that view on the UnifiedNativeAdView before attaching
 * the ad, so the SDK can associate each asset with the view that shows it.
 */
package dalvilin.sportsnews.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportsnews.R

class AdViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {

    /**
     * Each call inflates a new ad view instead of reusing the previous one, so a row rebound to a
     * different ad starts from an untouched layout.
     */
    fun bind(nativeAd: UnifiedNativeAd) {

        // The view is inflated with no parent, so it is not attached to the row until it is added
        // to the container below.
        val adView = View.inflate(itemView.context, R.layout.include_google_unified_native_ad, null) as UnifiedNativeAdView
        inflateNativeAd(nativeAd, adView)
        // Clearing the container first keeps a recycled row to a single ad; without it, each
        // rebind would stack another ad view under the old one.
        itemView.findViewById<FrameLayout>(R.id.layoutAdContainer).removeAllViews()
        itemView.findViewById<FrameLayout>(R.id.layoutAdContainer).addView(adView)

    }

    private fun inflateNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        // Pass the media content to the media view and register it.
        // This view must be a MediaView.
        adView.findViewById<MediaView>(R.id.adMediaView).setMediaContent(nativeAd.mediaContent)
        adView.mediaView = adView.findViewById(R.id.adMediaView)

        // Set the other ad assets and register their views with the SDK.
        adView.findViewById<TextView>(R.id.tvAdHeadline).text = nativeAd.headline
        adView.headlineView = adView.findViewById<TextView>(R.id.tvAdHeadline)

        adView.findViewById<TextView>(R.id.tvAdBody).text = nativeAd.body
        adView.bodyView = adView.findViewById<TextView>(R.id.tvAdBody)

        adView.findViewById<TextView>(R.id.tvAdvertiser).text = nativeAd.advertiser
        adView.advertiserView = adView.findViewById<TextView>(R.id.tvAdvertiser)

        adView.findViewById<TextView>(R.id.tvAdPrice).text = nativeAd.price
        adView.priceView = adView.findViewById<TextView>(R.id.tvAdPrice)

        adView.findViewById<TextView>(R.id.btnCallToAction).text = nativeAd.callToAction
        adView.callToActionView = adView.findViewById<TextView>(R.id.btnCallToAction)

        // Finally, register the native ad with its ad view
        adView.setNativeAd(nativeAd)
    }
}
