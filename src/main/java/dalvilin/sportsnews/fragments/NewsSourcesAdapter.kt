/*
 * Shows a list of news sources as toggleable rows and keeps the selection state on the NewsSource
 * objects themselves. updateWith fills the list, row taps and selectAll or clearAll flip each
 * item's Selected flag, and getNewsSources hands back that same list so a caller can read which
 * sources are selected.
 */
package dalvilin.sportsnews.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsnews.R

internal class NewsSourcesAdapter: RecyclerView.Adapter<NewsSourceViewHolder>() {
    /**
     * Backing list owned by the adapter; it is refilled in place by updateWith rather than
     * replaced.
     */
    private var items: ArrayList<NewsSource> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsSourceViewHolder {
        with(parent.context) {
            val view = LayoutInflater.from(this).inflate(R.layout.list_item_news_source, parent, false)
            return NewsSourceViewHolder(view)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: NewsSourceViewHolder, position: Int) {
        items[position].let { item ->
            holder.bind(item)
            holder.itemView.setOnClickListener {
                // Toggles the flag on the stored item and redraws only that row, so bind shows the
                // new state.
                items[position].Selected = !items[position].Selected
                notifyItemChanged(position)
            }
        }
    }

    fun updateWith(sources: List<NewsSource>) {
        items.clear()
        items.addAll(sources)
        // A full refresh is needed because the old and new lists can differ in length and order.
        notifyDataSetChanged()
    }

    fun selectAll() {
        items.forEach { it.Selected = true }
        notifyDataSetChanged()
    }

    fun clearAll() {
        items.forEach { it.Selected = false }
        notifyDataSetChanged()
    }

    /**
     * Returns the internal list itself, so the Selected changes made by taps are visible to the
     * caller.
     */
    fun getNewsSources(): List<NewsSource> = items
}
