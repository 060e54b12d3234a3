/*
 * Shows long, centered toasts through the application context while suppressing repeats: each show
 * method checks a per-key timestamp map, returns early if that key was shown within the last 4000
 * ms, and records the time after showing. Errors are swallowed; showToast and
 * showNoConnectionToast log them.
 */
package unnamed

import android.view.Gravity
import android.widget.Toast
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import java.util.HashMap

object ToastHelper {
    /**
     * Maps each key, a resource id or message text, to its last show time in epoch milliseconds;
     * an Int id and its resolved text are separate keys.
     */
    private val lastShown = HashMap<Any, Long>()

    fun wasShownRecently(key: Any): Boolean {
        return lastShown[key]?.let {
            // Shown at t=10000, a call at t=14000 is suppressed and one at t=14001 shows; an
            // unseen key gives false.
            it + 4000 >= System.currentTimeMillis()
        } ?: false
    }


    //===================================PUBLIC
    @Synchronized fun showToastRes(stringRes: Int) {
        try {
            if (wasShownRecently(stringRes)) return
            val toast = Toast.makeText(
                    ZingNewsApplication.instance(),
                    stringRes,
                    Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 1, 16)
            toast.show()
            lastShown[stringRes] = System.currentTimeMillis()
        } catch (ignored: Exception) {
        }

    }

    @Synchronized fun showToast(message: String) {
        try {
            if (wasShownRecently(message)) return
            val toast = Toast.makeText(
                    ZingNewsApplication.instance(),
                    message,
                    Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 1, 16)
            toast.show()
            lastShown[message] = System.currentTimeMillis()
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    @Synchronized fun showNoConnectionToast() {
        try {
            // Keyed by resolved text, so it shares a suppression window with showToast calls
            // carrying the same message.
            val message = ZingNewsApplication.instance().getString(R.string.znp_msg_no_connection_1)
            if (wasShownRecently(message)) return
            val toast = Toast.makeText(
                    ZingNewsApplication.instance(),
                    message,
                    Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 1, 16)
            toast.show()
            lastShown[message] = System.currentTimeMillis()
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }
}
