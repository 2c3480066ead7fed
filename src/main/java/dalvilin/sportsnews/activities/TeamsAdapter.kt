/*
 * Drives the two-column team picker by pairing two parallel team lists into rows by index. Tapping
 * a filled card makes its team the selection and reports it to the click listener. The adapter
 * then rebinds every row so only the new selection stays highlighted.
 */
package dalvilin.sportsnews.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sportsdata.data.Team
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import kotlin.math.max

internal class TeamsAdapter : RecyclerView.Adapter<TeamViewHolder>() {

    var itemClickListener: BaseItemClickListener<Team>? = null
    var selectedTeam: Team? = null
    private var teamsArray1: List<Team> = ArrayList()
    private var teamsArray2: List<Team> = ArrayList()

    /**
     * Replaces both lists and the selection together, then rebinds every row; the lists are held
     * exactly as passed in.
     */
    fun updateWith(teamsArray1: List<Team>, teamsArray2: List<Team>, selectedTeam: Team?) {
        this.teamsArray1 = teamsArray1
        this.teamsArray2 = teamsArray2
        this.selectedTeam = selectedTeam
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_team_selector, parent, false)
        return TeamViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the longer list: with 16 and 15 teams there are 16 rows, and row
        // 15 has no right-hand team.
        return max(teamsArray1.size, teamsArray2.size)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        var team1: Team? = null
        var team2: Team? = null

        // These index checks leave a side null past the end of the shorter list, and bind renders
        // that side as an empty card.
        if (position < teamsArray1.size)
            team1 = teamsArray1[position]

        if (position < teamsArray2.size)
            team2 = teamsArray2[position]

        holder.bind(team1, team2, selectedTeam)
        // Listeners are reattached on each bind and capture this row's teams, so a recycled holder
        // never reports a team from an earlier row.
        holder.layoutTeam1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping an empty slot keeps the current selection.
                if (team1 != null) {
                    selectedTeam = team1
                    itemClickListener?.onItemClicked(selectedTeam)
                    // A full rebind clears the old highlight wherever it was and paints the new
                    // one.
                    notifyDataSetChanged()
                }
            }
        })
        holder.layoutTeam2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (team2 != null) {
                    selectedTeam = team2
                    itemClickListener?.onItemClicked(selectedTeam)
                    notifyDataSetChanged()
                }
            }
        })
    }
}
