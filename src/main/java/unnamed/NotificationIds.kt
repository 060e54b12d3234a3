package unnamed

/**
 * Which push ids can stand as notification ids and request codes.
 */
object NotificationIds {

    /** Digits only; an id too large for an Int still counts (toInt then throws). */
    fun isNumeric(value: String?): Boolean {
        return !value.isNullOrEmpty() && value.all { it in '0'..'9' }
    }
}
