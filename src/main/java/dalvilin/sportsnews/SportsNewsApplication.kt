package dalvilin.sportsnews

import android.app.Application

/**
 * Keeps the running application, so view models built without a context can reach it.
 */
class SportsNewsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first; getContext throws UninitializedPropertyAccessException if called before
        // onCreate.
        instance = this
    }

    companion object {
        private lateinit var instance: SportsNewsApplication

        fun getContext(): Application {
            return instance
        }
    }
}
