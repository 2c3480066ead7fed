/*
 * Wraps one private preferences file named after the package, with typed getters and setters for a
 * user id and a logo flag.
 */
package dalvilin.sportsdata.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences shared by the sports apps: the user's id and the team-logo setting.
 */
public class LocalStorage {

    private final SharedPreferences sharedPreferences;

    public LocalStorage(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public String getUserUID() {
        // Returns null until a user id has been stored.
        return sharedPreferences.getString("kUserUID", null);
    }

    public void setUserUID(String userUID) {
        // apply writes to disk in the background. Later reads through the same preferences object
        // still see the new value at once.
        sharedPreferences.edit().putString("kUserUID", userUID).apply();
    }

    public boolean isUseTeamLogos() {
        return sharedPreferences.getBoolean("kUseTeamLogos", false);
    }

    public void setUseTeamLogos(boolean useTeamLogos) {
        sharedPreferences.edit().putBoolean("kUseTeamLogos", useTeamLogos).apply();
    }
}
