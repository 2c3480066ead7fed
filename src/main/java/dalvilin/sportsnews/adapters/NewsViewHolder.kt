package dalvilin.sportsnews.adapters

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.utilities.LocalStorage

/**
 * Fills a news row from a NewsItem. Every view is set on each bind, because recycled holders keep
 * whatever the previous item left in them.
 */
internal class NewsViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {
    fun bind(newsItem: NewsItem) {
        // Show Thumbnail image if there is one
        if (newsItem.ImageURL != null) {
            itemView.findViewById<View>(R.id.layoutThumbnail).visibility = View.VISIBLE
            // The thumbnail card is made visible above before the image loads. Otherwise a
            // recycled row hidden by an item with no image would stay GONE.
            UIUtils.displayImage(itemView.findViewById<ImageView>(R.id.ivThumbnail), newsItem.ImageURL)
        } else {
            itemView.findViewById<View>(R.id.layoutThumbnail).visibility = View.GONE
        }
        val context = itemView.context
        // Set the read status
        if (LocalStorage.from(context).isNewsItemRead(newsItem.ItemID)) {
            itemView.findViewById<View>(R.id.iconUnread).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.iconUnread).visibility = View.VISIBLE
        }

        // Set the title, source, and date
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = newsItem.Title
        val tvSource = itemView.findViewById<TextView>(R.id.tvSource)
        tvSource.text = newsItem.Source
        val date = newsItem.pubDate
        // Today's items show only the time, with a "today" label. Older items also show the date
        // with an abbreviated month, and an item without a readable date shows none.
        if (date == null) {
            itemView.findViewById<TextView>(R.id.tvDate).text = null
        } else if (DateUtils.isToday(date.time)) {
            val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
            val time = String.format("%s %s", itemView.context.getString(R.string.time_today), DateUtils.formatDateTime(itemView.context, date.time, DateUtils.FORMAT_SHOW_TIME))
            tvDate.text = time
        } else {
            val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
            tvDate.text = DateUtils.formatDateTime(itemView.context, date.time, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
        }
    }
}
