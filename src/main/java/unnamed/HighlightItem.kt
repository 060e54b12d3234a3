package unnamed

/**
 * A "highlight" section of the home feed: its videos, shown in a horizontal list
 * (VideoHighlightView). HomeFeedBuilder names it after the section's id.
 */
class HighlightItem(val items: List<Article>) : NamedItem()
