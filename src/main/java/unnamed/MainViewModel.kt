/*
 * Backs a screen showing profile, location, dark mode, reading history and bookmarks. Values kept
 * in preferences are read and written synchronously through AppPreferences. History and bookmarks
 * come from dataRepository and are turned into Article lists by HistoryMapper and BookmarkMapper
 * before they reach the LiveData. Delete and clear calls start the repository work and update the
 * LiveData at once, without waiting for it to finish. The event handlers patch the in-memory lists
 * directly, and fetch failures are routed to errorLiveData.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Holds profile, location, dark mode, history and bookmarks as LiveValues. Repository work runs on
 * Schedulers.io(), and fetch results are posted back on mainThread().
 */
class MainViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Companion fields are shared by every instance and outlive any single ViewModel. A null count
     * means nothing is cached, so the fetch methods go to the repository instead.
     */
    companion object {
        var cachedBookmarkCount: Int? = null
        var cachedHistoryCount: Int? = null
    }

    val userData: MutableLiveData<AvatarData> = MutableLiveData()
    val currentLocation: MutableLiveData<String> = MutableLiveData()

    val historyData: MutableLiveData<ArrayList<Article>> = MutableLiveData()
    val historyCount: MutableLiveData<Int> = MutableLiveData()

    val bookmarkData: MutableLiveData<ArrayList<Article>> = MutableLiveData()
    val bookmarkCount: MutableLiveData<Int> = MutableLiveData()

    val darkModeEnabled: MutableLiveData<Boolean> = MutableLiveData()

    fun loadUserData() {
        // Runs only while userData is empty, so a later change to the stored JSON is not picked up
        // by this instance.
        if (userData.value == null) {
            val sUserData = AppPreferences.instance.getString2("USER_DATA")
            val gson = Gson()
            userData.value = gson.fromJson<AvatarData>(sUserData, AvatarData::class.java)
        }
    }

    fun loadLocation() {
        val sLocation = AppPreferences.instance.getString2("CURRENT_LOCATION")

        // Blank or missing values leave the previous location in place, but a value that passes is
        // stored untrimmed. For example, "  " is skipped, while " Hanoi " is posted with its
        // spaces.
        if (!sLocation?.trim().isNullOrEmpty()) {
            currentLocation.value = sLocation
        }
    }
    fun saveLocation(value: String) {
        val preferences = AppPreferences.instance
        preferences.putString2("CURRENT_LOCATION", value)
        // A second key holds the value after VietnameseTextUtils.removeAccents. Both keys are
        // written before the LiveData changes, so observers that read preferences see the new
        // value.
        preferences.putString2("CURRENT_LOCATION_CODE",
            VietnameseTextUtils.removeAccents(value)
        )
        currentLocation.value = value
    }

    fun loadDarkMode() {
        // A null result from preferences is treated as dark mode off.
        val value = AppPreferences.instance.getBoolean("IS_DARK_MODE") ?: false
        darkModeEnabled.value = value
    }

    fun fetchBookmarkCount() {
        val cachedCount = cachedBookmarkCount

        // A cached count is posted synchronously. Without one, the repository is queried on io and
        // the result arrives later on the main thread.
        if (cachedCount == null) {
            dataRepository.getBookmarkCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread())
                    .subscribe(
                            createObserver<Int>(
                                    Consumer<Int> { integer -> bookmarkCount.value = integer },
                                    Consumer<ErrorData> { error -> errorLiveData.value = error }
                            )
                    )
        } else {
            bookmarkCount.value = cachedCount
        }
    }

    fun fetchBookmarks() {
        // flatMap runs BookmarkMapper on the repository's list. Because the chain is subscribed on
        // io, the mapping also runs off the main thread.
        dataRepository.bookmarks
                .flatMap(BookmarkMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe(
                        createObserver(
                                Consumer<ArrayList<Article>> { list -> bookmarkData.value = list },
                                Consumer<ErrorData> { error -> errorLiveData.value = error }
                        )
                )
    }

    fun fetchHistoryCount() {
        val cachedCount = cachedHistoryCount

        if (cachedCount == null) {
            // Same pattern as fetchBookmarkCount, using cachedHistoryCount.
            dataRepository.historyCount
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread())
                    .subscribe(
                            createObserver(
                                    Consumer<Int> { integer -> historyCount.value = integer },
                                    Consumer<ErrorData> { error -> errorLiveData.value = error }
                            )
                    )
        } else {
            historyCount.value = cachedCount
        }
    }

    fun fetchHistory() {
        dataRepository.history
                .flatMap(HistoryMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe(
                        createObserver(
                                Consumer<ArrayList<Article>> { articles -> historyData.value = articles },
                                Consumer<ErrorData> { error -> errorLiveData.value = error }
                        )
                )
    }

    fun clearHistory() {
        // The delete runs in the background and its disposable is tracked. historyData is set to
        // null right away, before the repository has finished.
        val disposable = dataRepository.clearHistory()
                .subscribeOn(Schedulers.io())
                .subscribe()
        addDisposable(disposable)
        historyData.value = null
    }

    fun deleteHistory(articleId: String) {
        val disposable = dataRepository.deleteHistory(articleId)
                .subscribeOn(Schedulers.io())
                .subscribe()
        addDisposable(disposable)

        val articles: ArrayList<Article>? = historyData.value
        // A new list is built so observers receive a new instance. Entries are matched by id
        // against articleId, and null history yields an empty list.
        val items = ArrayList<Article>()
        if (articles != null) {
            items.addAll(articles.filter { article -> article.id != articleId })
        }
        historyData.value = items
    }

    fun clearBookmarks() {
        val disposable = dataRepository.clearBookmarks()
                .subscribeOn(Schedulers.io())
                .subscribe()
        addDisposable(disposable)
        bookmarkData.value = null
    }

    /**
     * Mirrors deleteHistory: the repository delete runs in the background, and a filtered copy
     * without the matching id replaces bookmarkData.
     */
    fun deleteBookmark(articleId: String) {
        val disposable = dataRepository.deleteBookmark(articleId)
                .subscribeOn(Schedulers.io())
                .subscribe()
        addDisposable(disposable)
        val articles: ArrayList<Article>? = bookmarkData.value
        val items = ArrayList<Article>()
        if (articles != null) {
            items.addAll(articles.filter { article -> article.id != articleId })
        }
        bookmarkData.value = items
    }

    fun onHistoryEvent(messageEvent: MessageHistoryEvent) {
        try {
            val data = messageEvent.data
            // Article2 data is converted through ArticleHistoryStore, Article data is used as is,
            // and any other type is ignored.
            val entity: Article? =
                if (data is Article2) {
                    ArticleHistoryStore.toArticleEntity(data)
                } else if (data is Article) {
                    data
                } else {
                    null
                }
            if (entity != null) {
                val articles = historyData.value
                val items = ArrayList<Article>()
                if (articles != null && !articles.isEmpty()) {
                    // Entries are deduplicated by url, and the new entity goes first. For example,
                    // [A(url x), B(url y)] plus a new entry with url x becomes [new, B].
                    val actual = articles.filter { article -> article.url != entity.url }
                    items.addAll(actual)
                    items.add(0, entity)
                } else {
                    items.add(entity)
                }
                historyData.value = items
            }
        } catch (e: Exception) {
            // Any exception from the conversion or the list update is logged and swallowed, which
            // leaves historyData unchanged.
            Logger.d(e)
        }
    }

    fun updateBookmarkCount() {
        // The cached value is posted as is, so observers can receive null if nothing is cached.
        bookmarkCount.value = cachedBookmarkCount
    }

    fun onBookmarkEvent(messageEvent: BookmarkEvent) {
        try {
            val entity = ArticleHistoryStore.toArticleEntity(messageEvent.data)
            if (entity != null) {
                var articles: ArrayList<Article>? = bookmarkData.value
                // With no list loaded yet, a fresh list is started, so an add event still produces
                // a one-item list.
                if (articles == null) {
                    articles = ArrayList()
                }
                // 120013 adds the article, 120014 removes it
                if (messageEvent.code == 120013) {
                    // Adding does not check for an existing entry with the same url. The list
                    // already held is changed in place and then reassigned, so the same instance
                    // is posted again.
                    articles.add(0, entity)
                } else if (messageEvent.code == 120014) {
                    // Only the first entry whose url matches is removed.
                    val article = articles.firstOrNull { item -> item.url == entity.url }
                    if (article != null) {
                        articles.remove(article)
                    }
                }
                bookmarkData.value = articles
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    fun checkHistoryExists(messageEvent: MessageHistoryEvent) {
        val data = messageEvent.data
        var articleId: String? = null
        // For Article2 the comparison key is its id as a string. For Article it is its url. Both
        // are checked against each entry's url.
        if (data is Article2) {
            articleId = data.id.toString()
        } else if (data is Article) {
            articleId = data.url
        }

        val articles: ArrayList<Article>? = historyData.value

        if (articles != null) {
            // If any entry's url differs from articleId, the cached history count is posted. A
            // null history list posts nothing.
            val entity = articles.firstOrNull { article -> article.url != articleId }
            if (entity != null) {
                historyCount.value = cachedHistoryCount
            }
        }
    }

    /**
     * Both version strings are literals in this class, so a new release means editing them here.
     */
    fun getAppVersion(): String {
        return "21.05.01"
    }

    fun getBuildInfo(): String {
        return "21.05.01 - 202105011 \ncom.example.reader - release "
    }

    fun sendFeedback(emailAddress: String, title: String, content: String) {
        // The feedback request runs on io. Its observer is given compositeDisposable, and its
        // success and error callbacks leave all LiveData untouched.
        dataRepository.sendFeedback(emailAddress, title, content)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribeWith(
                object : ObserverBase<Any>(compositeDisposable) {
                    override fun emitValue(o: Any) {

                    }

                    override fun emitError(errorData: ErrorData) {

                    }
                }
            )
    }
}
