/*
 * Looks up the running app's own package info on each call and returns its version name or version
 * code.
 */
package dalvilin.sportslib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed app, as its manifest gives them.
 */
public class ApplicationUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, the checked
            // exception is wrapped in an unchecked one and thrown.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppBuild(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
