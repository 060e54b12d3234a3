/*
 * Sends a tracking request for an article URL and only logs the outcome. The response or error is
 * handled on the Android main thread, and the observer is given the inherited compositeDisposable.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

open class ArticleTrackingPresenter @Inject constructor() : BaseViewModel() {
    fun sendArticleTracking(urlTracking: String) {
        dataRepository.sendTracking(urlTracking).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ObserverBase<TrackingResponse>(compositeDisposable) {
                override fun emitError(errorData: ErrorData?) {
                    Logger.logMessage("Tracking response error")
                }

                override fun emitValue(t: TrackingResponse?) {
                    Logger.logMessage("Send article tracking done")
                }
            })
    }
}
