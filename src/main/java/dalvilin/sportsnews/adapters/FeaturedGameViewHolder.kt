/*
 * Renders one featured-game card for a header/footer list adapter, showing one of three layouts
 * (pregame, in-game or postgame) picked from the game's status and filled with baseball or
 * football details picked from its league. View lookups are done once in the constructor and
 * reused each time the holder is rebound. Because a holder can be rebound to a different game,
 * bind resets pitcher views, possession icons and typefaces where a branch does not fill them.
 * setFootballStatLeaders fills the leaders section on its own schedule. bind only sets that
 * section's header text and never changes the leaders container's visibility.
 */
package dalvilin.sportsnews.adapters

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Locale

import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage

internal class FeaturedGameViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {
    /**
     * Besides the not-started case, the pregame views are also reused to show postponed and
     * cancelled games.
     */
    private val pregameContainer = itemView.findViewById<View>(R.id.layoutPreGame)
    private val awayTeamName = itemView.findViewById<TextView>(R.id.tvPreGameAwayTeam)
    private val homeTeamName = itemView.findViewById<TextView>(R.id.tvPreGameHomeTeam)
    /**
     * This holds one of three things: the formatted kickoff or first pitch, the to-be-determined
     * text, or the raw Period string for postponed and cancelled games.
     */
    private val startTime = itemView.findViewById<TextView>(R.id.tvStartTime)
    // pitcher views are optional in the layout
    private val awayPitcherImg: ImageView? = itemView.findViewById(R.id.ivAwayPitcher)
    private val awayPitcherName: TextView? = itemView.findViewById(R.id.tvAwayPitcherName)
    private val awayPitcherInfo: TextView? = itemView.findViewById(R.id.tvAwayPitcherStats)
    private val homePitcherImg: ImageView? = itemView.findViewById(R.id.ivHomePitcher)
    private val homePitcherName: TextView? = itemView.findViewById(R.id.tvHomePitcherName)
    private val homePitcherInfo: TextView? = itemView.findViewById(R.id.tvHomePitcherStats)

    /**
     * These lookups are not declared nullable, unlike the pitcher views. Assigning to one that is
     * missing from the layout therefore throws a NullPointerException.
     */
    private val ingameContainer = itemView.findViewById<View>(R.id.layoutInGame)
    private val awayTeamNameInGame = itemView.findViewById<TextView>(R.id.tvInGameAwayTeam)
    private val homeTeamNameInGame = itemView.findViewById<TextView>(R.id.tvInGameHomeTeam)
    private val awayScoreInGame = itemView.findViewById<TextView>(R.id.tvInGameAwayScore)
    private val homeScoreInGame = itemView.findViewById<TextView>(R.id.tvInGameHomeScore)
    private val periodInGame = itemView.findViewById<TextView>(R.id.tvInGamePeriod)
    private val runnersView = itemView.findViewById<View>(R.id.runnersView)
    private val balls = itemView.findViewById<TextView>(R.id.tvBalls)
    private val strikes = itemView.findViewById<TextView>(R.id.tvStrikes)
    private val outs = itemView.findViewById<TextView>(R.id.tvOuts)
    private val posession_away = itemView.findViewById<ImageView>(R.id.ivPossessionAwayTeam)
    private val posession_home = itemView.findViewById<ImageView>(R.id.ivPossessionHomeTeam)
    private val down_ballSpot = itemView.findViewById<TextView>(R.id.tvDownBallSpot)

    private val postgameContainer = itemView.findViewById<View>(R.id.layoutPostGame)
    private val awayTeamNamePostGame = itemView.findViewById<TextView>(R.id.tvPostGameAwayTeam)
    private val homeTeamNamePostGame = itemView.findViewById<TextView>(R.id.tvPostGameHomeTeam)
    private val awayScorePostGame = itemView.findViewById<TextView>(R.id.tvPostGameAwayScore)
    private val homeScorePostGame = itemView.findViewById<TextView>(R.id.tvPostGameHomeScore)
    private val periodPostGame = itemView.findViewById<TextView>(R.id.tvPostGamePeriod)
    private val winningPitcher = itemView.findViewById<TextView>(R.id.tvWinningPitcher)
    private val losingPitcher = itemView.findViewById<TextView>(R.id.tvLosingPitcher)
    /**
     * The football leaders header and container are filled by different methods. bind sets the
     * header, and setFootballStatLeaders sets the container and its three lines.
     */
    private val football_leaders_header = itemView.findViewById<TextView>(R.id.tvFootballLeadersHeader)
    private val football_leadersContainer = itemView.findViewById<View>(R.id.layoutStatLeaders)
    private val football_passingLeader = itemView.findViewById<TextView>(R.id.tvFootballPassing)
    private val football_rushingLeader = itemView.findViewById<TextView>(R.id.tvFootballRushing)
    private val football_receivingLeader = itemView.findViewById<TextView>(R.id.tvFootballReceiving)

