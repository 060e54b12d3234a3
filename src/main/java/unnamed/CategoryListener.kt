package unnamed

/**
 * A tap on a category of the menu list.
 */
interface CategoryListener {
    fun onCategoryClick(category: Category2)
}
