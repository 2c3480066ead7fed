/*
 * Colors the action bar and menu items with the team stored in LocalStorage. The primary color
 * fills the action-bar background, and the secondary color tints the back arrow, item titles and
 * item icons. Each function leaves the view unchanged when no team, or no needed color, is stored.
 */
package dalvilin.sportsnews.utilities

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import dalvilin.sportsnews.R

fun AppCompatActivity.styleSupportActionbar () {
    LocalStorage.from(this).userSelectedTeam?.primaryColor?.let { this.supportActionBar?.setBackgroundDrawable(ColorDrawable(it)) }
    LocalStorage.from(this).userSelectedTeam?.secondaryColor?.let {
        // The drawable is wrapped so DrawableCompat can tint it before it becomes the up
        // indicator.
        val backArrow = ContextCompat.getDrawable(this, R.drawable.baseline_arrow_back_white_24)?.let { drawable -> DrawableCompat.wrap(drawable) }
        backArrow?.let { arrow ->
            DrawableCompat.setTint(arrow, it)
            supportActionBar?.setHomeAsUpIndicator(arrow)
        }
    }
}
fun MenuItem.styleItemText(context: Context) {
    LocalStorage.from(context).userSelectedTeam?.secondaryColor?.let {
        val spanString = SpannableString(this.title)
        // The span runs from index 0 to the full title length, so the whole title takes the color.
        spanString.setSpan(ForegroundColorSpan(it), 0, spanString.length, 0)
        this.title = spanString
    }
}
fun MenuItem.styleItemIcon(context: Context) {
    LocalStorage.from(context).userSelectedTeam?.secondaryColor?.let {
        // The icon is replaced by its tinted wrapper.
        this.icon = DrawableCompat.wrap(this.icon).also { wrapped ->
            DrawableCompat.setTint(wrapped, it)
        }
    }
}
