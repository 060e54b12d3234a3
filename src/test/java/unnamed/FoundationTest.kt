/*
 * Tests small app building blocks one at a time under Robolectric. These are stored preferences
 * and the in-memory dark-mode override, JSON parsing of the config and of models, request signing,
 * the Vietnamese text and deep-link helpers, and several custom views. Some tests write to the
 * shared AppPreferences store. The dark-mode test clears its override in finally, so later reads
 * see the stored value again.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import android.view.View
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.ScreenStateView
import com.ralravel.znews.widgets.image.ImageView3x2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.io.StringReader
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @Test
    fun unsetFontLevelFallsBackToCallerDefault() {
        // getInt2 returns null for a key that was never written, which leaves the default to the
        // caller's elvis, here 1.
        assertNull(AppPreferences.instance.getInt2("FONT_SIZE_LEVEL"))
        assertEquals(1, AppPreferences.instance.getInt2("FONT_SIZE_LEVEL") ?: 1)
        AppPreferences.instance.putInt2("FONT_SIZE_LEVEL", 4)
        assertEquals(4, AppPreferences.instance.getInt2("FONT_SIZE_LEVEL"))
    }

    @Test
    fun darkModeSetInMemoryOverridesStoredValue() {
        AppPreferences.putBoolean("IS_DARK_MODE", false)
        // The in-memory override wins over the stored false until it is cleared with null.
        AppPreferences.setDarkMode(true)
        try {
            assertEquals(true, AppPreferences.getBoolean("IS_DARK_MODE"))
        } finally {
            AppPreferences.setDarkMode(null)
        }
        assertEquals(false, AppPreferences.getBoolean("IS_DARK_MODE"))
        // This test writes no user data, and isLoggedIn reports false.
        assertFalse(AuthUtils.isLoggedIn())
    }

    @Test
    fun configJsonGivesAllCategoryFirstAndMenus() {
        // The adapter keeps the known keys, drops the non-object 5 in categories and skips the
        // unknown key x.
        val json = """{"app":{"android":{"forceupdated":true,"latest":"2.0"}},
            "categories":[{"id":7,"name":"thoi-su","description":"Thời sự"},5],
            "screen":{"latest":{"menu":[{"name":"Mới","content":"12","child":[{"name":"a"}]}]}},"x":1}"""
        val config = ConfigJsonAdapter().read(JsonReader(StringReader(json)))!!
        assertTrue(config.app.android.isForceUpdated)
        assertEquals("2.0", config.app.android.latest)
        // A category with id 0 is put first, so the single category read from the JSON sits at
        // index 1.
        assertEquals(listOf(0, 7), config.categories.map { it.id })
        assertEquals("thoi-su", config.categories[1].name)
        assertEquals("12", config.screen.latest.menu[0].content)
        assertEquals("a", config.screen.latest.menu[0].child[0].name)
    }

    @Test
    fun jsonUtilsRoundTripAndBadElement() {
        val json = JsonUtils.toJson(SearchCategory().apply { id = 3; name = "n" })
        assertEquals(3, JsonUtils.parseObject(json, SearchCategory::class.java)!!.id)
        // A null element makes parseList return an empty list. The valid element is dropped too,
        // so the size is 0 rather than 1.
        assertEquals(0, JsonUtils.parseList("[{\"id\":1},null]", SearchCategory::class.java).size)
        // Malformed JSON gives null instead of throwing.
        assertNull(JsonUtils.parseObject("{bad", SearchCategory::class.java))
    }

    @Test
    fun md5SignerSignsValuesInKeyOrder() {
        // The keys are added b first, then a. The expected input 12secret shows the values joined
        // in key order, a then b, with the secret after them, then hashed with MD5 and
        // Base64-encoded without line breaks.
        val request = JsonObject().apply { addProperty("b", "2"); addProperty("a", "1") }
        val digest = MessageDigest.getInstance("MD5").digest("12secret".toByteArray())
        assertEquals(Base64.encodeToString(digest, Base64.NO_WRAP), Md5Signer.sign(request, "secret"))
    }

    @Test
    fun textAndLinkHelpers() {
        // Accents, case, spaces and the final period are all removed.
        assertEquals("hanoi", VietnameseTextUtils.removeAccents("Hà Nội."))
        assertEquals(120, VietnameseTextUtils.parseCateIdFromUrl("getTopic?topicid=120&type=video"))
        assertEquals(12, DeepLinkParser.parseId(Intent(Intent.ACTION_VIEW, Uri.parse("znews://cate?id=12"))))
        // A non-numeric id gives 0 rather than an exception.
        assertEquals(0, DeepLinkParser.parseId(Intent(Intent.ACTION_VIEW, Uri.parse("znews://cate?id=x"))))
    }

    @Test
    fun customTextViewShowsHtmlOnlyWhenAsked() {
        val view = CustomTextView(RuntimeEnvironment.getApplication())
        // With the flag set, the text is parsed as HTML, so the tags vanish from what is shown.
        view.setTextOrHtml("<b>Tin</b> mới", true)
        assertEquals("Tin mới", view.text.toString())
        view.setTextOrHtml("<b>Tin</b>", false)
        assertEquals("<b>Tin</b>", view.text.toString())
    }

    @Test
    fun secondClickWithinHalfASecondIsDropped() {
        var runs = 0
        // resetClickTime clears the last click time, and moving the clock a second ahead puts the
        // first dispatch clear of it.
        AppHost.resetClickTime()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        ClickDispatcher.dispatch { runs++ }
        // This dispatch comes at the same instant as the one before it, so it is dropped.
        ClickDispatcher.dispatch { runs++ }
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        // 600 ms is more than the 500 ms window, so this third action runs, which makes two runs
        // in all.
        ClickDispatcher.dispatch { runs++ }
        assertEquals(2, runs)
    }

    @Test
    fun ratioImageViewHeightFollowsWidth() {
        val view = ImageView3x2(RuntimeEnvironment.getApplication())
        // The width is exactly 300 and the height is unconstrained, so the view takes its height
        // from the width: 300 × 2 / 3 = 200.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(200, view.measuredHeight)
    }

    @Test
    fun signedInFollowsStoredUserData() {
        AppPreferences.putString2("USER_DATA", JsonUtils.toJson(AvatarData().apply { name = "An" }))
        assertTrue(AuthUtils.isLoggedIn())
        assertEquals("An", JsonUtils.parseObject(AppPreferences.getString2("USER_DATA"), AvatarData::class.java)!!.name)
        // An empty stored string counts as signed out.
        AppPreferences.putString2("USER_DATA", "")
        assertFalse(AuthUtils.isLoggedIn())
    }

    @Test
    fun screenStateViewStartsInItsXmlStateAndShowsTheEmptyMessage() {
        // The XML value no_data sets the starting state before any call, and the message view
        // shows the no-data string.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ssv5InitialState, "no_data").build()
        val view = ScreenStateView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(Global.ViewState.NO_DATA, view.currentState)
        val message = view.findViewById<android.widget.TextView>(R.id.znp_base_tv_message)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.znp_msg_no_data), message.text.toString())
        view.setViewState(Global.ViewState.SHOW_DATA)
        // Moving to SHOW_DATA hides the empty-state layout.
        assertEquals(View.GONE, view.findViewById<View>(R.id.znp_base_empty_layout).visibility)
    }
}
