/*
 * Pages article lists for a category, a topic or the latest feed, and loads native ad zones
 * alongside the first page. Each load method checks its id, starts the ad loaders only while page
 * is 0, increments page, then fetches that page through dataRepository. mergeWithLatest drops
 * articles repeated from the tail of the previous page, and the result passes through a filterAds
 * call before it reaches the main thread. Delivered pages are appended to the private articles
 * list, which is cleared when page 1 arrives, and each new page alone goes out on
 * articlesLiveData. Call resetPage before reloading from the start so that page numbering and
 * duplicate tracking restart together.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.constants.Global
import javax.inject.Inject

/**
 * Holds paging state for one list; set categoryId or topicId before calling the matching load
 * method, since each checks its id first.
 */
class ArticleListViewModel @Inject constructor() : BaseViewModel() {
    var categoryId: Int = 0
    var topicId: Int = 0
    /**
     * Last requested page number; 0 means nothing has been requested yet, and that is what makes
     * the load methods also load ads. Each load call increments it before the request, so the
     * first request asks for page 1.
     */
    var page: Int = 0
    /**
     * Size of the most recent raw response, taken before duplicates are removed, so it can exceed
     * the number of articles actually delivered.
     */
    var itemCount: Int = 0
    var listState: Parcelable? = null

    /**
     * Set only by loadCategory and loadTopicPage, from the response's message field.
     */
    val errorMessage = MutableLiveData<String>()
    var articleGroup: Global.ArticleGroup = Global.ArticleGroup.DEFAULT

    /**
     * Emits only the newly delivered page, not the accumulated list; publishArticles emits the
     * full list.
     */
    val articlesLiveData: MutableLiveData<List<Article>> = MutableLiveData()
    /**
     * Set to each ad object whose zone finishes loading, so with several zones a later success
     * replaces the earlier value.
     */
    val adLiveData: MutableLiveData<ZAdsNative> = MutableLiveData()

    /**
     * Every page delivered since the last page-1 response, in arrival order.
     */
    private val articles = ArrayList<Article>()
    /**
     * Up to three articles from the end of the last merged page, used by mergeWithLatest to drop
     * repeats that reappear in the next page.
     */
    private val lastArticlesPage by lazy { ArrayList<Article>() }

