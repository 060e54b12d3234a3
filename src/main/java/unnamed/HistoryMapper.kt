/*
 * Turns stored history entities into Article objects and returns the list wrapped in a Single.
 * Null titles and urls become empty strings and a null isNative becomes false.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.functions.Function

internal object HistoryMapper : Function<List<HistoryEntity>, Single<ArrayList<Article>>> {
    override fun apply(inList: List<HistoryEntity>): Single<ArrayList<Article>> {
        val items = ArrayList<Article>()
        for (item in inList) {
            val outItem = Article()
            outItem.id = item.id
            outItem.title = item.title ?: ""
            // The entity's type is stored in meta, and id and thumb are passed through unchanged.
            outItem.meta = item.type
            outItem.thumb = item.thumb
            outItem.url = item.url ?: ""
            outItem.isNative = item.isNative ?: false
            items.add(outItem)
        }
        return Single.just(items)
    }
}
