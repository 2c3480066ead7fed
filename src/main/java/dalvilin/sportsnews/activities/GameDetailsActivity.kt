/*
 * Shows one game's details page in a WebView. The game arrives as JSON in the intent extra
 * "EXTRA_EVENT", and the league id is read from metadata. The view model builds the page URL from
 * the league, the game id and the dark theme flag. While the game is in progress or delayed, a
 * Handler schedules a fetch 15 seconds later. Each fetched game replaces the current one, updates
 * the title, schedules the next fetch and reloads the page.
 */
package dalvilin.sportsnews.activities

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.styleSupportActionbar
import dalvilin.sportsnews.viewmodels.GamesViewModel

class GameDetailsActivity : AppCompatActivity() {

    private val viewModel: GamesViewModel by viewModels()
    private var leagueId = 0
    /**
     * Replaced by each non-null fetch result; its Status decides whether refreshing continues.
     */
    private lateinit var game: Game

    private lateinit var refreshHandler: Handler
    private lateinit var refreshRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_details)

        leagueId = Functions.getMetaIntValue(this, Constants.META_KEY_LEAGUE_ID)

        game = Game.fromJson(intent.getStringExtra("EXTRA_EVENT"))

        refreshHandler = Handler()
        // Only fetches; the next post happens in the observer once a game arrives.
        refreshRunnable = Runnable {
            getGame()
        }

        // Set up custom Toolbar
        val topToolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(topToolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        this.styleSupportActionbar()

        // Set Background color
        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)

        // Web View client
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Shows the progress overlay again for any navigation the page starts on its own.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<FrameLayout>(R.id.progressLayout).visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<FrameLayout>(R.id.progressLayout).visibility = View.GONE
            }
        }

        updateTitle()

        // Load url
        loadGameDetails()

        //Start game refresh timer (every 15 seconds)
        startRefreshTimerIfNeeded()

        // Skipped after recreation, so the game from the intent is shown until the scheduled
        // refresh fires.
        if (savedInstanceState == null) {
            getGame()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Reloads so the URL's dark theme flag follows the new uiMode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadGameDetails()
    }

    override fun onStop() {
        super.onStop()
        // Removes any pending refresh so no fetch runs while the activity is stopped; onRestart
        // posts it again.
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    override fun onRestart() {
        super.onRestart()
        startRefreshTimerIfNeeded()
    }

    private fun getGame() {
        val gameID = game.GameID
        viewModel.getGame(gameID).observe(this, {
            // A null result is ignored and schedules nothing, so refreshing stops until onRestart.
            if (it != null) {
                game = it
                updateTitle()
                startRefreshTimerIfNeeded()
                loadGameDetails()
            }
        })
    }

    private fun updateTitle() {
        supportActionBar?.title = viewModel.getGameTitle(leagueId, game)
    }

    /**
     * Loads the webview url for the game details
     */
    private fun loadGameDetails() {
        // Shown before loading; onPageFinished in the WebViewClient hides it.
        findViewById<FrameLayout>(R.id.progressLayout).visibility = View.VISIBLE

        // The mask keeps only the night bits of uiMode, so this is true only when the night mode
        // value is UI_MODE_NIGHT_YES.
        val isDarkTheme = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        //Load url
        val url = viewModel.getGameUrl(leagueId, game.GameID, isDarkTheme)
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    private fun startRefreshTimerIfNeeded() {
        //Refresh game in 15 seconds when its status is 2 or 4
        if ((game.Status == Constants.GAME_STATUS_INPROGRESS) || (game.Status == Constants.GAME_STATUS_DELAYED)) {
            // Any other status posts nothing, so the refresh cycle ends once the game leaves these
            // two states.
            refreshHandler.postDelayed(refreshRunnable, 15000)
        }
    }

}
