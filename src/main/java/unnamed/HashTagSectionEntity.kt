package unnamed

/** The hashtag row of the home feed. */
class HashTagSectionEntity(val hashTagList: List<HashTag>) : NamedItem()
