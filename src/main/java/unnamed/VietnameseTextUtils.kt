/*
 * Normalises Vietnamese text for matching and pulls numeric ids out of request URLs. removeAccents
 * lowercases the text, replaces each accented letter with its base letter using accentMap, which
 * init fills once, and then drops spaces and dots. The two URL parsers take the text after a key
 * such as "id=", "cateid=" or "topicid=" and convert it to Int. When nothing parses they log and
 * return 0. Neither method throws; every failure gives "" or 0.
 */
package unnamed

object VietnameseTextUtils {
    /**
     * Keys are single precomposed characters, so a letter written as a base plus a combining mark
     * is not a key and passes through unchanged. Only init writes to this private map.
     */
    private val accentMap = HashMap<Char, Char>()

    init {
        accentMap['á'] = 'a'
        accentMap['à'] = 'a'
        accentMap['ả'] = 'a'
        accentMap['ã'] = 'a'
        accentMap['ạ'] = 'a'
        accentMap['ă'] = 'a'
        accentMap['ắ'] = 'a'
        accentMap['ằ'] = 'a'
        accentMap['ẳ'] = 'a'
        accentMap['ẵ'] = 'a'
        accentMap['ặ'] = 'a'
        accentMap['â'] = 'a'
        accentMap['ấ'] = 'a'
        accentMap['ầ'] = 'a'
        accentMap['ẩ'] = 'a'
        accentMap['ẫ'] = 'a'
        accentMap['ậ'] = 'a'
        accentMap['Á'] = 'A'
        accentMap['À'] = 'A'
        accentMap['Ả'] = 'A'
        accentMap['Ã'] = 'A'
        accentMap['Ạ'] = 'A'
        accentMap['Ă'] = 'A'
        accentMap['Ắ'] = 'A'
        accentMap['Ằ'] = 'A'
        accentMap['Ẳ'] = 'A'
        accentMap['Ẵ'] = 'A'
        accentMap['Ặ'] = 'A'
        accentMap['Â'] = 'A'
        accentMap['Ấ'] = 'A'
        accentMap['Ầ'] = 'A'
        accentMap['Ẩ'] = 'A'
        accentMap['Ẫ'] = 'A'
        accentMap['Ậ'] = 'A'

        accentMap['đ'] = 'd'
        accentMap['Đ'] = 'D'

        accentMap['é'] = 'e'
        accentMap['è'] = 'e'
        accentMap['ẻ'] = 'e'
        accentMap['ẽ'] = 'e'
        accentMap['ẹ'] = 'e'
        accentMap['ê'] = 'e'
        accentMap['ế'] = 'e'
        accentMap['ề'] = 'e'
        accentMap['ể'] = 'e'
        accentMap['ễ'] = 'e'
        accentMap['ệ'] = 'e'
        accentMap['É'] = 'E'
        accentMap['È'] = 'E'
        accentMap['Ẻ'] = 'E'
        accentMap['Ẽ'] = 'E'
        accentMap['Ẹ'] = 'E'
        accentMap['Ê'] = 'E'
        accentMap['Ế'] = 'E'
        accentMap['Ề'] = 'E'
        accentMap['Ể'] = 'E'
        accentMap['Ễ'] = 'E'
        accentMap['Ệ'] = 'E'

        accentMap['í'] = 'i'
        accentMap['ì'] = 'i'
        accentMap['ỉ'] = 'i'
        accentMap['ĩ'] = 'i'
        accentMap['ị'] = 'i'
        accentMap['Í'] = 'I'
        accentMap['Ì'] = 'I'
        accentMap['Ỉ'] = 'I'
        accentMap['Ĩ'] = 'I'
        accentMap['Ị'] = 'I'

        accentMap['ó'] = 'o'
        accentMap['ò'] = 'o'
        accentMap['ỏ'] = 'o'
        accentMap['õ'] = 'o'
        accentMap['ọ'] = 'o'
        accentMap['Ó'] = 'O'
        accentMap['Ò'] = 'O'
        accentMap['Ỏ'] = 'O'
        accentMap['Õ'] = 'O'
        accentMap['Ọ'] = 'O'

        accentMap['ô'] = 'o'
        accentMap['ố'] = 'o'
        accentMap['ồ'] = 'o'
        accentMap['ổ'] = 'o'
        accentMap['ỗ'] = 'o'
        accentMap['ộ'] = 'o'
        accentMap['Ô'] = 'O'
        accentMap['Ố'] = 'O'
        accentMap['Ồ'] = 'O'
        accentMap['Ổ'] = 'O'
        accentMap['Ỗ'] = 'O'
        accentMap['Ộ'] = 'O'

        accentMap['ơ'] = 'o'
        accentMap['ớ'] = 'o'
        accentMap['ờ'] = 'o'
        accentMap['ở'] = 'o'
        accentMap['ỡ'] = 'o'
        accentMap['ợ'] = 'o'
        accentMap['Ơ'] = 'O'
        accentMap['Ớ'] = 'O'
        accentMap['Ờ'] = 'O'
        accentMap['Ở'] = 'O'
        accentMap['Ỡ'] = 'O'
        accentMap['Ợ'] = 'O'

        accentMap['ú'] = 'u'
        accentMap['ù'] = 'u'
        accentMap['ủ'] = 'u'
        accentMap['ũ'] = 'u'
        accentMap['ụ'] = 'u'
        accentMap['Ú'] = 'U'
        accentMap['Ù'] = 'U'
        accentMap['Ủ'] = 'U'
        accentMap['Ũ'] = 'U'
        accentMap['Ụ'] = 'U'

        accentMap['ư'] = 'u'
        accentMap['ứ'] = 'u'
        accentMap['ừ'] = 'u'
        accentMap['ử'] = 'u'
        accentMap['ữ'] = 'u'
        accentMap['ự'] = 'u'
        accentMap['Ư'] = 'U'
        accentMap['Ứ'] = 'U'
        accentMap['Ừ'] = 'U'
        accentMap['Ử'] = 'U'
        accentMap['Ữ'] = 'U'
        accentMap['Ự'] = 'U'

        accentMap['ý'] = 'y'
        accentMap['ỳ'] = 'y'
        accentMap['ỷ'] = 'y'
        accentMap['ỹ'] = 'y'
        accentMap['ỵ'] = 'y'
        accentMap['Ý'] = 'Y'
        accentMap['Ỳ'] = 'Y'
        accentMap['Ỷ'] = 'Y'
        accentMap['Ỹ'] = 'Y'
        accentMap['Ỵ'] = 'Y'

    }

