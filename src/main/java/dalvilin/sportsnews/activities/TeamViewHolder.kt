/*
 * Binds one row of a two-column team picker, where each side shows a team's image, nickname and
 * location, or is cleared when that side has no team. bind first resets both cards to the themed
 * card color and all texts to the theme's primary text color. It then fills each side, and if that
 * side's team matches the selected team by TeamID, it repaints that card with the selected color
 * and white text. A stored preference decides whether the image is a logo or a jersey, and the
 * current night mode decides which logo URL is used.
 */
package dalvilin.sportsnews.activities

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage

internal class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These are the card containers for the left and right team; the adapter attaches its click
     * listeners to them.
     */
    val layoutTeam1: MaterialCardView = itemView.findViewById(R.id.layoutTeam1)
    val layoutTeam2: MaterialCardView = itemView.findViewById(R.id.layoutTeam2)
    val ivTeam1Logo: ImageView = itemView.findViewById(R.id.ivTeam1Logo)
    val ivTeam2Logo: ImageView = itemView.findViewById(R.id.ivTeam2Logo)
    val tvTeam1Location: TextView = itemView.findViewById(R.id.tvTeam1Location)
    val tvTeam2Location: TextView = itemView.findViewById(R.id.tvTeam2Location)
    val tvTeam1Name: TextView = itemView.findViewById(R.id.tvTeam1Name)
    val tvTeam2Name: TextView = itemView.findViewById(R.id.tvTeam2Name)

    fun bind(team1: Team?, team2: Team?, selectedTeam: Team?) {
        // Both cards are reset on every bind because holders are recycled; without this step, a
        // card highlighted for an earlier row would keep the selected color.
        layoutTeam1.setCardBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                UIUtils.getResourceByAttribute(itemView.context, R.attr.backgroundCardColor)
            )
        )
        layoutTeam2.setCardBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                UIUtils.getResourceByAttribute(itemView.context, R.attr.backgroundCardColor)
            )
        )

        // This color is resolved from a theme attribute so unselected text follows the light or
        // dark theme; white is used only on a highlighted card.
        val defaultTextColor = ContextCompat.getColor(
            itemView.context,
            UIUtils.getResourceByAttribute(itemView.context, android.R.attr.textColorPrimary)
        )
        val selectedCardTextColor = ContextCompat.getColor(itemView.context, R.color.white)
        tvTeam1Name.setTextColor(defaultTextColor)
        tvTeam1Location.setTextColor(defaultTextColor)
        tvTeam2Name.setTextColor(defaultTextColor)
        tvTeam2Location.setTextColor(defaultTextColor)

        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES counts as dark, so an
        // undefined night mode is handled like day mode.
        val currentNightMode =
            itemView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDarkMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES

        val localStorage = LocalStorage.from(itemView.context)

        if (team1 != null) {
            // With logos enabled, night mode loads the URL from getTeamLogoURL and day mode loads
            // the one from getTeamDarkLogoURL; with logos disabled, the jersey URL is used in
            // either mode.
            if (localStorage.isUseTeamLogos) {
                if (isDarkMode)
                    UIUtils.displayImage(
                        ivTeam1Logo,
                        Functions.getTeamLogoURL(itemView.context, team1.SportsDataTeamID)
                    )
                else
                    UIUtils.displayImage(
                        ivTeam1Logo,
                        Functions.getTeamDarkLogoURL(itemView.context, team1.SportsDataTeamID)
                    )
            } else {
                UIUtils.displayImage(
                    ivTeam1Logo,
                    Functions.getTeamJerseyURL(itemView.context, team1.SportsDataTeamID)
                )
            }

            tvTeam1Name.text = team1.Nickname
            tvTeam1Location.text = team1.Location

            // Selection is matched by TeamID rather than by object identity, so an equal team
            // coming from a freshly loaded list still gets highlighted.
            if (selectedTeam != null && selectedTeam.TeamID == team1.TeamID) {
                layoutTeam1.setCardBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.selected_team_color
                    )
                )
                tvTeam1Name.setTextColor(selectedCardTextColor)
                tvTeam1Location.setTextColor(selectedCardTextColor)
            }

        } else {
            // Clearing the image and both texts stops a recycled holder from showing a previous
            // row's team on an empty side.
            ivTeam1Logo.setImageDrawable(null)
            tvTeam1Name.text = null
            tvTeam1Location.text = null
        }
        if (team2 != null) {
            if (localStorage.isUseTeamLogos) {
                if (isDarkMode)
                    UIUtils.displayImage(
                        ivTeam2Logo,
                        Functions.getTeamLogoURL(itemView.context, team2.SportsDataTeamID)
                    )
                else
                    UIUtils.displayImage(
                        ivTeam2Logo,
                        Functions.getTeamDarkLogoURL(itemView.context, team2.SportsDataTeamID)
                    )
            } else {
                UIUtils.displayImage(
                    ivTeam2Logo,
                    Functions.getTeamJerseyURL(itemView.context, team2.SportsDataTeamID)
                )
            }

            tvTeam2Name.text = team2.Nickname
            tvTeam2Location.text = team2.Location

            // This is the same TeamID match as on the left side; both sides are checked, so the
            // selected team is highlighted in whichever column it appears.
            if (selectedTeam != null && selectedTeam.TeamID == team2.TeamID) {
                layoutTeam2.setCardBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.selected_team_color
                    )
                )
                tvTeam2Name.setTextColor(selectedCardTextColor)
                tvTeam2Location.setTextColor(selectedCardTextColor)
            }
        } else {
            ivTeam2Logo.setImageDrawable(null)
            tvTeam2Name.text = null
            tvTeam2Location.text = null
        }
    }
}
