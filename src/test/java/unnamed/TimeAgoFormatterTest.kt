/*
 * Checks the texts TimeAgoFormatter builds from a time relative to now, given in epoch seconds, or
 * in milliseconds for formatRelativeTime. secondsAgo subtracts from the current second, so a
 * negative argument gives a time in the future.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeAgoFormatterTest {
    private fun secondsAgo(s: Long) = System.currentTimeMillis() / 1000 - s

    @Test
    fun postTimeSteps() {
        // A minute ago and an hour in the future both give the same 'Mới đăng' text.
        assertEquals("Mới đăng", TimeAgoFormatter.formatPostTime(secondsAgo(60)))
        assertEquals("Mới đăng", TimeAgoFormatter.formatPostTime(secondsAgo(-3600)))
        // 12 minutes and 5 seconds is floored to 12 minutes.
        assertEquals("12 phút trước", TimeAgoFormatter.formatPostTime(secondsAgo(12 * 60 + 5)))
        assertEquals("2 giờ trước", TimeAgoFormatter.formatPostTime(secondsAgo(7200)))
    }

    @Test
    fun daysThenWeeksThenDate() {
        val day = 24 * 3600L
        assertEquals("Hôm qua", TimeAgoFormatter.formatPostTimeWithDays(secondsAgo(day + 60)))
        assertEquals("3 ngày trước", TimeAgoFormatter.formatPostTimeWithDays(secondsAgo(3 * day + 60)))
        assertEquals("10 tuần trước", TimeAgoFormatter.formatPostTimeWithDays(secondsAgo(75 * day)))
        // Past the weeks range the formatter falls back to a date whose text is 10 characters
        // long.
        assertEquals(10, TimeAgoFormatter.formatPostTimeWithDays(secondsAgo(100 * day)).length)
    }

    @Test
    fun relativeTimeTakesMillis() {
        // Half a second over five minutes still floors to 5.
        assertEquals("5 phút trước", TimeAgoFormatter.formatRelativeTime(System.currentTimeMillis() - 5 * 60_000 - 500))
    }

    @Test
    fun unsetDateIsEmpty() {
        // 999 seconds and 0 are both treated as unset and give an empty string.
        assertEquals("", TimeAgoFormatter.formatDateOnly(999))
        assertEquals("", TimeAgoFormatter.formatWeekday(0))
    }
}
