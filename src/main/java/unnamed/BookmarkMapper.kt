/*
 * Converts bookmark requests into Article objects and hands the list back as a Single. Null titles
 * and urls become empty strings, a null isNative becomes false, and the request's type is stored
 * in meta.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.functions.Function

internal object BookmarkMapper : Function<List<BookmarkRequest>, Single<ArrayList<Article>>> {
    override fun apply(inList: List<BookmarkRequest>): Single<ArrayList<Article>> {
        val items = ArrayList<Article>()
        for (item in inList) {
            val outItem = Article()
            outItem.id = item.id
            outItem.title = item.title ?: ""
            outItem.meta = item.type
            outItem.thumb = item.thumb
            outItem.url = item.url ?: ""
            outItem.isNative = item.isNative ?: false
            items.add(outItem)
        }
        // The list is already fully built, so Single.just emits it at once and does no work of its
        // own.
        return Single.just(items)
    }
}
