/*
 * Fills one roster row from a Player: jersey number, "Last, First" name, position, height and
 * weight, with "-" for each missing value. An injured player's name takes the color from the
 * redTextColor theme attribute, and in the MLB league it also gets a "(DL)" suffix. Both branches
 * set the text and the color, because a recycled row may still hold a previous player's values.
 */
package dalvilin.sportsnews.activities

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.data.Player
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R

internal class PlayerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun bind(player: Player, leagueId: Int) {
        // A jersey number of 0 or below shows "-".
        itemView.findViewById<TextView>(R.id.tvJerseyNumber).text = if (player.jerseyNumber > 0) player.jerseyNumber.toString() else "-"
        if (player.isInjured) {
            if (leagueId == Constants.LEAGUE_ID_MLB) {
                itemView.findViewById<TextView>(R.id.tvPlayerName).text = "%s, %s (DL)".format(player.lastName, player.firstName)
            } else {
                itemView.findViewById<TextView>(R.id.tvPlayerName).text = "%s, %s".format(player.lastName, player.firstName)
            }
            itemView.findViewById<TextView>(R.id.tvPlayerName).setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, R.attr.redTextColor)))
        } else {
            itemView.findViewById<TextView>(R.id.tvPlayerName).text = "%s, %s".format(player.lastName, player.firstName)
            // The color is reset here so that a reused row that was red for an injured player goes
            // back to the primary text color.
            itemView.findViewById<TextView>(R.id.tvPlayerName).setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, android.R.attr.textColorPrimary)))
        }
        itemView.findViewById<TextView>(R.id.tvPlayerPosition).text = player.position ?: "-"
        itemView.findViewById<TextView>(R.id.tvPlayerHeight).text = player.Height ?: "-"
        // Weight is nullable; a null weight shows "-".
        itemView.findViewById<TextView>(R.id.tvPlayerWeight).text = player.Weight?.toString() ?: "-"
    }
}
