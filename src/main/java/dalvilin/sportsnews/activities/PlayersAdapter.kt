/*
 * Supplies PlayerViewHolder rows to a RecyclerView from a player list and league id that
 * updateWith replaces together. Each bind passes the league id to the holder, because it decides
 * the injured-player label. Each bind also attaches a click listener that reports the tapped
 * Player to itemClickListener.
 */
package dalvilin.sportsnews.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportsdata.data.Player
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R

internal class PlayersAdapter(): RecyclerView.Adapter<PlayerViewHolder>() {
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    var itemClickListener: BaseItemClickListener<Player>? = null

    private var leagueId = 0
    private var players: List<Player> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_roster_player, parent, false)
        return PlayerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return players.size
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.bind(players[position], leagueId)

        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Looks up the player by the position captured when the row was bound.
                itemClickListener?.onItemClicked(players[position])
            }
        })
    }

    fun updateWith(players: List<Player>, leagueId: Int) {
        this.players = players
        this.leagueId = leagueId
        // Redraws every row because no diff is computed, and because a changed leagueId can change
        // the label on any row.
        notifyDataSetChanged()
    }
}
