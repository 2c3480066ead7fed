/*
 * Draws one month row: its name and, only for the selected row, a highlight color and a visible
 * selection icon.
 */
package dalvilin.sportsnews.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportsnews.R

class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(month: String, selected: Boolean) {
        itemView.findViewById<TextView>(R.id.tvMonthName).let{
            it.text = month

            // Both branches set the color and the icon visibility, because a recycled holder keeps
            // whatever a previous bind left. INVISIBLE rather than GONE keeps the icon's space, so
            // the row layout does not shift.
            if (selected) {
                it.setTextColor(ContextCompat.getColor(this.itemView.context, R.color.month_selector_active))

                itemView.findViewById<ImageView>(R.id.ivSelectedIcon).let {
                    it.visibility = View.VISIBLE
                }
            } else {
                it.setTextColor(ContextCompat.getColor(this.itemView.context, R.color.month_selector_default))

                itemView.findViewById<ImageView>(R.id.ivSelectedIcon).let {
                    it.visibility = View.INVISIBLE
                }
            }
        }
    }
}
