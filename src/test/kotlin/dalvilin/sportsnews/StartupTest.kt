package dalvilin.sportsnews

import android.widget.ImageView
import dalvilin.sportsnews.TestSupport.launch
import dalvilin.sportsnews.TestSupport.startStub
import dalvilin.sportsnews.activities.StartupActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun splashShowsBackgroundAndLogo() {
        startStub()
        val activity = launch(StartupActivity::class.java)
        assertNotNull(activity.findViewById<ImageView>(R.id.ivBackground).drawable)
        assertNotNull(activity.findViewById<ImageView>(R.id.ivLogo).drawable)
    }
}
