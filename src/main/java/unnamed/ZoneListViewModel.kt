/*
 * Reads the stored search categories on the io scheduler and publishes them through zones on the
 * main thread. When none are stored, it falls back to MenuViewModel's loadMenus instead.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

class ZoneListViewModel @Inject constructor() : MenuViewModel() {

    val zones: MutableLiveData<List<SearchCategory>> = MutableLiveData()

    fun loadZones() {
        // read on the io scheduler, deliver on the main thread
        compositeDisposable.add(
            Single.fromCallable(ZoneListLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty list counts as nothing stored; zones then keeps its previous value.
                    if (it.isNullOrEmpty()) {
                        loadMenus()
                    } else {
                        // Setting value directly is allowed here because observeOn delivers on the
                        // main thread.
                        zones.value = it
                    }
                }, ErrorLogger)
        )
    }

}
