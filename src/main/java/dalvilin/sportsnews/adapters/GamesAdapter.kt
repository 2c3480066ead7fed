/*
 * Backs a game list where featured baseball and football games, each with its own layout, come
 * before the regular games. The rows live in the inherited items list, each tagged with one of
 * three type codes; onCreateViewHolder picks a layout and holder from that code, and
 * onBindViewHolder casts the holder and content to match. updateWith(featured, games) rebuilds the
 * rows, and the one-list overload swaps fresher copies into existing featured rows. The stat
 * leaders kept here are handed to every football featured row on bind.
 */
package dalvilin.sportsnews.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R

public class GamesAdapter : BaseHeaderFooterAdapter() {

    /**
     * Type codes stored in each Item and compared against the view type in create and bind, so
     * both methods must agree on them.
     */
    val kViewTypeGame = 1
    val kViewTypeFeaturedBaseballGame = 2
    val kViewTypeFeaturedFootballGame = 3

    var itemClickListener: BaseItemClickListener<Game>? = null
    private var footballStatLeaders: FootballWeeklyStatLeaders? = null

    init {
        items = java.util.ArrayList<BaseHeaderFooterAdapter.Item>()
    }

    /**
     * Any code other than the two featured ones falls through to the regular game layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHeaderFooterAdapter.ViewHolder {
        var holder: BaseHeaderFooterAdapter.ViewHolder
        if (viewType == kViewTypeFeaturedBaseballGame) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_game_featured_baseball, parent, false)
            holder = FeaturedGameViewHolder(view)
        } else if (viewType == kViewTypeFeaturedFootballGame) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_game_featured_football, parent, false)
            holder = FeaturedGameViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_game, parent, false)
            holder = GameViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseHeaderFooterAdapter.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == kViewTypeFeaturedBaseballGame) {
            (holder as FeaturedGameViewHolder).bind(items[position].content as Game)
        } else if (viewType == kViewTypeFeaturedFootballGame) {
            (holder as FeaturedGameViewHolder).bind(items[position].content as Game)
            // Passes the stored stat leaders, which stay null until
            // updateWith(footballStatLeaders) runs, and again after clear.
            holder.setFootballStatLeaders(this.footballStatLeaders)
        } else if (viewType == kViewTypeGame) {
            (holder as GameViewHolder).bind(items[position].content as Game)
        }
        // The click reports the game at the position captured here, and does nothing while no
        // listener is set.
        holder.itemView.setOnClickListener {itemClickListener?.onItemClicked(items[position].content as Game)}
    }

    fun updateWith(featuredGames: List<Game>, games: List<Game>) {
        items.clear()

        // Featured games keep their list order, and a featured game whose League matches neither
        // constant gets no row. For example, two featured games (one MLB and one from another
        // league) plus three regular games give four rows.
        for (game in featuredGames) {
            // 1 = baseball, 2 = football
            when (game.League) {
                Constants.LEAGUE_ID_MLB -> {
                    items.add(BaseHeaderFooterAdapter.Item(kViewTypeFeaturedBaseballGame, game))
                }
                Constants.LEAGUE_ID_NFL -> {
                    items.add(BaseHeaderFooterAdapter.Item(kViewTypeFeaturedFootballGame, game))
                }
            }
        }
        for (game in games) {
            items.add(BaseHeaderFooterAdapter.Item(kViewTypeGame, game))
        }

        notifyDataSetChanged()
    }

    /**
     * Only replaces the content of featured rows whose GameID appears in the new list. Rows are
     * neither added nor removed, each row keeps its old type, and unmatched rows keep their old
     * game.
     */
    fun updateWith(featuredGames: List<Game>) {
        for (item in items) {
            if (item.type == kViewTypeFeaturedBaseballGame || item.type == kViewTypeFeaturedFootballGame) {
                val oldFeature = item.content as Game
                // Find the updated version
                var updatedFeature : Game? = featuredGames.find {it.GameID ==oldFeature.GameID}
                if (updatedFeature != null) {
                   item.content = updatedFeature
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The full refresh rebinds the football featured rows so they pick up the new leaders.
     */
    fun updateWith(footballStatLeaders: FootballWeeklyStatLeaders) {
        this.footballStatLeaders = footballStatLeaders
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        this.footballStatLeaders = null
        notifyDataSetChanged()
    }

}
