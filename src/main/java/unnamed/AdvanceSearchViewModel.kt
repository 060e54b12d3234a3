/*
 * Holds the state of an article search screen: a keyword, a result tab index, three result lists
 * split by content kind, keyword history, and an advanced filter panel with type, date and
 * category choices. Keywords come in through submitSearch into a debounced stream that
 * observeKeyword turns into the keyword value, or directly through updateKeyword.
 * loadSearchResults sends the keyword, together with the filter codes last stored in
 * advanceSearchData, to dataRepository and routes the reply into one list by type.
 * loadSearchOptions must run before saveSearchData, because saveSearchData reads index 0 of the
 * option lists that loadSearchOptions fills.
 */
package unnamed

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.functions.Consumer
import androidx.lifecycle.MutableLiveData
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AdvanceSearchViewModel @Inject constructor() : BaseViewModel() {
    val normalResults = MutableLiveData<List<ArticleSearchEntity>>()
    val specialResults = MutableLiveData<List<ArticleSearchEntity>>()
    val videoResults = MutableLiveData<List<ArticleSearchEntity>>()
    val keyword = MutableLiveData<String>()
    val searchType = MutableLiveData<Int>()
    val keywordSuggestions = MutableLiveData<List<KeywordHistoryEntity>>()
    val advanceSearchVisible = MutableLiveData<Boolean>()
    val typeSelection = MutableLiveData<SearchCategory>()
    val dateSelection = MutableLiveData<SearchCategory>()
    val categorySelection = MutableLiveData<SearchCategory>()
    /**
     * Filled from preferences on an io thread by loadSearchOptions, and only when the stored list
     * is non-empty. It stays null until then, so the category fallback in saveSearchData yields
     * null.
     */
    var categories: List<SearchCategory>? = null
    val typeOptions = ArrayList<SearchCategory>()
    val dateOptions = ArrayList<SearchCategory>()
    /**
     * Feeds observeKeyword. As a PublishSubject it drops any keyword pushed before observeKeyword
     * subscribes.
     */
    private val keywordSubject = PublishSubject.create<String>()
    /**
     * Set true by submitSearch and false by updateKeyword, so it tells whether the current keyword
     * came from an explicit submit.
     */
    private var searchMode = false
    /**
     * Holds the filter choices that loadSearchResults sends. It is null until saveSearchData or
     * applyAdvanceSearch runs, and until then every filter code is sent as null.
     */
    private var advanceSearchData: AdvanceSearchData? = null

    /**
     * Value-equal snapshot of the three filter choices: equals compares each field, and hashCode
     * folds them with 31, so three nulls hash to 0.
     */
    class AdvanceSearchData(
        var typeSaved: SearchCategory? = null,
        var dateSaved: SearchCategory? = null,
        var categorySaved: SearchCategory? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdvanceSearchData) return false

            return typeSaved == other.typeSaved
                    && dateSaved == other.dateSaved
                    && categorySaved == other.categorySaved
        }

        override fun hashCode(): Int {
            var result = typeSaved?.hashCode() ?: 0
            result = 31 * result + (dateSaved?.hashCode() ?: 0)
            result = 31 * result + (categorySaved?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AdvanceSearchData(typeSaved=$typeSaved, dateSaved=$dateSaved, categorySaved=$categorySaved)"
        }
    }

    /**
     * Restores each selection from the stored snapshot, falling back to the first option when
     * nothing is stored, then stores the resulting selections and hides the panel. Example: with
     * nothing saved, the type becomes the code "2" option and the date the "alltime" option,
     * because loadSearchOptions adds those first.
     */
    fun saveSearchData() {
        if (advanceSearchData?.typeSaved == null) {
            typeSelection.value = typeOptions[0]
        } else {
            typeSelection.value = advanceSearchData?.typeSaved
        }

        if (advanceSearchData?.dateSaved == null) {
            dateSelection.value = dateOptions[0]
        } else {
            dateSelection.value = advanceSearchData?.dateSaved
        }

        if (advanceSearchData?.categorySaved == null) {
            // categories may still be null while the preference read runs, which leaves the
            // category selection null.
            categorySelection.value = categories?.get(0)
        } else {
            categorySelection.value = advanceSearchData?.categorySaved
        }
        val newData = AdvanceSearchData(
            typeSelection.value,
            dateSelection.value,
            categorySelection.value
        )
        advanceSearchData = newData
        advanceSearchVisible.value = false
    }

    /**
     * Resets the tab index, starts an asynchronous read of saved categories, then fills the type
     * and date options synchronously. The order of the adds decides which option saveSearchData
     * uses as the default.
     */
    fun loadSearchOptions() {
        searchType.value = 0
        // The read runs on an io thread and assigns its result from that thread, so categories may
        // be set after this method returns.
        Single.fromCallable { AppPreferences.instance.getCategories() }
            .subscribeOn(Schedulers.io())
            .doOnSuccess(object : Consumer<List<SearchCategory>> {
                override fun accept(r: List<SearchCategory>) {
                    if (r.isNotEmpty()) {
                        categories = r
                    }
                }
            }).subscribe()
        val app = ZingNewsApplication
        val searchAll = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_all)
            code = "2"
        }
        typeOptions.add(searchAll)
        val titleAndContent = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_title_content)
            code = "1"
        }
        typeOptions.add(titleAndContent)
        val author = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_author)
            code = "3"
        }
        typeOptions.add(author)
        val searchAllDate = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_all)
            code = "alltime"
        }
        dateOptions.add(searchAllDate)
        val today = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_today)
            code = "today"
        }
        dateOptions.add(today)
        val search7DaysAgo = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_7_days_ago)
            code = "7daysago"
        }
        dateOptions.add(search7DaysAgo)
        val search30DaysAgo = SearchCategory().apply {
            title = app.instance().getString(R.string.advance_search_30_days_ago)
            code = "30daysago"
        }
        dateOptions.add(search30DaysAgo)
    }

    fun isSearchMode(): Boolean {
        return searchMode
    }

    fun resetPageIndex() {
        searchType.value = 0
    }

    /**
     * Stores the current selections as the filter for later searches and shows the panel. Unlike
     * saveSearchData it applies no defaults, so unset selections are stored as null.
     */
    fun applyAdvanceSearch() {
        val newData = AdvanceSearchData(
            typeSelection.value,
            dateSelection.value,
            categorySelection.value
        )
        advanceSearchData = newData
        advanceSearchVisible.value = true
    }

    /**
     * Fetches one page of results for the keyword at the given offset with the stored filter
     * codes, working on io and delivering on the main thread.
     */
    fun loadSearchResults(type: Int, offset: Int) {
        dataRepository.search(
            keyword.value,
            advanceSearchData?.typeSaved?.code,
            type,
            advanceSearchData?.dateSaved?.code,
            advanceSearchData?.categorySaved?.code,
            offset
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<SearchResponse>(compositeDisposable) {
                override fun emitValue(y: SearchResponse) {
                    // data or contents may be null, and a null list then clears the matching tab.
                    val list = y.data?.contents
                    // The result list is routed by the requested search type
                    when (type) {
                        // Only types 0, -4 and 4 are stored; a reply for any other type is
                        // dropped.
                        0 -> {
                            normalResults.value = list
                        }

                        -4 -> {
                            specialResults.value = list
                        }

                        4 -> {
                            videoResults.value = list
                        }
                    }
                }

                override fun emitError(e: ErrorData) {
                    // Every failure is reported with errorCode 1, whatever e holds.
                    errorLiveData.value = ErrorData(errorCode = 1)
                }
            })
    }

    /**
     * A keyword is passed on only after 300 ms without a newer submit, and one equal to the last
     * passed keyword is skipped. Example: submitting "a" at 0 ms and "ab" at 100 ms sets only
     * "ab", at about 400 ms. This subscription must exist before submitSearch for keywords to
     * arrive.
     */
    fun observeKeyword() {
        keywordSubject.debounce(300L, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<String>(compositeDisposable) {
                override fun emitValue(s: String) {
                    keyword.value = s
                }

                override fun emitError(e: ErrorData) {

                }

            })
    }

    /**
     * Sets the keyword at once, bypassing both the debounce and the duplicate check, and marks the
     * keyword as not submitted.
     */
    fun updateKeyword(keyword: String?) {
        searchMode = false
        this.keyword.value = keyword
    }

    /**
     * Saves the current keyword to history on an io thread and shows the list that
     * addSearchKeyword returns as suggestions. A null or empty keyword is neither saved nor shown.
     */
    fun loadSuggestions() {
        val k = keyword.value
        if (k?.isNotEmpty() == true) {
            Observable.fromCallable { ArticleHistoryStore.addSearchKeyword(k) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverBase<List<KeywordHistoryEntity>>(compositeDisposable) {
                    override fun emitValue(list: List<KeywordHistoryEntity>) {
                        keywordSuggestions.value = list
                    }

                    override fun emitError(e: ErrorData) {
                        Logger.log(e)
                    }

                })
        }
    }

    fun setSearchType(type: Int) {
        searchType.value = type
    }

    fun submitSearch(keyword: String) {
        searchMode = true
        keywordSubject.onNext(keyword)
    }

    /**
     * Nulling all three lists makes hasResults return false.
     */
    fun clearResults() {
        normalResults.value = null
        specialResults.value = null
        videoResults.value = null
    }

    /**
     * Clears storage on the calling thread, unlike the reads, which use io, then empties the
     * suggestions.
     */
    fun clearHistory() {
        ArticleHistoryStore.clearSearchHistory()
        keywordSuggestions.value = null
    }

    /**
     * Reads stored history on io and publishes it as suggestions; failures are ignored.
     */
    fun loadHistory() {
        Observable.fromCallable { ArticleHistoryStore.searchHistory }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<List<KeywordHistoryEntity>>(compositeDisposable) {
                override fun emitValue(list: List<KeywordHistoryEntity>) {
                    keywordSuggestions.value = list
                }

                override fun emitError(e: ErrorData) {

                }

            })
    }

    /**
     * An empty but non-null list still counts as a result.
     */
    fun hasResults(): Boolean {
        return normalResults.value != null || specialResults.value != null || videoResults.value != null
    }
}
