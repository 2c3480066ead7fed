/*
 * Runs the news app's screens under Robolectric against a stub server that each test starts with
 * its own data. The tests cover the dashboard list with its ad rows, paging, refresh and read
 * marks, plus the item viewer, the news source settings, the important-message and rate dialogs,
 * and the interstitial ad. Each test stores a selected team, launches activities, and waits with
 * waitFor for the state it asserts. The private helpers read the dashboard's RecyclerView through
 * its BaseHeaderFooterAdapter, so assertions compare item contents rather than drawn views.
 */
package dalvilin.sportsnews

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.TestSupport.app
import dalvilin.sportsnews.TestSupport.follow
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.pullToRefresh
import dalvilin.sportsnews.TestSupport.row
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.TestSupport.storage
import dalvilin.sportsnews.TestSupport.storeTeam
import dalvilin.sportsnews.TestSupport.waitFor
import dalvilin.sportsnews.activities.MainActivity
import dalvilin.sportsnews.activities.NewsItemActivity
import dalvilin.sportsnews.activities.SettingsActivity
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.viewmodels.DashboardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /** News items first..last of source 1 for team 11, newest with the highest id. */
    private fun items(first: Int, last: Int) = JsonArray().apply {
        // Each id becomes one object holding the fields a news row reads. For example, items(1, 3)
        // gives ids 1, 2 and 3, all with SourceID 1 and MinutesAgo 1.
        for (id in first..last) add(JsonObject().apply {
            addProperty("ItemID", id); addProperty("Title", "News $id"); addProperty("Source", "Wire")
            addProperty("SourceID", 1); addProperty("Link", "l"); addProperty("MinutesAgo", 1)
        })
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun adapter(activity: Activity) = list(activity).adapter as BaseHeaderFooterAdapter

    /**
     * Reads every row's content through getItem, so rows of every kind appear here: news rows as
     * NewsItem and ad rows as UnifiedNativeAd.
     */
    private fun contents(activity: Activity) = (0 until adapter(activity).itemCount).map { adapter(activity).getItem(it).content }

    /**
     * Keeps only news rows, in list order, dropping ad rows and any other row.
     */
    private fun newsIds(activity: Activity) = contents(activity).filterIsInstance<NewsItem>().map { it.ItemID }

    private fun openDashboard(): MainActivity {
        val main = launch(MainActivity::class.java)
        // The wait ends when either a row exists or the error text shows, so empty and failed
        // loads return too.
        waitFor { adapter(main).itemCount > 0 || main.findViewById<View>(R.id.tvErrorText).visibility == View.VISIBLE }
        return main
    }

    private fun viewModel(activity: AppCompatActivity) = ViewModelProvider(activity).get(DashboardViewModel::class.java)

    /**
     * Checks the first page, where ads fall among the rows, how each row is drawn, and the More
     * row that loads the next page.
     */
    @Test
    fun newsListShowsTheTeamsNewsWithAdsAndLoadsOlderItems() {
        // Team 11 gets items 1 to 30 from source 1, and item 29 (index 28) loses MinutesAgo. Item
        // 31 is added from source 2; it is 5000 minutes old and has an image.
        startStub { it.getAsJsonObject("newsItems").add("11", items(1, 30).also { a -> a[28].asJsonObject.remove("MinutesAgo"); a.addAll(JsonArray().apply { add(
            JsonObject().apply { addProperty("ItemID", 31); addProperty("Title", "Old"); addProperty("Source", "Daily"); addProperty("SourceID", 2)
                addProperty("MinutesAgo", 5000); addProperty("ImageURL", "news/1.png") }) }) }) }
        storeTeam(11)
        // The last of the five ads fails: the four that loaded fill the four ad rows.
        AdLoader.failingAds = 1
        val main = openDashboard()
        AdLoader.failingAds = 0
        assertEquals("North Bears News", main.supportActionBar!!.title)
        // The first page holds 20 items, newest first: 31 down to 12.
        assertEquals((31 downTo 12).toList(), newsIds(main))
        // Ads sit at positions 5, 11, 17 and 23, one after every five news rows.
        assertEquals(listOf(5, 11, 17, 23), contents(main).indices.filter { contents(main)[it] is UnifiedNativeAd })
        // 20 news rows plus 4 ad rows make 24; the one row beyond them is the More row used below.
        assertEquals(24, adapter(main).itemCount - 1)

        val first = row(main, 0)
        assertEquals("Old", first.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("Daily", first.findViewById<TextView>(R.id.tvSource).text)
        // Item 31 is 5000 minutes old, over three days, so its date must not start with Today.
        assertFalse(first.findViewById<TextView>(R.id.tvDate).text.startsWith("Today"))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.layoutThumbnail).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.iconUnread).visibility)
        val second = row(main, 1)
        // Row 1 is item 30, one minute old, so its date starts with Today.
        assertTrue(second.findViewById<TextView>(R.id.tvDate).text.startsWith("Today "))
        // Item 30 has no ImageURL, so its thumbnail area is gone.
        assertEquals(View.GONE, second.findViewById<View>(R.id.layoutThumbnail).visibility)
        // Row 2 is item 29, whose MinutesAgo was removed, and its date text is expected to be
        // empty.
        assertEquals("", row(main, 2).findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals("Ad 1", row(main, 5).findViewById<TextView>(R.id.tvAdHeadline).text)

        // The last row is the More row that asks for the next, older page.
        val more = row(main, adapter(main).itemCount - 1)
        assertEquals("More...", more.findViewById<TextView>(R.id.tvLoading).text)
        more.performClick()
        // Lays the list out at once, before the main looper can deliver the answer.
        list(main).apply { measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)); layout(left, top, right, bottom) }
        // Until the answer arrives, the same row reads Loading...
        assertEquals("Loading...", more.findViewById<TextView>(R.id.tvLoading).text)
        waitFor { true }
        // The second page adds items 11 down to 1 below, giving all 31.
        assertEquals((31 downTo 1).toList(), newsIds(main))
    }

    /**
     * Checks that paging stops at 200 items and that a pull-down refresh puts newer items on top
     * while the size stays at 200.
     */
    @Test
    fun pullingDownLoadsNewerItemsToTheTopAndTheListKeepsAtMost200() {
        // 230 items are more than the 200 the list is expected to keep.
        startStub { it.getAsJsonObject("newsItems").add("11", items(1, 230)) }
        storeTeam(11)
        // With the ad-free flag set, no ad rows are expected, so the list holds news only.
        storage.isAdFreePurchased = true
        val main = openDashboard()
        assertTrue(contents(main).none { it is UnifiedNativeAd })
        val model = viewModel(main)
        // Nine pages of 20 on top of the first 20 reach 200. In the later calls size is already
        // 200, so their wait ends at once.
        repeat(11) {
            model.loadMoreNews()
            val size = model.newsItems.size
            waitFor { model.newsItems.size > size || size == 200 }
        }
        assertEquals(200, model.newsItems.size)
        // Loading stops at 200 without dropping the newest item, 230.
        assertEquals(230, model.newsItems.first().ItemID)

        // The stub restarts with two newer items, 231 and 232.
        startStub { it.getAsJsonObject("newsItems").add("11", items(1, 232)) }
        storeTeam(11)
        pullToRefresh(main)
        waitFor { newsIds(main).first() == 232 }
        // The refresh puts 232 and 231 above 230.
        assertEquals(listOf(232, 231, 230), newsIds(main).take(3))
        // Two items were added at the top and the size is still 200, so two of the oldest left the
        // bottom.
        assertEquals(200, model.newsItems.size)
    }

    /**
     * Checks the text shown when the list comes back empty and when the load fails.
     */
    @Test
    fun emptyAndFailedLoadsShowTheirTexts() {
        // The default stub data is expected to have no items for team 12.
        startStub()
        storeTeam(12)
        val empty = openDashboard()
        assertEquals("No news items", empty.findViewById<TextView>(R.id.tvErrorText).text)

        // The stub is stopped before the dashboard opens, so the load for team 11 fails.
        startStub().stop()
        storeTeam(11)
        val failed = openDashboard()
        assertEquals("Error loading news", failed.findViewById<TextView>(R.id.tvErrorText).text)
    }

    /**
     * Checks the item viewer's page, its count and paging, how it opens links, and the read mark
     * it leaves on the dashboard.
     */
    @Test
    fun newsItemOpensStepsAndIsMarkedRead() {
        startStub()
        storeTeam(11)
        val main = openDashboard()
        // The default data gives team 11 items 111 down to 101, so row 1 is item 110 and the
        // viewer counts it 2 of 11.
        row(main, 1).performClick()
        // Robolectric only records the started intent, so the viewer is launched from it by hand.
        val started = shadowOf(main).nextStartedActivityForResult
        val item = launch(NewsItemActivity::class.java, started.intent)
        val web = shadowOf(item.findViewById<WebView>(R.id.webView))
        // The viewer loads a details page that carries the item id, platform, app id, version,
        // team and theme.
        assertEquals("https://www.newsdetails.example/TeamNews/NewsItemDetails.aspx?newsItemID=110&platform=Android" +
            "&appID=YOUR_APP_ID&version=3.0.1&teamID=11&theme=light", web.lastLoadedUrl)
        assertEquals("2 of 11", item.findViewById<TextView>(R.id.tvItemCount).text)
        assertTrue(storage.isNewsItemRead(110))
        // The first Previous tap reaches item 1; the second is expected to leave it there.
        item.findViewById<View>(R.id.btnPrevious).performClick()
        item.findViewById<View>(R.id.btnPrevious).performClick()
        assertEquals("1 of 11", item.findViewById<TextView>(R.id.tvItemCount).text)
        // Twelve Next taps from item 1 run past the end; the count stops at 11 of 11, the oldest
        // item, 101.
        repeat(12) { item.findViewById<View>(R.id.btnNext).performClick() }
        assertEquals("11 of 11", item.findViewById<TextView>(R.id.tvItemCount).text)
        assertTrue(web.lastLoadedUrl.contains("newsItemID=101&"))

        // A link inside the page is expected to leave the WebView and open as a Custom Tab view
        // intent, which carries the session extra.
        web.webViewClient.shouldOverrideUrlLoading(item.findViewById(R.id.webView), "https://link.example/a")
        val link = shadowOf(item).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://link.example/a", link.dataString)
        assertTrue(link.hasExtra("android.support.customtabs.extra.SESSION"))

        // The viewer has set RESULT_OK, but the dashboard row stays unread until that result is
        // delivered.
        assertEquals(Activity.RESULT_OK, shadowOf(item).resultCode)
        assertEquals(View.VISIBLE, row(main, 1).findViewById<View>(R.id.iconUnread).visibility)
        // Delivering the result lets the dashboard hide item 110's unread icon.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor { true }
        assertEquals(View.INVISIBLE, row(main, 1).findViewById<View>(R.id.iconUnread).visibility)
    }

    /**
     * Checks that Mark all as read updates the shown rows, the local read marks and the stub's own
     * flags.
     */
    @Test
    fun markAllReadMarksShownItemsAndMovesTheServersMark() {
        startStub()
        storeTeam(11)
        val main = openDashboard()
        main.findViewById<View>(R.id.btnAction).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("Mark all as read", popup.menu.getItem(0).title)
        // Runs the menu item's click listener directly.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        waitFor { true }
        assertEquals(View.INVISIBLE, row(main, 0).findViewById<View>(R.id.iconUnread).visibility)
        // All eleven shown items, 101 to 111, are now stored as read.
        assertTrue((101..111).all { storage.isNewsItemRead(it) })
        // A separate service queries the stub with the stored user id. The wait ends only once no
        // returned item has NewItem set, which shows the mark moved on the server side too, not
        // just in local storage.
        val service = RestClientNews.getRetrofit(app).create(NewsService::class.java)
        waitFor { service.getNewsItems(11, storage.userUID, 20, false, null, null).execute().body()!!.none { it.NewItem } }
    }

    /**
     * Checks choosing news sources in Settings, saving them, and the dashboard reloading with only
     * the chosen source.
     */
    @Test
    fun newsSourcesAreChosenSavedAndReloadTheNews() {
        startStub()
        storeTeam(11)
        // A controller is used so the dashboard can later be stopped and restarted as when
        // returning from Settings.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitFor { adapter(main).itemCount > 0 }
        shadowOf(main).clickMenuItem(R.id.actionSettings)
        controller.pause().stop()
        val settings = follow(main) as SettingsActivity
        waitFor { settings.findViewById<View>(R.id.btnNewsSources) != null }
        settings.findViewById<View>(R.id.btnNewsSources).performClick()
        // Waits for the third source row to be bound, since rows appear only after the sources
        // load.
        waitFor { settings.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(2) != null }
        val sources = settings.findViewById<RecyclerView>(R.id.recyclerView)
        fun check(position: Int) = sources.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
        val extra = sources.findViewHolderForAdapterPosition(2)!!.itemView
        // Sources 1 and 2 start selected and the third does not.
        assertEquals(listOf(true, true, false), (0..2).map { check(it) })
        // An unselected source's name takes the theme's secondary text colour.
        assertEquals(ContextCompat.getColor(settings, UIUtils.getResourceByAttribute(settings, android.R.attr.textColorSecondary)),
            extra.findViewById<TextView>(R.id.tvNewsSource).currentTextColor)
        settings.findViewById<View>(R.id.btnClearAll).performClick()
        waitFor { true }
        assertEquals(listOf(false, false, false), (0..2).map { check(it) })
        settings.findViewById<View>(R.id.btnSelectAll).performClick()
        waitFor { true }
        assertEquals(listOf(true, true, true), (0..2).map { check(it) })
        settings.findViewById<View>(R.id.btnClearAll).performClick()
        waitFor { sources.findViewHolderForAdapterPosition(0) != null }
        // After Clear all, tapping row 0 turns only the first source back on.
        sources.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { true }
        assertEquals(listOf(true, false, false), (0..2).map { check(it) })

        // The title going back to Settings is the wait's sign that the save finished.
        shadowOf(settings).clickMenuItem(R.id.actionSave)
        waitFor { settings.supportActionBar!!.title == "Settings" }
        settings.finish()
        // Restarting the dashboard makes it reload with the single saved source, whose items in
        // the default data are the odd ids 111 down to 101.
        controller.restart().resume()
        waitFor { newsIds(main).isNotEmpty() && newsIds(main).all { it % 2 == 1 } }
        assertEquals(listOf(111, 109, 107, 105, 103, 101), newsIds(main))
    }

    /**
     * Checks the alerts shown when saving sources fails and when loading them fails.
     */
    @Test
    fun newsSourcesShowAlertsWhenLoadOrSaveFails() {
        val stub = startStub()
        storeTeam(11)
        val settings = launch(SettingsActivity::class.java)
        waitFor { settings.findViewById<View>(R.id.btnNewsSources) != null }
        settings.findViewById<View>(R.id.btnNewsSources).performClick()
        // Three rows mean the sources loaded before the stub goes down, so only the save fails.
        waitFor { settings.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 3 }
        stub.stop()
        shadowOf(settings).clickMenuItem(R.id.actionSave)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "error saving sources" }
        // After a failed save the title stays News Sources, unlike the Settings title after a good
        // save.
        assertEquals("News Sources", settings.supportActionBar!!.title)

        // A new Settings screen on the stopped stub can't load the sources, so the load alert
        // shows.
        val second = launch(SettingsActivity::class.java)
        waitFor { second.findViewById<View>(R.id.btnNewsSources) != null }
        second.findViewById<View>(R.id.btnNewsSources).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "error loading sources" }
    }

    /**
     * Checks the important-message dialog: its text, its buttons, and the seven-day gap before it
     * shows again.
     */
    @Test
    fun importantMessageShowsOnResumeAndAgainAfterSevenDays() {
        startStub()
        storeTeam(11)
        // The stored text holds a backslash followed by n, and the dialog is expected to show a
        // real line break there.
        storage.upgradeMessage = "Line one\\nLine two"
        val main = launch(MainActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The title is read from the shadow, or from the alert's title view when the shadow holds
        // none.
        assertEquals("Important Message", shadowOf(dialog).title.toString().ifEmpty { dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text })
        assertEquals("Line one\nLine two", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button is expected to start a store intent and stamp the time the message
        // was shown.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
        val store = shadowOf(main).nextStartedActivity
        assertEquals("market://details?id=dalvilin.mlbnews", store.dataString)
        // A stamp under five seconds old must come from this click.
        assertTrue(Date().time - storage.lastMessageShownTime < 5000)

        // A second launch right away brings no new dialog: the latest is the old one or isn't
        // showing.
        val again = launch(MainActivity::class.java)
        val latest = ShadowDialog.getLatestDialog()
        assertTrue(latest?.findViewById<TextView>(android.R.id.message)?.text.toString(), latest === dialog || !latest.isShowing)
        again.finish()
        // Setting the stamp seven days and one second back makes the message due again.
        storage.lastMessageShownTime = Date().time - TimeUnit.DAYS.toMillis(7) - 1000
        launch(MainActivity::class.java)
        val shown = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(shown !== dialog && shown.isShowing)
        // Clearing the stamp first shows that the negative button also writes a fresh one.
        storage.lastMessageShownTime = 0
        shown.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { true }
        assertTrue(Date().time - storage.lastMessageShownTime < 5000)
    }

    /**
     * Checks that the rate prompt waits for both the install age and the launch count it expects.
     */
    @Test
    fun ratePromptShowsAfterSevenDaysAndTenLaunches() {
        startStub()
        storeTeam(11)
        val ratePrefs = app.getSharedPreferences("android_rate_pref_file", 0)
        launch(MainActivity::class.java)
        // The first launch only counts: no dialog, and the launch count becomes 1.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(1, ratePrefs.getInt("android_rate_launch_times", 0))

        // With the install date eight days back and 8 launches, the next launch makes nine and
        // shows nothing; the one after makes ten and shows the prompt.
        ratePrefs.edit().putLong("android_rate_install_date", Date().time - TimeUnit.DAYS.toMillis(8))
            .putInt("android_rate_launch_times", 8).commit()
        launch(MainActivity::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        launch(MainActivity::class.java)
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Checks when an interstitial is loaded, that opening an item shows it, and that closing it
     * records the time.
     */
    @Test
    fun interstitialShowsWhenAnItemOpensAndClosingRecordsTheTime() {
        startStub()
        storeTeam(11)
        val main = openDashboard()
        // A loaded interstitial is expected to wait in the view model once the dashboard opens.
        val ad = viewModel(main).interstitialAd!!
        assertTrue(ad.isLoaded)
        assertEquals("interstitial-ad-unit", ad.adUnitId)
        // Opening an item shows the ad. The wait ends when the stored time becomes nonzero, and
        // the view model then holds no ad.
        row(main, 0).performClick()
        waitFor { storage.lastInterstitialDate > 0 }
        // lastInterstitialDate is kept in seconds, hence the division by 1000.
        assertTrue(Math.abs(Date().time / 1000 - storage.lastInterstitialDate) < 5)
        assertNull(viewModel(main).interstitialAd)

        // Right after an interstitial was shown, a new dashboard loads none.
        val recent = openDashboard()
        assertNull(viewModel(recent).interstitialAd)

        // 43201 seconds is just over twelve hours back, yet with the ad-free flag also set, no ad
        // is loaded.
        storage.lastInterstitialDate = Date().time / 1000 - 43201
        storage.isAdFreePurchased = true
        assertNull(viewModel(openDashboard()).interstitialAd)
    }
}
