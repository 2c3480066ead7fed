/*
 * Shows the dashboard's news list: a RecyclerView fed by the activity-scoped DashboardViewModel,
 * with pull-to-refresh, a load-more row, an error text and a progress overlay. The fragment only
 * starts loads on the view model; results come back through the newsUpdated and adsItems LiveData
 * observed in setupViewModel, which then update the adapter or show an error. Because the view
 * model outlives the fragment, a recreated fragment rebinds the items it already holds instead of
 * reloading them. Tapping an item opens NewsItemActivity for a result, passing the whole list and
 * the item's index.
 */
package dalvilin.sportsnews.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import dalvilin.sportsnews.activities.NewsItemActivity
import dalvilin.sportsnews.activities.kExtraNewsItemIndex
import dalvilin.sportsnews.activities.kExtraNewsItems
import dalvilin.sportsnews.adapters.NewsItemsAdapter
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.viewmodels.DashboardViewModel

class NewsItemsFragment : Fragment() {

    /**
     * Shared with the host activity, so loaded news survives recreation of this fragment.
     */
    private val viewModel: DashboardViewModel by activityViewModels()
    private val adapter = NewsItemsAdapter()
    /**
     * Request code matched in onActivityResult for the details screen.
     */
    private val kRequestItemDetails = 1
    private lateinit var localStorage: LocalStorage
    /**
     * Set to false on first creation so that the first onResume does not refresh right after
     * resetNews; every later resume then refreshes.
     */
    private var shouldRefresh = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news_items, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        localStorage = LocalStorage.from(requireActivity())

        //Setup recycler view
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            )
        )
        adapter.itemClickListener = object : BaseItemClickListener<NewsItem> {
            override fun onItemClicked(item: NewsItem) {
                // getIndexOf may return null or -1; both skip opening details, so only items still
                // in the view model's list can be opened.
                viewModel.getIndexOf(item)?.takeIf { it != -1 }?.let { index ->
                    showNewsItemDetails(index)

                    //Show interstitial ad
                    viewModel.interstitialAd?.let {
                        if (it.isLoaded) it.show()
                    }
                }
            }
        }
        adapter.loadMoreClickListener = object : BaseItemClickListener<Void> {
            override fun onItemClicked(v: Void?) {
                // The adapter is toggled before more news is requested; the outcome arrives
                // through the newsUpdated observer.
                adapter.toggleLoading()
                viewModel.loadMoreNews()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //Setup for progress items
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setColorSchemeResources(R.color.blue, R.color.lightGray, R.color.navyBlue, R.color.gray)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refreshNews()
                }
            })

        //Setup ViewModel observer callbacks
        setupViewModel()

        //Load news items
        when (savedInstanceState) {
            // A null bundle means first creation: clear any pending reset flag, start a full reset
            // and request ads. Otherwise the view model already holds data, so only the adapter is
            // rebound, ads included.
            null -> {
                localStorage.shouldResetNews = false
                shouldRefresh = false
                resetNews()
                requestAds()
            }
            else -> updateAdapter(true)
        }

    }

    override fun onResume() {
        super.onResume()

        // A pending reset wins over a refresh. Example: on first creation resetNews has already
        // run, so this resume sees false and false and only sets shouldRefresh to true; a later
        // resume with no reset pending calls refreshNews.
        if (localStorage.shouldResetNews) {
            localStorage.shouldResetNews = false
            resetNews()
        } else if (shouldRefresh) {
            refreshNews()
            viewModel.loadInterstitialAdIfNecessary()
        } else {
            shouldRefresh = true
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            // A RESULT_OK from the details screen redraws every row; any other request code goes
            // to the default handling.
            kRequestItemDetails -> if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    private fun setupViewModel() {

        // The observers are bound to viewLifecycleOwner so they end with the view; any value other
        // than true, null included, shows the generic loading error.
        viewModel.newsUpdated.observe(viewLifecycleOwner, Observer { success ->
            dismissProgress()
            if (success == true) {
                updateAdapter()
            } else {
                showLoadingError()
            }
        })
        viewModel.adsItems.observe(viewLifecycleOwner, Observer { adsItems ->
            adapter.updateWithAdsItems(adsItems)
        })

    }

    private fun resetNews() {

        // The list stays hidden until newsUpdated delivers items, and any earlier error text is
        // cleared.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorText).visibility = View.GONE
        showProgress()

        viewModel.resetNews()
        viewModel.loadInterstitialAdIfNecessary()

    }

    private fun refreshNews() {

        requireView().findViewById<TextView>(R.id.tvErrorText).visibility = View.GONE
        viewModel.refreshNews()

    }

    private fun updateAdapter(withAdsItems: Boolean = false) {

        val newsItems = viewModel.newsItems
        // An empty list shows the no-items message and leaves the list's visibility unchanged.
        if (newsItems.isEmpty()) {
            showLoadingError(getString(R.string.news_items_fragment_no_news_items))
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            adapter.updateWithNewsItems(newsItems)
        }

        //Update this too if we want to
        viewModel.adsItems.value?.let { adsItems ->
            if (withAdsItems) {
                // Only the restore path passes true; at other times ads reach the adapter through
                // the adsItems observer.
                adapter.updateWithAdsItems(adsItems)
            }
        }

    }

    private fun showNewsItemDetails(index: Int) {

        val intent = Intent(requireActivity(), NewsItemActivity::class.java)
        intent.putParcelableArrayListExtra(kExtraNewsItems, viewModel.newsItems)
        intent.putExtra(kExtraNewsItemIndex, index)
        startActivityForResult(intent, kRequestItemDetails)

    }

    private fun showProgress() {
        // Returns when the swipe layout is refreshing or is not found (null != false is true), so
        // the overlay appears only for loads not started by a swipe.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing != false) return
        requireView().findViewById<LinearLayout>(R.id.progressLayout)?.visibility = View.VISIBLE
    }

    private fun dismissProgress() {
        // Clears both indicators, whichever one started the load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
        requireView().findViewById<LinearLayout>(R.id.progressLayout)?.visibility = View.GONE
    }

    private fun showLoadingError(message: String? = null) {

        requireView().findViewById<TextView>(R.id.tvErrorText).visibility = View.VISIBLE
        // A null message falls back to the generic error string.
        message?.let {
            requireView().findViewById<TextView>(R.id.tvErrorText).text = message
        } ?: run {
            requireView().findViewById<TextView>(R.id.tvErrorText)
                .setText(R.string.news_items_page_error_loading_news)
        }

    }

    private fun requestAds() {
        // Ad loading is skipped once the ad-free purchase is recorded.
        if (!localStorage.isAdFreePurchased) {
            viewModel.loadGoogleAds()
        }
    }

}
