/*
 * Binds one news source row: the check box mirrors Selected, and the name takes the theme's
 * primary text color when selected and the secondary one otherwise.
 */
package dalvilin.sportsnews.fragments

import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R

class NewsSourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: NewsSource) {
        // Every field is set for both states because RecyclerView reuses holders, so a recycled
        // row must not keep an earlier item's state.
        itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = item.Selected
        itemView.findViewById<TextView>(R.id.tvNewsSource).text = item.SourceName

        if (item.Selected) {
            itemView.findViewById<TextView>(R.id.tvNewsSource).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    UIUtils.getResourceByAttribute(
                        itemView.context,
                        android.R.attr.textColorPrimary
                    )
                )
            )
        } else {
            itemView.findViewById<TextView>(R.id.tvNewsSource).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    UIUtils.getResourceByAttribute(
                        itemView.context,
                        android.R.attr.textColorSecondary
                    )
                )
            )
        }
    }
}
