/*
 * Builds a news list that interleaves native ads between news items and ends with a row for
 * loading older items. News and ads are held in separate lists; either update method replaces one
 * list and calls refresh, which rebuilds the inherited items rows from both and clears the loading
 * flag. toggleLoading only changes how the trailing row is drawn until the next refresh.
 * onCreateViewHolder and onBindViewHolder pick the layout and the binding from each row's type
 * code.
 */
package dalvilin.sportsnews.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.ads.formats.UnifiedNativeAd

import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import dalvilin.sportsnews.data.NewsItem

public class NewsItemsAdapter() : BaseHeaderFooterAdapter() {
    /**
     * One ad slot follows each run of this many news items.
     */
    private val kAdInterval = 5
    private val kViewTypeAd = 1
    private val kViewTypeNews = 2
    private val kViewTypeMore = 3

    private val newsItems = java.util.ArrayList<NewsItem>()
    private val adsItems = java.util.ArrayList<UnifiedNativeAd>()

    var itemClickListener: BaseItemClickListener<NewsItem>? = null
    var loadMoreClickListener: BaseItemClickListener<Void>? = null

    /**
     * Set by toggleLoading and reset only by refresh, so it stays set until new news or ads
     * arrive.
     */
    private var loading = false

    init {
        items = java.util.ArrayList<BaseHeaderFooterAdapter.Item>()
    }

    fun updateWithNewsItems(items: List<NewsItem>) {
        newsItems.clear()
        newsItems.addAll(items)
        refresh()
    }

    fun updateWithAdsItems(items: List<UnifiedNativeAd>) {
        adsItems.clear()
        adsItems.addAll(items)
        refresh()
    }

    fun toggleLoading() {
        loading = true
        notifyDataSetChanged()
    }

    private fun refresh() {
        loading = false
        items.clear()

        // Loop through all the news
        for ((index, item) in newsItems.withIndex()) {
            items.add(BaseHeaderFooterAdapter.Item(kViewTypeNews, item))

            // Insert an Ad after every kAdInterval news items (if there is one)
            if (((index + 1) % kAdInterval == 0)) {
                // Converts the slot to an ad index: index 4 gives 5 / 5 - 1 = 0, and index 9 gives
                // 1. Slots past the end of adsItems are skipped, so with fewer ads the later slots
                // simply stay empty.
                var adIndex = ((index + 1) / kAdInterval) - 1
                if ((adIndex in 0 until adsItems.size)) {
                    items.add(BaseHeaderFooterAdapter.Item(kViewTypeAd, adsItems[adIndex]))
                }
            }
        }
        // The trailing row is left out on an empty list, and also once the rows, ads included,
        // reach 200.
        if (!items.isEmpty() && items.size < 200) {
            items.add(BaseHeaderFooterAdapter.Item(kViewTypeMore, null))
        }
        notifyDataSetChanged()
    }

    /**
     * Ad rows get an AdViewHolder, the trailing row a plain holder, and every other type a
     * NewsViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHeaderFooterAdapter.ViewHolder {
        var holder: BaseHeaderFooterAdapter.ViewHolder

        if (viewType == kViewTypeAd) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_news_item_ad, parent, false)
            holder = AdViewHolder(view)
        }
        else if (viewType == kViewTypeMore) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_news_item_more, parent, false)
            holder = BaseHeaderFooterAdapter.ViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_news_item, parent, false)
            holder = NewsViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseHeaderFooterAdapter.ViewHolder, position: Int) {
        if (getItemViewType(position) == kViewTypeMore) {
            if (loading) {
                holder.itemView.findViewById<TextView>(R.id.tvLoading).setText(R.string.loading)
                // While loading, the row shows the loading text and has no click listener, so no
                // second load request can come from it.
                holder.itemView.setOnClickListener(null);
            }
            else {
                holder.itemView.findViewById<TextView>(R.id.tvLoading).setText(R.string.more_news_items_load_older)
                holder.itemView.setOnClickListener({loadMoreClickListener?.onItemClicked(null)});
            }
        }
        else if (getItemViewType(position) == kViewTypeNews) {
            (holder as NewsViewHolder).bind(getItem(position).content as NewsItem)
            // Looks the item up by the holder's current adapter position at click time, not by the
            // position given at bind time.
            holder.itemView.setOnClickListener({itemClickListener?.onItemClicked(getItem(holder.adapterPosition).content as NewsItem?)})
        }
        else if (getItemViewType(position) == kViewTypeAd) {
            (holder as AdViewHolder).bind(getItem(position).content as UnifiedNativeAd)
        }
    }
}
