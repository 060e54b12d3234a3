/*
 * Wraps one optional payload of any type, null by default.
 */
package unnamed

data class MessageHistoryEvent (val data: Any? = null)
