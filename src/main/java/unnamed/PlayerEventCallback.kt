package unnamed

/**
 * What PlayerStateListener reports to its owner: ready (playing), ended, buffering, paused, and an
 * error (stopped).
 */
interface PlayerEventCallback {
    fun onPlaying()
    fun onStopped()
    fun onCompleted()
    fun onBuffering()
    fun onPause()
}
