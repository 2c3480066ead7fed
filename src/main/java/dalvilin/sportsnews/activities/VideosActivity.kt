/*
 * Shows the selected team's videos in a vertical list backed by a view model, and opens a tapped
 * video in the YouTube app or a browser. onCreate wires up the adapter and its click listener,
 * then shows a progress layout until the view model's video list arrives. When the list arrives,
 * it either fills the adapter or reveals an empty-state message. A tap shows the view model's
 * interstitial ad when one is loaded, and otherwise plays the video. The options menu offers a
 * done action that closes the screen.
 */
package dalvilin.sportsnews.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_videos.*

import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.utilities.styleItemText
import dalvilin.sportsnews.utilities.styleSupportActionbar
import dalvilin.sportsnews.viewmodels.VideosViewModel

class VideosActivity : AppCompatActivity() {

    private val adapter = VideosAdapter()
    /**
     * This is scoped to the activity, so the same instance and the data it has loaded survive
     * configuration changes.
     */
    private val viewModel: VideosViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        supportActionBar?.title = LocalStorage.from(this).userSelectedTeam?.Nickname + " Videos"
        styleSupportActionbar()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        recyclerView.adapter = adapter
        adapter.itemClickListener = object : BaseItemClickListener<VideoItem> {
            override fun onItemClicked(item: VideoItem) {
                // When the ad is shown, the tapped video is not started here; playback only
                // happens on the branch where no loaded ad exists.
                if (viewModel.interstitialAd?.isLoaded == true) {
                    viewModel.interstitialAd?.show()
                } else {
                    playVideoItem(item)
                }
            }
        }

        progressLayout.visibility = View.VISIBLE // show the progress until the videos load

        viewModel.videos.observe(this, Observer { videos ->
            progressLayout.visibility = View.GONE
            // A null list and an empty list both land in the empty-state branch.
            if (videos?.takeIf { it.isNotEmpty() } != null) {
                adapter.updateWith(videos)
            } else {
                tvNoVideos.visibility = View.VISIBLE
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_single_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            // Menu items are restyled every time the menu is prepared, not just once after
            // inflation.
            for (i in 0 until it.size()) {
                val item = it.getItem(i)
                item.styleItemText(this)
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_done -> {
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun playVideoItem(videoItem: VideoItem) {
        // In-app playback first tries the vnd.youtube scheme, which needs an installed handler. If
        // none exists, startActivity throws ActivityNotFoundException, and the catch falls back to
        // the web watch URL.
        if (videoItem.WatchInApp) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + videoItem.YouTubeID)
            )
            try {
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoItem.YouTubeID)
                    )
                )
            }

        } else {
            // Videos not marked WatchInApp go straight to the web URL, so whatever handles http
            // links opens them.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoItem.YouTubeID)
                )
            )
        }
    }
}
