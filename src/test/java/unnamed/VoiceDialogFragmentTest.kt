/*
 * Shows VoiceDialogFragment over a host activity that records each final result, then plays
 * partial and final results into the latest SpeechRecognizer. It checks the recognizer intent, the
 * text shown and the text delivered. The host implements VoiceDialogFragment.VoiceDialogListener,
 * and that is where results arrive.
 */
package unnamed

import android.os.Bundle
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralravel.znews.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** The voice dialog on the host's speech recognizer: Vietnamese with partial text, the final match to its listener. */
@RunWith(RobolectricTestRunner::class)
class VoiceDialogFragmentTest {
    class Host : AppCompatActivity(), VoiceDialogFragment.VoiceDialogListener {
        val results = mutableListOf<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so it is in place before any view is created.
            setTheme(R.style.LightTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onVoiceResult(result: String) {
            results += result
        }
    }

    /**
     * Builds a results bundle that holds the given words as a string list under key.
     */
    private fun words(key: String, vararg words: String) = Bundle().apply { putStringArrayList(key, arrayListOf(*words)) }

    @Test
    fun partialTextIsShownAndTheMatchGoesToTheListener() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = VoiceDialogFragment.newInstance()
        dialog.show(host.supportFragmentManager, "voice")
        shadowOf(Looper.getMainLooper()).idle()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // The intent the dialog started listening with is checked for Vietnamese and for partial
        // results.
        val intent = recognizer.lastRecognizerIntent
        assertEquals("vi_VN", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertTrue(intent.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false))

        recognizer.triggerOnPartialResults(words(SpeechRecognizer.RESULTS_RECOGNITION, "giá").apply {
            // The unstable tail is shown after the stable words, separated by a space.
            putStringArrayList("android.speech.extra.UNSTABLE_TEXT", arrayListOf("vàng"))
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("giá vàng", dialog.requireView().findViewById<TextView>(R.id.tv_result_search).text.toString())
        // A recognizer that sends no unstable tail shows the stable words alone.
        recognizer.triggerOnPartialResults(words(SpeechRecognizer.RESULTS_RECOGNITION, "giá"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("giá", dialog.requireView().findViewById<TextView>(R.id.tv_result_search).text.toString())

        // Of the two candidates, only the first reaches the listener.
        recognizer.triggerOnResults(words(SpeechRecognizer.RESULTS_RECOGNITION, "giá vàng", "gia vang"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("giá vàng"), host.results)
        // isAdded is false, so the dialog dismissed itself after the match.
        assertFalse(dialog.isAdded)
    }
}
