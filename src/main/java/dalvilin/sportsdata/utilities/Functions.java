package dalvilin.sportsdata.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import dalvilin.sportsdata.R;

/**
 * Reads the manifest's meta-data and builds image addresses. The image base address is the
 * imageBaseURL string, or the system property sportsdata.imageBaseURL when that is set.
 */
public class Functions {

    /**
     * If the package isn't found, an empty Bundle is returned, so a key reads as null or 0.
     */
    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getMetaStringValue(Context context, String key) {
        return getMetaData(context).getString(key);
    }

    public static int getMetaIntValue(Context context, String key) {
        // A missing key gives 0; so does a value that the manifest holds as text, since it isn't
        // an int.
        return getMetaData(context).getInt(key);
    }

    private static String getImageBaseURL(Context context) {
        return System.getProperty("sportsdata.imageBaseURL", context.getString(R.string.imageBaseURL));
    }

    public static String getTeamLogoURL(Context context, int teamId) {
        // For teamId 11 this gives the base plus "logos/11.png"; the base must end in '/'.
        return getImageBaseURL(context) + "logos/" + teamId + ".png";
    }

    public static String getTeamDarkLogoURL(Context context, int teamId) {
        return getImageBaseURL(context) + "logos/dark/" + teamId + ".png";
    }

    public static String getTeamJerseyURL(Context context, int teamId) {
        return getImageBaseURL(context) + "jerseys/" + teamId + ".png";
    }

    /**
     * small picks the thumbnail size, as in lists; otherwise the full photo.
     */
    public static String getPlayerURL(Context context, int playerId, boolean small) {
        // With small true, player 7 gives "players/small/7.png" after the base; otherwise
        // "players/7.png".
        return getImageBaseURL(context) + "players/" + (small ? "small/" : "") + playerId + ".png";
    }

    public static boolean isAmazonDevice() {
        // Compared ignoring case, so "amazon" matches too.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
