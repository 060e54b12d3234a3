/*
 * Drives the article and video detail screens. It fetches an article through the data repository
 * under Schedulers.io(), maps it with ArticleContentMapper, and publishes the result to LiveData
 * fields on the main thread. Navigation between articles is kept as two capped stacks of
 * snapshots: the open, bind and push methods add one before a new article loads, and the pop
 * methods restore the previous one together with articleId, contentUrl and categoryName. The load,
 * ad and tracking methods all read those three fields, so a caller sets them through openArticle,
 * a bind method or a pop before calling loadArticleContent or loadArticleAndAds. Bookmark state
 * lives in bookmarkLiveData and is copied into the article object on each push so that a pop can
 * restore it.
 */
package unnamed

import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.util.TimingLogger
import com.dorrivo.Dorrivo
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import java.util.HashMap
import java.util.Stack
import javax.inject.Inject

/** dataRepository is a Kotlin property, so Kotlin code has no getDataRepository() to call. */
private fun BaseViewModel.getDataRepository() = dataRepository

/**
 * Holds the screen state for one detail host and lets it move back and forth between articles and
 * videos without refetching them.
 */
class ArticleViewModel2 @Inject constructor() : ArticleTrackingPresenter() {

    /**
     * Set to true when loadComments starts and back to false on success or error.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val articleLiveData = MutableLiveData<Article2>()
    val contentLiveData = MutableLiveData<List<ExpandableTimedItem>>()
    /**
     * Holds the data set of the video on screen. Its detail is the fallback article for
     * toggleBookmark, and it is the value that pushVideoDetail and showNextVideo push.
     */
    val videoLiveData = MutableLiveData<ArticleDataSet>()
    val userLiveData = MutableLiveData<AvatarData>()

    init {
        // Unused live data instance, created but never kept
        MutableLiveData<Any>()
    }

    val adsLiveData = MutableLiveData<ZAdsNative>()
    val bookmarkLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the next video prepared by loadVideoDetail; showNextVideo promotes it into
     * videoLiveData and articleLiveData.
     */
    val videoDetailLiveData = MutableLiveData<ArticleDataSet>()

    var tags: List<String>? = null
    var comments: List<CommentEntity>? = null
    var articleImages: ArrayList<ImageDataEntity>? = null

    /**
     * Set to true once loadVideoDetail delivers a data set and back to false by showNextVideo.
     */
    var isVideoDetail = false

    /**
     * The list position saved in a snapshot. popArticleState restores it, and it is cleared
     * whenever fresh content is shown.
     */
    var adapterState: Parcelable? = null
    /**
     * True only when the shown content came from fallbackToCachedArticle; a successful network
     * load sets it to false.
     */
    var isContentLoaded = false

    /**
     * Assigned inside the background flatMap of the load methods, then read on the main thread by
     * the success callbacks and by loadBookmarkStatus.
     */
    private var currentArticle: Article2? = null
    /**
     * Each entry is a full snapshot of the article screen. pushArticleState caps the stack at 20
     * entries by dropping the bottom, oldest entry.
     */
    val articleContentStack: Stack<ArticleData> by lazy { Stack<ArticleData>() }
    val videoContentStack: Stack<ArticleDataSet?> by lazy { Stack<ArticleDataSet?>() }

    /**
     * A value of -1 leaves positionIndex out of the tracking URL; any value of 0 or more is
     * appended.
     */
    var positionIndex: Int = -1
    /**
     * Appended to the tracking URL as position; the navigation methods set it to "articledetail"
     * or "videodetail".
     */
    var position = ""
    var articleId = ""
    var categoryName = ""
    var contentUrl = ""

    init {
        // Restore user info
        val userJson = AppPreferences.getString2("USER_DATA")
        // The user JSON is read from preferences once, at construction, so later changes to the
        // stored user are not seen here.
        userLiveData.value = JsonUtils.parseObject(userJson, AvatarData::class.java)
    }

