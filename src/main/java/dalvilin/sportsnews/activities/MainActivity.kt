/*
 * Shows the team dashboard. The bottom navigation starts one activity per tab, the toolbar menu
 * opens settings, and the popup action button calls setAllNewsItemsNotNew on the
 * DashboardViewModel. onCreate wires the listeners and the rating prompt once. onResume re-reads
 * the stored team on every resume to set the title and colors, then may show a stored upgrade
 * message. Color changes end in invalidateOptionsMenu, which makes onPrepareOptionsMenu restyle
 * the settings icon.
 */
package dalvilin.sportsnews.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import hotchemi.android.rate.AppRate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.*
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleItemIcon
import dalvilin.sportsnews.utilities.styleSupportActionbar
import dalvilin.sportsnews.viewmodels.DashboardViewModel

class MainActivity : AppCompatActivity() {

    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes and is created
     * lazily, on first use in the popup handler.
     */
    private val viewModel: DashboardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // Each recognised item starts its own activity on top of this one. The lambda returns true
        // for every item, so an unmatched id is still accepted but starts nothing.
        navigationView.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.actionScores -> {
                    val intent = Intent(this, GamesActivity::class.java)
                    startActivity(intent)
                }
                R.id.actionStandings -> {
                    val intent = Intent(this, StandingsActivity::class.java)
                    startActivity(intent)
                }
                R.id.actionSchedule -> {
                    val intent = Intent(this, ScheduleActivity::class.java)
                    startActivity(intent)
                }
                R.id.actionRoster -> {
                    val intent = Intent(this, TeamRosterActivity::class.java)
                    startActivity(intent)
                }
                R.id.actionVideos -> {
                    val intent = Intent(this, VideosActivity::class.java)
                    startActivity(intent)
                }
            }
            true
        }

        btnAction.setOnClickListener {
            showActionMenu()
        }

        // The prompt becomes eligible after 7 days from install and 10 launches, and "later"
        // re-offers it after 1 day. monitor() counts this launch, so it must run before the check
        // below.
        AppRate.with(this)
            .setInstallDays(7)
            .setLaunchTimes(10)
            .setRemindInterval(1)
            .setShowLaterButton(true)
            .setDebug(false)
            .monitor()

        AppRate.showRateDialogIfMeetsConditions(this)
    }

    override fun onResume() {
        super.onResume()

        // Read on every resume rather than once, so a team stored while another activity was in
        // front shows on return. If the storage or team is missing, null is passed as the format
        // argument.
        supportActionBar?.let { it.title = String.format(getString(R.string.main_activity_title), LocalStorage.from(this)?.userSelectedTeam?.TeamName) }

        updateThemeColor()
        showImportantMessageIfNeeded()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Runs whenever the menu is invalidated, including from updateThemeColor, so the settings icon
     * is restyled after each color change.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.actionSettings)?.let { item ->
            item.styleItemIcon(this)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionSettings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun updateThemeColor() {
        this.styleSupportActionbar()

        // If the storage, team or color is null, the views keep their current colors.
        LocalStorage.from(this)?.userSelectedTeam?.primaryColor?.toInt()?.let { color ->
            layoutBottomBar.setBackgroundColor(color)
            navigationView.setBackgroundColor(color)
        }

        LocalStorage.from(this)?.userSelectedTeam?.secondaryColor?.toInt()?.let { color ->
            navigationView.itemIconTintList = ColorStateList.valueOf(color)
            btnAction.setColorFilter(color)
        }

        invalidateOptionsMenu()
    }

    private fun showActionMenu() {
        val popup = PopupMenu(this, btnAction)
        // menu.add with only a title gives the item order 0, which is the value the handler below
        // matches on.
        popup.menu.add(R.string.news_items_page_action)
        popup.setOnMenuItemClickListener { item ->
            when (item.order) {
                0 -> {
                    viewModel.setAllNewsItemsNotNew()
                }
            }
            true
        }
        popup.show()
    }

    /**
     * Shows the stored upgrade message if it was never shown (stored time -1) or if at least 7
     * whole days have passed. For example, 8 days gives a duration of 8 and the dialog appears,
     * while 6.9 days truncates to 6 and it does not.
     */
    private fun showImportantMessageIfNeeded() {
        LocalStorage.from(this)?.let {localStorage ->
            localStorage.upgradeMessage?.let {upgradeMessage ->
                val currentTime = Date().time
                val lastTimeMessageShown = localStorage.lastMessageShownTime
                val leagueId = Functions.getMetaIntValue(this, Constants.META_KEY_LEAGUE_ID)
                val duration = TimeUnit.MILLISECONDS.toDays(currentTime - lastTimeMessageShown)

                if (lastTimeMessageShown == -1L || (duration >= 7)) {
                    // Literal backslash-n sequences in the stored text become real line breaks.
                    MaterialAlertDialogBuilder(this)
                        .setTitle("Important Message")
                        .setMessage(upgradeMessage.replace("\\n", "\n"))
                        .setPositiveButton("Get App") { dialog, id ->
                            when (leagueId) {
                                // Only these two league ids open a store link; any other id just
                                // records the time.
                                Constants.LEAGUE_ID_MLB -> openAppLink("dalvilin.mlbnews")
                                Constants.LEAGUE_ID_NFL -> openAppLink("dalvilin.nflnews")
                            }

                            // Either button stores the time captured before the dialog opened,
                            // which restarts the 7-day wait. Closing the dialog another way stores
                            // nothing, so it can appear again on the next resume.
                            localStorage.lastMessageShownTime = currentTime
                        }
                        .setNegativeButton("Cancel") {dialog, id ->
                            localStorage.lastMessageShownTime = currentTime
                        }
                        .show()
                }
            }
        }
    }

    private fun openAppLink(appId: String) {
        val link = "market://details?id=$appId"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Opens the store in its own task and keeps it out of this app's back stack.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // If no app handles the market scheme, the same app id is opened as a web page instead.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=$appId"
                    )
                )
            )
        }
    }
}
