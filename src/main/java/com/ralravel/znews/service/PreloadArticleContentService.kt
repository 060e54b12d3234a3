/*
 * Android service that prefetches article details through NewsRepository in batches of at most 20,
 * skipping ids already stored, until the list is used up or 200 fetched articles have been
 * counted. Each start request hops onto Schedulers.single(), where all list, position and flag
 * state changes, so the request and the fetch callbacks never run at once. The first request loads
 * the stored ids via initPreloadList, then preloadNextBatch calls itself from each fetch result.
 * Every subscription joins compositeDisposable, which onDestroy disposes to cancel work still in
 * flight.
 */
package com.ralravel.znews.service

import io.reactivex.SingleObserver
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import javax.inject.Inject
import unnamed.ApiResult
import unnamed.ArticleDetailStoredEntity
import dagger.android.AndroidInjection
import unnamed.ErrorLogger
import unnamed.Logger
import unnamed.NewsRepository
import io.reactivex.Observer

/**
 * Preload 20 tin - có nội dung
 * Preload tối đa 200 tin
 */
class PreloadArticleContentService : Service() {
  companion object {
    /**
     * Shared by every instance of the service; once it reaches 200, no further batch starts, even
     * for a new request.
     */
    @JvmField
    var preloadCount = 0

    /** Starts the prefetch of these articles' details into the store the article screen reads. */
    @JvmStatic
    fun start(context: Context, ids: ArrayList<String>) {
      if (ids.isNotEmpty()) {
        context.startService(Intent(context, PreloadArticleContentService::class.java).putStringArrayListExtra("articleid", ids))
      }
    }
  }

  @Inject
  lateinit var dataRepository: NewsRepository

  /**
   * Index in articleIdsPreload of the first id not yet requested.
   */
  private var preloadedPosition = 0

  // Both are only touched on Schedulers.single(), where all preload work runs.
  private var preloading = false
  private var lastStartId = 0

  private fun stopPreload() {
    preloading = false
    // stopSelf with an id stops the service only if that id is the latest start, so a newer
    // request keeps it alive.
    stopSelf(lastStartId)
  }

  // region CompositeDisposable
  private val compositeDisposableLazy = lazy(CompositeDisposableInitializer)
  private val articleIdsPreloadLazy = lazy(ArticleIdsPreloadInitializer)
  private val articleStoredIdsLazy = lazy(ArticleStoredIdsInitializer)

  private val compositeDisposable by compositeDisposableLazy
  private val articleIdsPreload by articleIdsPreloadLazy
  private val articleStoredIds by articleStoredIdsLazy

  object CompositeDisposableInitializer : () -> CompositeDisposable {
    override operator fun invoke() = CompositeDisposable()
  }

  object ArticleIdsPreloadInitializer : () -> ArrayList<String> {
    override operator fun invoke() = ArrayList<String>()
  }

  object ArticleStoredIdsInitializer : () -> ArrayList<String> {
    override operator fun invoke() = ArrayList<String>()
  }
  // endregion

  /**
   * Lấy tất cả các tin đã lưu
   * Lọc ra và giữ lại các tin cần Preload
   */
  private fun initPreloadList() {
    // Stored ids are loaded once per instance; later runs reuse this cached list, which fetched
    // articles are not added to.
    if (articleStoredIds.isEmpty()) {
      dataRepository.getStoredArticles()
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.single())
          .subscribe(createSingleObserver<List<ArticleDetailStoredEntity>>({
            for (storedEntity in it) {
              articleStoredIds.add(storedEntity.id)
            }

            articleIdsPreload.removeAll(articleStoredIds)

            preloadNextBatch()
          }, Consumer { e ->
            ErrorLogger.accept(e)
            stopPreload()
          }))
    } else {
      articleIdsPreload.removeAll(articleStoredIds)

      preloadNextBatch()
    }
  }

  private fun preloadNextBatch() {
    if (preloadCount >= 200) {
      stopPreload()
      return
    }

    if (preloadedPosition >= articleIdsPreload.size) {
      stopPreload()
      return
    }

    // Example with 45 ids: at position 20, 45-1-20=24 takes 20..40; at position 40, 4 remains, so
    // the else takes 40..45, because its end bound works out to size.
    val ids = if (articleIdsPreload.size - 1 - preloadedPosition >= 20) {
      articleIdsPreload.subList(preloadedPosition, preloadedPosition + 20)
    } else {
      if (articleIdsPreload.size - preloadedPosition > 0) {
        articleIdsPreload.subList(preloadedPosition, articleIdsPreload.size - preloadedPosition + preloadedPosition)
      } else {
        emptyList()
      }
    }

    if (ids.isNotEmpty()) {
      // ids is a view into the list, so its size is kept before the async call; the position moves
      // by the count requested, even if fewer come back.
      val batchSize = ids.size
      dataRepository.fetchByIds(ids)
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.single())
          .subscribe(createObserver<ApiResult>({ result ->
            // The repository has stored the details; the next batch starts after these ids.
            preloadedPosition += batchSize
            // Counts the items returned, not requested; a null data adds nothing.
            preloadCount += result.data?.size ?: 0
            preloadNextBatch()
          }, Consumer { e ->
            Logger.d(e)
            stopPreload()
          }))
    } else {
      stopPreload()
    }
  }

  /**
   * Registering each disposable lets onDestroy cancel a pending fetch; onComplete does nothing,
   * and errors are dropped when no errorConsumer is given.
   */
  fun <T : Any> createObserver(consumer: Consumer<T>, errorConsumer: Consumer<Throwable>? = null): Observer<T> {
    return object : Observer<T> {
      override fun onSubscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
      }

      override fun onNext(o: T) {
        consumer.accept(o)
      }

      override fun onError(e1: Throwable) {
        errorConsumer?.accept(e1)
      }

      override fun onComplete() {
      }
    }
  }

  fun <T : Any> createSingleObserver(consumer: Consumer<T>, errorConsumer: Consumer<Throwable>?): SingleObserver<T> {
    return object : SingleObserver<T> {
      override fun onSubscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
      }

      override fun onSuccess(o: T) {
        consumer.accept(o)
      }

      override fun onError(e1: Throwable) {
        errorConsumer?.accept(e1)
      }
    }
  }

  override fun onCreate() {
    super.onCreate()

    AndroidInjection.inject(this)
  }

  override fun onDestroy() {
    if (!compositeDisposable.isDisposed) {
      compositeDisposable.dispose()
    }

    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    intent
        ?.getStringArrayListExtra("articleid")
        ?.let { list ->
          if (list.isNotEmpty()) {
            // Runs on the same single thread as the fetch callbacks, so a request that comes in
            // mid-preload only extends the list and filters out stored ids.
            compositeDisposable.add(Schedulers.single().scheduleDirect {
              lastStartId = startId
              articleIdsPreload.addAll(list)
              if (preloading) {
                articleIdsPreload.removeAll(articleStoredIds)
              } else {
                preloading = true
                initPreloadList()
              }
            })
          }
        }

    // The service is not restarted if the system kills it, so pending ids are lost.
    return Service.START_NOT_STICKY
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

}
