/*
 * Runs under the hdpi qualifier, density 1.5, and checks that dpToPx multiplies without rounding:
 * 16 dp gives 24 px and 3 dp gives 4.5 px.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DensityTest {
    @Test
    @Config(qualifiers = "hdpi")
    fun dpScalesByDensityWithoutRounding() {
        val context = RuntimeEnvironment.getApplication()
        // A delta of 0f demands the exact value, so any rounding would fail.
        assertEquals(24f, dpToPx(16, context), 0f)
        assertEquals(4.5f, dpToPx(3, context), 0f)
    }
}
