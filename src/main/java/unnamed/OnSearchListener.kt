package unnamed

/**
 * A tap on the search button of the weather header.
 */
interface OnSearchListener {
    fun onSearchClick()
}
