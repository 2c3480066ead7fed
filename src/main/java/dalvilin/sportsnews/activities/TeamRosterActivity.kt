/*
 * Shows the roster of the team held by the teams view model as a vertical, divided list, and opens
 * a player details dialog when a row is tapped. onCreate sets up the toolbar and the list,
 * attaches the click listener, then calls getRoster. getRoster shows a progress overlay and
 * observes the view model's roster. Each emission hides the overlay and either fills the adapter
 * or shows an error alert. A Done menu item closes the screen.
 */
package dalvilin.sportsnews.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportsdata.data.Player
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.fragments.PlayerDetailsDialog
import dalvilin.sportsnews.utilities.styleItemText
import dalvilin.sportsnews.utilities.styleSupportActionbar
import dalvilin.sportsnews.viewmodels.TeamsViewModel

class TeamRosterActivity : AppCompatActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and survives configuration
     * changes; both the title and the roster read from it.
     */
    private val viewModel: TeamsViewModel by viewModels()
    private val adapter = PlayersAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_roster)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = "${viewModel.userSelectedTeam?.Nickname} Roster"
        this.styleSupportActionbar()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        // The listener can receive a null item; only a non-null player opens the details dialog.
        adapter.itemClickListener = object : BaseItemClickListener<Player> {
            override fun onItemClicked(item: Player?) {
                if (item != null) {
                    PlayerDetailsDialog.show(supportFragmentManager, item)
                }
            }

        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        getRoster()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Restyles the text of every item, indices 0 through size minus one, each time the menu is
     * about to be shown; a null menu skips the loop.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.size()?.let {
            for (i in 0..(it - 1)) {
                val item = menu.getItem(i)
                item.styleItemText(this)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Done finishes the activity and returns true to mark the event handled; any other id
            // falls through to the superclass.
            R.id.menu_done -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getRoster() {
        val layout = findViewById<FrameLayout>(R.id.progressLayout)
        // The overlay stays visible until the observed roster emits for the first time.
        layout.visibility = View.VISIBLE

        // The observer is tied to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        viewModel.getTeamRoster().observe(this, object : Observer<List<Player>?> {
            override fun onChanged(players: List<Player>?) {
                // This looks the view up again with a nullable type, so a missing view is skipped
                // instead of throwing; the overlay is hidden on every emission, whether the load
                // succeeded or not.
                findViewById<FrameLayout?>(R.id.progressLayout)?.visibility = View.GONE

                // Only a null list counts as a failed load; an empty list is still passed to the
                // adapter.
                if (players != null) {
                    adapter.updateWith(players, viewModel.leagueId)
                } else {
                    showErrorMessage()
                }
            }
        })
    }

    private fun showErrorMessage() {
        UIUtils.showSimpleAlert(this,"Error","error loading roster")
    }
}
