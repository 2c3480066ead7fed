/*
 * Converts between objects and JSON text with a new default Gson on each call, so no settings or
 * state carry over between calls.
 */
package dalvilin.sportsdata.utilities;

import com.google.gson.Gson;

public class JSONObjectCreator {

    /**
     * A null text gives null.
     */
    public static <T> T createObject(String json, Class<T> type) {
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static String createJson(Object object) {
        return new Gson().toJson(object);
    }
}
