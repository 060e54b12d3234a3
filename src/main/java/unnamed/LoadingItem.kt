package unnamed

/** The loading row at the end of the feed while the next page loads. */
class LoadingItem : NamedItem()
