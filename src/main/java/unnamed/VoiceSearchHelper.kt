package unnamed

import android.content.Context
import android.speech.SpeechRecognizer

/**
 * Voice search is offered only where the device has a speech recognizer.
 */
object VoiceSearchHelper {
    fun isVoiceSearchAvailable(context: Context): Boolean = SpeechRecognizer.isRecognitionAvailable(context)
}
