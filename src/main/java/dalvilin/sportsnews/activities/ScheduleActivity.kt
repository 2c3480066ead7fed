/*
 * Shows the chosen team's schedule as a web page in a WebView, building the page URL from the
 * stored team, the league id read from app metadata, the selected month, the time zone, the
 * ad-free purchase state and night mode. For the MLB league id, a horizontal month picker lists
 * months startMonth through endMonth, and clicking one updates selectedMonth and reloads the page.
 * loadSchedule runs at creation, on each month click and on every configuration change, so a theme
 * switch reaches the page. A WebViewClient shows the progress layout while each page loads.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_schedule.*
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleItemText
import dalvilin.sportsnews.utilities.styleSupportActionbar
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

class ScheduleActivity : AppCompatActivity() {
    /**
     * startMonth and endMonth are inclusive 1-based month numbers, and an adapter position equals
     * month minus startMonth.
     */
    private val startMonth = 3
    private val endMonth = 10
    /**
     * Stays 0 unless the MLB branch runs, so other leagues send month=0 in the URL.
     */
    private var selectedMonth : Int = 0
    private var leagueId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        setSupportActionBar(this.toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        this.supportActionBar?.title = LocalStorage.from(this).userSelectedTeam?.Nickname + " Schedule"
        styleSupportActionbar()

        this.leagueId = Functions.getMetaIntValue(this, Constants.META_KEY_LEAGUE_ID)
        if (this.leagueId == Constants.LEAGUE_ID_MLB) {
            // League 1 shows the month options.
            this.layoutMonthsSelector.visibility = View.VISIBLE

            this.monthsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            val c = Calendar.getInstance()
            val list = arrayListOf<String>()

            // Get the current month, bounded by the start month and end month.
            this.selectedMonth = min(max(c.get(Calendar.MONTH) + 1, this.startMonth), this.endMonth)

            // Generate the list of months from the start month to the end month.
            for (i in this.startMonth..this.endMonth) {
                // Fixing the year and the first day keeps the month number valid for building a
                // name, since every month has a first day and nothing rolls over.
                c.set(Calendar.YEAR, 2014) // Set a constant year because we want to use it just for the alias of the months.
                c.set(Calendar.DAY_OF_MONTH, 1)
                // Converts the 1-based loop value back to Calendar's 0-based month, so the list at
                // index 0 holds the name for month startMonth.
                c.set(Calendar.MONTH, i - 1)

                val newDate = DateTime(c)
                // "MMM" yields the short month name in the default locale, which is then
                // upper-cased with the same locale.
                val monthName = newDate.toString("MMM").toUpperCase(Locale.getDefault())
                list.add(monthName)
            }

            val adapter = MonthsAdapter(list)
            adapter.itemClickListener = object : BaseItemClickListener<Int> {
                override fun onItemClicked(position: Int) {
                    adapter.selection = position
                    // Inverse of the mapping at selection time: position 2 becomes month 5.
                    selectedMonth = position + startMonth
                    loadSchedule()
                }
            }
            // Highlights the clamped current month: selectedMonth 3 gives position 0.
            adapter.selection = this.selectedMonth - this.startMonth
            this.monthsRecyclerView.adapter = adapter
        }
        else if (this.leagueId == Constants.LEAGUE_ID_NFL) {
            // League 2 has no month options.
            this.layoutMonthsSelector.visibility = View.GONE
        }

        // Setup webview.
        this.webView.setBackgroundColor(Color.TRANSPARENT)
        this.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@ScheduleActivity.progressLayout.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@ScheduleActivity.progressLayout.visibility = View.GONE
            }
        }

        // Must come after leagueId and selectedMonth are set, because the URL reads both.
        loadSchedule()
    }

    // OPTIONS MENU -------------------------------------------------------------------------------
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Style menu.
        menu?.let {
            // Applies the app's text styling to each inflated item before the menu is shown.
            for (i in 0 until menu.size()) {
                var menuItem = menu.getItem(i)
                menuItem.styleItemText(this)
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The done item closes the screen instead of falling through to the default handling.
        if (id == R.id.menu_done) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
    // --------------------------------------------------------------------------------------------

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadSchedule() // Reload the schedule so the UI updates with the proper colors.
    }

    // --------------------------------------------------------------------------------------------

    /**
     * The schedule page uses the query string parameters to customize the UI (theme, ads).
     */
    private fun loadSchedule() {
        var tz = TimeZone.getDefault()
        // Masks out the night bits of uiMode, so any other mode counts as light.
        val nightMode = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val theme = if (nightMode) "dark" else "light"
        val urlStr = this.getString(R.string.scheduleURL) + '?' +
            "leagueID=" + this.leagueId + '&' +
            "teamID=" + LocalStorage.from(this).userSelectedTeam!!.SportsDataTeamID + '&' +
            "month=" + this.selectedMonth + '&' +
            "platform=Android&" +
            "timeZone=" + tz.displayName + '&' +
            "timeZoneOffset=" + (tz.rawOffset / 1000 / 60) + '&' +
            "displayAd=" + (if (!LocalStorage.from(this).isAdFreePurchased) 1 else 0) + '&' +
            "theme=" + theme

        // Each load triggers onPageStarted and onPageFinished, which toggle the progress layout.
        this.webView.loadUrl(urlStr)
    }
}
