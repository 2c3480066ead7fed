package dalvilin.sportsnews.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_select_team.*
import dalvilin.sportsdata.data.Team
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleSupportActionbar
import dalvilin.sportsnews.viewmodels.TeamsViewModel

/**
 * Lets the user pick a team. On first launch it then opens the dashboard, otherwise it just
 * returns.
 */
class SelectTeamActivity : AppCompatActivity() {
    private val viewModel: TeamsViewModel by viewModels()
    private val adapter = TeamsAdapter()
    private var selectedTeam: Team? = null
    /**
     * Held so the save callback can dismiss it once the request completes.
     */
    private var progressDialog: AlertDialog? = null // Only set when the save button is pressed.

    // ACTIVITY CALLBACKS
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_team)
        setSupportActionBar(this.toolbar)
        this.supportActionBar?.setTitle(null)
        this.styleSupportActionbar()

        this.recyclerView.layoutManager = LinearLayoutManager(this)
        this.adapter.itemClickListener = object : BaseItemClickListener<Team> {
            override fun onItemClicked(team: Team) {
                this@SelectTeamActivity.selectedTeam = team
                updateSaveButton()
            }
        }

        this.recyclerView.adapter = this.adapter

        this.btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@SelectTeamActivity.finish()
            }
        })

        this.btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@SelectTeamActivity.setDefaultNewsSources()
            }
        })

        this.setupView()

        // On a fresh start the teams are observed. On restore the adapter is filled from whatever
        // the view model still holds, and the teams are loaded again when it holds none yet.
        if (savedInstanceState == null) {
            this.getTeams()
        }
        else {
            // Init the variables.
            this.selectedTeam = savedInstanceState.getParcelable("EXTRA_TEAM")
            this.updateAdapter()
            this.updateSaveButton()
            if (this.viewModel.teamsArray1 == null) {
                this.getTeams()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("EXTRA_TEAM", this.selectedTeam)
    }

    // PRIVATE METHODS ----------------------------------------------------------------------------
    private fun setupView() {
        // A stored team means this is not the first launch, so cancelling is allowed.
        if (this.viewModel.userSelectedTeam != null) {
            // Show the Cancel button only if the team has been selected, meaning this is not the initial teams selection the very first time the app was launched.
            this.btnCancel.visibility = View.VISIBLE

            // Set color if user has already selected a team.
            LocalStorage.from(this).userSelectedTeam?.secondaryColor?.let {
                this.btnCancel.setTextColor(it)
            }
        }
        else {
            this.btnCancel.visibility = View.GONE
        }

        // Save stays disabled until updateSaveButton sees a chosen team.
        this.btnSave.isEnabled = false
        this.btnSave.setTextColor(ContextCompat.getColor(this, R.color.gray))
    }

    private fun getTeams() {
        this.viewModel.teams.observe(this, object: Observer<Boolean> {
            override fun onChanged(success: Boolean) {
                if (success) {
                    this@SelectTeamActivity.updateAdapter()
                }
            }
        })
    }

    private fun updateAdapter() {
        // There are two arrays in the teams here, one for each conference.
        if (this.viewModel.teamsArray1 != null && this.viewModel.teamsArray2 != null) {
            val teamsArray1 = this.viewModel.teamsArray1!!
            val teamsArray2 = this.viewModel.teamsArray2!!

            // A pending choice takes priority over the stored team for the highlighted row.
            this.adapter.updateWith(teamsArray1, teamsArray2, this.selectedTeam ?: this.viewModel.userSelectedTeam)
        }

        // Update conference data.
        this.tvConference1.text = this.viewModel.conference1
        this.tvConference2.text = this.viewModel.conference2
    }

    private fun updateSaveButton() {
        // Once enabled, Save is never disabled again in this activity.
        if (this.selectedTeam != null) {
            this.btnSave.isEnabled = true

            // Set color if user has already selected a team.
            LocalStorage.from(this).userSelectedTeam?.secondaryColor?.let {
                this.btnSave.setTextColor(it)
            } ?: this.btnSave.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun setDefaultNewsSources() {
        // Show progress dialog.
        this.progressDialog = UIUtils.showProgressDialog(this, "Saving...")

        // Captured before saving because the save may set the stored team, which would flip this
        // check.
        val shouldLaunchDashboard = this.viewModel.userSelectedTeam == null // Launch the Dashboard only if this is the first time the user selects a team.

        // A selectedTeam must exist here, because Save is enabled only after a team is clicked or
        // restored.
        this.viewModel.setDefaultNewsSources(this.selectedTeam!!).observe(this, object: Observer<Boolean> {
            override fun onChanged(success: Boolean) {
                this@SelectTeamActivity.progressDialog?.dismiss()

                // On failure the dialog closes and the screen stays open so the user can retry.
                if (success) {
                    if (shouldLaunchDashboard) {
                        // Launch the Dashboard.
                        val newIntent = Intent(this@SelectTeamActivity, MainActivity::class.java)
                        // The dashboard is started before finish(), so it replaces this screen in
                        // the task.
                        this@SelectTeamActivity.startActivity(newIntent)
                    }

                    this@SelectTeamActivity.finish()
                }
            }
        })
    }
}
