/*
 * Sets up every screen that extends it: before super.onCreate, onCreate styles the status bar,
 * pins portrait orientation and applies a light or dark theme chosen from a stored preference;
 * afterwards it inflates the subclass layout and passes the toolbar view to ClickDispatcher.
 * attachBaseContext wraps the context with ViewPump, so later inflation goes through it. The
 * permission helpers treat permissions as granted below API 23. Dagger fills
 * dispatchingAndroidInjector during super.onCreate, and supportFragmentInjector hands it out for
 * fragment injection.
 */
package com.ralravel.znews.ui.activity.base

import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.DaggerAppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject
import unnamed.AppPreferences
import unnamed.ClickDispatcher
import unnamed.OrientationFix

/**
 * Subclasses supply the layout and an optional toolbar id; onCreate applies the theme, calls
 * super.onCreate, then sets the content view.
 */
abstract class BaseActivity : DaggerAppCompatActivity() {
    /**
     * Read once, when the instance is constructed, so a preference change only affects activities
     * created afterwards; callers compare with == true, so null counts as light mode.
     */
    var darkMode: Boolean? = AppPreferences.instance.getBoolean("IS_DARK_MODE")

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A transparent status bar together with the layout fullscreen flag set in
            // setStatusBarLightMode lets content draw under the status bar.
            window?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
            applyStatusBarStyle()
        }
        // Runs only on API 26, and before the portrait request below.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            OrientationFix.fixOrientation(this)
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        applyTheme()
        // Dagger injection happens inside this call, so @Inject fields are not ready earlier in
        // this method. It runs before setContentView, so AppCompat's view inflation is installed.
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // A null id from the subclass skips the dispatch.
        getToolbarId()?.let {
            ClickDispatcher.dispatch(findViewById<View>(it), this)
        }
    }

    open fun applyTheme() {
        setTheme(
            if (darkMode == true) R.style.DarkTheme else R.style.LightTheme
        )
    }

    @IdRes
    abstract fun getToolbarId(): Int?

    @LayoutRes
    abstract fun getLayoutId(): Int

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The handler decides whether the result reaches super: the default returns false, so
        // nothing is forwarded unless a subclass returns true.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            @Suppress("DEPRECATION")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    protected open fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        return false
    }

    /**
     * Below API 23 nothing is requested and no result callback arrives, because permissions are
     * granted at install there.
     */
    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    fun hasPermission(permission: String): Boolean {
        var can = true
        // Before API 23 the check is skipped and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            can = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
        return can
    }

    /**
     * Stops at the first missing permission; an empty array yields true.
     */
    fun hasPermissions(permissions: Array<String>): Boolean {
        permissions.forEach { permission ->
            if (!hasPermission(permission)) {
                return false
            }
        }
        return true
    }

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return dispatchingAndroidInjector
    }

    private fun applyStatusBarStyle() {
        // Example: with darkMode true, setStatusBarLightMode(true) sets only the layout flag;
        // VideoActivity gets that result in both themes.
        when (this) {
            is HomeActivity -> {
                setStatusBarLightMode(darkMode == true)
            }
            is VideoActivity -> {
                setStatusBarLightMode(true)
            }
            else -> {
                setStatusBarLightMode(darkMode == true)
            }
        }
    }

    // Dark status bar icons are requested only when isLightStatusBar is false
    fun setStatusBarLightMode(isLightStatusBar: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                if (isLightStatusBar) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * newBase!! throws NullPointerException if the framework passes null; the wrapper routes view
     * inflation through ViewPump.
     */
    override fun attachBaseContext(newBase: Context?) =
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
}