    /**
     * Example: "Đà Nẵng." lowercases to "đà nẵng.", maps to "da nang." and loses the space and
     * dot, giving "danang". Empty input returns "" at once.
     */
    fun removeAccents(s: String): String {
        try {
            if (s.isEmpty())
                return ""
            // The builder is built from the lowercased string, so loop index i points at the same
            // character in both. toLowerCase() uses the default locale.
            val s2 = s.toLowerCase()
            val sb = StringBuilder(s2)
            for (i in 0 until s2.length) {
                val c = s2[i]
                if (accentMap.containsKey(c))
                    sb.setCharAt(i, accentMap[c]!!)
            }
            var s3 = sb.toString()
            // Only spaces and dots are removed; other punctuation and digits stay.
            s3 = s3.replace(" ", "")
            s3 = s3.replace(".", "")
            return s3
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Parses all of the text after the last "id=", so it works only when nothing follows the
     * number. For example, "getItem?id=42" gives 42. Text that is not a number is logged and 0 is
     * returned.
     */
    fun parseIdFromUrl(url: String): Int {
        var result = 0
        try {
            if (url.isNotEmpty()) {
                // e.g. getTopic?topicid=120&page=0&type=video
                var id = url.substringAfterLast("id=")
                // substringAfterLast returns the whole URL when "id=" is absent, so this fallback
                // runs only when the URL ends with "id=".
                if (id.isEmpty()) { // e.g. getTopic?cateid=28&page=0&type=video
                    val path = url.substringAfterLast("cateid=")
                    id = path
                    // Reached only if the URL also ends with "cateid=". The id is then taken from
                    // after the last "topicid=" up to "&type=video", or to the end when that
                    // marker is missing.
                    if (id.isEmpty() && url.contains("topicid")) {
                        val pathTopic = url.substringAfterLast("topicid=")
                        id = pathTopic.substringBefore("&type=video")
                    }
                }
                if (id.isNotEmpty()) {
                    try {
                        result = id.toInt()
                    } catch (e: Exception) {
                        Logger.logError("Parse cate id error")
                    }
                }
            }
        } catch (ultimate: Exception) {
            // Catches errors outside the inner toInt; result is still 0 here.
            Logger.logException(ultimate)
        }
        return result
    }

    /**
     * Chooses the key by what the URL contains: "topicid=" on getTopic URLs, else "cateid", else
     * "id=". It then converts the text after that key, and any failure gives 0.
     */
    fun parseCateIdFromUrl(url: String): Int {
        var result = 0
        try {
            if (url.isNotEmpty()) {
                // e.g. getTopic?topicid=120&page=0&type=video
                val id =
                    if (url.contains(
                            "getTopic"
                        ) && url.contains("topicid=")
                    ) {
                        val pathTopic = url.substringAfterLast("topicid=")
                        // For "getTopic?topicid=120&type=video" this leaves "120", giving 120.
                        // Without the marker, everything after "topicid=" is kept.
                        pathTopic.substringBefore("&type=video")
                    } else if (url.contains("cateid")) {
                        // For example, "getList?cateid=28" gives "28", so the result is 28.
                        url.substringAfterLast(
                            "cateid="
                        )
                    } else {
                        url.substringAfterLast("id=")
                    }
                // An empty id, which happens when the URL ends with the key, leaves result at 0
                // without logging.
                if (id.isNotEmpty()) {
                    try {
                        result = id.toInt()
                    } catch (e: Exception) {
                        Logger.logError("Parse cate id error")
                    }
                }
            }
        } catch (ultimate: Exception) {
            Logger.logException(ultimate)
        }
        return result
    }
}
