package unnamed

import javax.inject.Inject

class ZoneListViewModel @Inject constructor() : MenuViewModel() {

    /**
     * Set only when stored categories exist.
     */
    val zones: yf<List<SearchCategory>> = yf()

    fun loadZones() {
        // read on the io scheduler, deliver on the main thread
        compositeDisposable.b(
            fn4.i(ZoneListLoader)
                .n(jr4.c())
                .k(ln4.a())
                .l({
                    // Null or empty stored categories fall back to loadMenus, and zones is left
                    // unchanged.
                    if (it.isNullOrEmpty()) {
                        loadMenus()
                    } else {
                        zones.value = it
                    }
                }, ErrorLogger)
        )
    }

}
