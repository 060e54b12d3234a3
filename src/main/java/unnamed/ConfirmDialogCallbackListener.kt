package unnamed

/**
 * The parent fragment or activity of a ConfirmDialogFragment hears the confirmation through this.
 */
interface ConfirmDialogCallbackListener {
    fun onConfirm()
}
