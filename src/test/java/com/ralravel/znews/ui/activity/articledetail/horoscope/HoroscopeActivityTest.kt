/*
 * Opens the horoscope screen and follows its pager as the story plays on its own. After the
 * activity becomes visible, the looper is run for ten seconds of its clock. The pager must then
 * have turned from page 0 through pages 1 to 5, with each turn roughly three seconds after the one
 * before, and stayed on page 5. Turn times come from SystemClock, which the looper's idling
 * advances.
 */
package com.ralravel.znews.ui.activity.articledetail.horoscope

import android.os.Looper
import android.os.SystemClock
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HoroscopeActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.close()

    @Test
    fun eachStoryBarTurnsOnePageAndTheLastOneStays() {
        val controller = Robolectric.buildActivity(HoroscopeActivity::class.java).create().start().resume()
        // The pages' images are on an outside host: they are not fetched.
        Glide.with(controller.get()).pauseAllRequests()
        val pager = controller.get().findViewById<ViewPager>(R.id.pagerHoroscope)
        assertEquals(0, pager.currentItem)
        val turns = mutableListOf<Pair<Int, Long>>()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { turns += position to SystemClock.uptimeMillis() }
        })
        // Taken before the screen becomes visible, so the first gap counts from here.
        val start = SystemClock.uptimeMillis()
        // Robolectric's frames run on, moving its clock, until no animation is left: the whole story plays here.
        controller.visible()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf(1, 2, 3, 4, 5), turns.map { it.first })
        (listOf(start) + turns.map { it.second }).zipWithNext { a, b -> assertTrue(b - a in 3000..3100) }
        assertEquals(5, pager.currentItem)
    }
}
