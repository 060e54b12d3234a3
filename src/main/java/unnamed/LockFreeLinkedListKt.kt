/*
 * Defines a marker symbol and converts a value, unwrapping Removed, to Node.
 */
package unnamed

@PublishedApi
internal val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

@PublishedApi
internal fun Any?.toNode(): Node = (this as? Removed)?.ref ?: this as Node
