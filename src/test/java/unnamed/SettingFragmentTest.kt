/*
 * Drives SettingFragment inside a real HomeActivity, clicking its rows and reading AppPreferences
 * to check sign-in and sign-out, the province picker, the developer panel password, the row layout
 * and the push switch. setUp turns ads off, resets the fragment's first-resume flag, commits the
 * fragment synchronously with commitNow and idles the main looper, so its views and listeners
 * exist before a test starts. A new AppHost comes with each test instance and is closed in
 * tearDown. Tests idle after each click because the fragment's updates and dialogs are posted to
 * the main looper.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The settings screen: sign-in and sign-out, the location picker and the push switch. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingFragmentTest {
    private val host = AppHost()
    private lateinit var fragment: SettingFragment

    @Before
    fun setUp() {
        // Hosted by Home, whose injector the app's Dagger graph fills.
        org.robolectric.RuntimeEnvironment.getApplication()
        // This is stored before HomeActivity is built, so the activity starts with it already set.
        AppPreferences.putBoolean("ADS", false)
        val activity = Robolectric.buildActivity(com.ralravel.znews.ui.activity.home.HomeActivity::class.java).setup().get()
        // This is static state shared across tests, so it is reset before the fragment is created.
        SettingFragment.setFirstResume(true)
        fragment = SettingFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    @After
    fun tearDown() = host.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ids are looked up in the fragment's own view only, not in the rest of the activity.
     */
    private fun <T : View> find(id: Int): T = fragment.requireView().findViewById(id)

    @Test
    fun signInShowsTheProfileAndSignOutForgetsIt() {
        val login = find<TextView>(R.id.tvLoginZalo)
        assertEquals(fragment.getString(R.string.profile_setting_log_in_zalo), login.text.toString())
        assertEquals(View.GONE, find<View>(R.id.containerLogOut).visibility)

        // Clicking the sign-in row signs in as "Local Reader", whose data is then stored under
        // USER_DATA.
        login.performClick()
        idle()
        assertEquals("Local Reader", login.text.toString())
        assertEquals(View.VISIBLE, find<View>(R.id.containerLogOut).visibility)
        assertTrue(AppPreferences.getString2("USER_DATA")!!.contains("Local Reader"))

        find<View>(R.id.containerLogOut).performClick()
        idle()
        // Sign-out first asks for confirmation in a ConfirmDialogFragment, added to the child
        // fragment manager under its simple class name.
        val confirm = fragment.childFragmentManager.findFragmentByTag(ConfirmDialogFragment::class.java.simpleName)!!
        val agree = confirm.requireView().findViewById<TextView>(R.id.znp_cdf_tv_agree)
        assertEquals(fragment.getString(R.string.znp_btn_agree), agree.text.toString())
        agree.performClick()
        idle()
        assertEquals(fragment.getString(R.string.profile_setting_log_in_zalo), login.text.toString())
        // Signing out clears USER_DATA to an empty string and stores a positive TIME_LOG_OUT.
        assertEquals("", AppPreferences.getString2("USER_DATA"))
        assertTrue(AppPreferences.getLongOrDefault("TIME_LOG_OUT", 0L)!! > 0L)
    }

    @Test
    fun thePickedProvinceIsSavedAndShown() {
        find<View>(R.id.containerLocation).performClick()
        idle()
        // The province picker is a LocationDialog whose body holds the RecyclerView as its first
        // child.
        val picker = fragment.childFragmentManager.findFragmentByTag(LocationDialog::class.java.simpleName) as LocationDialog
        val list = picker.body!!.getChildAt(0) as RecyclerView
        // The list is measured and laid out by hand at 1000 by 2000, because nothing draws it and
        // view holders exist only after layout.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The adapter's item at position 1 is the name that row shows and the value expected to be
        // saved.
        val province = (list.adapter as PickLocationAdapter).items[1]
        // Each row is a finger high, its name set in from the edge.
        assertTrue(second.height >= 48 * second.resources.displayMetrics.density && second.findViewById<TextView>(R.id.znp_pli_tv_title).totalPaddingLeft > 0)
        second.performClick()
        idle()
        val value = find<TextView>(R.id.tvLocation)
        assertEquals(province, value.text.toString())
        // The value sits at the row's end, not at the start of its (wider) hint's width.
        fragment.requireView().run { measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 540, measuredHeight) }
        assertTrue(value.layout.getLineLeft(0) > 0)
        assertEquals(province, AppPreferences.getString2("CURRENT_LOCATION"))
        // CURRENT_LOCATION_CODE holds the same name with its accents removed by
        // VietnameseTextUtils.
        assertEquals(VietnameseTextUtils.removeAccents(province), AppPreferences.getString2("CURRENT_LOCATION_CODE"))
        // The weather list then opens on the chosen province's card.
        val weather = WeatherListFragment.newInstance()
        // It is shown through the parent fragment manager, the one that holds SettingFragment.
        weather.show(fragment.parentFragmentManager, null)
        idle()
        val rows = weather.requireView().findViewById<RecyclerView>(R.id.znp_pwp_location)
        val end = System.currentTimeMillis() + 10_000
        // The weather list fills asynchronously, so the test waits up to ten seconds of wall time,
        // idling the main looper between sleeps.
        while ((rows.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertEquals(province, (rows.adapter as WeatherAdapter2).items[0].cityName)
        assertEquals(17, rows.adapter!!.getItemViewType(0))
    }

    @Test
    fun theDeveloperPanelOpensOnlyWithThePassword() {
        val version = find<TextView>(R.id.tvVersionApp)
        // The wrong password comes first. After both rounds exactly one activity may have been
        // started, which proves the first round started none.
        for (password in listOf("guess", "developer")) {
            version.performLongClick()
            idle()
            // Each long click opens a new AlertDialog, so the latest one belongs to the current
            // round.
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            val field = dialog.findViewById<android.widget.EditText>(R.id.znp_cud_et_pwd)!!
            // A positive height shows the password field is laid out, not just present.
            assertTrue(field.height > 0)
            field.setText(password)
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(com.ralravel.znews.ui.activity.dev.DevPanelActivity::class.java.name, started.component!!.className)
        // No second activity was started, so the wrong password opened nothing.
        assertEquals(null, shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun everyRowShowsItsLabel() {
        val root = fragment.requireView()
        // The view is measured exactly at 540 by 960 pixels so heights can be checked without a
        // drawn window.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 540, 960)
        // The range 1..200 rejects rows that collapsed to zero as well as rows stretched far
        // beyond one line.
        assertTrue(find<View>(R.id.tvLoginZalo).height in 1..200)
        for (id in listOf(R.id.containerLocation, R.id.containerBookmark, R.id.containerCurrentNewsRead, R.id.frmContainerSwitchMode,
                R.id.containerNotification, R.id.containerRatingApp, R.id.containerCheckVersion, R.id.containerSendEmail, R.id.containerContact)) {
            val row = find<android.view.ViewGroup>(id)
            assertTrue(row.height in 1..200)
            // Each row's first child is its label TextView.
            assertTrue((row.getChildAt(0) as TextView).text.isNotBlank())
        }
    }

    @Test
    fun thePushSwitchKeepsItsChoice() {
        val push = find<SwitchCompat>(R.id.switchNotification)
        // Push starts on; one click turns it off and writes ALLOW_PUSH at once, with no idle
        // needed.
        assertTrue(push.isChecked)
        push.performClick()
        assertFalse(AppPreferences.getBooleanOrDefault("ALLOW_PUSH", true)!!)
    }
}
