/*
 * Fills the feedback form in dark mode and checks that the send button turns on only once all
 * three fields hold text. It then sends the form and checks that the AppHost news server recorded
 * exactly one message with the typed values, that the success dialog is shown, and that the button
 * turns off again. drawWindow renders the window so readsOn can check that the email label stands
 * out from its background. The host is closed after the test.
 */
package com.ralravel.znews.ui.activity.email

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.drawWindow
import com.ralravel.znews.readsOn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.AppPreferences
import unnamed.SuccessDialogFragment

/** The feedback form (in dark mode, its labels read on the window): sent only with every field filled, and the news server records it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EmailActivityTest {
    private val host = AppHost()
    private val server = host.news

    @After
    fun tearDown() = host.close()

    /**
     * Native graphics and a fixed phone-sized screen give drawWindow real pixels to compare.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test
    fun aFormWithAnEmptyFieldIsRefusedAndAFullOneReachesTheServer() {
        // Starts the lazily loaded application before preferences are written.
        org.robolectric.RuntimeEnvironment.getApplication()
        // Written before the activity is built, so the screen is created in dark mode.
        AppPreferences.putBoolean("IS_DARK_MODE", true)
        val activity = Robolectric.buildActivity(EmailActivity::class.java).setup().get()
        assertTrue(readsOn(drawWindow(activity.window.decorView), activity.findViewById(R.id.tvEmailAddress)))
        val send = activity.findViewById<TextView>(R.id.tvSendEmail)
        activity.findViewById<EditText>(R.id.edtEmailAddress).setText("reader@mail.example")
        activity.findViewById<EditText>(R.id.edtTitle).setText("Góp ý")
        // With two of the three fields filled, the button must still be off.
        assertFalse(send.isEnabled)
        activity.findViewById<EditText>(R.id.edtContent).setText("Trang chủ tải chậm")
        assertTrue(send.isEnabled)

        // Sending happens off the main thread, so the code below polls for the success dialog.
        send.performClick()
        val tag = SuccessDialogFragment::class.java.simpleName
        // Polls for up to 5 s of real time, idling the main looper between checks. On timeout the
        // loop simply ends, and the assertions below then fail.
        val end = System.currentTimeMillis() + 5000
        while (activity.supportFragmentManager.findFragmentByTag(tag) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single() fails if the server recorded no feedback or more than one, so a double send is
        // caught here.
        val sent = server.feedback.single()
        assertEquals("reader@mail.example", sent["subject"])
        assertEquals("Góp ý", sent["error"])
        assertEquals("Trang chủ tải chậm", sent["feedback"])
        // The success dialog is found by the simple class name it was added under.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(tag))
        // The form is emptied for the next message, which is refused until filled again.
        assertFalse(send.isEnabled)
    }
}
