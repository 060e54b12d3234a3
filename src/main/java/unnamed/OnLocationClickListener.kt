package unnamed

/**
 * A tap on a place of the location picker.
 */
interface OnLocationClickListener {
    fun onLocationClick(location: String)
}
