/*
 * Splash screen that decides where the app opens. It shows the splash images named in the manifest
 * and waits for the view model's startup load to report success. If a team is already stored, it
 * opens the dashboard. Otherwise a team described in the manifest gets its default news sources
 * set before the dashboard opens, and with no such team the team picker opens. Every route
 * finishes this activity, so Back does not return to the splash.
 */
package dalvilin.sportsnews.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.viewmodels.StartupViewModel

class StartupActivity : AppCompatActivity() {

    private val viewModel: StartupViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup)
        findViewById<ImageView>(R.id.ivBackground).setImageResource(Functions.getMetaIntValue(this, "splashBackground"))
        findViewById<ImageView>(R.id.ivLogo).setImageResource(Functions.getMetaIntValue(this, "splashLogo"))
        // Only a true result moves on; false leaves the user on the splash.
        viewModel.loadStartupValues.observe(this, { success ->
            if (success) checkAndSetupTeam()
        })
    }

    private fun checkAndSetupTeam() {
        if (LocalStorage.from(this).userSelectedTeam == null) {
            val team: Team = loadTeamInfoFromManifest()
            // A TeamID of 0 is treated as no team configured in the manifest.
            if (team.TeamID != 0) {
                setDefaultNewsSources(team)
            } else {
                launchTeamSelectPage()
            }
        } else {
            launchDashboard()
        }
    }

    /**
     * Only these four fields are filled from meta-data; every other field keeps the default from
     * Team().
     */
    private fun loadTeamInfoFromManifest(): Team {
        val team = Team()
        team.TeamID = Functions.getMetaIntValue(this, "teamID")
        team.SportsDataTeamID = Functions.getMetaIntValue(this, "sportsDataTeamID")
        team.TeamName = Functions.getMetaStringValue(this, "teamName")
        team.Nickname = Functions.getMetaStringValue(this, "teamNickname")
        return team
    }

    private fun setDefaultNewsSources(team: Team) {
        // The dashboard opens only after the view model reports the default sources as saved.
        viewModel.setDefaultNewsSources(team).observe(this, { success ->
            if (success) launchDashboard()
        })
    }

    private fun launchTeamSelectPage() {
        startActivity(Intent(this, SelectTeamActivity::class.java))
        finish()
    }

    private fun launchDashboard() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
