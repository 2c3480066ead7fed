/*
 * Shows one player's details in a dialog without a title. The companion show method puts the
 * Player into the dialog's arguments. When the view is ready, the dialog fills in the name, jersey
 * number, position, optional height and weight, and photo, then loads a season-stats web page in a
 * WebView. The page's theme follows the system night mode.
 */
package dalvilin.sportsnews.fragments

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R

class PlayerDetailsDialog: DialogFragment() {

    companion object {
        private const val kExtraPlayer = "kExtraPlayer"

        fun show(fm: FragmentManager, player: Player) {
            val dialog = PlayerDetailsDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(kExtraPlayer, player)
            }
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state, instead of throwing. The class name is used as the fragment tag.
            fm.beginTransaction().add(dialog, dialog.javaClass.canonicalName).commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_player_details, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is shown, which is why it is done while the dialog
        // is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If the arguments or the player are missing, nothing is filled in and the layout keeps
        // its default content.
        arguments?.getParcelable<Player>(kExtraPlayer)?.let { player ->
            this.requireView().findViewById<TextView>(R.id.tvPlayerName).text = String.format("%s %s", player.firstName, player.lastName)
            // For example, a jerseyNumber of 23 is shown as "# 23".
            this.requireView().findViewById<TextView>(R.id.tvJerseyNumber).text = String.format("# %d", player.jerseyNumber)
            this.requireView().findViewById<TextView>(R.id.tvPlayerPosition).text = player.position

            var heightWeight: String? = player.Height
            val weight = player.Weight
            // The weight is appended only when a height is present. With Height "6-2" and Weight
            // 210 the text is "6-2   210 lbs". When the height is null, the view is left unchanged
            // even if a weight exists.
            if(heightWeight != null) {
                if(weight != null) {
                    heightWeight += "   " + String.format("%d lbs", weight)
                }

                this.requireView().findViewById<TextView>(R.id.tvPlayerHeightWeight).text = heightWeight
            }

            this.requireView().findViewById<ImageView>(R.id.ivPlayerImage).apply {
                UIUtils.displayImage(this, Functions.getPlayerURL(requireActivity(), player.playerId, false), R.drawable.img_player_stub)
            }

            this.requireView().findViewById<WebView>(R.id.webView).let {
                // A transparent background lets the dialog's own background show behind the page.
                it.setBackgroundColor(Color.TRANSPARENT)
                // Masks uiMode down to its night bits so that other mode flags do not affect the
                // comparison.
                val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                // The query carries the league id read from the app metadata, the player id, the
                // platform, the theme and extended stats. A device check in Functions adds an
                // extra background colour parameter.
                val url = getString(R.string.webBaseURL) +
                        "/PlayerSeasonStats.aspx?" +
                        "leagueID=${Functions.getMetaIntValue(requireActivity(), Constants.META_KEY_LEAGUE_ID)}&" +
                        "playerID=${player.playerId}&" +
                        "platform=Android&" +
                        "theme=" + (if(isDarkMode) "dark" else "light") + "&" +
                        "extendedStats=1" +
                        (if(Functions.isAmazonDevice()) "&bgColor=%23303030" else "")
                it.loadUrl(url)
            }
        }
    }
}