    /**
     * Load zone ads
     */
    fun loadZoneAds(context: Context, zoneList: ArrayList<AdItemData>?) {
        // A null or empty zone list is a no-op.
        if (zoneList.isNullOrEmpty()) return
        // Each zone gets its own ZAdsNative and its own listener, so results are logged and
        // published per zone.
        for (adItemData in zoneList) {
            val zoneAds = ZAdsNative(context, adItemData.id)
            zoneAds.setAdsListener(object : ZAdsListener() {
                override fun onAdsLoadFailed(errorCode: Int) {
                    super.onAdsLoadFailed(errorCode)
                    Logger.log("---> Zone id ${adItemData.id} load fail. ${ZAdsErrorCode.getMessage(errorCode)}")
                }

                override fun onAdsLoadFinished() {
                    super.onAdsLoadFinished()
                    Logger.log("---> Zone id ${adItemData.id} load success")
                    adLiveData.value = zoneAds
                }
            })
            // The content id prefers topicId, then categoryId, else latest; for example topicId 0
            // and categoryId 12 give v1_app_other_cate-12.
            zoneAds.setAdsContentId(
                "v1_app_other_cate-${
                    if (topicId != 0) "$topicId"
                    else if (categoryId != 0) "$categoryId"
                    else "latest"
                }"
            )
            zoneAds.loadAds()
        }
    }

    fun loadAdsFromConfig(context: Context) {
        // adsLoaded lives in the companion object, so while it is true no instance loads config
        // ads.
        if (adsLoaded) return
        val json = AppPreferences.instance.getString2("android_ads_live")
        if (!json.isNullOrEmpty()) {

            // A null parse result is treated as an empty zone list, and nothing loads.
            val adZones = AdConfigParser.instance.parseSubPrAds(json) ?: ArrayList()
            if (adZones.isNotEmpty()) {
                loadZoneAds(context, adZones)
            }

        } else {
            Logger.log("JsonData null")
        }
    }

    /**
     * Unlike loadAdsFromConfig, this does not check adsLoaded, so it runs each time a with-ads
     * loader starts at page 0.
     */
    fun loadAdZoneIds(context: Context) {
        val json = AppPreferences.instance.getString2("android_ads_live")
        if (!json.isNullOrEmpty()) {
            // A null zone list from the parser loads nothing.
            AdConfigParser.instance.parseVideoListAdZones(json)?.apply {
                for (zoneId in this) {
                    loadZoneAd(context, zoneId)
                }
            }

        } else {
            Logger.log("JsonData null")
        }
    }

    private fun loadZoneAd(context: Context, zoneId: String) {
        // An empty zone id is skipped before any ad object is created.
        if (zoneId.isEmpty()) return
        val zoneAds = ZAdsNative(context, zoneId)
        zoneAds.setAdsListener(object : ZAdsListener() {
            override fun onAdsLoadFailed(errorCode: Int) {
                super.onAdsLoadFailed(errorCode)
                Logger.log("---> Zone id ${zoneId} load fail. ${ZAdsErrorCode.getMessage(errorCode)}")
            }

            override fun onAdsLoadFinished() {
                super.onAdsLoadFinished()
                Logger.log("---> Zone id $zoneId load success")
                adLiveData.value = zoneAds
            }
        })
        // Uses the same fallback order as loadZoneAds but with the list-video prefix; for example
        // topicId 5 gives v1_app_other_list-video-5.
        zoneAds.setAdsContentId(
            "v1_app_other_list-video-${
                if (topicId != 0) "$topicId"
                else if (categoryId != 0) "$categoryId"
                else "latest"
            }"
        )
        zoneAds.loadAds()
    }


    /**
     * Copies the page, removes any article whose id matches one in lastArticlesPage, then refills
     * lastArticlesPage with the last three remaining articles. For example, if the previous page
     * ended with ids 7, 8, 9 and the new page is 9, 10, 11, it returns 10, 11 and keeps 10, 11 for
     * the next check. A null page returns an empty list and empties the tracker.
     */
    private fun mergeWithLatest(news: List<Article>?): List<Article> {
        val tempArticles = ArrayList<Article>()
        if (news != null) {
            tempArticles.addAll(news)
        }
        if (lastArticlesPage.isNotEmpty()) {
            // Remove duplicate article.
            val iterator = tempArticles.iterator()
            while (iterator.hasNext()) {
                val article = iterator.next()
                // Ids are compared rather than object identity, so a fresh copy of the same
                // article still counts as a repeat.
                if (lastArticlesPage.any { it.id == article.id }) {
                    iterator.remove()
                }
            }

            // Only use three newest article for check duplicate.
            if (lastArticlesPage.isNotEmpty()) {
                lastArticlesPage.clear()
            }
        }
        // Walks backwards and inserts at index 0, so the tracker keeps the page's last three
        // articles in their original order; a page shorter than three fills it only partly.
        for (index in tempArticles.size - 1 downTo 0) {
            lastArticlesPage.add(0, tempArticles[index])
            if (lastArticlesPage.size == 3) {
                break
            }
        }
        return tempArticles
    }

    fun resetPage() {
        // articles is not cleared here; it is replaced when the page-1 response arrives. clear()
        // disposes every subscription held in compositeDisposable.
        page = 0
        compositeDisposable.clear()
        lastArticlesPage.clear()
    }

    fun publishArticles() {
        // Re-emits the whole accumulated list; when nothing has been loaded it leaves
        // articlesLiveData untouched.
        if (articles.isNotEmpty()) {
            articlesLiveData.value = articles
        }
    }

    /**
     * Trigger load next page for category articles.
     */
    fun loadCategory(context: Context?) {

        // A missing id reports error code 2 and returns before page is incremented, so a later
        // call with a valid id still starts at page 1.
        if (categoryId == 0) {
            errorLiveData.value = ErrorData("Cate Id null", 2)
            return
        }

        // Ads load only with the first page, and only when a context is given.
        if (page == 0) {
            context?.apply {
                loadAdsFromConfig(this)
            }
        }
        // Incremented before the request, so a failed or empty page still advances the counter and
        // the next call asks for the following page.
        page++
        dataRepository.getCategoryPage(categoryId.toString(), page)
            .flatMap(object :
                Function<CategoryResponse, Observable<List<Article>>> {
                override fun apply(it: CategoryResponse): Observable<List<Article>> {
                    // Missing or empty articles become error code 1 instead of an emitted empty
                    // page.
                    return if (it.data != null && !it.data?.articles.isNullOrEmpty()) {
                        // This mapping may run off the main thread, so postValue is used instead
                        // of setting value.
                        errorMessage.postValue(it.data?.message)
                        itemCount = it.data?.articles?.size ?: 0
                        val articles = mergeWithLatest(it.data?.articles)
                        Observable.just(ArticleFilter.filterAds(articles))
                    } else {
                        Observable.error<List<Article>>(
                            ErrorData(
                                "Response data null",
                                1
                            )
                        )
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<Article>>(compositeDisposable) {
                override fun emitValue(value: List<Article>) {
                    // Page 1 replaces earlier results; later pages append.
                    if (page == 1) {
                        articles.clear()
                    }
                    articles.addAll(value)
                    articlesLiveData.value = value
                }

                override fun emitError(error: ErrorData) {
                    errorLiveData.value = error
                }
            })
    }

    fun loadTopicPage(context: Context?) {

        if (topicId == 0) {
            errorLiveData.value = ErrorData("Topic Id null", 2)
            return
        }

        if (context != null && page == 0) {
            // load ads from config
            loadAdsFromConfig(context)
        }
        page++
        dataRepository.getTopicPage(topicId.toString(), page)
            .flatMap(object :
                Function<TopicResponse, Observable<List<Article>>> {
                override fun apply(it: TopicResponse): Observable<List<Article>> {
                    return if (it.data != null && !it.data?.articles.isNullOrEmpty()) {
                        errorMessage.postValue(it.data?.message)
                        itemCount = it.data?.articles?.size ?: 0
                        val articles = mergeWithLatest(it.data?.articles)
                        Observable.just(ArticleFilter.filterAds(articles))
                    } else {
                        Observable.error<List<Article>>(
                            ErrorData(
                                "Response data null",
                                1
                            )
                        )
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<Article>>(compositeDisposable) {
                override fun emitValue(value: List<Article>) {
                    if (page == 1) {
                        articles.clear()
                    }
                    articles.addAll(value)

                    articlesLiveData.value = value

                }

                override fun emitError(error: ErrorData) {
                    errorLiveData.value = error
                }
            })
    }

    /**
     * Trigger load next page for latest articles.
     */
    fun loadLatestPage(context: Context?) {
        // There is no id check, because the latest feed needs no category or topic.
        if (context != null && page == 0) {
            loadAdsFromConfig(context)
        }
        page++
        dataRepository.getLatestPage(page)
            .flatMap(object :
                Function<LatestResponse, Observable<List<Article>>> {
                override fun apply(it: LatestResponse): Observable<List<Article>> {
                    return if (it.data != null && !it.data?.articles.isNullOrEmpty()) {
                        itemCount = it.data?.articles?.size ?: 0
                        val articles = mergeWithLatest(it.data?.articles)
                        Observable.just(ArticleFilter.filterAds(articles))
                    } else {
                        Observable.error<List<Article>>(
                            ErrorData(
                                "Response data null",
                                1
                            )
                        )
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<Article>>(compositeDisposable) {
                override fun emitValue(value: List<Article>) {
                    if (page == 1) {
                        articles.clear()
                    }
                    articles.addAll(value)

                    articlesLiveData.value = value
                }

                override fun emitError(error: ErrorData) {
                    errorLiveData.value = error
                }
            })
    }

    /**
     * Uses loadAdZoneIds and AdsInserter.filterAds instead of the config ads and ArticleFilter
     * used by loadLatestPage.
     */
    fun loadLatestWithAds(context: Context?) {
        if (context != null && page == 0) {
            loadAdZoneIds(context)
        }
        page++
        dataRepository.getLatestFeedWithAds(page)
            .flatMap(object :
                Function<AdFeedResponse, Observable<List<Article>>> {
                override fun apply(it: AdFeedResponse): Observable<List<Article>> {
                    // The safe call alone treats a missing data object the same as an empty
                    // article list.
                    return if (!it.data?.articles.isNullOrEmpty()) {
                        itemCount = it.data?.articles?.size ?: 0
                        val articles = mergeWithLatest(it.data?.articles)
                        Observable.just(AdsInserter.filterAds(articles))
                    } else {
                        Observable.error<List<Article>>(
                            ErrorData(
                                "Response data null",
                                1
                            )
                        )
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<Article>>(compositeDisposable) {
                override fun emitValue(value: List<Article>) {
                    if (page == 1) {
                        articles.clear()
                    }
                    articles.addAll(value)

                    articlesLiveData.value = value
                }

                override fun emitError(error: ErrorData) {
                    errorLiveData.value = error
                }
            })
    }

    /**
     * Fetches the same topic pages as loadTopicPage, but pairs them with the list-video ad zones
     * and AdsInserter and does not post errorMessage.
     */
    fun loadTopicWithAds(context: Context?) {

        if (topicId == 0) {
            errorLiveData.value = ErrorData("Topic Id null", 2)
            return
        }

        if (context != null && page == 0) {
            // load ads from config
            loadAdZoneIds(context)
        }
        page++
        dataRepository.getTopicPage(topicId.toString(), page)
            .flatMap(object :
                Function<TopicResponse, Observable<List<Article>>> {
                override fun apply(it: TopicResponse): Observable<List<Article>> {
                    return if (it.data != null && !it.data?.articles.isNullOrEmpty()) {
                        itemCount = it.data?.articles?.size ?: 0
                        val articles = mergeWithLatest(it.data?.articles)
                        Observable.just(AdsInserter.filterAds(articles))
                    } else {
                        return Observable.error<List<Article>>(
                            ErrorData(
                                "Response data null",
                                1
                            )
                        )
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<Article>>(compositeDisposable) {
                override fun emitValue(value: List<Article>) {
                    if (page == 1) {
                        articles.clear()
                    }
                    articles.addAll(value)

                    articlesLiveData.value = value
                }

                override fun emitError(error: ErrorData) {
                    errorLiveData.value = error
                }
            })
    }

    /**
     * Same flow as loadCategory, but it uses the ads feed endpoint and the list-video ad zones.
     */
    fun loadCategoryWithAds(context: Context?) {

        if (categoryId == 0) {
            errorLiveData.value = ErrorData("Cate Id null", 2)
            return
        }

        if (context != null && page == 0) {
            loadAdZoneIds(context)
        }

        page++
        dataRepository.getCategoryFeedWithAds(categoryId.toString(), page)
            .flatMap(object : Function<AdFeedResponse, Observable<List<Article>>> {
                override fun apply(it: AdFeedResponse): Observable<List<Article>> {
                    return if (!it.data?.articles.isNullOrEmpty()) {
                        itemCount = it.data?.articles?.size ?: 0
                        val articles = mergeWithLatest(it.data?.articles)
                        Observable.just(AdsInserter.filterAds(articles))
                    } else {
                        Observable.error<List<Article>>(
                            ErrorData("Response data null", 1)
                        )
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<Article>>(compositeDisposable) {
                override fun emitValue(value: List<Article>) {
                    if (page == 1) {
                        articles.clear()
                    }
                    articles.addAll(value)
                    articlesLiveData.value = value
                }

                override fun emitError(error: ErrorData) {
                    errorLiveData.value = error
                }
            })
    }

    companion object {
        /**
         * Shared by every instance; in this class only loadAdsFromConfig reads it.
         */
        var adsLoaded = false
    }

}
