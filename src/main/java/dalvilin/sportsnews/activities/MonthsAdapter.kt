/*
 * Feeds month names into MonthViewHolder rows, tracks one selected index and reports clicked
 * positions to an optional listener.
 */
package dalvilin.sportsnews.activities

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R

class MonthsAdapter(val months: ArrayList<String>) : RecyclerView.Adapter<MonthViewHolder>() {

    var itemClickListener: BaseItemClickListener<Int>? = null

    /**
     * Setting it rebinds both the old and the new row. For example, going from 2 to 5 refreshes
     * rows 2 and 5. A click does not change it here.
     */
    var selection: Int = 0
        set(value) {
            val oldSelection = field
            field = value
            notifyItemChanged(oldSelection)
            notifyItemChanged(value)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_month_selector, parent, false)

        return MonthViewHolder(view)
    }

    override fun getItemCount(): Int {
        return months.size
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(months[position], selection == position)

        holder.itemView.setOnClickListener {
            // Uses the holder's current adapter position, not the position captured at bind time,
            // so the reported index follows later moves.
            itemClickListener?.onItemClicked(holder.adapterPosition)
        }
    }
}
