/*
 * Drives a paged article feed for the current location. Each load raises the page counter, fetches
 * from the repository on a background thread, shapes the response through HomeFeedBuilder and
 * posts the result to LiveData on the main thread. Page 1 is special throughout: it republishes
 * locations, clears the accumulated sections, resets the dedup state and builder counters, and
 * starts native ad loading. Ads are built per zone id from a stored config and each one is emitted
 * through adLiveData. All subscriptions share compositeDisposable, so reset() cancels pending
 * loads and rewinds paging so the next call fetches page 1 again.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.os.Parcelable
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import javax.inject.Inject

class ArticleListViewModel2 @Inject constructor() : BaseViewModel() {

    /**
     * Holds the last raw data from loadMoreArticles, written on the io thread inside flatMap.
     */
    private var response: ArticleResponse2? = null

    /**
     * Holds the last page requested. Both paging methods raise it before the request, so 0 means
     * nothing has been requested and the first call asks for page 1.
     */
    var page = 0
        private set
    var savedState: Parcelable? = null
    /**
     * Set true once loadMoreArticles delivers a feed result, and never set back to false here.
     */
    var hasLoaded = false

    // Track article IDs already shown to prevent duplicates across pages.
    private val seenArticles: HashMap<String, Boolean> by lazy { HashMap() }

    val articlesLiveData = MutableLiveData<List<LocationItem>?>()
    val sectionsLiveData = MutableLiveData<List<NamedItem>>()

    // Sections accumulated across page loads.
    val sections = ArrayList<NamedItem>()

    // Zone IDs of the latest feed result
    private val zoneIds: ArrayList<String> = ArrayList()

    // Emits each zone ad once it has finished or failed loading
    var adLiveData = MutableLiveData<ZAdsNative?>()
        private set

    // Loaded Ads zone cache
    var adCache = HashMap<String, AdItem>()
        private set

    // Re-publish accumulated sections
    fun publishSections(context: Context, adMap: HashMap<String, ZAdsNative?>?) {
        // Only post if sections exist
        if (sections.isNotEmpty()) {
            sectionsLiveData.value = sections
            loadAdZones(context, adMap)
        }
    }

    /**
     * Requests page 1 of the location articles without touching page, so paging is not disturbed.
     * If exactly one location comes back, its name is stored, and an accent-stripped copy becomes
     * CURRENT_LOCATION_CODE, which later requests read.
     */
    fun loadLocationArticles() {
        dataRepository.getLocationArticles(
            1,
            AppPreferences.instance.getString2("CURRENT_LOCATION_CODE") ?: "",
            TargetingManager.topTargetingKey,
            TargetingManager.cateIdList
        ).flatMap {
            if (it.data?.locations?.size == 1) {
                AppPreferences.instance.putString2("CURRENT_LOCATION", it.data?.locations?.get(0)?.name ?: "")
                AppPreferences.instance.putString2("CURRENT_LOCATION_CODE", VietnameseTextUtils.removeAccents(it.data?.locations?.get(0)?.name ?: ""))
            }
            return@flatMap Observable.just(it)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ResponseWrapper>(compositeDisposable) {
                override fun emitError(e: ErrorData) {
                    errorLiveData.value = e
                }

                override fun emitValue(t: ResponseWrapper) {
                    val data = t.data
                    // A wrapper without data is reported as error code 1 instead of posting null
                    // articles.
                    if (data == null) {
                        errorLiveData.value = ErrorData("Response data null", 1)
                        return
                    }
                    articlesLiveData.value = data.locations
                }
            })
    }


    fun loadMoreArticles(context: Context, adMap: HashMap<String, ZAdsNative?>?) {
        page++

        dataRepository.getLocationArticles(
            page,
            AppPreferences.instance.getString2("CURRENT_LOCATION_CODE") ?: "",
            TargetingManager.topTargetingKey,
            TargetingManager.cateIdList
        ).flatMap {
            this.response = it.data

            // Locations are posted only with the first page. postValue is used because this block
            // runs on the io thread.
            if(page == 1) {
                articlesLiveData.postValue(it.data?.locations)

                if (it.data?.locations?.size == 1) {
                    AppPreferences.instance.putString2("CURRENT_LOCATION", it.data?.locations?.get(0)?.name ?: "")
                    AppPreferences.instance.putString2("CURRENT_LOCATION_CODE", VietnameseTextUtils.removeAccents(it.data?.locations?.get(0)?.name ?: ""))
                }
            }

            // A response with no data or no sections becomes an ErrorData stream error, which
            // reaches emitError.
            if (it.data != null && it.data!!.sections.isNotEmpty()) {
                if (this.page == 1) {
                    // Reset dedup state and builder counters on page 1
                    if (this.seenArticles.isNotEmpty()) this.seenArticles.clear()
                    HomeFeedBuilder.instance.adCounter = 0
                    HomeFeedBuilder.instance.zoneIndex = 0
                    // Start loading the zone ads
                    loadAdZones(context, adMap)
                }

                // Drop articles already seen on the previous page, then remember
                // the IDs of the last (up to) 3 remaining ones.
                val contentSection = it.data?.sections?.last()
                // Only a trailing simple_list section is deduplicated. Example: the previous page
                // ended with ids a, b, c and this list is x, b, y. Then b is removed, leaving x,
                // y, and the map is refilled with y then x, stopping at the start of the list
                // because fewer than 3 remain.
                if (contentSection?.type == "simple_list") {
                    val iterator = contentSection.articles.iterator()
                    while (iterator.hasNext()) {
                        if (seenArticles.containsKey(iterator.next().id)) iterator.remove()
                    }
                    if (seenArticles.isNotEmpty()) seenArticles.clear()
                    var i = contentSection.articles.size - 1
                    while (i >= 0) {
                        seenArticles[contentSection.articles[i].id] = true
                        if (seenArticles.size == 3) break
                        i--
                    }
                }
                // buildFeedResult gets the page number and depends on the counters reset above for
                // page 1.
                return@flatMap Observable.just(
                    HomeFeedBuilder.instance.buildFeedResult(it.data?.sections, this.page)
                )
            }
            Observable.error(ErrorData("Response data null", 1))
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ObserverBase<HighlightData>(compositeDisposable) {
            override fun emitError(e: ErrorData) {
                errorLiveData.value = e
            }

            override fun emitValue(t: HighlightData) {
                hasLoaded = true
                // Page 1 replaces the accumulated sections and later pages append to them.
                // Observers of sectionsLiveData get only this page's highlights, while sections
                // keeps the whole list.
                if (page == 1) { sections.clear() }
                sections.addAll(t.highlights)
                zoneIds.clear()
                // zoneIds holds only the latest result's native article ids and is replaced on
                // every page.
                zoneIds.addAll(t.nativeArticleIds)
                sectionsLiveData.value = t.highlights
            }
        })
    }

    /**
     * Home-page variant of paging. It uses the same page counter and sections list, but builds
     * items with createDisplayItemsSimple and does no dedup, location preference writes or ad
     * loading.
     */
    fun fetchNextPage() {
        page++

        dataRepository.getHomePage(page).flatMap {

            if (page == 1) {
                articlesLiveData.postValue(it.homeData?.locations)
            }

            if (it.homeData != null && it.homeData!!.sections.isNotEmpty()) {
                return@flatMap Single.just(
                    HomeFeedBuilder.instance.createDisplayItemsSimple(it.homeData!!.sections, page)
                )
            }
            // Empty or missing home data fails the Single. The error handler below maps every
            // failure to errorCode 10 and drops the original error.
            Single.error(ErrorData("Response data null", 1))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createObserver({
                if (page == 1) {
                    sections.clear()
                }
                sections.addAll(it)
                // Just update sections for further processing
                sectionsLiveData.value = it
            }) { _ ->
                errorLiveData.value = ErrorData(errorCode = 10)
            })
    }

    /**
     * Starts one native ad load per zone id, and a null or empty list does nothing. A zone id that
     * appears twice in the list starts two loads.
     */
    fun loadZoneAds(context: Context, zoneList: ArrayList<String>?, externalAdMap: HashMap<String, ZAdsNative?>?) {
        val uniqueZones = zoneList

        if (uniqueZones == null) return

        if (uniqueZones.isEmpty()) return

        for (zoneId in uniqueZones!!) {
            // Reuse a provided ad if available; otherwise create one
            var zoneAds: ZAdsNative? = null
            
            // An entry is reused only when present and non-null; otherwise a new ad is built, on
            // whichever thread this runs.
            if (externalAdMap != null && externalAdMap.containsKey(zoneId) && externalAdMap[zoneId] != null) {
                zoneAds = externalAdMap[zoneId]
            } else {
                zoneAds = ZAdsNative(context, zoneId)
            }
            zoneAds?.setAdsListener(object : ZAdsListener() {
                override fun onAdsLoadFailed(code: Int) {
                    super.onAdsLoadFailed(code)
                    // A failure is only logged with its zone id, and the failure code is not kept.
                    Logger.log("---> Zone id $zoneId load fail")
                    adLiveData.value = zoneAds
                }

                override fun onAdsLoadFinished() {
                    super.onAdsLoadFinished()

                    adLiveData.value = zoneAds
                }
            })

            // Set target
            zoneAds?.setAdsContentId("v1_app_other_home")
            // The content id is set before loadAds so the request carries it, and it is the same
            // for every zone.
            zoneAds?.loadAds()
        }
    }

    /**
     * Returns without loading anything when the stored config is missing or empty, or when parsing
     * yields null or no zones.
     */
    fun loadAdZones(context: Context, externalAdMap: HashMap<String, ZAdsNative?>?) {
        // Read zone IDs from the stored ads config
        val adZoneJsonData = AppPreferences.instance.getString2("android_ads_live")
        if (adZoneJsonData.isNullOrEmpty()) {
            Logger.log("JsonData null")
            return
        }
        val listAdZoneJson = AdConfigParser.instance.parseHomePrZones(adZoneJsonData) ?: ArrayList()
        if (listAdZoneJson.isNotEmpty()) loadZoneAds(context, listAdZoneJson, externalAdMap)
    }

    /**
     * Out-of-range positions are ignored. Only the accumulated list changes, and sectionsLiveData
     * is not posted again.
     */
    fun removeSection(position: Int) {
        if (position in 0 until sections.size) {
            sections.removeAt(position)
        }
    }

    /**
     * Clearing compositeDisposable, rather than disposing it, cancels pending loads but still lets
     * new ones be added. seenArticles and sections stay as they are until a later page-1 load
     * clears them.
     */
    fun reset() {
        compositeDisposable.clear()
        page = 0
    }
}
