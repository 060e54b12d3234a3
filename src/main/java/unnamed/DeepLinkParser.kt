/*
 * Reads an integer "id" query parameter from an intent's data URI.
 */
package unnamed

import android.content.Intent

object DeepLinkParser {
    // Returns 0 when the link carries no parsable "id" query parameter
    fun parseId(intent: Intent): Int {
        var id = 0
        try {
            val data = intent.data
            if (data != null) {
                val s = data.toString()
                // This matches "id" anywhere in the URI, so getQueryParameter still decides; a
                // non-numeric value throws and is logged.
                if (s.contains("id")) {
                    val idParam = data.getQueryParameter("id")
                    if (idParam != null) {
                        id = idParam.toInt()
                    }
                }
            }
        } catch (err: Exception) {
            Logger.error(err)
        }
        return id
    }
}
