/*
 * Shows an about screen: inflates its layout, wires the contact button to an email chooser, prints
 * the app version and build, and loads an info page into a WebView. All setup runs in
 * onActivityCreated, after onCreateView has inflated the view, because every step finds its views
 * through requireView(). The page URL carries the platform, app id, version, selected team and
 * whether the system is in night mode, so the remote page can adapt to them.
 */
package dalvilin.sportsnews.fragments

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import dalvilin.sportsdata.data.Constants
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage

class AppInfoFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.btnContactUs)
            .setOnClickListener { launchSupportEmail() }
        requireView().findViewById<Button>(R.id.btnRateApp)
            .setOnClickListener { }
        // Shows the version name and build number, for example "v. 2.1 (45)"; the %d slot needs an
        // integer build value.
        requireView().findViewById<TextView>(R.id.tvVersionInfo).text = String.format(
            "v. %s (%d)",
            ApplicationUtils.getAppVersion(context),
            ApplicationUtils.getAppBuild(context)
        )

        //Load webview
        val isDarkTheme = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Builds a URL such as
        // "<appInfoURL>?platform=Android&appID=a&appVersion=2.1&teamID=7&theme=dark"; a team must
        // already be selected in LocalStorage, because the !! throws otherwise.
        val urlString = "${getString(R.string.appInfoURL)}?" +
                "platform=Android&" +
                "appID=${Functions.getMetaStringValue(context, "appID")}&" +
                "appVersion=${ApplicationUtils.getAppVersion(context)}&" +
                "teamID=${LocalStorage.from(requireContext()).userSelectedTeam!!.TeamID}&" +
                "theme=${if (isDarkTheme) "dark" else "light"}"

        // The transparent background lets the layout behind show through any area the page does
        // not paint.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlString)
    }

    private fun launchSupportEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email; the
        // address is passed separately in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contactEmail)))
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            String.format(
                "%s News comments (%s)",
                Functions.getMetaStringValue(activity, Constants.META_KEY_LEAGUE_NAME),
                LocalStorage.from(requireContext()).getUserUID()
            )
        )
        startActivity(Intent.createChooser(intent, getString(R.string.contact_us)))
    }

}
