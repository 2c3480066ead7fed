/*
 * Gathers small UI helpers: progress and OK-only alert dialogs, image loading into views, theme
 * attribute lookup, and opening links in a Custom Tab. Images load through a single Picasso
 * instance. It is built lazily from the application context of the first view handed to
 * displayImage, then reused for all later loads.
 */
package dalvilin.sportslib.utils;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class UIUtils {

    private static Picasso picasso;

    /**
     * A dialog that can't be cancelled, with a spinner and the message; the caller dismisses it.
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .show();
    }

    public static AlertDialog showSimpleAlert(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0);
    }

    /**
     * The placeholder (0 for none) shows while the image loads and when it can't be loaded.
     */
    public static void displayImage(ImageView imageView, String url, int placeholderResId) {
        // A null view ends the call quietly instead of throwing.
        if (imageView == null) {
            return;
        }
        if (picasso == null) {
            // Building from the application context keeps the shared instance from holding on to
            // the activity of the first view.
            picasso = new Picasso.Builder(imageView.getContext().getApplicationContext()).build();
        }
        RequestCreator request = picasso.load(url);
        // Zero skips both calls, so nothing stands in for the image while it loads or after it
        // fails.
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId).error(placeholderResId);
        }
        request.into(imageView);
    }

    /**
     * The resource id that the theme gives the attribute.
     */
    public static int getResourceByAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // With resolveRefs true, references are followed to the end. If the attribute holds a
        // plain value such as a literal colour, or isn't in the theme, resourceId is 0.
        return typedValue.resourceId;
    }

    public static void sendLinkToCustomTabs(Context context, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }
}
