/*
 * A binary min-heap over an array, where each element records its owning queue and its array slot
 * so it can be removed in place. add and removeAt place or pull an element, then restore order
 * with siftUp or siftDown. swap keeps every element's index field in step with its slot. poll,
 * peekSynchronized and remove take the queue's lock, while add, peek and removeAt do not lock on
 * their own.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
open class HeapQueue<T> where T : HeapElement, T : Comparable<T> {
    private var items: Array<T>? = null

    @Volatile
    @PublishedApi
    internal var _size: Int = 0

    /**
     * Allocates four slots on first use and doubles when full, so the fifth add grows the array
     * from 4 to 8.
     */
    fun ensureCapacity(): Array<T> {
        val a = items
        return if (a == null) {
            val new = arrayOfNulls<HeapElement>(4) as Array<T>
            items = new
            new
        } else {
            if (size >= a.size) {
                items = a.copyOf(size * 2) as Array<T>
                items as Array<T>
            } else {
                a
            }
        }
    }

    @PublishedApi
    internal fun add(node: T) {
        if (DebugConfig.assertionsEnabled() && node.heap != null) {
            throw AssertionError()
        }
        node.heap = this
        val nodes = ensureCapacity()
        // The new element starts at the end, then rises until its parent is not larger.
        val i = size
        size++
        nodes[i] = node
        node.index = i
        siftUp(i)
    }

    fun poll(): T? {
        synchronized(this) {
            if (size > 0) {
                return removeAt(0)
            }
            return null
        }
    }

    @PublishedApi
    internal fun peek() = items?.get(0)

    fun peekSynchronized() = synchronized(this) {
        peek()
    }

    @PublishedApi
    internal fun removeAt(i: Int): T {
        if (DebugConfig.assertionsEnabled() && size <= 0) {
            throw AssertionError()
        }
        // The last element is swapped into slot i, then rises if it is smaller than its new parent
        // and sinks otherwise. Removing slot 1 of five moves slot 4 into slot 1, and the old slot
        // 1, now at slot 4, is cleared and returned.
        val a = items!!
        size--
        if (i < size) {
            swap(i, size)
            val parent = (i - 1) / 2
            if (i > 0 && a[i] < a[parent]) {
                swap(i, parent)
                siftUp(parent)
            } else {
                siftDown(i)
            }
        }
        val node = a[size]
        if (DebugConfig.assertionsEnabled() && node.heap != this@HeapQueue) {
            throw AssertionError()
        }
        // Clearing heap lets a later remove of this element return false.
        node.heap = null
        node.index = -1
        (a as Array<T?>)[size] = null
        return node
    }

    inline var size: Int
        get() {
            return _size
        }
        set(value) {
            _size = value
        }

    inline val isEmpty
        get() = size == 0

    private fun siftDown(i: Int) {
        var index = i
        var size = size
        val a = items!!
        while (true) {
            var child = index * 2 + 1
            if (child >= size) {
                return
            }
            // Children of index k sit at 2k+1 and 2k+2. The smaller child is compared, so heap
            // order holds after the swap.
            if (child + 1 < size) {
                if (a[child + 1] < a[child]) {
                    child += 1
                }
            }
            if (a[index] <= a[child]) {
                return
            }
            swap(index, child)
            index = child
        }
    }

    private fun siftUp(i: Int) {
        var index = i
        val a = items!!
        while (index > 0) {
            val parent = (index - 1) / 2
            if (a[parent] <= a[index]) {
                return
            }
            swap(index, parent)
            index = parent
        }
    }

    private fun swap(i: Int, j: Int) {
        val a = items!!
        val old = a[j]
        val element = a[i]
        a[i] = old
        a[j] = element
        old.index = i
        element.index = j
    }

    fun remove(node: T): Boolean {
        synchronized(this) {
            val heap = node.heap
            if (heap == null) {
                return false
            }
            val index = node.index
            if (DebugConfig.assertionsEnabled() && index < 0) {
                throw AssertionError()
            }
            removeAt(index)
            return true
        }
    }
}
