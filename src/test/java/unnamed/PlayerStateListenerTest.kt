/*
 * Checks how PlayerStateListener turns player states into PlayerEventCallback calls and when it
 * shows its ProgressBar. As the recorded events show, state 2 is reported as buffering, 3 as
 * playing, 4 as completed, and an error as stopped. The bar appears only once buffering has lasted
 * a full second, so the tests advance the main looper by virtual milliseconds to stay under or
 * cross that delay.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerStateListenerTest {
    private val events = mutableListOf<String>()
    private val listener = PlayerStateListener(object : PlayerEventCallback {
        override fun onPlaying() { events.add("playing") }
        override fun onStopped() { events.add("stopped") }
        override fun onCompleted() { events.add("completed") }
        override fun onBuffering() { events.add("buffering") }
        override fun onPause() { events.add("pause") }
    })
    /**
     * The bar starts GONE, so any VISIBLE seen later can only come from the listener.
     */
    private val bar = ProgressBar(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun bufferingShowsTheBarOnlyAfterASecondUnlessReadyComesFirst() {
        listener.setProgressBar(bar)
        listener.onPlayerStateChanged(true, 2)
        // 900 ms is under the one-second delay, so reaching state 3 here must cancel the pending
        // show; without that, the further 500 ms would pass the 1000 ms mark.
        idle(900)
        listener.onPlayerStateChanged(true, 3)
        idle(500)
        assertEquals(View.GONE, bar.visibility)

        listener.onPlayerStateChanged(true, 2)
        // Exactly 1000 ms of buffering is enough to show the bar.
        idle(1000)
        assertEquals(View.VISIBLE, bar.visibility)
        // A source read error ends in a stopped callback.
        listener.onPlayerError(HttpSources.SourceReadException("offline", null), 0)
        assertEquals(listOf("buffering", "playing", "buffering", "stopped"), events)
    }

    @Test
    fun endingAfterBufferingLeavesTheBarHidden() {
        listener.setProgressBar(bar)
        listener.onPlayerStateChanged(true, 2)
        listener.onPlayerStateChanged(true, 4)
        // State 4 right after buffering must also cancel the pending show, which is checked 2 s
        // later.
        idle(2000)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(listOf("buffering", "completed"), events)
    }
}
