/*
 * Checks that DeepLinkParser.parseId reads the numeric id query parameter from cate and topic
 * links. When the id is missing or not a number, it must return 0.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListingDeepLinkTest {
    /**
     * Wraps the link in an ACTION_VIEW intent, as a link opened from outside arrives.
     */
    private fun id(link: String) = DeepLinkParser.parseId(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    @Test
    fun listingLinksParseToTheirCategoryOrTopic() {
        assertEquals(12, id("znews://cate?id=12"))
        assertEquals(501, id("znews://topic?id=501"))
        // No usable id: 0, which the listing treats as none.
        assertEquals(0, id("znews://cate?id=abc"))
        assertEquals(0, id("znews://cate"))
    }
}
