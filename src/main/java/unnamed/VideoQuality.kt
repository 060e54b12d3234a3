/*
 * Named video qualities: HLS, four numbered levels and origin.
 */
package unnamed

enum class VideoQuality {
    QUALITY_HLS,
    QUALITY_360,
    QUALITY_480,
    QUALITY_720,
    QUALITY_1080,
    QUALITY_ORIGIN
}
