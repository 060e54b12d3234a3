/*
 * Checks how an article fetched from the news server is turned into list items by
 * ArticleContentMapper and shown by ArticleDetailAdapter's holders. It also covers paragraph
 * styling, the font-size radio group and copying selected text. article blocks on the repository's
 * RxJava stream, subscribed on the io scheduler. kinds reduces each item to its content type or
 * class name, so block order can be compared as strings. The adapter tests use a bare
 * AppCompatActivity, and at each position they create a holder for the view type the adapter
 * reports and then bind it.
 */
package unnamed

import android.content.ClipboardManager
import android.text.Selection
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralravel.znews.AppHost
import com.ralravel.znews.application.ZingNewsApplication
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.fakes.RoboMenuItem

/** An article from the stand-in server through ArticleContentMapper and the article list's holders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticleContentTest {
    /**
     * Held only so that tearDown can close it after each test.
     */
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
    private val repository: NewsRepository = app.dataRepository

    @After
    fun tearDown() = host.close()

    /**
     * Blocks the test thread until the first emission. The data!! makes a missing article fail
     * here rather than in a later assertion.
     */
    private fun article(id: String) = repository.getArticle(id).subscribeOn(Schedulers.io()).blockingFirst().data!!

    /**
     * Content blocks are named by their type string and all other items by their class name, so
     * the expected lists mix both kinds of name.
     */
    private fun kinds(items: List<ExpandableTimedItem>) =
        items.map { if (it is ArticleContentItem) it.type else it.javaClass.simpleName }

    @Test
    fun serverArticleBecomesItsBlocksInOrder() {
        // buildArticleContent returns a pair: first holds the content list checked here, and
        // second holds the ads, which the next test checks.
        val result = ArticleContentMapper.buildArticleContent(article("1001"), BannerAdLoader(app)).first
        // The first body banner lands on the heading's slot, so it goes before the heading; the
        // embedded article moves under the related title and leaves the related list.
        assertEquals(listOf("ArticleHeaderItem", "ArticleTextItem", "ArticleSubtitleItem", "ArticleTimeItem", "TitleFlagEntity",
            "paragraph", "picture", "BannerAdItem", "heading", "paragraph", "quotation", "notebox", "unorderedlist",
            "AttachmentItem", "BannerAdItem", "ArticleExtraItem", "title", "article", "ArticleItem", "NewsItem"), kinds(result.content))
        // The header carries the article's thumbnail (the lead picture).
        assertTrue(result.content.filterIsInstance<ArticleHeaderItem>().single().thumbnail!!.contains("/img/a1001.png"))
        assertEquals(listOf(1003L), result.content.filterIsInstance<NewsItem>().map { it.id })
        assertEquals("Minh Anh", result.content.filterIsInstance<ArticleTimeItem>().single().getAuthorName())
    }

    @Test
    fun adsSwitchedOffLocallyLeaveOnlyTheArticle() {
        // Stores ADS as false in the app preferences. After that, the pair's second element is
        // empty and no BannerAdItem or TitleFlagEntity appears among the blocks.
        AppPreferences.instance.putBoolean("ADS", false)
        val result = ArticleContentMapper.buildArticleContent(article("1001"), BannerAdLoader(app))
        assertTrue(result.second.isEmpty())
        assertEquals(listOf("ArticleHeaderItem", "ArticleTextItem", "ArticleSubtitleItem", "ArticleTimeItem", "paragraph", "picture",
            "heading", "paragraph", "quotation", "notebox", "unorderedlist", "AttachmentItem", "ArticleExtraItem", "title", "article",
            "ArticleItem", "NewsItem"), kinds(result.first.content))
    }

    @Test
    fun aVideoArticleWithoutRelatedArticlesStillBuilds() {
        // relatedArticles is set to null and an empty list is passed as the second argument. The
        // data set must still carry the article's detail, with an empty item list.
        val dataSet = ArticleContentMapper.buildDataSet(article("1009").apply { relatedArticles = null }, emptyList())
        assertEquals(1009L, dataSet.detail.id)
        assertTrue(dataSet.items.isEmpty())
    }

    @Test
    fun everyBlockOfTheArticleGetsItsHolder() {
        val content = ArticleContentMapper.buildArticleContent(article("1001"), BannerAdLoader(app)).first.content
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = ArticleDetailAdapter(Glide.with(activity), activity)
        adapter.replaceItems(content)
        // Each position gets a holder of the view type the adapter reports, bound at once and
        // without a RecyclerView layout pass.
        val holders = content.indices.map { position ->
            adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }
        // UnknownItemViewHolder is the holder for view types the adapter does not map, so finding
        // none means every block kind in this article has its own holder.
        assertTrue(holders.none { it is UnknownItemViewHolder })
        val quotation = holders.filterIsInstance<QuotationViewHolder2>().single()
        assertEquals("Ông Trần Văn Bình, trưởng ban phòng chống thiên tai",
            quotation.itemView.findViewById<android.widget.TextView>(com.ralravel.znews.R.id.znp_qtv_tv_cite).text.toString())
    }

    @Test
    fun aNativeAdRowAndABlockOfUnknownTypeShowWhatTheyHold() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = ArticleDetailAdapter(Glide.with(activity), activity)
        // Two items: a native-ad flag row, and a content item of type audio, which is not among
        // the block kinds the article above produces.
        adapter.replaceItems(listOf(TitleFlagEntity("article_native", 0), ArticleContentItem().apply { type = "audio" }))
        // Measures at an exact 1080 pixel width with unlimited height, then lays out at the
        // measured size. The returned height is the room the row would take in a list.
        fun height(holder: RecyclerView.ViewHolder) = holder.itemView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            layout(0, 0, 1080, measuredHeight)
        }.height
        // The destructuring follows position order: 0 is the ad row and 1 is the audio block.
        val (ad, unknown) = (0..1).map { adapter.onCreateViewHolder(list, adapter.getItemViewType(it)).also { h -> adapter.onBindViewHolder(h, it) } }
        // With no ad loaded the ad row is hidden, and a block of unknown type holds nothing: neither takes room.
        assertEquals(listOf(0, 0), listOf(height(ad), height(unknown)))
        // Shown, the ad's cover, title and caption stand in that order in its container.
        (ad as NativeAdViewHolder).updateLayout(true)
        // Measured and laid out again after updateLayout, so the children have their final top and
        // bottom before they are compared.
        height(ad)
        val container = ad.itemView.findViewById<ViewGroup>(com.ralravel.znews.R.id.znp_nad_nai_container)
        val order = listOf(com.ralravel.znews.R.id.znp_nad_nai_iv_ads_cover, com.ralravel.znews.R.id.znp_nad_nai_tv_ads_description,
            com.ralravel.znews.R.id.znp_nad_nai_tv_ads_caption).map { container.findViewById<View>(it) }
        // Each of the three views must be a direct child of the container, and each must start no
        // higher than the previous one ends.
        assertTrue(order.all { it.parent === container } && order.zipWithNext().all { (a, b) -> a.bottom <= b.top })
    }

    @Test
    fun theFontSizeGroupKeepsOneLevelChecked() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().build()
        val group = com.ralravel.znews.widgets.presetradiogroup.PresetRadioGroup(activity, attrs)
        val levels = (0..4).map { com.ralravel.znews.widgets.presetradiogroup.PresetValueButton(activity, attrs) }
        levels.forEach { group.addView(it) }
        val reported = mutableListOf<Int>()
        group.setOnCheckedChangeListener(object : com.ralravel.znews.widgets.presetradiogroup.PresetRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: android.view.View, button: android.view.View?, isChecked: Boolean, checkedId: Int) {
                if (isChecked) reported.add(checkedId)
            }
        })
        // Checking level 1 after level 3 must uncheck level 3. The listener records each id only
        // as it becomes checked, so exactly those two ids arrive, in that order.
        levels[3].isChecked = true
        levels[1].isChecked = true
        assertEquals(listOf(false, true, false, false, false), levels.map { it.isChecked })
        assertEquals(listOf(levels[3].id, levels[1].id), reported)
    }

    @Test
    fun fontSizeAndDarkModeReachAParagraph() {
        // Loads the style tables the holders read, including darkColors, which the assertion below
        // uses.
        TextStyleManager.loadResources()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = ArticleDetailAdapter(Glide.with(activity), activity)
        val paragraph = ArticleContentItem().apply {
            type = "paragraph"
            content = ArticleContent().apply { text = "Người dân không nên qua các ngầm tràn." }
        }
        adapter.replaceItems(listOf(paragraph))
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0)) as ArticleViewHolder
        adapter.onBindViewHolder(holder, 0)
        // The size and color as bound, before any font level or dark mode is applied.
        val small = holder.titleView.textSize
        val light = holder.titleView.currentTextColor

        // At each of the five levels a line is as high as the font's, so the lines don't overlap.
        (0..4).forEach { level ->
            (holder as FontSizeable).onFontSizeChanged(level)
            // getFontMetricsInt with a null argument returns the font's recommended line spacing,
            // so the line height must be at least that.
            assertTrue(holder.titleView.lineHeight >= holder.titleView.paint.getFontMetricsInt(null))
        }
        (holder as Highlightable).setDarkMode(true)

        // The comparison is against the size bound by default, made while level 4, the last
        // applied, is in effect.
        assertTrue(holder.titleView.textSize > small)
        assertEquals(TextStyleManager.darkColors["PARAGRAPH"], holder.titleView.currentTextColor)
        assertNotEquals(light, holder.titleView.currentTextColor)
    }

    @Test
    fun textSelectedBackwardsInAParagraphIsCopied() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = ArticleDetailAdapter(Glide.with(activity), activity)
        adapter.replaceItems(listOf(ArticleContentItem().apply {
            type = "paragraph"
            content = ArticleContent().apply { text = "Người dân không nên qua các ngầm tràn." }
        }))
        val holder = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) },
            adapter.getItemViewType(0)) as ArticleViewHolder
        adapter.onBindViewHolder(holder, 0)
        // Attaches the row to the activity's window; the action mode below is started from this
        // view.
        activity.setContentView(holder.itemView)
        val text = holder.titleView
        // Dragged from the end of "Người dân" back to the start of the paragraph.
        Selection.setSelection(text.text as Spannable, 9, 0)
        val callback = text.customSelectionActionModeCallback
        // Calls the view's custom selection callback directly with the copy menu id, the way the
        // selection toolbar would.
        callback.onActionItemClicked(text.startActionMode(callback), RoboMenuItem(com.ralravel.znews.R.id.copy))
        assertEquals("Người dân", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }
}
