package unnamed

/** A home tab's page that reacts when its tab is selected. */
interface TabSelectedListener {
    fun onTabSelected()
}
