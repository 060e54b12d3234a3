/*
 * Starts the app as the launcher would. SplashActivity gets a MAIN/LAUNCHER intent, the test waits
 * for the intent it starts, checks that it targets HomeActivity, and builds HomeActivity from that
 * same intent. One test waits for a home-page headline from the AppHost news server. The other
 * dismisses the update prompt and checks that a second start shows no dialog. Each test opens its
 * own AppHost in a use block, so the host is closed even when an assertion fails.
 */
package com.ralravel.znews.ui.activity.home

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralravel.znews.AppHost
import com.ralravel.znews.ui.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPreferences
import java.time.Duration

/** The app's start from the launcher, against the stand-in news server (AppHost). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {

    /**
     * Idles 100 ms of looper time before each check, then returns the first non-null result. It
     * throws IllegalStateException once 15 s of wall time have passed, sleeping 30 ms of real time
     * between rounds.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(30)
        }
    }

    /**
     * Collects the text of every shown TextView, depth first. A hidden view adds nothing, and
     * neither does anything under it, so text on pages that are not shown cannot satisfy the
     * headline check.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun startHome(): Activity {
        RuntimeEnvironment.getApplication()
        // With ads off, the splash screen moves on without waiting for a welcome ad.
        AppPreferences.putBoolean("ADS", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // nextStartedActivity stays null until the splash screen starts something, so this polls
        // until then.
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        // Building HomeActivity from the very intent the splash screen started keeps any extras it
        // carried.
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

    @Test
    fun launcherGoesThroughSplashToHomeWithTheServersFeed() {
        AppHost().use {
            val home = startHome()
            // A headline of the stand-in's home page shows in the Highlight tab.
            waitFor { texts(home.window.decorView).takeIf { "Bão số 5 hướng vào đất liền" in it } }
        }
    }

    @Test
    fun aNewerVersionAsksForTheUpdateUntilSkipped() {
        AppHost().use {
            startHome()
            // The config's latest version (202106010) is newer than the app's (202105011).
            val dialog = waitFor { ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }
            // Pressing the negative button skips the update.
            dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick()
            // Clears the recorded dialogs, so getLatestDialog below can only see a dialog from the
            // second start.
            ShadowDialog.reset()
            startHome()
            // Gives the second start 2 s of looper time to show a dialog if it would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertNull(ShadowDialog.getLatestDialog())
        }
    }
}
