/*
 * Fills a list row for one game from a Game model: always the team names, then the scores, a
 * colored status line and, for finished games, bold type on the winner. bind branches on
 * game.Status, and inside the not-started and live branches it branches again on game.League,
 * where only the MLB and NFL league constants get their own formatting. Because rows are recycled,
 * bind first resets every name and score typeface to the default. Each of the four status branches
 * then sets or clears both scores and sets the status color itself, so no value from a previous
 * game is kept.
 */
package dalvilin.sportsnews.adapters

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.Locale

import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.Game
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R

class GameViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {

    fun bind(game: Game) {

        // This reset is needed because only the completed branch sets bold; without it, a recycled
        // row would keep the previous game's winner in bold.
        itemView.findViewById<TextView>(R.id.tvAwayTeamName).typeface = Typeface.DEFAULT
        itemView.findViewById<TextView>(R.id.tvHomeTeamName).typeface = Typeface.DEFAULT

        itemView.findViewById<TextView>(R.id.tvAwayTeamScore).typeface = Typeface.DEFAULT
        itemView.findViewById<TextView>(R.id.tvHomeTeamScore).typeface = Typeface.DEFAULT

        itemView.findViewById<TextView>(R.id.tvAwayTeamName).text = game.AwayTeamName
        itemView.findViewById<TextView>(R.id.tvHomeTeamName).text = game.HomeTeamName


        when (game.Status) {

            // not started yet: show the start time
            Constants.GAME_STATUS_NOTSTARTED -> {

                itemView.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, android.R.attr.textColorSecondary)))

                // Scores are cleared because a game that has not started has none to show, and a
                // recycled row may still hold old ones.
                itemView.findViewById<TextView>(R.id.tvAwayTeamScore).text = null
                itemView.findViewById<TextView>(R.id.tvHomeTeamScore).text = null

                // A TBD start time takes precedence over any league-specific time format.
                if (game.StartTimeTBD) {
                    itemView.findViewById<TextView>(R.id.tvStatus).setText(R.string.abbr_to_be_determined)
                } else {

                    when (game.League) {

                        Constants.LEAGUE_ID_MLB -> {
                            // MLB shows only the time of day, for example "7:05 PM" in an English
                            // locale, while NFL below also prefixes the month and day, as in "9/8
                            // @ 1:00 PM".
                            val sdf = SimpleDateFormat("h:mm a", Locale.getDefault())
                            itemView.findViewById<TextView>(R.id.tvStatus).text = sdf.format(game.startTime)
                        }

                        Constants.LEAGUE_ID_NFL -> {
                            val sdf = SimpleDateFormat("M/d @ h:mm a", Locale.getDefault())
                            itemView.findViewById<TextView>(R.id.tvStatus).text = sdf.format(game.startTime)
                        }

                    }

                }

            }

            // live: show the scores and the current period
            Constants.GAME_STATUS_INPROGRESS, Constants.GAME_STATUS_DELAYED, Constants.GAME_STATUS_SUSPENDED -> {

                // Delayed and suspended games share the live color and formatting with games in
                // progress.
                itemView.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, R.attr.greenTextColor)))

                itemView.findViewById<TextView>(R.id.tvAwayTeamScore).text = game.AwayScore.toString()
                itemView.findViewById<TextView>(R.id.tvHomeTeamScore).text = game.HomeScore.toString()

                // Period is the base status text; it is a var so that league-specific details can
                // be appended to it.
                var status = game.Period

                when (game.League) {

                    Constants.LEAGUE_ID_MLB -> {
                        // Outs are appended only when the Period starts with "Top" or "Bot". For
                        // example, Outs = 2 adds the suffix "   2 out".
                        if (status.startsWith("Top") || status.startsWith("Bot")) {
                            status += String.format("   %d out", game.Outs)
                        }
                    }

                    Constants.LEAGUE_ID_NFL -> {
                        // The clock is appended unless the Period starts with "Half" or "End".
                        // GameTime is split into minutes and zero-padded seconds, so 754 gives
                        // "12:34" and 65 gives "1:05".
                        if (!(status.startsWith("Half") || status.startsWith("End"))) {
                            status += String.format("   %d:%02d", game.GameTime / 60, (game.GameTime % 60))
                        }
                    }

                }

                itemView.findViewById<TextView>(R.id.tvStatus).text = status

            }

            // finished: show the final scores and highlight the winner
            Constants.GAME_STATUS_COMPLETED -> {

                itemView.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, R.attr.blueTextColor)))

                itemView.findViewById<TextView>(R.id.tvAwayTeamScore).text = game.AwayScore.toString()
                itemView.findViewById<TextView>(R.id.tvHomeTeamScore).text = game.HomeScore.toString()
                // Period is shown as it is, with no league-specific suffix.
                itemView.findViewById<TextView>(R.id.tvStatus).text = game.Period

                // A tie matches neither branch, so both teams keep the default typeface set at the
                // top of bind.
                if (game.AwayScore > game.HomeScore) {
                    itemView.findViewById<TextView>(R.id.tvAwayTeamName).typeface = Typeface.DEFAULT_BOLD
                    itemView.findViewById<TextView>(R.id.tvAwayTeamScore).typeface = Typeface.DEFAULT_BOLD
                } else if (game.HomeScore > game.AwayScore) {
                    itemView.findViewById<TextView>(R.id.tvHomeTeamName).typeface = Typeface.DEFAULT_BOLD
                    itemView.findViewById<TextView>(R.id.tvHomeTeamScore).typeface = Typeface.DEFAULT_BOLD
                }

            }

            // Postponed and cancelled games clear both scores, as in the not-started case, and
            // show Period unformatted in the red color.
            Constants.GAME_STATUS_POSTPONED, Constants.GAME_STATUS_CANCELLED -> {

                itemView.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, R.attr.redTextColor)))

                itemView.findViewById<TextView>(R.id.tvAwayTeamScore).text = null
                itemView.findViewById<TextView>(R.id.tvHomeTeamScore).text = null
                itemView.findViewById<TextView>(R.id.tvStatus).text = game.Period
            }
        }

    }

}
