package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.ralravel.znews.application.ZingNewsApplication

/**
 * Sign-in state and network checks.
 */
object AuthUtils {
    @JvmField
    val instance: AuthUtils = this

    /**
     * Signed in when the stored user data is not empty.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = AppPreferences.isLoggedIn() ?: false

    /**
     * Paid subscription check: there is no billing here, so it answers not paid.
     */
    @JvmStatic
    fun isPremiumActive(): Boolean = false

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = ZingNewsApplication.instance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * True on Wi-Fi or Ethernet, where the higher video qualities are picked first.
     */
    fun isHighQualityNetwork(): Boolean {
        val manager = ZingNewsApplication.instance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_ETHERNET)
    }
}