    /**
     * A status that matches none of the branches leaves the card exactly as the previous bind left
     * it.
     */
    fun bind(game: Game) {
        // update UI as necessary
        when (game.Status) {
            Constants.GAME_STATUS_NOTSTARTED -> {
                pregameContainer.visibility = View.VISIBLE
                ingameContainer.visibility = View.GONE
                postgameContainer.visibility = View.GONE

                awayTeamName.text = game.AwayTeamName
                homeTeamName.text = game.HomeTeamName
                // Comparing with true treats a null StartTimeTBD the same as false, so a formatted
                // time is shown.
                if (game.StartTimeTBD == true)
                    startTime.setText(R.string.abbr_to_be_determined)
                else {
                    // A league other than these two leaves startTime holding whatever text it
                    // already had.
                    when (game.League) {
                        // baseball
                        Constants.LEAGUE_ID_MLB -> {
                            // Baseball shows only the clock time, such as "7:05 PM". Football adds
                            // the weekday and date, such as "Sun, 9/8 @ 1:00 PM". Names and the
                            // AM/PM marker follow the device locale.
                            val timeFormatter = SimpleDateFormat("h:mm a", Locale.getDefault())
                            startTime.text = timeFormatter.format(game.getStartTime())
                        }
                        // football
                        Constants.LEAGUE_ID_NFL -> {
                            val timeFormatter = SimpleDateFormat("EEE, M/d @ h:mm a", Locale.getDefault())
                            startTime.text = timeFormatter.format(game.getStartTime())
                        }
                    }
                }

                // The pitcher ID, not the name, decides whether the pitcher block is shown. For
                // example, with 10 wins, 4 losses and an ERA of 3.456, the text is "10-4, 3.46
                // ERA". With a null ERA it is just "10-4".
                if (game.AwayStartingPitcherID != null) {
                    awayPitcherName?.text = game.AwayStartingPitcherName
                    awayPitcherImg?.visibility = View.VISIBLE
                    UIUtils.displayImage(awayPitcherImg, Functions.getPlayerURL(itemView.context, game.AwayStartingPitcherID, true), R.drawable.img_player_stub)
                    if (game.AwayStartingPitcherERA != null)
                        awayPitcherInfo?.text = String.format("%d-%d, %.2f ERA", game.AwayStartingPitcherWins, game.AwayStartingPitcherLosses, game.AwayStartingPitcherERA)
                    else
                        awayPitcherInfo?.text = String.format("%d-%d", game.AwayStartingPitcherWins, game.AwayStartingPitcherLosses)
                } else {
                    // Clearing the text and the image keeps a rebound holder from showing a
                    // previous game's pitcher.
                    awayPitcherName?.text = null
                    awayPitcherInfo?.text = null
                    awayPitcherImg?.setImageDrawable(null)
                    awayPitcherImg?.visibility = View.GONE
                }

                // The home pitcher follows the same rules as the away pitcher.
                if (game.HomeStartingPitcherID != null) {
                    homePitcherName?.text = game.HomeStartingPitcherName
                    homePitcherImg?.visibility = View.VISIBLE
                    UIUtils.displayImage(homePitcherImg, Functions.getPlayerURL(itemView.context, game.HomeStartingPitcherID, true), R.drawable.img_player_stub)
                    if (game.HomeStartingPitcherERA != null)
                        homePitcherInfo?.text = String.format("%d-%d, %.2f ERA", game.HomeStartingPitcherWins, game.HomeStartingPitcherLosses, game.HomeStartingPitcherERA)
                    else
                        homePitcherInfo?.text = String.format("%d-%d", game.HomeStartingPitcherWins, game.HomeStartingPitcherLosses)
                } else {
                    homePitcherName?.text = null
                    homePitcherInfo?.text = null
                    homePitcherImg?.setImageDrawable(null)
                    homePitcherImg?.visibility = View.GONE
                }
            }
            // Delayed and suspended games share the live layout, so they still show the current
            // score and period.
            Constants.GAME_STATUS_INPROGRESS, Constants.GAME_STATUS_DELAYED, Constants.GAME_STATUS_SUSPENDED -> {
                pregameContainer.visibility = View.GONE
                ingameContainer.visibility = View.VISIBLE
                postgameContainer.visibility = View.GONE

                awayTeamNameInGame.text = game.AwayTeamName
                homeTeamNameInGame.text = game.HomeTeamName

                awayScoreInGame.text = game.AwayScore.toString()
                homeScoreInGame.text = game.HomeScore.toString()

                when (game.League) {
                    Constants.LEAGUE_ID_MLB -> {
                        // For baseball the period string is shown unchanged. The runners view is
                        // made INVISIBLE, which hides it but keeps its space in the layout.
                        periodInGame.text = game.Period
                        balls.text = game.Balls.toString()
                        strikes.text = game.Strikes.toString()
                        outs.text = game.Outs.toString()
                        // todo: update runners view

                        runnersView.visibility = View.INVISIBLE
                    }
                    Constants.LEAGUE_ID_NFL -> {
                        // GameTime is split into minutes and two-digit seconds. For example,
                        // Period "2nd" with GameTime 125 becomes "2nd" followed by a new line and
                        // "2:05". "Halftime" is shortened to "Half", and no clock is added to
                        // periods starting with "Half" or "End".
                        var period: String = game.Period
                        if (period == "Halftime") period = "Half"

                        if (!period.startsWith("Half") && !period.startsWith("End"))
                            period += String.format("\n%d:%02d", game.GameTime / 60, game.GameTime % 60)

                        periodInGame.text = period
                        // Both possession icons are hidden first so that only the side in
                        // Possession ("A" or "H") is shown. Any other value leaves both hidden.
                        posession_away.visibility = View.INVISIBLE
                        posession_home.visibility = View.INVISIBLE
                        if (game.Possession == "A")
                            posession_away.visibility = View.VISIBLE
                        else if (game.Possession == "H")
                            posession_home.visibility = View.VISIBLE

                        // display down and ball spot info
                        if (game.Down > 0 && game.YardsToGo > 0) {
                            // A Down of 1 to 4 gets an ordinal. Any other positive value produces
                            // no ordinal, so the text starts with " & ".
                            var downText = ""
                            when (game.Down) {
                                1 -> downText += "1st"
                                2 -> downText += "2nd"
                                3 -> downText += "3rd"
                                4 -> downText += "4th"
                            }
                            downText += " & "
                            // It is goal-to-go when the yards to go equal the ball's yard line and
                            // the ball is on the defending team's side. For example, away has
                            // possession, the ball is on the home 8 and 8 yards are needed, which
                            // gives "1st & GOAL".
                            if (game.YardsToGo == game.BallSpotYard && ((game.Possession == "A" && game.BallSpotField == "H") || (game.Possession == "H" && game.BallSpotField == "A")))
                                downText += "GOAL"
                            else
                                downText += game.YardsToGo.toString()
                            // The spot line is added only for a positive yard line. Midfield (50)
                            // is shown without a team abbreviation. Otherwise the abbreviation of
                            // the side the ball is on comes first, as in "<abbrev> 35". A
                            // BallSpotField other than "A" or "H" leaves just a leading space
                            // before the number.
                            if (game.BallSpotYard > 0) {
                                downText += "\n"
                                if (game.BallSpotYard != 50) {
                                    if (game.BallSpotField == "A")
                                        downText += "${game.AwayTeamAbbrev}"
                                    else if (game.BallSpotField == "H")
                                        downText += "${game.HomeTeamAbbrev}"
                                    downText += " "
                                }
                                downText += game.BallSpotYard.toString()
                            }
                            // When down or distance is not positive, the text is cleared so no
                            // stale down from an earlier bind remains.
                            down_ballSpot.text = downText
                        } else
                            down_ballSpot.text = null
                    }
                }
            }
            // The scores are set from the same fields as the live layout, while Period shows the
            // final state text.
            Constants.GAME_STATUS_COMPLETED -> {
                pregameContainer.visibility = View.GONE
                ingameContainer.visibility = View.GONE
                postgameContainer.visibility = View.VISIBLE

                awayTeamNamePostGame.text = game.AwayTeamName
                homeTeamNamePostGame.text = game.HomeTeamName
                awayScorePostGame.text = game.AwayScore.toString()
                homeScorePostGame.text = game.HomeScore.toString()
                periodPostGame.text = game.Period

                // Both sides are reset to regular first because the holder may have bolded the
                // other team on an earlier bind. A tie leaves both regular.
                awayTeamNamePostGame.typeface = Typeface.DEFAULT
                awayScorePostGame.typeface = Typeface.DEFAULT
                homeTeamNamePostGame.typeface = Typeface.DEFAULT
                homeScorePostGame.typeface = Typeface.DEFAULT

                if (game.AwayScore > game.HomeScore) {
                    awayTeamNamePostGame.typeface = Typeface.DEFAULT_BOLD
                    awayScorePostGame.typeface = Typeface.DEFAULT_BOLD
                } else if (game.HomeScore > game.AwayScore) {
                    homeTeamNamePostGame.typeface = Typeface.DEFAULT_BOLD
                    homeScorePostGame.typeface = Typeface.DEFAULT_BOLD
                }

                when (game.League) {
                    Constants.LEAGUE_ID_MLB -> {
                        // The record is added only when the pitcher has at least one decision. For
                        // example, 12 wins and 3 losses gives "Name (12-3)", and 0-0 gives just
                        // the name. "-" is shown when there is no winning pitcher.
                        if (game.WinningPitcherID != null) {
                            var win = game.WinningPitcherName
                            if (game.WinningPitcherWins > 0 || game.WinningPitcherLosses > 0)
                                win += String.format(" (%d-%d)", game.WinningPitcherWins, game.WinningPitcherLosses)
                            winningPitcher.text = win
                        } else
                            winningPitcher.text = "-"

                        // The losing pitcher uses the same rules as the winning pitcher.
                        if (game.LosingPitcherID != null) {
                            var los = game.LosingPitcherName
                            if (game.LosingPitcherWins > 0 || game.LosingPitcherLosses > 0)
                                los += String.format(" (%d-%d)", game.LosingPitcherWins, game.LosingPitcherLosses)
                            losingPitcher.text = los
                        } else
                            losingPitcher.text = "-"
                    }
                    // This requires a team to be selected in LocalStorage, because the !! throws a
                    // NullPointerException when userSelectedTeam is null. Only the header text is
                    // set here. The leader lines come from setFootballStatLeaders.
                    Constants.LEAGUE_ID_NFL -> football_leaders_header.text = String.format("%s leaders", LocalStorage.from(itemView.context).userSelectedTeam!!.Nickname)
                }
            }

            // These statuses reuse the pregame layout. The start time slot shows the status text
            // in Period, and both pitcher blocks are cleared, since there is no starter to show.
            Constants.GAME_STATUS_POSTPONED, Constants.GAME_STATUS_CANCELLED -> {
                pregameContainer.visibility = View.VISIBLE
                ingameContainer.visibility = View.GONE
                postgameContainer.visibility = View.GONE

                awayTeamName.text = game.AwayTeamName
                homeTeamName.text = game.HomeTeamName
                startTime.text = game.Period
                awayPitcherName?.text = null
                awayPitcherInfo?.text = null
                awayPitcherImg?.setImageDrawable(null)
                awayPitcherImg?.visibility = View.GONE
                homePitcherName?.text = null
                homePitcherInfo?.text = null
                homePitcherImg?.setImageDrawable(null)
                homePitcherImg?.visibility = View.GONE
            }
        }

    }

