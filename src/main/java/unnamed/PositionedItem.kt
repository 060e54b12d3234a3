/*
 * Holds a position, an optional title and an enabled flag that starts off.
 */
package unnamed

class PositionedItem(
    var position: Int,
    var title: String?,
    var enabled: Boolean = false
) : NamedItem()
