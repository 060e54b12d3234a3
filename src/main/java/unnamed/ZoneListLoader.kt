/*
 * Callable that returns the categories stored in AppPreferences, for Single.fromCallable.
 */
package unnamed

import java.util.concurrent.Callable

object ZoneListLoader : Callable<List<SearchCategory>> {

    override fun call(): List<SearchCategory> {
        return AppPreferences.getCategories()
    }

}
