/*
 * Fetches app configuration into menuLiveData and keeps the pnid and user data in AppPreferences.
 * loadMenus gets the config from dataRepository and lets MenuSaveMapper write the menu lists to
 * preferences as JSON. It then publishes, on the main thread, either the config or, when it has no
 * data, the one cached earlier. Errors from loadMenus reach errorLiveData, while fetchPnid errors
 * are only logged. Both subscriptions are tied to compositeDisposable through ObserverBase.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import java.util.concurrent.Callable
import javax.inject.Inject

open class MenuViewModel @Inject constructor() : BaseViewModel() {

    val menuLiveData = MutableLiveData<AppConfig>()

    var isLoaded = false

    /**
     * Sends the stored "ZNP_PNID" value, or "" if there is none, with the token. The reply's pnid
     * overwrites it, so the next call sends the newer value.
     */
    fun fetchPnid(accessToken: String) {
        dataRepository.getPnid(
            accessToken,
            AppPreferences.instance.getString2("ZNP_PNID") ?: ""
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<PnidResponse>(compositeDisposable) {
                override fun emitError(l: ErrorData) {
                    Logger.logError(l)
                }

                override fun emitValue(p: PnidResponse) {
                    // Expects data to be non-null in every successful reply.
                    AppPreferences.instance.putString2("ZNP_PNID", p.data!!.pnid)
                }
            })
    }

    fun loadMenus() {
        // MenuSaveMapper sits upstream of observeOn, so its preference writes finish before the
        // result is handed to the main thread.
        dataRepository.getAppConfig()
            .flatMap(MenuSaveMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<AppConfigResponse>(compositeDisposable) {
                override fun emitError(l: ErrorData) {
                    errorLiveData.value = l
                }

                override fun emitValue(f1: AppConfigResponse) {
                    // Without data, the config cached by an earlier successful call is published.
                    // Otherwise the new config is cached first and then published.
                    if (f1.data == null) {
                        menuLiveData.value = AppPreferences.instance.getUser()
                    } else {
                        AppPreferences.instance.setUser(f1.data)
                        menuLiveData.value = f1.data
                    }
                }
            })
    }

    /**
     * Writes the video, latest and category menus under separate preference keys, but only when
     * screen is present, so categories are not saved when screen is null. Each list is skipped
     * when null or empty, and an empty JSON result is logged instead of stored. The response
     * passes on unchanged.
     */
    object MenuSaveMapper : Function<AppConfigResponse, Observable<AppConfigResponse>> {
        override fun apply(f: AppConfigResponse): Observable<AppConfigResponse> {
            if (f.data?.screen != null) {

                val videoMenu = f.data?.screen?.video?.menu
                if (!videoMenu.isNullOrEmpty()) {
                    val json = JsonUtils.toJson(videoMenu)
                    if (json.isNotEmpty()) {
                        AppPreferences.instance.putString2("VIDEO_ARTICLE_MENU", json)
                    } else {
                        Logger.log("Covert video menu data error")
                    }
                }

                val latestMenu = f.data?.screen?.latest?.menu
                if (!latestMenu.isNullOrEmpty()) {
                    val json = JsonUtils.toJson(latestMenu)
                    if (json.isNotEmpty()) {
                        AppPreferences.instance.putString2("LATEST_ARTICLE_MENU", json)
                    } else {
                        Logger.log("Covert latest menu data error")
                    }
                }

                val categoryMenu = f.data?.categories
                if (!categoryMenu.isNullOrEmpty()) {
                    val json = JsonUtils.toJson(categoryMenu)
                    if (json.isNotEmpty()) {
                        AppPreferences.instance.putString2("CATEGORY_CONFIG", json)
                    } else {
                        Logger.log("Covert categories data error")
                    }
                }
            }
            return Observable.just(f)
        }
    }

    /**
     * Reads "USER_DATA" and hands it to setUserData on an io thread; failures go to ErrorLogger,
     * and the Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    fun saveUserData() {
        Single.fromCallable(UserDataLoader)
            .subscribeOn(Schedulers.io())
            .subscribe(UserDataSaver, ErrorLogger)
    }

    object UserDataLoader : Callable<String?> {
        override fun call(): String? {
            return AppPreferences.instance.getString2("USER_DATA")
        }
    }

    object UserDataSaver : Consumer<String?> {
        override fun accept(t: String?) {
            // A missing value is saved as "".
            AppPreferences.instance.setUserData(t ?: "")
        }
    }
}
