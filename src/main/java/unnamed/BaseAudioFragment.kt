/*
 * Base fragment that is subscribed to the default EventBus while started and gives up audio focus
 * when stopped. onStart registers only if not already registered, and onStop unregisters, so the
 * subscription follows the started state. onStop then calls abandonAudioFocus, which uses the
 * request-based API on Android O and later and the listener-based one on older versions.
 * Subclasses override onMessageEvent to handle bus events and may fill audioManager,
 * audioFocusRequest, countDownTimer and anchorView; onDestroy cancels the timer and drops the
 * view.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseAudioFragment : Fragment(), AudioManager.OnAudioFocusChangeListener {
    var anchorView: View? = null
    var countDownTimer: CountDownTimer? = null
    var audioManager: AudioManager? = null
    var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Returns null by default; subclasses that show a list override it.
     */
    open fun getRecyclerView(): RecyclerView? {
        return null
    }

    /**
     * Exceptions are logged rather than thrown, so a failure here does not keep onStop from
     * reaching super.onStop. The request is cleared afterwards, so a repeated call on O and later
     * has nothing to abandon.
     */
    fun abandonAudioFocus() {
        try {
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (audioFocusRequest != null && audioManager != null) {
                        audioManager!!.abandonAudioFocusRequest(audioFocusRequest!!)
                    }
                } else {
                    if (audioManager != null) {
                        audioManager!!.abandonAudioFocus(this)
                    }
                }
            }
            if (audioFocusRequest != null) audioFocusRequest = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        anchorView?.let {
            anchorView = null
        }
        if (countDownTimer != null && countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Runs on the main thread; the base version only logs the event code and data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(messageEvent: MessageEvent) {
        Logger.info("[EventBus] " + messageEvent.code + " " + messageEvent.data)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        abandonAudioFocus()
        super.onStop()
    }

    /**
     * Focus changes are ignored unless a subclass overrides this.
     */
    override fun onAudioFocusChange(i: Int) {}
}
