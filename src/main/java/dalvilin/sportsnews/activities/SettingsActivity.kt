/*
 * Hosts the settings pages in a navigation host and keeps the toolbar title and back icon in step
 * with whichever page is showing. onCreate binds the toolbar to the NavController first, then
 * registers a destination listener that sets each page's title. On the sub-pages that listener
 * also re-tints the back arrow with the selected team's secondary colour through
 * updateToolbarIcon. onResume re-applies the shared action bar styling each time the screen
 * returns.
 */
package dalvilin.sportsnews.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import dalvilin.sportsdata.data.Team
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleSupportActionbar

class SettingsActivity : AppCompatActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle(R.string.settings)

        navController = findNavController(R.id.nav_host_fragment)

        // The graph is passed so its start destination counts as top level, with no drawer. The
        // fallback returns false, so an Up press the NavController cannot handle is reported as
        // unhandled rather than acted on.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        findViewById<Toolbar>(R.id.toolbar).setupWithNavController(navController, appBarConfiguration)

        // This listener is registered after the one setupWithNavController adds, so the titles and
        // icon tint set here are applied on top of the toolbar's own handling.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when(destination.id) {
                R.id.settingsFragment -> {
                    supportActionBar?.setTitle(R.string.settings)
                }
                R.id.newsSourcesFragment -> {
                    supportActionBar?.setTitle(R.string.settings_page_news_sources)
                    updateToolbarIcon()
                }
                R.id.removeAdsFragment -> {
                    supportActionBar?.setTitle(R.string.settings_page_remove_ads)
                    updateToolbarIcon()
                }
                R.id.appInfoFragment -> {
                    // The title is the app name and the app version joined by a single space.
                    supportActionBar?.setTitle(String.format("%s %s", getString(R.string.app_name), ApplicationUtils.getAppVersion(this)))
                    updateToolbarIcon()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        styleSupportActionbar()
    }

    /**
     * If no team is stored or the team has no secondary colour, the toolbar keeps whatever icon it
     * already has. The drawable is wrapped through DrawableCompat so the tint also takes effect on
     * older API levels.
     */
    private fun updateToolbarIcon() {
        val userSelectedTeam: Team? = LocalStorage.from(this).userSelectedTeam
        val secondaryColor = userSelectedTeam?.secondaryColor
        if (secondaryColor != null) {
            val backIcon = ContextCompat.getDrawable(this, R.drawable.baseline_arrow_back_white_24)
            backIcon?.let {
                val wrapped = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrapped, secondaryColor)
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = wrapped
            }
        }
    }
}
