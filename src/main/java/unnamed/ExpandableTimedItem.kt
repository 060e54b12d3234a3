/*
 * Base holding an expanded flag and a timestamp, both excluded when Gson honours @Expose.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.Expose

abstract class ExpandableTimedItem(expanded: Boolean = false, @Expose(deserialize = false, serialize = false) var timestamp: Long = 0) {
    @Expose(deserialize = false, serialize = false) var expanded = expanded
}
