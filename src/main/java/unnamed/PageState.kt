/*
 * Holds a mutable integer value and a note, defaulting to 0 and empty.
 */
package unnamed

class PageState(var value: Int = 0, var note: String = "") {

}
