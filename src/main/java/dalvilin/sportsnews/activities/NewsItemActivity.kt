/*
 * Shows one news item at a time from a list passed in the launching intent, loads its detail page
 * into a WebView, and lets the user step backward and forward with two buttons. itemIndex and
 * newsItems are the shared state. The button handlers move itemIndex within bounds and then call
 * displayData. displayData builds the detail URL, reloads the WebView, updates the "n of m"
 * counter and marks the item read, which also sets RESULT_OK for the caller. Links tapped inside
 * the page go to custom tabs instead of the WebView.
 */
package dalvilin.sportsnews.activities

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleSupportActionbar

const val kExtraNewsItems = "kExtraNewsItems"
const val kExtraNewsItemIndex = "kExtraNewsItemIndex"
const val kItemDetailsURL = "https://www.newsdetails.example/TeamNews/NewsItemDetails.aspx"

class NewsItemActivity : AppCompatActivity() {
    private var itemIndex: Int = 0
    /**
     * Filled once in onCreate from the intent extra; if the extra is missing it stays empty and
     * displayData shows nothing.
     */
    private val newsItems: MutableList<NewsItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_item)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_white_24)
        supportActionBar?.title = null

        this.styleSupportActionbar()

        // Defaults to 0 when absent; an out-of-range value is not clamped here, but displayData
        // ignores it.
        itemIndex = intent.getIntExtra(kExtraNewsItemIndex, 0)
        val newsItemArray: ArrayList<NewsItem>? = intent.getParcelableArrayListExtra<NewsItem>(kExtraNewsItems)
        newsItemArray?.forEach({n -> this.newsItems.add(n)})

        findViewById<ImageView>(R.id.btnPrevious).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Lower bound: at index 0 the tap does nothing.
                if (itemIndex > 0) {
                    itemIndex--
                    displayData()
                }
            }
        })

        findViewById<ImageView>(R.id.btnNext).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Upper bound: with 3 items the index stops at 2; with an empty list the limit is
                // -1, so no step happens.
                if (itemIndex < newsItems.size - 1) {
                    itemIndex++
                    displayData()
                }
            }
        })

        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Hides the loading overlay; onPageStarted shows it again for each new load.
                findViewById<LinearLayout>(R.id.progressLayout)?.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                findViewById<LinearLayout>(R.id.progressLayout)?.visibility = View.VISIBLE
            }

            // Both overloads route to handleUri, so the request-based and string-based callbacks
            // behave the same.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return handleUri(request?.url)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleUri(Uri.parse(url))
            }

            private fun handleUri(uri: Uri?): Boolean {
                uri?.toString()?.let { url ->
                    if (url.startsWith("http") || url.startsWith("https")) {
                        UIUtils.sendLinkToCustomTabs(this@NewsItemActivity, url)
                    }
                }
                // Returns true for every URL, so the WebView itself never leaves the detail page;
                // URLs that do not start with "http" are dropped.
                return true
            }
        })

        // The first load runs after the WebViewClient is set, so the progress overlay callbacks
        // fire for it too.
        displayData()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuilding the URL lets the theme parameter follow a night-mode change.
        displayData()
    }

    private fun displayData() {
        val count = newsItems.size
        // Skips everything for an empty list or an index outside 0..count-1.
        if (itemIndex >= 0 && count > itemIndex) {
            val theNewsItem = newsItems[itemIndex]
            // If the night bits of uiMode equal UI_MODE_NIGHT_YES, the URL gets theme=dark,
            // otherwise theme=light.
            val isDarkModeEnabled = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            var url = "$kItemDetailsURL?"
            url += "newsItemID=${theNewsItem.ItemID}&platform=Android&appID=YOUR_APP_ID&version=${ApplicationUtils.getAppVersion(this)}&"
            // A selected team must exist in LocalStorage before this runs; the !! makes a null one
            // throw.
            url += "teamID=${LocalStorage.from(this).userSelectedTeam!!.TeamID}&"
            url += "theme=${if (isDarkModeEnabled) { "dark" } else { "light" }}"

            // Cancels any page still loading for the previous index before the new one starts.
            findViewById<WebView>(R.id.webView).stopLoading()
            findViewById<WebView>(R.id.webView).loadUrl(url)

            // The index is zero-based, so index 0 of 5 items shows "1 of 5".
            findViewById<TextView>(R.id.tvItemCount).text = "%s of %s".format(itemIndex + 1, newsItems.size)

            setNewsItemNotNew(theNewsItem)
        }
    }

    private fun setNewsItemNotNew(item: NewsItem) {
        LocalStorage.from(this).markNewsItemAsRead(item.ItemID)
        // Runs for each item shown; once set, the result stays RESULT_OK until the activity
        // finishes.
        setResult(Activity.RESULT_OK)
    }
}
