/*
 * Fills one video row of a list with its title, thumbnail, description and a relative "time ago"
 * label, which is computed from the item's publication date against the current clock.
 */
package dalvilin.sportsnews.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R

import org.joda.time.Days

internal class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(videoItem: VideoItem) {
        val title = itemView.findViewById<TextView>(R.id.tvVideoTitle)
        title.text = videoItem.Title

        val videoThumbnailImageView = itemView.findViewById<ImageView>(R.id.ivVideoThumbnail)
        UIUtils.displayImage(videoThumbnailImageView, videoItem.ThumbnailURL)

        val videoDescription = itemView.findViewById<TextView>(R.id.tvVideoDescription)
        videoDescription.text = videoItem.Description

        val currentDate = Date()
        val differenceInMilliSeconds = currentDate.time - videoItem.pubDate.time
        val differenceInSeconds = differenceInMilliSeconds / 1000
        // A standard Joda day is 86400 seconds, so the hour threshold below works out to 3600.
        val secondsInADay = Days.ONE.toStandardSeconds().seconds
        val secondsInAnHour = secondsInADay / 24
        // Picks a bucket by age: under an hour shows whole minutes, under a day whole hours, and
        // anything older whole days, all truncated by integer division; for example 5400 seconds
        // gives "1 hour ago" and 200000 seconds gives "2 days ago".
        val timeAgoText: String = if (differenceInSeconds < secondsInAnHour) {
            String.format("%d minutes ago", differenceInSeconds / 60)
        } else if (differenceInSeconds < secondsInADay) {
            // The plural "s" is added only when the truncated count is greater than one.
            String.format(
                "%d hour%s ago",
                differenceInSeconds / 60 / 60,
                if (differenceInSeconds / (60 * 60) > 1) "s" else ""
            )
        } else {
            String.format(
                "%d day%s ago",
                differenceInSeconds / secondsInADay,
                if (differenceInSeconds / secondsInADay > 1) "s" else ""
            )
        }

        val pubDate = itemView.findViewById<TextView>(R.id.tvPubDate)
        pubDate.text = timeAgoText
    }
}
