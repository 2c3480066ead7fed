/*
 * Shows one league's games for a day or week chosen by an offset from the current one, laid out in
 * a grid whose column count is set once the list has been measured. GamesViewModel exposes
 * LiveData that the activity observes and pushes into GamesAdapter. getGames starts a load, and
 * updateAdapter draws the featured and other game lists once both exist. A Handler reloads every
 * 15 seconds, but only at offset 0 and only between onStart and onStop. The offset is kept in
 * saved state, while the loaded lists stay in the view model across recreation.
 */
package dalvilin.sportsnews.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.floor
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.adapters.GamesAdapter
import dalvilin.sportsnews.utilities.styleItemText
import dalvilin.sportsnews.utilities.styleSupportActionbar
import dalvilin.sportsnews.viewmodels.GamesViewModel

class GamesActivity : AppCompatActivity() {
    private lateinit var refreshHandler: Handler
    private lateinit var refreshRunnable: Runnable
    /**
     * Read once in onCreate and passed to every load; it stays 0 until then.
     */
    private var leagueId = 0
    /**
     * 0 is the current day or week, and the arrow buttons move it by one in either direction.
     * Auto-refresh is scheduled only while it is 0.
     */
    private var dayWeekOffset = 0
    val adapter: GamesAdapter = GamesAdapter()
    private val viewModel by viewModels<GamesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = null
        this.styleSupportActionbar()
        leagueId = Functions.getMetaIntValue(this, Constants.META_KEY_LEAGUE_ID)

