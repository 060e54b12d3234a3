package unnamed

/**
 * A screen whose playback can be tried again, e.g. once the connection is back.
 */
interface RetryPlaybackListener {
    fun retryPlayback()
}
