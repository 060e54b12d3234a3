/*
 * Keeps a growable first-in first-out queue in a circular array: a adds at index c, d removes from
 * index b, and c() is true when the indices meet. Capacity starts at 16 and only doubles, so (i +
 * 1) and (size - 1) wraps an index.
 */
package unnamed

internal open class gu4<T: Any> {
    @JvmField
    var a = arrayOfNulls<Any>(1 shl 4)

    @JvmField
    var b = 0

    @JvmField
    var c = 0

    fun c(): Boolean = b == c

    fun a(element: T) {
        a[c] = element
        c = (c + 1) and (a.size - 1)
        // Tail meeting head after an add means the array is full, so it grows at once.
        if (c == b) b()
    }

    fun d(): T? {
        val head = b
        if (head == c) return null

        val result = a[head]
        a[head] = null
        this.b = (head + 1) and (a.size - 1)
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Rotates the contents so the head sits at 0. With b = 3 and 16 slots, slots 3..15 move to
     * 0..12 and slots 0..2 move to 13..15, leaving b = 0 and c = 16 in 32 slots.
     */
    fun b() {
        val oldElements = a
        val newElements = arrayOfNulls<Any>(oldElements.size shl 1)
        oldElements.copyInto(newElements, 0, b, oldElements.size)
        oldElements.copyInto(newElements, oldElements.size - b, 0, b)
        a = newElements
        b = 0
        c = oldElements.size
    }
}
