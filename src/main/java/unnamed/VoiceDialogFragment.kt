/*
 * Runs one speech-recognition session inside a dialog and hands the recognized text to whichever
 * parent fragment or activity implements VoiceDialogListener. The recognizer and its callback
 * object are created in onCreate, views are bound in onViewCreated, and listening starts in
 * onActivityCreated, after both. While listening, sound level scales the ripple and partial
 * results appear live; a final result is delivered and the dialog closes. An error switches to an
 * idle state where tapping the ripple starts a new session, and onDestroy stops and releases the
 * recognizer.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.ripplebackground.RippleBackground

class VoiceDialogFragment : BaseDialogFragment() {

    private var speechRecognizer: SpeechRecognizer? = null
    private var recognitionListener: RecognitionListener? = null

    private var closeButton: TextView? = null
    private var errorText: TextView? = null
    private var resultText: TextView? = null
    private var listeningText: TextView? = null
    private var quoteImage: ImageView? = null
    private var rippleBackground: RippleBackground? = null
    private var rmsThreshold: Float = 0.0f

    /**
     * Resolved in onViewCreated, preferring a parent fragment over the activity; stays null when
     * neither implements the interface, and then results are dropped.
     */
    private var listener: VoiceDialogListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the recognizer and views exist, so the first session can drive both the
        // recognizer and the listening UI.
        startListening()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // If creation throws, the exception is swallowed and speechRecognizer may stay null,
            // turning later recognizer calls into no-ops through the safe calls.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
            initRecognitionListener()
            speechRecognizer?.apply {
                setRecognitionListener(recognitionListener)
            }
        } catch (e: Exception) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_voice, container, false)
        return view
    }

    override fun onDestroy() {
        rippleBackground?.stopAnimation()
        super.onDestroy()
        try {
            speechRecognizer?.stopListening()
            speechRecognizer?.destroy()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val titleText = view.findViewById<TextView>(R.id.tv_voiceSearchTitle)
        rippleBackground = view.findViewById(R.id.rippleBackground_voice_search)
        closeButton = view.findViewById(R.id.tv_close_voice_search)
        val voiceImage = view.findViewById<ImageView>(R.id.iv_voice)
        errorText = view.findViewById(R.id.tv_error_voice_search)
        resultText = view.findViewById(R.id.tv_result_search)
        listeningText = view.findViewById(R.id.tv_listening_voice_search)
        quoteImage = view.findViewById(R.id.iv_quote_voice_search)
        closeButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        if (parentFragment is VoiceDialogListener) {
            listener = parentFragment as VoiceDialogListener
        } else if (activity is VoiceDialogListener) {
            listener = activity as VoiceDialogListener
        }
    }

    private fun initRecognitionListener() {

        recognitionListener = object : RecognitionListener {
            override fun onRmsChanged(rms: Float) {
                // Keeps the highest level reported during this fragment's life; it is never reset
                // between sessions.
                if (rms > rmsThreshold) {
                    rmsThreshold = rms
                }
                // Below 8 the scale is 1, from 8 to 10 it rises linearly, above 10 it caps at 1.2;
                // rms 9 gives 1 + 1/10 = 1.1.
                val newScale = when {
                    rms < 8 -> 1F
                    rms in 8.0..10.0 -> 1 + (rms - 8) / 10
                    else -> 1.2F
                }
                rippleBackground?.scaleRipples(newScale)
            }

            override fun onReadyForSpeech(p0: Bundle?) {
                Logger.debug(TAG, "onReadyForSpeech")
            }

            override fun onBeginningOfSpeech() {
                Logger.debug(TAG, "onBeginningOfSpeech!")
            }

            override fun onPartialResults(results: Bundle?) {

                results?.run {
                    val unstable = results.getStringArrayList("android.speech.extra.UNSTABLE_TEXT")
                    val resultList = results.getStringArrayList("results_recognition")
                    // Stable text and the unstable tail are joined with a space and trimmed, so a
                    // missing part leaves no stray space and both missing gives an empty line.
                    resultText?.text = "${resultList?.firstOrNull().orEmpty()} ${unstable?.firstOrNull().orEmpty()}".trim()
                    // The quote icon is visible only while some recognized text is displayed.
                    if (resultText?.length() ?: 0 > 0) {
                        quoteImage?.visibility = View.VISIBLE
                    } else quoteImage?.visibility = View.INVISIBLE
                }
            }

            override fun onResults(results: Bundle?) {
                val data = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                // A missing or empty result list is still reported, as an empty string, so the
                // listener hears back on every final result.
                if (data == null || data.size == 0) {
                    listener?.onVoiceResult("")
                } else {
                    listener?.onVoiceResult(data[0])
                }
                // Dismissal is skipped once the fragment is no longer added.
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }

            override fun onBufferReceived(buffer: ByteArray?) {

            }

            override fun onEndOfSpeech() {
                Logger.debug(TAG, "onEndOfSpeech! stop SCO")
            }

            override fun onError(error: Int) {
                Logger.debug(TAG, "voice error $error")
                if (!isAdded) {
                    return
                }
                // Only network, server and no-match errors set a message; other codes leave
                // errorText unchanged, and every case still reaches the idle state.
                when (error) {
                    SpeechRecognizer.ERROR_CLIENT -> {
                    }
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> {
                    }
                    SpeechRecognizer.ERROR_NETWORK,
                    SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
                    SpeechRecognizer.ERROR_SERVER -> {
                        errorText?.text = resources.getString(R.string.voice_network_error)
                    }
                    SpeechRecognizer.ERROR_NO_MATCH -> {
                        errorText?.text = resources.getString(R.string.voice_no_match_error)
                    }
                    SpeechRecognizer.ERROR_AUDIO,
                    SpeechRecognizer.ERROR_RECOGNIZER_BUSY,
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> {

                    }
                }
                showIdleState()
            }

            override fun onEvent(eventType: Int, params: Bundle?) {

            }

        }
    }

    /**
     * Shows the error line, clears or hides the listening, result and quote views, stops the
     * ripple and turns it into a retry button.
     */
    private fun showIdleState() {
        errorText?.visibility = View.VISIBLE
        listeningText?.visibility = View.INVISIBLE
        resultText?.text = ""
        quoteImage?.visibility = View.INVISIBLE
        rippleBackground?.apply {
            // startListening removes this listener again, so taps restart only while idle.
            this.setOnClickListener {
                startListening()
            }
        }
        rippleBackground?.stopAnimation()
    }

    private fun startListening() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.apply {
                // Partial results feed the live text in onPartialResults; the language is fixed to
                // vi_VN with a free-form model.
                putExtra(
                    RecognizerIntent.EXTRA_PARTIAL_RESULTS, true
                )
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi_VN")
                putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity?.packageName)
                // Silence and minimum-length settings go by raw extra keys in milliseconds: 10000
                // for complete silence, 5000 for minimum input and for possibly complete silence.
                putExtra(
                    "android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 10000L
                )
                putExtra(
                    "android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 5000L
                )
                putExtra(
                    "android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS",
                    5000L
                )
            }
            // The UI switches to listening after this call even when speechRecognizer is null; an
            // exception here skips the UI change.
            speechRecognizer?.startListening(intent)
            rippleBackground?.startAnimation()
            rippleBackground?.setOnClickListener(null)
            errorText?.visibility = View.GONE
            listeningText?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface VoiceDialogListener {
        fun onVoiceResult(result: String)
    }

    companion object {

        var TAG = VoiceDialogFragment::class.java.simpleName

        /**
         * Takes no arguments; the result receiver is found from the parent fragment or host
         * activity when the view is created.
         */
        fun newInstance(): VoiceDialogFragment {
            return VoiceDialogFragment()
        }
    }
}
