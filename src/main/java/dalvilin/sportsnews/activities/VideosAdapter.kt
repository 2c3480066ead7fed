/*
 * Adapts a replaceable list of video items to RecyclerView rows. Each row is created from a layout
 * and its fields are bound by VideoViewHolder, while play-button taps are forwarded to an optional
 * listener.
 */
package dalvilin.sportsnews.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R

internal class VideosAdapter : RecyclerView.Adapter<VideoViewHolder>() {
    private var videos: List<VideoItem> = mutableListOf()
    var itemClickListener: BaseItemClickListener<VideoItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_video_item,
            parent,
            false
        )
        return VideoViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bind(videos[position])
        val itemview = holder.itemView
        itemview.findViewById<ImageView>(R.id.btnPlayVideo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is captured at bind time but the list is read at tap time, so
                    // the reported item is the one at that index in whatever list is current.
                    itemClickListener?.onItemClicked(videos[position])
                }
            })
    }

    fun updateWith(videos: List<VideoItem>) {
        this.videos = videos
        // Every row is rebound because the whole list is swapped without any per-item change
        // information.
        notifyDataSetChanged()
    }
}
