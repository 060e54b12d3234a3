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
    private val server: NewsServer get() = host.news

    @Before
    fun start() {
        host = AppHost()
    }

    @After
    fun stop() = host.close()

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
        idleUntil { (list.adapter?.itemCount ?: 0) > 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return activity
    }

    @Test
    fun anArticleShowsItsBlocks() {
        val activity = openArticle("1001")
        val shown = texts(activity.findViewById(R.id.znp_na_rv_article_info)).joinToString("\n")
        // The title is not a block of the list (the mapper starts with the masthead, then the summary).
        listOf("Nhiều tỉnh miền Trung có mưa to", "Nguy cơ lũ quét", "Ông Trần Văn Bình").forEach { assertTrue(shown, shown.contains(it)) }
        assertTrue((activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info).adapter?.itemCount ?: 0) >= 8)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.znp_na_state_view).visibility)
    }

    @Test
    fun fontSizeAndDarkModeChangeTheScreen() {
        val activity = openArticle("1001")
        val list = activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        fun biggestText() = allTextViews(list).first { it.text.startsWith("Từ đêm qua") }.textSize
        val before = biggestText()
        activity.onFontSizeChanged(4)
        assertTrue(biggestText() > before)

        activity.onThemeChanged(true)
        assertEquals(true, AppPreferences.getBoolean("IS_DARK_MODE"))
        val background = activity.findViewById<View>(R.id.znp_na_container).background as ColorDrawable
        assertEquals(ContextCompat.getColor(activity, R.color.znp_windows_background_dark_mode), background.color)
    }

    private fun allTextViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { allTextViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aBookmarkShowsInHistoryAndClearEmptiesIt() {
        val article = openArticle("1003")
        article.findViewById<View>(R.id.znp_na_iv_bookmark).performClick()
        idleUntil { article.viewModel.bookmarkLiveData.value == true }

        val intent = Intent(article, HistoryActivity::class.java).putExtra("IS_BOOKMARK", true)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rcvHistory)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter?.itemCount)

        history.findViewById<View>(R.id.tvClear).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = history.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment")!!
        dialog.requireView().findViewById<View>(R.id.znp_cdf_tv_agree).performClick()
        idleUntil { list.adapter?.itemCount == 0 }
        assertEquals(0, list.adapter?.itemCount)
    }

    @Test
    fun reportingSelectedTextReachesTheServer() {
        val activity = openArticle("1001")
        org.greenrobot.eventbus.EventBus.getDefault().post(unnamed.MessageEvent(120010, "ArticleActivity", "Mưa lớn"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ReportErrorDialogFragment")!!
        val view = dialog.requireView()
        assertEquals("Mưa lớn", view.findViewById<TextView>(R.id.tvErrorContent).text.toString())
        view.findViewById<TextView>(R.id.tvEditFeedBack).text = " sai chính tả "
        view.findViewById<View>(R.id.tvSendReportError).performClick()
        idleUntil { server.getFeedback().isNotEmpty() }
        val sent = server.getFeedback().single()
        assertEquals("1001", sent["subject"])
        assertEquals("sai chính tả", java.net.URLDecoder.decode(sent["feedback"], "UTF-8"))
    }

    @Test
    fun theGalleryOpensOnAnImage() {
        val activity = openArticle("1007")
        activity.showImageViewer(1)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(1, dialog.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pagerGallery).currentItem)
    }

    @Test
    fun anInlineVideoPlaysInItsBlock() {
        val activity = openArticle("1002")
        val list = activity.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        val holder = (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? unnamed.VideoInfoViewHolder }
        // A tap within the first half second of the clock is taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(holder.playButton.width > 0 && holder.playButton.height > 0)
        holder.playButton.performClick()
        idleUntil { activity.player?.isPlaying() == true }
        assertTrue(activity.player!!.isPlaying())
        assertEquals(1, holder.videoContainer.childCount)
        // The playing video fills the block at 16:9.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        assertEquals(1080 * 9 / 16, holder.videoContainer.getChildAt(0).height)
    }

    @Test
    fun anAudioArticlePlaysInThePodcastService() {
        // The host binds the fragment's media browser to a created service, as the system would.
        val service = Robolectric.buildService(com.ralravel.znews.service.PodCastService::class.java).create().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val bind = Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(android.content.ComponentName(RuntimeEnvironment.getApplication(), service.javaClass))
        app.setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.onBind(bind))
        val activity = openArticle("1006")
        var start: Intent? = null
        idleUntil { generateSequence { app.nextStartedService }.firstOrNull { it.hasExtra("POD_CAST_DATA") }?.let { start = it } != null }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.znp_na_frm_pod_cast) is unnamed.PodCastFragment)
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
