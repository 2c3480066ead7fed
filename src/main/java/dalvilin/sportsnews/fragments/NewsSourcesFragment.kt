/*
 * Lets the user pick which news sources to follow and save the choice. Once the view exists, the
 * screen wires the Select All and Clear All buttons and the RecyclerView to a NewsSourcesAdapter,
 * then loads the sources from SettingsViewModel. The Save menu action sends the adapter's list,
 * with its Selected flags, back through the view model. Both the load and the save show a progress
 * overlay until their LiveData reports a result.
 */
package dalvilin.sportsnews.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.styleItemText
import dalvilin.sportsnews.viewmodels.SettingsViewModel

class NewsSourcesFragment : Fragment() {
    /**
     * Scoped to this fragment, so a new instance of the fragment gets a new view model.
     */
    private val viewModel: SettingsViewModel by viewModels()
    /**
     * Created once per fragment and reused when the view is rebuilt, so it keeps the user's
     * toggles.
     */
    private val adapter = NewsSourcesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu is never called and the Save action
        // does not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_news_sources, container, false)

    /**
     * requireView is valid here because onCreateView has already returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.btnSelectAll).setOnClickListener {
            adapter.selectAll()
        }

        requireView().findViewById<Button>(R.id.btnClearAll).setOnClickListener {
            adapter.clearAll()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = LinearLayoutManager(context)
            this.addItemDecoration(DividerItemDecoration(this@NewsSourcesFragment.context, DividerItemDecoration.VERTICAL))
            this.adapter = this@NewsSourcesFragment.adapter
        }

        // Loading starts only after the adapter is attached, so the first result has somewhere to
        // show.
        getNewsSources()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_single_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuCount = menu.size()
        for (i in 0 until menuCount) {
            val menu_item = menu.getItem(i)
            // Styles every menu item's text each time the menu is prepared, not only the first
            // time.
            menu_item.styleItemText(requireActivity())
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionSave -> {
                saveNewsSources()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showProgress() {
        requireView().findViewById<FrameLayout>(R.id.progressLayout).visibility = View.VISIBLE
    }

    private fun dismissProgress() {
        requireView().findViewById<FrameLayout>(R.id.progressLayout).visibility = View.GONE
    }

    private fun showErrorMessage(message: String) {
        UIUtils.showSimpleAlert(requireActivity(), "Error", message)
    }

    private fun getNewsSources() {
        showProgress()
        // The observer is tied to the view lifecycle, so results that arrive after the view is
        // destroyed are dropped. A null value is treated as a failed load.
        viewModel.getNewsSources().observe(viewLifecycleOwner, Observer {
            dismissProgress()
            if(it != null) {
                adapter.updateWith(it)
            }else {
                showErrorMessage("error loading sources")
            }
        })
    }

    private fun saveNewsSources() {
        showProgress()
        // The LiveData emits true on success. Success leaves the screen through the back action,
        // and failure keeps the screen open and shows an alert.
        viewModel.setNewsSources(adapter.getNewsSources()).observe(viewLifecycleOwner, Observer {
            dismissProgress()
            if(it) {
                activity?.onBackPressed()
            }else {
                showErrorMessage("error saving sources")
            }
        })
    }
}
