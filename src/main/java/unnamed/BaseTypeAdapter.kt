package unnamed

import com.google.gson.TypeAdapter

/**
 * The base of the article detail's streaming readers: a Gson TypeAdapter that reads by hand.
 */
abstract class BaseTypeAdapter<T> : TypeAdapter<T>()