    /**
     * Passing null hides the whole leaders section. Otherwise each category shows its first entry,
     * or "n/a" when that list is empty, so the order of each list decides who is shown.
     */
    fun setFootballStatLeaders(footballStatLeaders: FootballWeeklyStatLeaders?) {

        // display the update to the football stat leaders section
        if (footballStatLeaders != null) {
            football_leadersContainer.visibility = View.VISIBLE

            // setup text for passing leader
            if (footballStatLeaders.Passing.size > 0) {
                val passingLeader = footballStatLeaders.Passing.first()
                // Four spaces separate the name from the stats. For example, 22 of 31 for 254
                // yards and 2 touchdowns reads "First Last    22-31, 254 yds, 2 TD". The touchdown
                // part is left out when the count is zero.
                var text = String.format("%s %s    ", passingLeader.FirstName, passingLeader.LastName)
                text += String.format("%d-%d, %d yds", passingLeader.Completions, passingLeader.Attempts, passingLeader.Yards)
                if (passingLeader.Touchdowns > 0)
                    text += String.format(", %d TD", passingLeader.Touchdowns)
                football_passingLeader.text = text
            } else
                football_passingLeader.text = "n/a"

            // setup text for rushing leader
            if (footballStatLeaders.Rushing.size > 0) {
                val rushingLeader = footballStatLeaders.Rushing.first()
                var text = String.format("%s %s    ", rushingLeader.FirstName, rushingLeader.LastName)
                // A rushing line reads like "First Last    18 att, 97 yds", with ", 1 TD" added
                // only when there are touchdowns.
                text += String.format("%d att, %d yds", rushingLeader.Attempts, rushingLeader.Yards)
                if (rushingLeader.Touchdowns > 0)
                    text += String.format(", %d TD", rushingLeader.Touchdowns)
                football_rushingLeader.text = text
            } else
                football_rushingLeader.text = "n/a"

            // setup text for receiving leader
            if (footballStatLeaders.Receiving.size > 0) {
                val receivingLeader = footballStatLeaders.Receiving.first()
                var text = String.format("%s %s    ", receivingLeader.FirstName, receivingLeader.LastName)
                // A receiving line reads like "First Last    7 rec, 112 yds", with touchdowns
                // added by the same rule as the other two lines.
                text += String.format("%d rec, %d yds", receivingLeader.Receptions, receivingLeader.Yards)
                if (receivingLeader.Touchdowns > 0)
                    text += String.format(", %d TD", receivingLeader.Touchdowns)
                football_receivingLeader.text = text
            } else
                football_receivingLeader.text = "n/a"
        } else
            football_leadersContainer.visibility = View.GONE
    }
}
