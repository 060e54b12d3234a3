/*
 * Checks the home feed from the server's response to bound views. The repository fetches home
 * sections from the server that AppHost runs, HomeFeedBuilder turns them into feed cells with ad
 * slots, and HighlightAdapter maps each cell to a view type and holder inside a RecyclerView.
 * Other tests drive the paging and weather view models through LiveData observers, and cover the
 * endless-scroll trigger, the weather header's rotation, WeatherAdapter2's expanding rows and the
 * EventBus message sent when a default location is chosen. HomeFeedBuilder keeps static counters
 * between calls, so setUp zeroes them before each test, and tearDown closes the host.
 */
package unnamed

import com.ralravel.znews.waitFor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.R
import com.ralravel.znews.AppHost
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.widgets.weatherview.WeatherView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home feed: the stand-in server's sections through HomeFeedBuilder and HighlightAdapter, and the weather header's list. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HighlightFeedTest {
    /**
     * Each test gets a new host. Its news server keeps the URLs it was asked for in requests,
     * which the tests search.
     */
    private val host = AppHost()
    private val server = host.news
    /**
     * This is the application's own repository, and the request checks below show that its calls
     * reach this host's server.
     */
    private val repository: NewsRepository = (RuntimeEnvironment.getApplication() as ZingNewsApplication).dataRepository

    @Before
    fun setUp() {
        // adCounter and zoneIndex are static and outlive a test, so zeroing them makes ad
        // placement start the same way every time.
        HomeFeedBuilder.adCounter = 0
        HomeFeedBuilder.zoneIndex = 0
    }

    @After
    fun tearDown() = host.close()

    /**
     * Makes a RecyclerView with a vertical LinearLayoutManager the activity's content. Attaches a
     * HighlightAdapter whose click, slide, show-more and ad listeners all do nothing.
     */
    private fun adapterIn(activity: Activity): Pair<HighlightAdapter, RecyclerView> {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = HighlightAdapter(Glide.with(activity), activity)
        adapter.setListeners(object : CoverageClickListener {}, object : HighlightViewListener {
            override fun onSlideDragging(isDragging: Boolean) {}
        })
        adapter.setShowMoreListener(object : OnHashTagClickListener {
            override fun onCategoryClick(id: Int, name: String?) {}
            override fun onTopicClick(id: Int, name: String?) {}
            override fun onHashTagClick(id: Int, name: String?) {}
        })
        adapter.setAdListener(object : AdClickListener {
            override fun onAdPositionChanged(position: Int) {}
            override fun onAdRemoved(position: Int) {}
        })
        list.adapter = adapter
        return adapter to list
    }

    @Test
    fun theFeedShowsTheServersSectionsInOrder() {
        // Asks for page 1 with empty location arguments; blockingFirst waits for the first
        // emission.
        val home = repository.getLocationArticles(1, "", "", "").blockingFirst().data!!
        // highlights is the ordered list of cells for page 1, and each section's title appears in
        // it as a GroupTitleEntity in server order.
        val cells = HomeFeedBuilder.buildFeedResult(home.sections, 1).highlights
        val titles = cells.filterIsInstance<GroupTitleEntity>().map { it.title }
        assertEquals(listOf("Tiêu điểm", "Thời sự", "Magazine", "Video", "Đọc nhiều", "Kinh doanh", "Chân dung", "Mới nhất"), titles)
        // The latest section, last, gets an ad slot of its own zones (the 12th to 14th).
        assertTrue(cells.drop(cells.indexOfFirst { it is GroupTitleEntity && it.title == "Mới nhất" }).any { it is SectionHeaderItem })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (adapter, list) = adapterIn(activity)
        adapter.addItems(cells)
        // The view type of each position, used both to check the order and to create holders
        // below.
        val types = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        // highlight, then the featured grid's title, cover and half-width cards with the ad slot
        // (the app's ad settings give zones) third among them
        assertEquals(listOf(19, 20, 6, 16, 9, 16), types.take(6))
        assertTrue(types.containsAll(listOf(1, 21, 22, 26, 29)))
        assertFalse(types.contains(11))
        // Every cell gets its holder and binds.
        for (i in 0 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(list, types[i])
            adapter.onBindViewHolder(holder, i)
            assertFalse(holder is UnknownItemViewHolder)
        }
        // Plain 1080 and 1920 carry no mode bits, so they act as UNSPECIFIED measure specs of that
        // size. layout then gives the list its bounds, so it creates and binds the visible rows.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Runs any work the views posted during layout before the first row is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The first cell, the highlight, binds to VideoHighlightViewHolder.
        assertTrue(list.findViewHolderForAdapterPosition(0) is VideoHighlightViewHolder)
    }

    @Test
    fun anAdThatArrivesAfterItsSlotBoundShowsThere() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (adapter, list) = adapterIn(activity)
        // A single ad slot for zone z1 at position 2, bound before any ad for that zone exists.
        adapter.addItems(listOf(SectionHeaderItem("z1", 2)))
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val slot = list.findViewHolderForAdapterPosition(0)!!.itemView
        // With no ad to show, the slot is hidden.
        assertEquals(View.GONE, slot.visibility)
        // The ad for z1 arrives after the slot was bound, and the next layout pass shows the slot.
        adapter.putNativeAd(AdItem().apply { nativeAd = ZAdsNative(activity, "z1") })
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.visibility)
    }

    @Test
    fun theViewModelLoadsTheFirstPageAndThenAsksForTheNext() {
        // injectRepository gives the view model the application's repository, so its calls reach
        // this host's server.
        val vm = ArticleListViewModel2()
        BaseViewModelMembersInjector.injectRepository(vm, repository)
        val pages = mutableListOf<List<NamedItem>>()
        val weather = mutableListOf<List<LocationItem>?>()
        val errors = mutableListOf<ErrorData>()
        // observeForever needs no lifecycle owner, so every emitted value is collected.
        vm.sectionsLiveData.observeForever { pages += it }
        vm.articlesLiveData.observeForever { weather += it }
        vm.errorLiveData.observeForever { errors += it }
        // The location is stored before loading, and the page request carries it as
        // location=danang.
        AppPreferences.putString2("CURRENT_LOCATION_CODE", "danang")
        // The first call loads page 1, and the second call below asks for p=2.
        vm.loadMoreArticles(RuntimeEnvironment.getApplication(), HashMap())
        // waitFor holds the test until the first sections arrive.
        waitFor { pages.isNotEmpty() }
        assertTrue(pages[0].first() is HighlightItem)
        // The weather list that comes with the home page holds only the chosen location.
        assertEquals(listOf("danang"), weather.last()!!.map { it.code })
        assertTrue(server.requests.any { it.contains("/api/home?") && it.contains("p=1") && it.contains("location=danang") })
        // The stand-in's feed has one page: the next request ends it with code 1 and keeps the sections.
        vm.loadMoreArticles(RuntimeEnvironment.getApplication(), HashMap())
        waitFor { errors.isNotEmpty() }
        assertEquals(1, errors[0].errorCode)
        assertTrue(server.requests.any { it.contains("/api/home?") && it.contains("p=2") })
        // The failed page leaves the sections from page 1 in place.
        assertEquals(pages[0].size, vm.sections.size)
    }

    @Test
    fun reachingTheEndOfTheFeedAsksForTheNextPage() {
        val home = repository.getLocationArticles(1, "", "", "").blockingFirst().data!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (adapter, list) = adapterIn(activity)
        val asked = mutableListOf<Int>()
        // Records each page number the listener asks for once the end of the list comes into view.
        list.addOnScrollListener(object : EndlessScrollListener(list.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                asked += page
            }
        })
        adapter.addItems(HomeFeedBuilder.buildFeedResult(home.sections, 1).highlights)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Scrolling to the last cell and laying out again lets the listener see the end, so it
        // asks for page 2.
        list.scrollToPosition(adapter.itemCount - 1)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf(2), asked)
        // The loading row shows while page 2 loads, then gives way to its cells.
        adapter.showLoading()
        // showLoading appends a loading row with view type 1000, and isLoading reports true.
        assertTrue(adapter.isLoading() && adapter.getItemViewType(adapter.itemCount - 1) == 1000)
        // A holder can also be created for the loading type.
        adapter.onCreateViewHolder(list, 1000)
        adapter.hideLoading()
        // Page 2 holds only the last section, built with page number 2.
        val page2 = HomeFeedBuilder.createDisplayItems(listOf(home.sections.last()), 2)
        adapter.addItems(page2)
        // hideLoading removed the loading row, so none is left after the new cells.
        assertFalse(adapter.isLoading() || adapter.items.any { it is LoadingItem })
        list.scrollToPosition(adapter.itemCount - 1)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // The list grew, so reaching its end again asks for page 3, and page 2 is not asked for
        // twice.
        assertEquals(listOf(2, 3), asked)
    }

    @Test
    fun sectionRules() {
        // Builds sections in memory with only a type, id, title and article ids, so each rule can
        // be checked without the server.
        fun article(id: String) = Article().apply { this.id = id }
        fun section(type: String, id: String, title: String, vararg ids: String) = HomeSection().apply {
            this.type = type; this.id = id; this.title = title; articles.addAll(ids.map { article(it) })
        }
        val grid = section("featured_grid", "g", "Grid", "1", "2", "3")
        // Zones z1 and z2 are offered for page 1, and the grid takes one slot, for z1.
        HomeFeedBuilder.insertAdsIntoSection(arrayListOf("z1", "z2"), grid, 1)
        val dark = section("slide_dark", "magazine", "Mag", "4", "5")
        val list = section("simple_list", "l", "List", "6", "7").apply { topicId = 9 }
        val featured = section("featured_list", "f", "Feat", "8").apply { cateId = 3; topicId = 9 }
        val empty = section("hashtag", "h", "")

        val page1 = HomeFeedBuilder.createDisplayItems(listOf(grid, dark, list, featured, empty), 1)
        // The grid's ad slot is the third cell of the section, a vertical (half-width) one.
        val ad = page1.filterIsInstance<SectionHeaderItem>().single()
        assertEquals("z1" to 2, ad.title to ad.position)
        assertEquals(listOf(3, 2), page1.filterIsInstance<HighlightArticleEntity>().take(2).map { it.type })
        // The slide_dark section's title is marked dark, and its articles become one LongformItem
        // in slide mode with layout type 5.
        assertTrue(page1.filterIsInstance<GroupTitleEntity>().single { it.title == "Mag" }.dark)
        val slide = page1.filterIsInstance<LongformItem>().single()
        assertTrue(slide.isSlideMode() && slide.getLayoutType() == 5)
        // Show-more rows: the category wins over the topic; a topic alone is the "topic" variant.
        val more = page1.filterIsInstance<PositionedItem>().map { Triple(it.position, it.title, it.enabled) }
        assertEquals(listOf(Triple(9, "List", true), Triple(3, "Feat", false)), more)
        // The hashtag section, which has no title and no articles, adds no hashtag cell.
        assertFalse(page1.any { it is HashTagSectionEntity })

        // Later pages add no titles and keep counting priorities.
        val before = HomeFeedBuilder.itemPosition
        // A one-article latest section on page 2 gives a single cell with no group title, and its
        // article is flagged to show its own header.
        val page2 = HomeFeedBuilder.createDisplayItems(listOf(section("simple_list", "latest", "Mới nhất", "10")), 2)
        val item = page2.single() as HighlightArticleEntity
        assertEquals(before, item.priority)
        assertTrue(item.article.showHeader)
    }

    /**
     * An EventBus subscriber that records the code and tag of each MessageEvent, so the test can
     * check what one click posts.
     */
    class Events {
        val codes = mutableListOf<Pair<Int, String?>>()
        @Subscribe
        fun on(event: MessageEvent) { codes += event.code to event.tag }
    }

    @Test
    fun choosingADefaultWeatherLocationReloadsTheFeedWithIt() {
        // danang is the stored default, so it leads the weather list.
        AppPreferences.putString2("CURRENT_LOCATION_CODE", "danang")
        val vm = WeatherViewModel()
        BaseViewModelMembersInjector.injectRepository(vm, repository)
        val shown = mutableListOf<List<LocationItem>>()
        vm.weatherLiveData.observeForever { shown += it }
        // The first call fetches from the server, and the second is answered from the cache.
        vm.loadWeather("", "week")
        waitFor { shown.isNotEmpty() }
        // The default location comes first, with its forecast.
        assertEquals(listOf("danang", "hanoi", "hochiminh", "cantho"), shown[0].map { it.code })
        assertTrue(shown[0][0].forecasts!!.isNotEmpty())
        // Within six hours the cached list answers.
        vm.loadWeather("", "week")
        waitFor { shown.size == 2 }
        // Only one weather request reached the server for the two loads.
        assertEquals(1, server.requests.count { it.contains("/api/weather") })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The header shows each place for five seconds, in turn.
        val header = WeatherView(activity, Robolectric.buildAttributeSet().build())
        header.bindItems(shown[0], Glide.with(activity))
        val city = header.findViewById<TextView>(R.id.znp_wv_tv_city)
        assertEquals("Đà Nẵng", city.text.toString())
        // Five seconds of looper time switch the header to the next place in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("Hà Nội", city.text.toString())
        // Stops the rotation so its posted callbacks do not keep running after the checks.
        header.stopRotation()

        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = WeatherAdapter2(Glide.with(activity))
        list.adapter = adapter
        // The listener rebinds every row, which lets the tapped row below come back as a full
        // holder.
        adapter.setListener { adapter.notifyDataSetChanged() }
        adapter.replaceItems(shown[0])
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Row 0, the default location, is shown expanded.
        assertTrue(list.findViewHolderForAdapterPosition(0) is WeatherFullViewHolder)
        // A tap on Hà Nội's short row expands it; there it is set as the default.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val full = list.findViewHolderForAdapterPosition(1)!!
        assertTrue(full is WeatherFullViewHolder)
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            // The set-default button stores the new code and posts one MessageEvent with code
            // 120002 and tag HighlightFragment. The subscriber is registered only around this
            // click, so it records nothing else.
            full.itemView.findViewById<View>(R.id.znp_wfi_v_set_default).performClick()
        } finally {
            EventBus.getDefault().unregister(events)
        }
        // The tap on set default replaced the stored location code with hanoi.
        assertEquals("hanoi", AppPreferences.getString2("CURRENT_LOCATION_CODE"))
        assertEquals(listOf(120002 to "HighlightFragment"), events.codes)
        // The reload asks the server with the new location and gets its weather.
        val home = repository.getLocationArticles(1, AppPreferences.getString2("CURRENT_LOCATION_CODE")!!, "", "").blockingFirst().data!!
        assertEquals(listOf("hanoi"), home.locations.map { it.code })
    }
}
