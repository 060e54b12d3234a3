/*
 * Turns epoch timestamps into Vietnamese relative-time labels. Every function uses a fixed label
 * under five minutes, whole minutes under an hour and whole hours under a day, and each handles
 * longer spans in its own way. All functions except formatRelativeTime take seconds and multiply
 * by 1000, and DateFormat.format accepts the resulting Long as milliseconds.
 */
package unnamed

import java.text.SimpleDateFormat

object TimeAgoFormatter {
    fun formatPostTime(secondsEpoch: Long): String {
        val nowMs = System.currentTimeMillis()
        // Division truncates, so 5400 seconds gives diff / 3600 = 1 hour. A timestamp in the
        // future gives a negative diff and the just-posted label.
        val diff = (nowMs - secondsEpoch * 1000) / 1000 // seconds
        return when {
            diff < 5 * 60 -> "Mới đăng"
            diff < 60 * 60 -> "${diff / 60} phút trước"
            diff < 24 * 3600 -> "${diff / 3600} giờ trước"
            else -> SimpleDateFormat("HH:mm dd/MM/yyyy").format(secondsEpoch * 1000)
        }
    }

    /**
     * Adds a yesterday label for 1 to 2 days, whole days below 7, and whole weeks while diff
     * divided by one week is at most 10. For example, 20 days = 1728000 s gives 2 weeks, and 11
     * weeks or more show the date.
     */
    fun formatPostTimeWithDays(secondsEpoch: Long): String {
        val nowMs = System.currentTimeMillis()
        val diff = (nowMs - secondsEpoch * 1000) / 1000 // seconds
        return when {
            diff < 5 * 60 -> "Mới đăng"
            diff < 60 * 60 -> "${diff / 60} phút trước"
            diff < 24 * 60 * 60 -> "${diff / 3600} giờ trước"
            diff >= 24 * 60 * 60 && diff < 2 * 24 * 60 * 60 -> "Hôm qua"
            diff >= 2 * 24 * 60 * 60 && diff < 7 * 24 * 60 * 60 -> "${diff / (24 * 3600)} ngày trước"
            (diff / (7 * 24 * 3600)) <= 10 -> "${(diff / (7 * 24 * 3600))} tuần trước"
            else -> SimpleDateFormat("dd/MM/yyyy").format(secondsEpoch * 1000)
        }
    }

    fun formatRelativeTime(millisEpoch: Long): String {
        val diff = (System.currentTimeMillis() - millisEpoch) / 1000 // seconds
        return when {
            diff < 5 * 60 -> "Mới đăng"
            diff < 60 * 60 -> "${diff / 60} phút trước"
            diff < 24 * 3600 -> "${diff / 3600} giờ trước"
            else -> {
                SimpleDateFormat("HH:mm dd/MM/yyyy").format(millisEpoch)
            }
        }
    }

    /**
     * Has no date fallback: beyond 7 days it counts weeks without limit.
     */
    fun formatRelativeTimeVi(secondsEpoch: Long): String {
        val diff = (System.currentTimeMillis() - secondsEpoch * 1000) / 1000 // seconds

        return when {
            diff < 5 * 60 -> "Mới đăng"
            diff < 60 * 60 -> "${diff / 60} phút trước"
            diff < 24 * 3600 -> "${diff / 3600} giờ trước"
            diff >= 24 * 3600 && diff < 2 * 24 * 3600 -> "Hôm qua"
            diff >= 2 * 24 * 3600 && diff < 7 * 24 * 3600 -> "${diff / (24 * 3600)} ngày trước"
            else -> "${diff / (7 * 24 * 3600)} tuần trước"
        }
    }

    fun formatDateOnly(secondsEpoch: Long): String {
        return try {
            // Values below 1000 yield an empty string.
            if (secondsEpoch < 1000) return ""
            val sdf = java.text.SimpleDateFormat("dd/MM/yyyy")
            sdf.format(secondsEpoch * 1000)
        } catch (_: Exception) {
            ""
        }
    }
    /**
     * Uses UTC and Vietnamese weekday names, while the date formats above use the default time
     * zone, so near midnight the weekday can differ from the date given by formatDateOnly.
     */
    fun formatWeekday(secondsEpoch: Long): String {
        return try {
            if (secondsEpoch < 1000) return ""
            val sdf = java.text.SimpleDateFormat("EEE", java.util.Locale("vi", "VN"))
            sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
            sdf.format(java.util.Date(secondsEpoch * 1000))
        } catch (_: Exception) {
            ""
        }
    }
}
