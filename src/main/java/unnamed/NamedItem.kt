/*
 * Base holding a name, url and priority (default -1), each excluded when Gson honours @Expose.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.Expose

abstract class NamedItem(@Expose(deserialize = false, serialize = false) var name: String = "", @Expose(deserialize = false, serialize = false) var url: String = "", @Expose(deserialize = false, serialize = false) var priority: Int = -1)
