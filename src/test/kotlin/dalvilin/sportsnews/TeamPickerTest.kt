/*
 * Robolectric tests of the team picker, run against the stub server with the test data and native
 * graphics so that drawn team images can be sampled. Each test starts the stub through
 * TestSupport, which also clears stored preferences. It then drives SelectTeamActivity by clicking
 * team cards and Save, and checks both the views and what LocalStorage holds afterwards. The cases
 * are a first pick that opens MainActivity, changing an already stored team, a failed save, an
 * activity recreated from a Bundle, a one-conference load, and the image shown in the light and
 * dark themes.
 */
package dalvilin.sportsnews

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.row
import dalvilin.sportsnews.TestSupport.startApp
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.TestSupport.storage
import dalvilin.sportsnews.TestSupport.storeTeam
import dalvilin.sportsnews.TestSupport.waitFor
import dalvilin.sportsnews.activities.MainActivity
import dalvilin.sportsnews.activities.SelectTeamActivity
import dalvilin.sportsnews.viewmodels.TeamsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The NATIVE graphics mode gives bitmaps real pixels, which logoColor reads back with getPixel.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamPickerTest {

    /**
     * Returns the ARGB value of one pixel of the first row's left team image. waitFor runs the
     * main looper until that drawable is a BitmapDrawable, so the pixel comes from the loaded
     * image.
     */
    private fun logoColor(activity: SelectTeamActivity): Int {
        val logo = row(activity, 0).findViewById<ImageView>(R.id.ivTeam1Logo)
        waitFor { logo.drawable is BitmapDrawable }
        return (logo.drawable as BitmapDrawable).bitmap.getPixel(8, 8)
    }

    @Test
    fun firstChoiceIsSavedAndOpensDashboard() {
        // startStub clears storage, so startApp's first followed screen must be the picker, which
        // the cast below asserts.
        startStub()
        val activity = startApp() as SelectTeamActivity
        val first = row(activity, 0)
        assertEquals("East", activity.findViewById<TextView>(R.id.tvConference1).text)
        assertEquals("West", activity.findViewById<TextView>(R.id.tvConference2).text)
        assertEquals("Bears", first.findViewById<TextView>(R.id.tvTeam1Name).text)
        assertEquals("North", first.findViewById<TextView>(R.id.tvTeam1Location).text)
        assertEquals("Elks", first.findViewById<TextView>(R.id.tvTeam2Name).text)
        assertEquals("Owls", row(activity, 1).findViewById<TextView>(R.id.tvTeam1Name).text)
        // The second row has a left team only: its right name text may be null or empty, and
        // ifEmpty maps empty to null so that both cases pass.
        assertNull(row(activity, 1).findViewById<TextView>(R.id.tvTeam2Name).text?.toString()?.ifEmpty { null })
        val save = activity.findViewById<Button>(R.id.btnSave)
        // Until a team is picked, Save is disabled and drawn in gray.
        assertFalse(save.isEnabled)
        assertEquals(ContextCompat.getColor(activity, R.color.gray), save.currentTextColor)
        // With no stored team, Cancel is hidden; the change-team test checks that it shows once a
        // team is stored.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnCancel).visibility)

        first.findViewById<View>(R.id.layoutTeam1).performClick()
        // A condition that is already true makes waitFor idle the main looper once, so the posted
        // selection updates run before the checks.
        waitFor { true }
        assertTrue(save.isEnabled)
        val card = row(activity, 0).findViewById<MaterialCardView>(R.id.layoutTeam1)
        // The picked card takes the selected color and its team name turns white.
        assertEquals(ContextCompat.getColor(activity, R.color.selected_team_color), card.cardBackgroundColor.defaultColor)
        assertEquals(ContextCompat.getColor(activity, R.color.white), row(activity, 0).findViewById<TextView>(R.id.tvTeam1Name).currentTextColor)

        // Save first shows a "Saving..." dialog. On success the activity finishes, starts
        // MainActivity, stores team 11 and leaves shouldResetNews false for a first pick.
        save.performClick()
        assertEquals("Saving...", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(11, storage.userSelectedTeam!!.TeamID)
        assertFalse(storage.shouldResetNews)
    }

    @Test
    fun changingTeamJustClosesAndFailedSaveKeepsScreen() {
        // The server is kept so that it can be stopped, making the save request fail.
        val stub = startStub()
        // A stored team opens the picker as a change screen, with Cancel shown.
        storeTeam(11)
        val activity = launch(SelectTeamActivity::class.java)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnCancel).visibility)
        row(activity, 1).findViewById<View>(R.id.layoutTeam1).performClick()
        // With the server down, Save only closes its dialog: the activity stays open and team 11
        // is still stored.
        stub.stop()
        activity.findViewById<Button>(R.id.btnSave).performClick()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(activity.isFinishing)
        assertEquals(11, storage.userSelectedTeam!!.TeamID)

        // Restarting the stub clears storage again, so the team has to be stored anew.
        startStub()
        storeTeam(11)
        val second = launch(SelectTeamActivity::class.java)
        row(second, 1).findViewById<View>(R.id.layoutTeam1).performClick()
        second.findViewById<Button>(R.id.btnSave).performClick()
        waitFor { second.isFinishing }
        // A changed team only finishes the picker, starting nothing. It stores team 12 from the
        // second row and sets shouldResetNews.
        assertNull(shadowOf(second).nextStartedActivity)
        assertEquals(12, storage.userSelectedTeam!!.TeamID)
        assertTrue(storage.shouldResetNews)

        // Restored after the process was gone, before any teams loaded: they load again.
        val restored = Robolectric.buildActivity(SelectTeamActivity::class.java).setup(Bundle()).get()
        // row waits for the adapter to fill, so this passes only once the recreated activity's
        // load has ended.
        assertEquals("Bears", row(restored, 0).findViewById<TextView>(R.id.tvTeam1Name).text)

        // Teams of one conference only are a failed load.
        startStub { it.getAsJsonObject("teams").getAsJsonArray("1").forEach { team -> team.asJsonObject.addProperty("ConferenceID", 1) } }
        // Reads the same TeamsViewModel as the recreated activity. Its teams LiveData holds the
        // load's Boolean result, and stays null until the load ends.
        val loaded = ViewModelProvider(restored).get(TeamsViewModel::class.java).teams
        waitFor { loaded.value != null }
        assertFalse(loaded.value!!)
    }

    @Test
    fun lightThemeShowsDarkLogosOrJerseys() {
        startStub()
        storage.setUseTeamLogos(true)
        // Each check launches a new picker so that it loads with the setting just stored. Logos
        // and jerseys are different images, told apart by the sampled pixel.
        assertEquals(0xFF00FF00.toInt(), logoColor(launch(SelectTeamActivity::class.java)))
        storage.setUseTeamLogos(false)
        assertEquals(0xFF0000FF.toInt(), logoColor(launch(SelectTeamActivity::class.java)))
    }

    @Test
    @Config(qualifiers = "night")
    fun darkThemeShowsPlainLogos() {
        startStub()
        storage.setUseTeamLogos(true)
        val activity = launch(SelectTeamActivity::class.java)
        // With logos on in the dark theme, a third image is loaded, different from both
        // light-theme results.
        assertEquals(0xFFFF0000.toInt(), logoColor(activity))
        val card = row(activity, 0).findViewById<MaterialCardView>(R.id.layoutTeam1).cardBackgroundColor.defaultColor
        val name = row(activity, 0).findViewById<TextView>(R.id.tvTeam1Name).currentTextColor
        // A ratio of 4.5 is the WCAG minimum contrast for normal text, so the name must stay
        // readable on the card's dark-theme color.
        assertTrue(ColorUtils.calculateContrast(name, card) >= 4.5)
    }
}
