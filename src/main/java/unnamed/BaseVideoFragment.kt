package unnamed

/**
 * List adapter base that holds a lateinit video player controller for subclasses.
 */
abstract class BaseVideoFragment<T> : BaseListAdapter<T>() {

    lateinit var videoPlayerController: VideoPlayerController

    override fun clearAllItems() {
        super.clearAllItems()
    }
}
