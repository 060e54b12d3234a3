package unnamed

/**
 * Told when the picture of the article header's masthead slot is tapped, with that picture's url.
 */
interface OnAdClickListener {
    fun onAdClick(imageUrl: String?)
}
