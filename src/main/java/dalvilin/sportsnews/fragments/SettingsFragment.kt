/*
 * Shows a settings screen whose buttons either start SelectTeamActivity or follow navigation
 * actions to other settings screens, and whose options menu closes the host activity from its done
 * item. onCreate opts into the options menu, onCreateView inflates the layout, and
 * onActivityCreated binds the click handlers once that view exists. The Change Team button is
 * hidden whenever the "teamID" meta-data integer is nonzero. onResume invalidates the menu so that
 * onPrepareOptionsMenu restyles its items again each time the screen returns.
 */
package dalvilin.sportsnews.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.R
import dalvilin.sportsnews.activities.SelectTeamActivity
import dalvilin.sportsnews.utilities.styleItemText

class SettingsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView() succeeds here because onCreateView has already returned the inflated
        // layout.
        requireView().findViewById<Button>(R.id.btnChangeTeam).setOnClickListener {
            startActivity(Intent(activity, SelectTeamActivity::class.java))
        }

        requireView().findViewById<Button>(R.id.btnNewsSources).setOnClickListener {
            this.findNavController().navigate(R.id.actionClickNewsSources)
        }

        requireView().findViewById<Button>(R.id.btnRemoveAds).setOnClickListener {
            this.findNavController().navigate(R.id.actionClickRemoveAds)
        }

        requireView().findViewById<Button>(R.id.btnAppInfo).setOnClickListener {
            this.findNavController().navigate(R.id.actionClickAppInfo)
        }

        // Hide the Change Team button when a team ID is set in the app's meta-data
        if (Functions.getMetaIntValue(activity, "teamID") != 0)
            // Any nonzero value, for example 5, hides the button; only 0 leaves it visible.
            requireView().findViewById<Button>(R.id.btnChangeTeam).visibility = View.GONE
        else
            requireView().findViewById<Button>(R.id.btnChangeTeam).visibility = View.VISIBLE

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_single_done, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).styleItemText(requireActivity())
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {

            R.id.menu_done -> {
                // Ends the whole host activity, not just this fragment; if the fragment is
                // detached, activity is null and nothing happens.
                activity?.finish()
                return true
            }
        }
        // Items other than menu_done fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        requireActivity().invalidateOptionsMenu()
    }
}
