package unnamed

/** Taps that open a listing: a category, a topic, or a hashtag (a topic by its id). */
interface OnHashTagClickListener {
    fun onCategoryClick(id: Int, name: String?)

    fun onTopicClick(id: Int, name: String?)

    fun onHashTagClick(id: Int, name: String?)
}
