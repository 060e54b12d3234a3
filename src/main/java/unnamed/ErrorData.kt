/*
 * Error value with message, numeric code and cause that can also be thrown.
 */
package unnamed

data class ErrorData(
    var messageError: String? = "",
    var errorCode: Int = 0,
    var throwable: Throwable? = null
) : Throwable(messageError, throwable) {
    constructor(messageError: String?, throwable: Throwable?) : this(messageError, 0, throwable)
}
