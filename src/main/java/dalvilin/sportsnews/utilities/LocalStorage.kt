/*
 * Keeps app-specific settings in the sharedPreferences inherited from the sportsdata LocalStorage:
 * the selected team as JSON, purchase and news flags, message and interstitial timestamps, and a
 * set of read news item IDs. Each setter writes with apply(), so the value is saved
 * asynchronously. One instance is shared through from().
 */
package dalvilin.sportsnews.utilities

import android.content.Context
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.JSONObjectCreator

class LocalStorage private constructor(context: Context): dalvilin.sportsdata.storage.LocalStorage(context) {
    /**
     * Serialized to JSON by JSONObjectCreator on set and parsed back into a Team on each read, so
     * every read builds a new object.
     */
    var userSelectedTeam : Team?
        get() = JSONObjectCreator.createObject(sharedPreferences.getString("KEY_USER_SELECTED_TEAM", null), Team::class.java)
        set(team){
            val json = JSONObjectCreator.createJson(team)
            sharedPreferences.edit().putString("KEY_USER_SELECTED_TEAM", json).apply()
        }

    var isAdFreePurchased: Boolean
        get() = sharedPreferences.getBoolean("KEY_AD_FREE_PURCHASED", false)
        set(boolean) {
            sharedPreferences.edit().putBoolean("KEY_AD_FREE_PURCHASED", boolean).apply()
        }

    var shouldResetNews: Boolean
        get() = sharedPreferences.getBoolean("kShouldResetNews", false)
        set(boolean) {
            sharedPreferences.edit().putBoolean("kShouldResetNews", boolean).apply()
        }

    var upgradeMessage: String?
        get() = sharedPreferences.getString("kUpgradeMessage", null)
        set(string) {
            sharedPreferences.edit().putString("kUpgradeMessage", string).apply()
        }

    /**
     * Reads -1 until a value has been stored.
     */
    var lastMessageShownTime: Long
        get() = sharedPreferences.getLong("kLastMessageShownTime", -1)
        set(long) {
            sharedPreferences.edit().putLong("kLastMessageShownTime", long).apply()
        }

    /**
     * Reads 0 until a value has been stored.
     */
    var lastInterstitialDate: Long
        get() = sharedPreferences.getLong("dalvilin.sportsnews.kLastInterstitialDate", 0)
        set(long) {
            sharedPreferences.edit().putLong("dalvilin.sportsnews.kLastInterstitialDate", long).apply()
        }

    fun markNewsItemAsRead(itemId: Int) {
        // The stored set is copied before adding, because the set returned by getStringSet must
        // not be modified in place.
        val readNewsItemIDs = sharedPreferences.getStringSet("kReadNewsItems",  null)?.let { HashSet(it) } ?: HashSet()
        // An ID that is already present causes no write.
        if (!readNewsItemIDs.contains(itemId.toString())) {
            readNewsItemIDs.add(itemId.toString())
            sharedPreferences.edit().putStringSet("kReadNewsItems", readNewsItemIDs).apply()
        }
    }

    fun isNewsItemRead(itemId: Int): Boolean {
        // IDs are kept as strings, and with no stored set no item counts as read.
        return sharedPreferences.getStringSet("kReadNewsItems",  null)?.contains(itemId.toString()) ?: false
    }

    companion object {
        private lateinit var instance: LocalStorage

        /**
         * The context of the first call creates the instance, and later calls return it and ignore
         * their context.
         */
        fun from(context: Context) : LocalStorage {
            if (!this::instance.isInitialized) {
                instance = LocalStorage(context)
            }
            return instance
        }
    }
}