        // The no-argument Handler uses the looper of the thread that creates it, which is the main
        // thread in onCreate, so the posted refresh runs on the UI thread.
        refreshHandler = Handler()
        // A timed refresh passes true, so the list is not cleared and the full-screen progress is
        // not shown.
        refreshRunnable = Runnable {
            getGames(true)
        }
        findViewById<ImageView>(R.id.btnPrevious).setOnClickListener {
            // Passing false clears the adapter and shows progress, because the new offset brings a
            // different set of games.
            dayWeekOffset--
            getGames(false)
        }
        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            dayWeekOffset++
            getGames(false)
        }
        // Run after layout so that recyclerView has its real width
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.post {
            // getDimension returns pixels, the same unit as width.
            val minColumnWidth = resources.getDimension(R.dimen.game_cell_width)
            val recyclerViewWidth = findViewById<RecyclerView>(R.id.recyclerView).width
            // Truncates to whole columns, each at least game_cell_width wide: a 1000px list with
            // 320px cells gives floor(3.125) = 3 columns. A width under one cell still gets one.
            val columnCount: Int = floor(recyclerViewWidth / minColumnWidth).toInt().coerceAtLeast(1)

            val mLayoutManager = GridLayoutManager(this, columnCount)
            // Featured games take a full row, regular games a single column
            mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = adapter.getItemViewType(position)
                    // A featured game spans all columnCount columns, for example 3 of 3, so it
                    // fills its own row.
                    return if (viewType == adapter.kViewTypeFeaturedBaseballGame || viewType == adapter.kViewTypeFeaturedFootballGame) {
                        columnCount
                    } else if (viewType == adapter.kViewTypeGame) {
                        1
                    } else {
                        -1
                    }
                }
            }
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        }
        // The tapped game is serialized to JSON and passed under "EXTRA_EVENT" to the details
        // screen.
        adapter.itemClickListener = object : BaseItemClickListener<Game> {
            override fun onItemClicked(item: Game) {
                val intent = Intent(this@GamesActivity, GameDetailsActivity::class.java)
                intent.putExtra("EXTRA_EVENT", item.toJson())
                startActivity(intent)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setColorSchemeResources(R.color.blue, R.color.lightGray, R.color.navyBlue, R.color.gray)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            getGames(true)
        }

        viewModel.getDateWeekHeader().observe(this) {
            findViewById<TextView>(R.id.tvDateWeek).text = it
        }
        viewModel.getCurrentWeek().observe(this) {
            // The previous arrow is hidden only when the current week equals the first NFL week. A
            // null week leaves it visible.
            if (it == null || it != GamesViewModel.kFirstNFLWeek) {
                findViewById<ImageView>(R.id.btnPrevious).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.btnPrevious).visibility = View.INVISIBLE
            }
            // The next arrow follows the same rule at the last NFL week.
            if (it == null || it != GamesViewModel.kLastNFLWeek) {
                findViewById<ImageView>(R.id.btnNext).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.btnNext).visibility = View.INVISIBLE
            }
        }
        // Featured games reach the adapter as soon as they arrive, before the other list may be
        // ready.
        viewModel.getFeaturedGames().observe(this) {
            if (it != null) {
                adapter.updateWith(it)
            }
        }
        viewModel.getFootballWeeklyStatLeaders().observe(this) {
            adapter.updateWith(it)
        }
        // A fresh start loads games. After recreation, the saved offset is restored and the
        // adapter is redrawn from the view model's current values without a new load.
        if (savedInstanceState == null) {
            getGames(false)
        } else {
            dayWeekOffset = savedInstanceState.getInt("EXTRA_DAY_WEEK_OFFSET")
            updateAdapter()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the one read back in onCreate.
        outState.putInt("EXTRA_DAY_WEEK_OFFSET", dayWeekOffset)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_done, menu)
        return super.onCreateOptionsMenu(menu);
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            // Each item is styled in turn. An empty menu skips the loop.
            for (index in 0..menu.size()-1) {
                val menuItem = menu.getItem(index)
                menuItem.styleItemText(this)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done item closes the screen, and returning true marks the selection as handled.
        if (item.itemId == R.id.menu_done) {
            finish()
            return true;
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Removing the pending auto-refresh stops polling once the screen is no longer visible;
        // onStart posts it again.
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    override fun onStart() {
        super.onStart()
        // Games already shown for the current day or week, as after a restart or a rotation, are
        // polled again; a first start polls once its games load.
        if (dayWeekOffset == 0 && viewModel.getOtherGames().value != null) {
            // The delay is 15000 ms, which is 15 seconds, the same interval getGames uses.
            refreshHandler.postDelayed(refreshRunnable, 15000)
        }
    }

    /**
     * The overlay appears only when the user did not start a pull-to-refresh, so two spinners
     * never show at once. The "no games" label is hidden until updateAdapter decides again.
     */
    private fun showProgress() {
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            findViewById<FrameLayout>(R.id.progressLayout).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvNoGames).visibility = View.GONE
    }

    private fun dismissProgress() {
        findViewById<FrameLayout>(R.id.progressLayout).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
    }

    private fun showErrorMessage() {
        UIUtils.showSimpleAlert(this, "Error", "error loading games")
    }

    /**
     * isRefresh is true for pull-to-refresh and timed polls, and false for first loads and offset
     * changes.
     */
    private fun getGames(isRefresh: Boolean) {
        if (!isRefresh) {
            showProgress()
            adapter.clear()
        }
        // Any pending timer is cancelled before reloading, so a manual load does not leave an
        // older refresh waiting.
        refreshHandler.removeCallbacks(refreshRunnable)
        // Each call attaches an observer to the LiveData that viewModel.getGames returns for this
        // league and offset.
        viewModel.getGames(leagueId, dayWeekOffset).observe(this) {
            dismissProgress()
            // A null result counts as a failed load and shows an alert. In that case no new
            // refresh is scheduled.
            if (it != null) {
                updateAdapter()
                // Polling continues only for the current day or week, so past or future offsets
                // are not reloaded on a timer.
                if (dayWeekOffset == 0) {
                    refreshHandler.postDelayed(refreshRunnable, 15000)
                }
            } else {
                showErrorMessage()
            }
        }
    }

    /**
     * Nothing changes until both lists are non-null. When both are empty, the "no games" label is
     * shown instead of updating the adapter.
     */
    private fun updateAdapter() {
        val featuredGames = viewModel.getFeaturedGames().value
        val otherGames = viewModel.getOtherGames().value
        if (featuredGames != null && otherGames != null) {
            if (featuredGames.isEmpty() && otherGames.isEmpty()) {
                findViewById<TextView>(R.id.tvNoGames).visibility = View.VISIBLE
            } else {
                adapter.updateWith(featuredGames, otherGames)
            }
        }
    }
}
