/*
 * Opens article screens for fixture ids on the host's news server. It checks the blocks and text
 * shown, font size and dark mode, bookmarks through history, reporting selected text, the picture
 * gallery, inline video and the podcast player. openArticle is the shared entry point. It builds
 * the activity, waits until the list holds more than three items, then lays the list out at
 * 1080×6000 px so blocks bind and get sizes. A new host is made before each test and closed after
 * it. texts, allTextViews and allViews walk the view tree depth-first so assertions can search by
 * text or id.
 */
package com.ralravel.znews.ui.activity.articledetail

import com.ralravel.znews.idleUntil

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.articledetail.horoscope.HoroscopeActivity
import com.ralravel.znews.ui.activity.history.HistoryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubs.newsserver.NewsServer
import unnamed.AppPreferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticleScreenTest {
    private lateinit var host: AppHost
    /**
     * The getter reads host at each use, so it refers to the host that start made for the current
     * test.
     */
    private val server: NewsServer get() = host.news

    @Before
    fun start() {
        host = AppHost()
    }

    @After
    fun stop() = host.close()

    /**
     * Buttons and other TextView subclasses count as text too. The joined order follows the view
     * tree, and the multi-line contains checks depend on that order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openArticle(id: String): ArticleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)
            .putExtra("ARTICLE_ID", id).putExtra("TITLE", "t")
        val activity = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        // More than three items is taken as the article having loaded past its first rows.
        idleUntil { (list.adapter?.itemCount ?: 0) > 3 }
        // The fixed 1080×6000 px size binds many rows. Without it the list would have no size and
        // bind none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return activity
    }

    @Test
    fun anArticleShowsItsBlocks() {
        val activity = openArticle("1001")
        val shown = texts(activity.findViewById(R.id.znp_na_rv_article_info)).joinToString("\n")
        // The masthead row shows the lead picture, then the headline, the summary, the body (its
        // HTML rendered), the source and the related title.
        assertTrue(activity.findViewById<android.widget.ImageView>(R.id.znp_nad_iv_image).drawable != null)
        // The first expected string joins headline and summary with a newline, so they must be
        // adjacent TextViews in tree order.
        listOf("Mưa lớn kéo dài ở miền Trung\nNhiều tỉnh miền Trung có mưa to", "Nguy cơ lũ quét", "cảnh báo nguy cơ lũ quét và",
            "Ông Trần Văn Bình", "Trung tâm khí tượng", "Tin liên quan").forEach { assertTrue(shown, shown.contains(it)) }
        assertTrue((activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info).adapter?.itemCount ?: 0) >= 8)
        // The coverage box's entries take room, so a finger reaches them.
        val entries = allViews(activity.findViewById(R.id.rcvCoverageList)).filter { it.id == R.id.tvTitleCoverageListItem }
        // isNotEmpty guards the check, because all() on an empty list would pass.
        assertTrue(entries.isNotEmpty() && entries.all { it.height > 0 })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.znp_na_state_view).visibility)
        // An ordered list numbers its entries by their place in it.
        val list = texts(openArticle("1002").findViewById(R.id.znp_na_rv_article_info)).joinToString("\n")
        // Each number and its entry are separate TextViews, so they appear on consecutive lines:
        // "1." and then its entry.
        assertTrue(list, list.contains("1.\nKêu gọi tàu thuyền vào bờ.\n2.\nSơ tán dân ở vùng trũng."))
    }

    @Test
    fun fontSizeAndDarkModeChangeTheScreen() {
        val activity = openArticle("1001")
        val list = activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        // The paragraph is looked up afresh on each call rather than through a kept reference.
        fun biggestText() = allTextViews(list).first { it.text.startsWith("Từ đêm qua") }.textSize
        val before = biggestText()
        // Size level 4 is expected to enlarge the paragraph's text compared with what it showed
        // before.
        activity.onFontSizeChanged(4)
        assertTrue(biggestText() > before)

        activity.onThemeChanged(true)
        // The theme switch is expected to store IS_DARK_MODE as true in the preferences.
        assertEquals(true, AppPreferences.getBoolean("IS_DARK_MODE"))
        val background = activity.findViewById<View>(R.id.znp_na_container).background as ColorDrawable
        assertEquals(ContextCompat.getColor(activity, R.color.znp_windows_background_dark_mode), background.color)
        // The paragraph and the coverage box's title, entry titles and times stand out from it.
        val texts = allTextViews(list).filter { it.text.startsWith("Từ đêm qua") || it.id in
            listOf(R.id.tvTitleCoverageList, R.id.tvTitleCoverageListItem, R.id.tvTimeCoverageListItem) }
        // Four distinct ids means the paragraph and each of the three coverage views are present
        // at least once.
        assertEquals(4, texts.map { it.id }.distinct().size)
        // calculateContrast returns a ratio from 1 to 21. Each text must reach at least 3 against
        // the dark background, and the failure message names the text.
        texts.forEach { assertTrue("${it.text}", ColorUtils.calculateContrast(it.currentTextColor, background.color) >= 3) }
    }

    private fun allTextViews(view: View): List<TextView> = allViews(view).filterIsInstance<TextView>()

    @Test
    fun aBookmarkShowsInHistoryAndDeleteAndClearEmptyIt() {
        // Bookmarks 1003 and then 1001. The last activity opened is kept as the context for
        // starting history.
        val article = listOf("1003", "1001").map { id ->
            openArticle(id).also {
                it.findViewById<View>(R.id.znp_na_iv_bookmark).performClick()
                // Waiting for each bookmark to register means the first is stored before the
                // second screen opens.
                idleUntil { it.viewModel.bookmarkLiveData.value == true }
            }
        }.last()

        val intent = Intent(article, HistoryActivity::class.java).putExtra("IS_BOOKMARK", true)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rcvHistory)
        // Waits for more than one item, then requires exactly two, so any extra entry fails.
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals(2, list.adapter?.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // The layout pass above gives position 0 a bound holder whose remove button can be
        // clicked.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.znp_hni_ib_remove).performClick()
        idleUntil { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)

        history.findViewById<View>(R.id.tvClear).performClick()
        // Idling lets the confirm dialog's fragment transaction commit so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = history.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment")!!
        dialog.requireView().findViewById<View>(R.id.znp_cdf_tv_agree).performClick()
        idleUntil { list.adapter?.itemCount == 0 }
        assertEquals(0, list.adapter?.itemCount)
    }

    @Test
    fun reportingSelectedTextReachesTheServer() {
        val activity = openArticle("1001")
        // The first paragraph is scrolled to the top of the screen.
        val list = activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset((0 until list.adapter!!.itemCount).first { list.adapter!!.getItemViewType(it) == 3 }, 0)
        // Two seconds of looper time let the scroll and its rebinding finish before views are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val paragraph = allTextViews(list).first { it.text.startsWith("Từ đêm qua") }
        // A finger's long press selects a word and opens the selection menu.
        val callback = paragraph.customSelectionActionModeCallback
        var opened: Pair<android.view.ActionMode, android.view.Menu>? = null
        // Delegation keeps every callback method, but wraps onCreateActionMode so the created mode
        // and menu are captured while the original still runs.
        paragraph.customSelectionActionModeCallback = object : android.view.ActionMode.Callback by callback {
            override fun onCreateActionMode(mode: android.view.ActionMode, m: android.view.Menu) = callback.onCreateActionMode(mode, m).also { opened = mode to m }
        }
        val down = android.os.SystemClock.uptimeMillis()
        // A single pointer marked as a finger on a touchscreen, so the text view handles it as
        // touch input.
        val finger = arrayOf(android.view.MotionEvent.PointerProperties().apply { toolType = android.view.MotionEvent.TOOL_TYPE_FINGER })
        // The press is at (30, 20) px inside the paragraph, near its first line.
        val at = arrayOf(android.view.MotionEvent.PointerCoords().apply { x = 30f; y = 20f; pressure = 1f; size = 1f })
        fun touch(action: Int) = paragraph.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
            1, finger, at, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0))
        touch(android.view.MotionEvent.ACTION_DOWN)
        // One second of looper time between down and up makes the press a long press, which
        // selects a word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(android.view.MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idle()
        // The selection range is read back from the paragraph, and the dialog must show exactly
        // that text.
        val selected = paragraph.text.substring(paragraph.selectionStart, paragraph.selectionEnd)
        val (mode, menu) = opened!!
        // The captured menu's report item is passed to the original callback's click handler.
        callback.onActionItemClicked(mode, menu.findItem(R.id.report))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ReportErrorDialogFragment")!!
        val view = dialog.requireView()
        assertEquals(selected, view.findViewById<TextView>(R.id.tvErrorContent).text.toString())
        // The surrounding spaces must be trimmed before sending, as the decoded value asserted
        // below shows.
        view.findViewById<TextView>(R.id.tvEditFeedBack).text = " sai chính tả "
        view.findViewById<View>(R.id.tvSendReportError).performClick()
        idleUntil { server.getFeedback().isNotEmpty() }
        // single() requires exactly one feedback record on the server.
        val sent = server.getFeedback().single()
        // The feedback subject is the article id.
        assertEquals("1001", sent["subject"])
        assertEquals("sai chính tả", java.net.URLDecoder.decode(sent["feedback"], "UTF-8"))
    }

    @Test
    fun theGalleryOpensOnATappedPicture() {
        val activity = openArticle("1007")
        // The screen is drawn first: its swipe-back layout then fades its own background.
        activity.window.decorView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(540, 960, android.graphics.Bitmap.Config.ARGB_8888)))
        // Only shown views are kept, so taps target blocks that are visible.
        val views = allViews(activity.findViewById(R.id.znp_na_rv_article_info)).filter { it.isShown }
        fun tap(view: View): Int {
            view.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The latest dialog is the one this tap opened. It must be showing.
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // The gallery's black window stays opaque (no other window's fade reaches it).
            assertEquals(255, (dialog.window!!.decorView.background as ColorDrawable).alpha)
            // Returns the pager's current page and dismisses the dialog, so the next tap opens a
            // fresh one.
            return dialog.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pagerGallery).currentItem.also { dialog.dismiss() }
        }
        // The gallery starts with the lead picture; then a single picture, a pair side by side and
        // a block of three, each opening the gallery on itself.
        val (left, right) = listOf(R.id.znp_tiv_iv_left, R.id.znp_tiv_iv_right).map { id -> views.first { it.id == id } }
        // The right image lies further right than the left one, so the pair sits side by side.
        assertTrue(right.left > left.left)
        val firstOfThree = views.first { it.id == R.id.znp_gv_root_view }
        assertTrue(firstOfThree.width > 0)
        // Pages 1, 3 and 4 follow from the order: lead picture 0, single picture 1, pair 2 and 3,
        // block of three from 4. The pair's right image opens 3, and the block is tapped through
        // its first picture's parent.
        assertEquals(listOf(1, 3, 4), listOf(views.first { it.id == R.id.znp_apv_v_parent_image_container }, right, firstOfThree.parent as View).map(::tap))
    }

    /**
     * Each view comes before its descendants, depth-first.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    @Test
    fun anInlineVideoPlaysInItsBlock() {
        val activity = openArticle("1002")
        val list = activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        // Takes the first bound VideoInfoViewHolder. firstNotNullOf throws if none is bound.
        val holder = (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? unnamed.VideoInfoViewHolder }
        // A tap within the first half second of the clock is taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(holder.playButton.width > 0 && holder.playButton.height > 0)
        holder.playButton.performClick()
        idleUntil { activity.player?.isPlaying() == true }
        assertTrue(activity.player!!.isPlaying())
        // The article's video is handed to the media prefetch.
        assertEquals(listOf(server.baseUrl + "media/v1002.m3u8"), activity.viewModel.tags)
        assertEquals(1, holder.videoContainer.childCount)
        // The playing video fills the block at 16:9; its controls show the pause button.
        activity.playbackView!!.show2()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        // 1080 × 9 / 16 with integer division is 607 px (from 607.5).
        assertEquals(1080 * 9 / 16, holder.videoContainer.getChildAt(0).height)
        assertTrue(activity.playButton!!.width > 0)
    }

    @Test
    fun anAudioArticlePlaysInThePodcastService() {
        // The host binds the fragment's media browser to a created service, as the system would.
        val service = Robolectric.buildService(com.ralravel.znews.service.PodCastService::class.java).create().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val bind = Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(android.content.ComponentName(RuntimeEnvironment.getApplication(), service.javaClass))
        // A bindService with this intent then receives the created service's binder.
        app.setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.onBind(bind))
        val activity = openArticle("1006")
        var start: Intent? = null
        // Drains started-service intents until one carries POD_CAST_DATA, retrying under
        // idleUntil. Intents without that extra are consumed and lost.
        idleUntil { generateSequence { app.nextStartedService }.firstOrNull { it.hasExtra("POD_CAST_DATA") }?.let { start = it } != null }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.znp_na_frm_pod_cast) is unnamed.PodCastFragment)
        // The item's label is expected to hold the stream address built from the article id.
        assertEquals(server.baseUrl + "media/a1006.m3u8", (start!!.getSerializableExtra("POD_CAST_DATA") as unnamed.CategoryItem).label)
        // Rewind, play and forward show their images, and the time labels their text.
        assertTrue(listOf(R.id.ivPrev5sPodCast, R.id.ivPlayPodCast, R.id.ivNext5sPodCast).all { activity.findViewById<android.widget.ImageView>(it).drawable != null })
        assertTrue(listOf(R.id.tvCurrentTimePodCast, R.id.tvDurationPodCast).all { activity.findViewById<TextView>(it).text.isNotEmpty() })
        // The service loads the source and leaves it paused.
        service.onStartCommand(start, 0, 1)
        val controller = android.support.v4.media.session.MediaControllerCompat(activity, service.sessionToken!!)
        idleUntil { controller.playbackState.bufferedPosition > 0 }
        assertEquals(android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
    }

}