    /**
     * Snapshot pushed by pushArticleState and restored by popArticleState. Every field is nullable
     * because it copies whatever the LiveData fields hold at push time.
     */
    data class ArticleData(
        val detail: Article2?,
        val content: List<ExpandableTimedItem>?,
        val adapterState: Parcelable?,
        val gallery: ArrayList<ImageDataEntity>?
    )

    fun loadComments() {
        /**
         * setValue must run on the main thread, so this method has to be called from it.
         */
        loadingLiveData.setValue(true)

        getDataRepository().getComments(articleId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ArticleDetailResult>(compositeDisposable) {
                override fun emitValue(result: ArticleDetailResult) {
                    // Replaced on each load. It becomes null when the result has no data.
                    comments = result.data?.comments
                    loadingLiveData.value = false
                }

                override fun emitError(data: ErrorData) {
                    loadingLiveData.value = false
                }
            })
    }

    fun loadArticleAndAds(
        context: Context,
        mHashMap: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>>?
    ) {
        // Loads the article as a video data set and starts its native zone ads from the same
        // background step.
        getDataRepository().getArticle(articleId)
            .flatMap(object : Function<ArticleResponse, Observable<ArticleDataSet>> {
                override fun apply(result: ArticleResponse): Observable<ArticleDataSet> {
                    // A response without data ends the chain with error code 1001, which emitError
                    // forwards to errorLiveData.
                    if (result.data == null) {
                        return Observable.error(ErrorData(errorCode = 1001))
                    }

                    currentArticle = result.data
                    // This runs in the flatMap, off the main thread. There the Looper check in
                    // loadZoneAds creates no new ZAdsNative, so only ad views already held in
                    // mHashMap are loaded.
                    loadArticleZoneAds(context, mHashMap, null, result.data!!)
                    trackArticleDetailLite(result.data!!)

                    // blockingGet waits on the background thread for the favorites, which
                    // buildDataSet needs to build the data set.
                    val favorites = (getDataRepository().favorites.blockingGet() as List<HistoryEntity>)
                    return Observable.just(
                        ArticleContentMapper.buildDataSet(result.data!!, favorites)
                    )
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ArticleDataSet>(compositeDisposable) {
                override fun emitValue(dataSet: ArticleDataSet) {
                    // Passing false makes loadBookmarkStatus post a MessageHistoryEvent as well as
                    // writing the history entry.
                    loadBookmarkStatus(false)
                    videoLiveData.value = dataSet
                }

                override fun emitError(data: ErrorData) {
                    errorLiveData.setValue(data)
                }
            })
    }

    /**
     * Records the article as read, with the current time as its timestamp.
     */
    private fun insertHistory(entity: Article2) {
        val timestamp = System.currentTimeMillis()
        val item = HistoryEntity(
            entity.id.toString(),
            entity.title,
            entity.url,
            true,
            timestamp,
            entity.meta,
            entity.thumb
        )
        // The cached history count goes up only when it is already non-null; ?.plus leaves a null
        // count null.
        addDisposable(
            getDataRepository().addToHistory(item)
                .subscribeOn(Schedulers.io())
                .subscribe { MainViewModel.cachedHistoryCount = MainViewModel.cachedHistoryCount?.plus(1) }
        )
    }

    /**
     * Shows an article handed over in the arguments without a network load. adapterState is
     * cleared so the list starts at the top.
     */
    fun loadArticleFromArgs(stored: ArticleActivity.ArticleStored) {
        adapterState = null
        articleLiveData.value = stored.article
        contentLiveData.value = stored.content
        articleImages = stored.gallery

        getDataRepository().isBookmarked(stored.article?.id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createObserver(
                { saved ->
                    stored.article?.bookmarked = saved
                    // Copies the flag into both the stored article and bookmarkLiveData so that a
                    // later pushArticleState saves the right value.
                    bookmarkLiveData.value = saved
                },
                { Logger.error(it) }))
    }

    /**
     * Fallback when the full content load fails. It rebuilds base items from getStoredArticle. If that
     * also fails, the first error is shown only when one was passed in; the new throwable is
     * dropped.
     */
    fun fallbackToCachedArticle(error: ErrorData?) {
        // Loads the stored copy of the current articleId instead of the network version.
        getDataRepository().getStoredArticle(articleId)
            .flatMap { result ->
                currentArticle = result.article
                // A null stored article makes the !! throw inside flatMap, so the chain goes to
                // the error branch below.
                Single.just(
                    ArticleContentMapper.createBaseItems(result.article!!)
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createObserver({ contentData ->
                isContentLoaded = true
                // The base items are shown and isContentLoaded is set to true, which marks the
                // content as coming from the stored copy.
                articleLiveData.value = currentArticle
                contentLiveData.value = contentData
                loadBookmarkStatus(false)
            }, { throwable ->
                if (error != null) errorLiveData.value = error
            }))
    }

    /**
     * Main load for the article screen. It fetches, validates, tracks and maps the article, then
     * starts banner ads, all in one background step.
     */
    fun loadArticleContent(
        context: Context,
        mHashMap: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>>?,
        isRefreshing: Boolean
    ) {
        // Nothing is loaded until a navigation method has set articleId.
        if (articleId.isEmpty()) return

        // TimingLogger writes its splits only when its tag is loggable at VERBOSE level.
        val timingLogger = TimingLogger("LogTimeMethodArticle", "getArticleContent")

        getDataRepository().getArticle(articleId)
            .flatMap(object : Function<ArticleResponse, Observable<ArticleContentResult>> {
                override fun apply(result: ArticleResponse): Observable<ArticleContentResult> {
                    if (result.data == null) {
                        return Observable.error(ErrorData(errorCode = 1001))
                    }

                    val contentItems = result.data?.items
                    // Empty items turn into an error, and the URL decides the code. For example, a
                    // url of "" gives ErrorData("", 1000), while a non-empty url gives code 1002
                    // with the url as its message.
                    if (contentItems.isNullOrEmpty()) {
                        val errorMessage = result.data!!.url
                        val errorData =
                            if (errorMessage.isNullOrEmpty()) ErrorData(
                                "",
                                1000
                            )
                            else ErrorData(errorMessage ?: "", 1002)
                        return Observable.error(errorData)
                    }

                    currentArticle = result.data
                    trackArticleDetail(result.data!!)

                    // buildArticleContent returns a Pair: first is the screen content, and second
                    // is the zone map that loadBannerAdsForArticle receives as zoneIndex.
                    val bannerLoader = BannerAdLoader(context)
                    val contentResult = ArticleContentMapper.buildArticleContent(
                        result.data!!,
                        bannerLoader
                    )

                    loadBannerAdsForArticle(
                        context,
                        mHashMap,
                        contentResult.second,
                        result.data!!
                    )

                    return Observable.just(contentResult.first)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ArticleContentResult>(compositeDisposable) {
                override fun emitError(data: ErrorData) {
                    // Every failure, the validation errors above included, falls back to the
                    // stored copy. The error is shown only if that fallback fails too.
                    fallbackToCachedArticle(data)
                }

                override fun emitValue(result: ArticleContentResult) {
                    isContentLoaded = false
                    // The new content replaces the screen, so any list position saved from a
                    // popped snapshot no longer applies.
                    adapterState = null
                    tags = result.tags
                    articleImages = result.gallery

                    // On a refresh, loadBookmarkStatus skips the history event but still writes
                    // the history entry.
                    loadBookmarkStatus(isRefreshing)
                    articleLiveData.value = currentArticle
                    contentLiveData.value = result.content
                }
            })

        timingLogger.addSplit("work getArticleContent")
        timingLogger.dumpToLog()
    }

    /**
     * Builds ad targeting from the article with TrackingUrlBuilder.buildParams and loads the
     * native zones through loadZoneAds.
     */
    fun loadArticleZoneAds(
        context: Context,
        mHashMap: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>>?,
        zoneIndex: HashMap<String, Int>?,
        articleData: Article2
    ) {
        loadZoneAds(context, mHashMap, TrackingUrlBuilder.buildParams(articleData))
    }

    fun loadZoneAds(
        context: Context,
        mHashMap: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>>?,
        adTargetingEntity: AdTargetingEntity
    ) {
        // The zone list comes from the "android_ads_live" preference. Without it, no ads are
        // loaded.
        val config = AppPreferences.getString2("android_ads_live")
        if (config.isNullOrEmpty()) return

        var zones = AdConfigParser.parseNativeAdZones(config)
        if (zones == null) zones = ArrayList()
        // parseNativeAdZones may return null; null and an empty list both end here.
        if (zones.isEmpty()) return

        for (i in zones.indices) {
            val zoneUrl = zones[i]
            var adView = mHashMap?.get(zoneUrl)?.first
            // A new ZAdsNative is created only on the main thread. On any other thread, a zone
            // with no cached view in mHashMap is skipped, since adView stays null.
            if (adView == null && Looper.myLooper() == Looper.getMainLooper()) {
                adView = ZAdsNative(context, zoneUrl)
            }

            // Only the first zone gets the targeting Bundle; the other zones load without it.
            if (i == 0) {
                val params = Bundle()
                params.putString("topicid", adTargetingEntity.articleId)
                params.putString("curl", adTargetingEntity.contentUrl)
                params.putString("cateid", adTargetingEntity.categoryId)
                params.putString("catename", adTargetingEntity.categoryName)
                params.putString("content_filter", adTargetingEntity.contentFilter)
                adView?.setAdsTargeting(params)
            }

            adView?.setAdsListener(object : ZAdsListener() {
                override fun onAdsLoadFailed(errorCode: Int) {
                    super.onAdsLoadFailed(errorCode)
                    Logger.debug("---> Zone id $zoneUrl load fail")
                }

                override fun onAdsLoadFinished() {
                    super.onAdsLoadFinished()
                    Logger.debug("---> Zone id $zoneUrl load success")
                    // postValue is used because LiveData allows it from any thread. If several
                    // zones finish before the main thread runs, observers receive only the last
                    // posted view.
                    adsLiveData.postValue(adView)
                }
            })

            // Each zone shares the content id built from the article id, for example
            // "v1_app_article_42" for article 42.
            adView?.setAdsContentId("v1_app_article_" + adTargetingEntity.articleId)
            adView?.loadAds()
        }
    }

    fun loadBannerAds(
        context: Context,
        mHashMap: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>>?,
        zoneIndex: HashMap<String, TitleFlagEntity>?,
        adTargetingEntity: AdTargetingEntity
    ) {
        // A null or empty zone map means there are no banner slots, so nothing is loaded.
        if (zoneIndex == null || zoneIndex.isEmpty()) return

        for (zoneKey in zoneIndex.keys) {
            // The !! holds because the key comes from the map's own key set.
            val zone = zoneIndex[zoneKey]!!
            val zoneTitle = zone.title

            // Ad views are looked up and created by the zone's title, not by the map key.
            var adView = mHashMap?.get(zoneTitle)?.first
            if (adView == null && Looper.myLooper() == Looper.getMainLooper()) {
                adView = ZAdsNative(context, zoneTitle)
            }

            // Targeting is applied only to zones whose enabled flag is set. The others still load,
            // without targeting.
            if (zone.enabled) {
                val params = Bundle()
                params.putString("topicid", adTargetingEntity.articleId)
                params.putString("curl", adTargetingEntity.contentUrl)
                params.putString("cateid", adTargetingEntity.categoryId)
                params.putString("catename", adTargetingEntity.categoryName)
                params.putString("content_filter", adTargetingEntity.contentFilter)
                adView?.setAdsTargeting(params)
            }
            adView?.setAdsListener(object : ZAdsListener() {
                override fun onAdsLoadFailed(errorCode: Int) {
                    super.onAdsLoadFailed(errorCode)
                    Logger.debug("---> Zone id $zoneTitle load fail")
                }

                override fun onAdsLoadFinished() {
                    super.onAdsLoadFinished()
                    Logger.debug("---> Zone id $zoneTitle load success")
                    // Banner ads share adsLiveData with the native zone ads, so observers cannot
                    // tell them apart by source.
                    adsLiveData.postValue(adView)
                }
            })
            adView?.setAdsContentId("v1_app_article_" + adTargetingEntity.articleId)
            adView?.loadAds()
        }
    }

    /**
     * Forwards to loadBannerAds with targeting built from the article.
     */
    fun loadBannerAdsForArticle(
        context: Context,
        mHashMap: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>>? = null,
        zoneIndex: HashMap<String, TitleFlagEntity>? = null,
        articleData: Article2,
        hasLoadBannerAd: Boolean = false
    ) {
        loadBannerAds(
            context,
            mHashMap,
            zoneIndex,
            TrackingUrlBuilder.buildParams(articleData)
        )
    }

    /**
     * Switches the screen to a new article. It saves a snapshot of the article still on screen
     * before anything new is loaded.
     */
    fun openArticle(
        newState: Parcelable?,
        articleId: String?,
        contentUrl: String?,
        contentFilter: String?,
        cateName: String?,
        cateId: String?,
        slug: String?
    ) {
        this.articleId = articleId ?: ""
        this.contentUrl = contentUrl ?: ""
        this.categoryName = cateName ?: ""
        // The push happens after the IDs change, but it copies the LiveData values, which still
        // hold the previous article.
        pushArticleState(newState)
        position = "articledetail"
        positionIndex = -1
    }

    /**
     * Unlike openArticle and the other bind methods, this one leaves position and positionIndex as
     * they were.
     */
    fun bindArticleEntity(articleEntity: ArticleEntity, newState: Parcelable?) {
        articleId = articleEntity.id
        contentUrl = articleEntity.url
        articleEntity.adFilter

        val categories = articleEntity.categories
        if (!categories.isNullOrEmpty()) {
            var selected = categories[0]
            // categoryName is taken from the first category in the list.
            categoryName = selected.name ?: ""

            for (c in categories) {
                if (c.id == articleEntity.categoryId) selected = c
            }

            selected.id.toString()
            selected.slug
        }

        pushArticleState(newState)
    }

    fun bindArticleFeedEntity(articleEntity: ArticleContentItem, newState: Parcelable?) {
        val article = articleEntity.content
        articleId = article?.id.toString()
        contentUrl = articleEntity.content?.url ?: ""
        articleEntity.content?.filter

        val categories = articleEntity.content?.categories
        if (!categories.isNullOrEmpty()) {
            var selected = articleEntity.content?.categories?.get(0)
            categoryName = selected?.name ?: ""

            for (c in articleEntity.content?.categories!!) {
                if (c.id == (articleEntity.content?.categoryId)) selected = c
            }

            selected?.id.toString()
            selected?.slug
        }

        // Pushes the article still on screen before the screen switches to this feed item.
        pushArticleState(newState)
        position = "articledetail"
        positionIndex = -1
    }

    fun bindVideoEntity(articleEntity: NewsItem, newState: Parcelable?) {
        articleId = articleEntity.id.toString()
        contentUrl = articleEntity.url ?: ""
        articleEntity.filter

        if (!articleEntity.categories.isNullOrEmpty()) {
            var selected = articleEntity.categories!![0]
            categoryName = selected.name ?: ""

            for (c in articleEntity.categories!!) {
                if (c.id == articleEntity.categoryId) selected = c
            }

            selected.id.toString()
            selected.slug
        }

        pushArticleState(newState)
        position = "articledetail"
        positionIndex = -1
    }

    /**
     * Saves the current video, with its bookmark flag, before the screen moves to another video.
     * It does not load anything.
     */
    fun pushVideoDetail(articleEntity: NewsItem) {
        articleId = articleEntity.id.toString()
        contentUrl = articleEntity.url ?: ""
        articleEntity.filter

        if (!articleEntity.categories.isNullOrEmpty()) {
            var selected = articleEntity.categories!![0]
            categoryName = selected.name ?: ""

            for (c in articleEntity.categories!!) {
                if (c.id == articleEntity.categoryId) selected = c
            }

            selected.id.toString()
            selected.slug
        }

        // The check is "greater than 20", so the stack can hold 21 entries: at 21, the oldest is
        // dropped and the push brings it back to 21.
        if (videoContentStack.size > 20) videoContentStack.removeAt(0)
        videoLiveData.value?.detail?.bookmarked = bookmarkLiveData.value
        // videoLiveData.value may be null, and the stack stores that null as an entry.
        videoContentStack.push(videoLiveData.value)
        position = "videodetail"
        positionIndex = -1
    }

    /**
     * Prefetches a video into videoDetailLiveData without changing the current screen.
     */
    fun loadVideoDetail(id: String) {
        // Skips the request when the same id is already prepared, comparing it as a string.
        if (videoDetailLiveData.value?.detail?.id.toString() == id) return

        getDataRepository().getArticle(id)
            .flatMap(object : Function<ArticleResponse, Observable<ArticleDataSet>> {
                override fun apply(result: ArticleResponse): Observable<ArticleDataSet> {
                    if (result.data == null) {
                        return Observable.error(ErrorData(errorCode = 1001))
                    }

                    val favorites = getDataRepository().favorites.blockingGet() as List<HistoryEntity>
                    return Observable.just(
                        ArticleContentMapper.buildDataSet(result.data!!, favorites)
                    )
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ArticleDataSet>(compositeDisposable) {
                override fun emitValue(dataSet: ArticleDataSet) {
                    isVideoDetail = true
                    videoDetailLiveData.value = dataSet
                }

                override fun emitError(data: ErrorData) {
                    // A failed prefetch is only logged; the screen state is left as it was.
                    Logger.warn(data)
                }
            })
    }

    /**
     * Snapshots the article screen as it is now. Call it before new content replaces the LiveData
     * values.
     */
    fun pushArticleState(newState: Parcelable?) {
        // With 20 entries, the oldest is removed and the push brings the stack back to 20.
        if (articleContentStack.size >= 20) articleContentStack.removeAt(0)

        // The bookmark flag is written into the article object so that popArticleState can read it
        // back into bookmarkLiveData.
        articleLiveData.value?.bookmarked = bookmarkLiveData.value
        articleContentStack.push(
            ArticleData(
                articleLiveData.value,
                contentLiveData.value,
                newState,
                articleImages
            )
        )
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack, so callers must check
     * articleContentStack first.
     */
    fun popArticleState() {
        val state = articleContentStack.pop()
        adapterState = state.adapterState
        articleImages = state.gallery
        articleLiveData.value = state.detail
        // The bookmark state comes from the flag saved at push time, not from a new repository
        // query.
        bookmarkLiveData.value = articleLiveData.value?.bookmarked

        val article = articleLiveData.value
        if (article != null) {
            // articleId and contentUrl are restored so that later loads and tracking use the
            // restored article.
            articleId = article.id.toString()
            contentUrl = article.url ?: ""
            article.filter

            val categories = article.categories
            if (!categories.isNullOrEmpty()) {
                var selected = categories[0]
                categoryName = selected.name ?: ""

                for (c in article.categories!!) {
                    if (c.id == article.categoryId) selected = c
                }

                selected.id.toString()
                selected.slug
            }
        }

        // Content is set last. Since setValue notifies observers at once, observers of the content
        // already see the restored IDs.
        contentLiveData.value = state.content
    }

    /**
     * Restores the previous video. The popped entry may be null, which clears videoLiveData and
     * articleLiveData.
     */
    fun popVideoState() {
        videoLiveData.value = videoContentStack.pop()
        articleLiveData.value = videoLiveData.value?.detail
        bookmarkLiveData.value = articleLiveData.value?.bookmarked

        val article = articleLiveData.value
        if (article != null) {
            articleId = article.id.toString()
            contentUrl = article.url ?: ""
            article.filter

            val categories = article.categories
            if (!categories.isNullOrEmpty()) {
                var selected = categories[0]
                categoryName = selected.name ?: ""

                for (c in article.categories!!) {
                    if (c.id == article.categoryId) selected = c
                }

                selected.id.toString()
                selected.slug
            }
        }
    }

    /**
     * Sends a report for the given article and shows a confirmation toast on success.
     */
    fun reportArticle(articleId: String, error: String, feedback: String) {
        getDataRepository().sendFeedback(articleId, error, feedback)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ReportResult>(compositeDisposable) {
                override fun emitValue(result: ReportResult) {
                    val msg = ZingNewsApplication.instance().getString(R.string.znp_msg_report_done)
                    ToastHelper.showToast(msg)
                }

                override fun emitError(data: ErrorData) {
                    Logger.error(data)
                }
            })
    }

    /**
     * Flips the flag before choosing an article. For example, a null value reads as false and
     * becomes true, which takes the save branch.
     */
    fun toggleBookmark() {
        val newState = bookmarkLiveData.value == true
        bookmarkLiveData.value = !newState

        var article = articleLiveData.value
        // The video detail is the fallback when no article is set.
        if (article == null) article = videoLiveData.value?.detail
        if (article == null) return

        val currentTime = System.currentTimeMillis()
        if (bookmarkLiveData.value == true) {
            val request = BookmarkRequest(
                article.id.toString(),
                article.title,
                article.url,
                true,
                currentTime,
                article.meta,
                article.thumb
            )
            // The cached bookmark count changes only when it is already non-null.
            addDisposable(
                getDataRepository().saveBookmark(request)
                    .subscribeOn(Schedulers.io())
                    .subscribe { MainViewModel.cachedBookmarkCount = MainViewModel.cachedBookmarkCount?.plus(1) }
            )
            // Saving posts code 120013 and deleting posts code 120014, each together with the
            // article.
            EventBus.getDefault().post(BookmarkEvent(120013, article))
        } else {
            addDisposable(
                getDataRepository().deleteBookmark(article.id.toString())
                    .subscribeOn(Schedulers.io())
                    .subscribe { MainViewModel.cachedBookmarkCount = MainViewModel.cachedBookmarkCount?.minus(1) }
            )
            EventBus.getDefault().post(BookmarkEvent(120014, article))
        }
    }

    /**
     * Queries the saved flag for articleId and applies it to currentArticle. It also writes a
     * history entry, and posts a MessageHistoryEvent unless skipHistory is true.
     */
    private fun loadBookmarkStatus(skipHistory: Boolean) {
        getDataRepository().isBookmarked(articleId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createObserver(
                { saved ->
                    currentArticle?.bookmarked = saved

                    // Without a currentArticle, the flag is still shown but no history is written.
                    currentArticle?.let { article ->
                        if (!skipHistory) {
                            EventBus.getDefault().post(MessageHistoryEvent(article))
                        }
                        insertHistory(article)
                    }

                    bookmarkLiveData.value = saved
                },
                { Logger.error(it) }))
    }

    /**
     * Records targeting data and sends the article tracking URL, timed with TimingLogger.
     */
    private fun trackArticleDetail(articleData: Article2) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "doTrackingArticle")
        try {
            // A null targetGroup falls back to "1".
            val scope = articleData.targetGroup ?: "1"
            TargetingManager.recordTargetingData(scope, articleData.categoryId)

            if (!articleData.trackUrl.isNullOrEmpty()) {
                var url = articleData.trackUrl
                // Fills in the device id, or "n/a" when none is returned, then appends position.
                // For example, "articledetail" with index -1 gives
                // "&position=articledetail&isLogin=true".
                url = url!!.replace("{USERID}", Dorrivo.getDeviceId(ZingNewsApplication.instance()) ?: "n/a")
                url = url.replace("{APPID}", "YOUR_APP_ID") + "&position=" + position

                if (positionIndex >= 0) url += "&positionIndex=" + positionIndex
                url += "&isLogin=" + AppPreferences.isLoggedIn()

                sendArticleTracking(url)
                AnalyticsHelper.logArticle(articleData, categoryName)
            }
        } catch (e: Exception) {
            // Any exception is only logged, so a tracking failure never fails the load it runs
            // inside.
            Logger.error(e)
        }

        timingLogger.addSplit("work doTrackingArticle")
        timingLogger.dumpToLog()
    }

    /**
     * Builds the same URL as trackArticleDetail but logs the item through AnalyticsHelper.logVideo
     * and records no timings.
     */
    private fun trackArticleDetailLite(articleData: Article2) {
        try {
            val scope = articleData.targetGroup ?: "1"
            TargetingManager.recordTargetingData(scope, articleData.categoryId)

            if (!articleData.trackUrl.isNullOrEmpty()) {
                var url = articleData.trackUrl
                url = url!!.replace("{USERID}", Dorrivo.getDeviceId(ZingNewsApplication.instance()) ?: "n/a")
                url = url.replace("{APPID}", "YOUR_APP_ID") + "&position=" + position

                if (positionIndex >= 0) url += "&positionIndex=" + positionIndex
                url += "&isLogin=" + AppPreferences.isLoggedIn()

                sendArticleTracking(url)
                AnalyticsHelper.logVideo(articleData, categoryName)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Promotes the prepared video from videoDetailLiveData to the current screen, after pushing
     * the current video onto the stack.
     */
    fun showNextVideo() {
        isVideoDetail = false

        val nextArticle = videoDetailLiveData.value?.detail
        if (nextArticle != null) {
            articleId = nextArticle.id.toString()
            contentUrl = nextArticle.url ?: ""
            nextArticle.filter

            val categories = nextArticle.categories
            if (!categories.isNullOrEmpty()) {
                var selected = categories[0]
                categoryName = selected.name ?: ""

                for (c in nextArticle.categories!!) {
                    if (c.id == nextArticle.categoryId) selected = c
                }

                selected.id.toString()
                selected.slug
            }
        }

        // Uses the same 21-entry cap as pushVideoDetail.
        if (videoContentStack.size > 20) videoContentStack.removeAt(0)
        videoLiveData.value?.detail?.bookmarked = bookmarkLiveData.value
        videoContentStack.push(videoLiveData.value)

        articleLiveData.value = videoDetailLiveData.value?.detail
        // Both LiveData fields now point to the prepared data set. videoDetailLiveData keeps it,
        // so loadVideoDetail skips that id next time.
        videoLiveData.value = videoDetailLiveData.value

        val article = articleLiveData.value
        if (article != null) {
            // There is no observeOn here, so the callback runs off the main thread, which is why
            // it uses postValue.
            getDataRepository().isBookmarked(articleId)
                .subscribeOn(Schedulers.io())
                .subscribe(createObserver(
                    { saved ->
                        article.bookmarked = saved
                        bookmarkLiveData.postValue(article.bookmarked)
                        trackArticleDetailLite(article)

                        val timestamp = System.currentTimeMillis()
                        val item = HistoryEntity(
                            article.id.toString(),
                            article.title,
                            article.url,
                            true,
                            timestamp,
                            article.meta,
                            article.thumb
                        )
                        // Unlike insertHistory, this write leaves the cached history count
                        // unchanged.
                        addDisposable(
                            getDataRepository().addToHistory(item)
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        )
                    },
                    { Logger.error(it) }))
        }

        position = "videodetail"
        positionIndex = -1
        // Posted at once, before the bookmark check above has finished.
        EventBus.getDefault().post(MessageHistoryEvent(articleLiveData.value))
    }

    fun setContentFilter(value: String?) {}
    fun setCateId(value: String?) {}
    fun setSlug(value: String?) {}
}
