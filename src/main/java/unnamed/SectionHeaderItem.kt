/*
 * A named item with a title and a position that defaults to 1.
 */
package unnamed

class SectionHeaderItem constructor(var title: String,  var position: Int = 1) : NamedItem(title)
