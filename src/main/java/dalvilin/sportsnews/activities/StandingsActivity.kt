/*
 * Shows league standings in a WebView, with one tab per conference for the league id read from the
 * manifest meta-data. onCreate builds the tabs and the title from that id, colours the tab bar,
 * and sets up a WebViewClient that shows a progress overlay while a page loads. Both the first
 * load and every tab selection go through displayStandings. That method turns the selected tab
 * position into a conference id and builds the query URL, including the ad flag and the light or
 * dark theme. The Done menu item closes the screen.
 */
package dalvilin.sportsnews.activities

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleItemText
import dalvilin.sportsnews.utilities.styleSupportActionbar

class StandingsActivity : AppCompatActivity() {

    /**
     * This stays 0 until onCreate reads the meta value, and both the tab setup and
     * displayStandings depend on it being read first.
     */
    private var leagueId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_standings)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        styleSupportActionbar()

        leagueId = Functions.getMetaIntValue(this, Constants.META_KEY_LEAGUE_ID)

        // The tab bar is coloured only when a team is stored and that team has a primary colour;
        // otherwise the layout's default colour stays.
        LocalStorage.from(this).userSelectedTeam?.let {
            it.primaryColor?.let {
                findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(it)
            }
        }

        // Any other league id gets no tabs and no title change, and displayStandings then falls
        // back to conference 0.
        when (leagueId) {
            Constants.LEAGUE_ID_MLB -> {
                findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("American"))
                findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("National"))
                findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("Wild Card"))
                supportActionBar?.setTitle("MLB Standings")
            }
            Constants.LEAGUE_ID_NFL -> {
                findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("AFC"))
                findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("NFC"))
                supportActionBar?.setTitle("NFL Standings")
            }
        }

        // The listener is added after the tabs, so adding them does not trigger any loads. The
        // first load comes from the explicit call at the end of onCreate.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                displayStandings()
            }

            // Tapping the tab that is already selected does not reload the page.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // A transparent background lets the layout behind the WebView show through until the page
        // paints.
        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<FrameLayout>(R.id.progressLayout).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<FrameLayout>(R.id.progressLayout).visibility = View.GONE
            }
        }

        displayStandings()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Item text is re-styled each time the menu is prepared, not only once when it is inflated.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            for (i in 0 until it.size()) {
                val item: MenuItem = it.getItem(i)
                item.styleItemText(this)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_done) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Worked values: for MLB, tab 0 gives conference 1, tab 1 gives 2, and tab 2 gives -2. For
     * NFL, tab 0 (AFC) gives 3 and tab 1 (NFC) gives 4.
     */
    private fun displayStandings() {
        val standingsUrlSuffix: Int
        when (leagueId) {
            Constants.LEAGUE_ID_MLB -> {
                // The third MLB tab (wild card) maps to conference -2
                standingsUrlSuffix = if (findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 2) -2 else findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition + 1
            }
            Constants.LEAGUE_ID_NFL -> {
                // NFL conferences are offset by 3 from the tab position, so AFC is 3 and NFC is 4.
                standingsUrlSuffix = findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition + 3
            }
            else -> {
                standingsUrlSuffix = 0
            }
        }
        // The result looks like
        // base?leagueID=id&conferenceID=3&backgroundColor=%23F2F2F2&accentColor=blue&platform=Android&displayAd=1&theme=light,
        // with every parameter joined by '&'.
        val sb = StringBuilder()
        sb.append(getString(R.string.standingsURL))
        sb.append('?')
        sb.append("leagueID=$leagueId")
        sb.append('&')
        sb.append("conferenceID=$standingsUrlSuffix")
        sb.append('&')
        // The "#" is escaped as "%23", for a light grey background value.
        sb.append("backgroundColor=%23F2F2F2&")
        sb.append("accentColor=blue&")
        sb.append("platform=Android&")
        // The ad flag is 0 once the ad-free purchase is stored and 1 otherwise.
        sb.append("displayAd=${if (LocalStorage.from(this).isAdFreePurchased) 0 else 1}")
        sb.append('&')
        // Infix "and" binds tighter than "==", so the night-mode bits are masked first. Only
        // UI_MODE_NIGHT_YES gives "dark"; both "no" and "undefined" give "light".
        sb.append("theme=${if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"}")
        findViewById<WebView>(R.id.webView).loadUrl(sb.toString())
    }
}
