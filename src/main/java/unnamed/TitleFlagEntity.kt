package unnamed

/**
 * A native ad slot of the article: its zone (title) and its place in the list.
 */
class TitleFlagEntity(var title: String, var position: Int) : ExpandableTimedItem() {
    var enabled = false
}
