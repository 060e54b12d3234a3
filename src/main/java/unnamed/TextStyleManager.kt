/*
 * Holds the app's shared text styling tables in one singleton: a typeface per text-role key, a
 * line height per font size level, and light and dark color palettes keyed by the same role
 * strings. loadResources fills all four maps from app assets and resources, and it must run before
 * the helpers. Every helper only reads the maps and does nothing when a lookup misses. The color
 * helpers pick a palette and apply a color to a TextView's text or to a View's background.
 * applyFontStyle turns a key and a level into a style resource, a typeface and a line height, and
 * hands all three to ClickDispatcher.applyTextStyle.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication

object TextStyleManager {
    /**
     * instance and getInstance both return this same object, so Java callers can reach the
     * singleton through a static field or a method. Kotlin code can name TextStyleManager
     * directly.
     */
    @JvmField
    val instance: TextStyleManager = this

    fun getInstance(): TextStyleManager = this

    /**
     * Typeface per role key, such as TITLE or PARAGRAPH. It is empty until loadResources runs, and
     * applyFontStyle returns without change when its key is missing here.
     */
    @JvmField
    val typefaces = hashMapOf<String, Typeface>()
    /**
     * Line height in pixels, keyed by font size level 0 to 4. Any other level has no entry, which
     * makes applyFontStyle return early.
     */
    @JvmField
    val lineHeights = hashMapOf<Int, Float>()
    /**
     * Light-mode colors as ARGB ints keyed by role. linkedMapOf keeps insertion order, unlike the
     * hash maps above. Its keys match darkColors one for one, so the same key works in either
     * mode.
     */
    @JvmField
    val lightColors: MutableMap<String, Int> = linkedMapOf()
    /**
     * Dark-mode counterpart of lightColors, read by setDarkTextColor and by setBackgroundByKey
     * when isNight is true.
     */
    @JvmField
    val darkColors: MutableMap<String, Int> = linkedMapOf()

    // Load Resource.

    fun loadResources() {
        // Each put below replaces any earlier value under its key, so calling this again rebuilds
        // the same key set rather than adding entries.
        val ctx: Context = ZingNewsApplication.instance()

        // Each role gets its own Typeface, built from the asset path named in a string resource.
        // Roles that share a font, such as TITLE, SUMMARY and AUTHOR with the bold font, still
        // hold separate Typeface objects. CATEGORY, SOURCE, QUOTATION, QUOTATION_TEXT and
        // OUL_PARAGRAPH appear here but not in the color maps.
        with(typefaces) {
            put("TITLE", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_bold)))
            put("SUMMARY", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_bold)))
            put("CATEGORY", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("AUTHOR", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_bold)))
            put("PUBLISH_TIME", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("CAPTION", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_semi_bold)))
            put("HEADING", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_semi_bold)))
            put("PARAGRAPH", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("IMAGE_CAPTION", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("IMAGE_SUMMARY", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            // QUOTATION and QUOTATION_TEXT are the only roles that use the quotation font
            // resource.
            put("QUOTATION", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_quotation_font)))
            put("VIDEO_TITLE", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("VIDEO_CAPTION", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("SOURCE", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("QUOTATION_TEXT", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_quotation_font)))
            put("OUL_PARAGRAPH", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
            put("PHOTO_CAPTION", Typeface.createFromAsset(ctx.assets, ctx.getString(R.string.znp_font_regular)))
        }

        // Line height per font size level (0..4).
        with(lineHeights) {
            // getDimension returns pixels as a float. Levels 0, 1 and 2 all read the level_1
            // dimension, and levels 3 and 4 read level_4. Line height therefore changes only
            // between level 2 and level 3, while the chosen text style changes at every level.
            put(0, ctx.resources.getDimension(R.dimen.znp_line_height_level_1))
            put(1, ctx.resources.getDimension(R.dimen.znp_line_height_level_1))
            put(2, ctx.resources.getDimension(R.dimen.znp_line_height_level_1))
            put(3, ctx.resources.getDimension(R.dimen.znp_line_height_level_4))
            put(4, ctx.resources.getDimension(R.dimen.znp_line_height_level_4))
        }

        // Several roles share one color resource: CAPTION and HEADING reuse the title color, and
        // every image, photo and video role reuses the paragraph color.
        with(lightColors) {
            put("TITLE", ContextCompat.getColor(ctx, R.color.znp_nad_title))
            put("AUTHOR", ContextCompat.getColor(ctx, R.color.znp_nad_author))
            put("PUBLISH_TIME", ContextCompat.getColor(ctx, R.color.znp_nad_publish_time))
            put("SUMMARY", ContextCompat.getColor(ctx, R.color.znp_nad_summary))
            put("CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_title))
            put("HEADING", ContextCompat.getColor(ctx, R.color.znp_nad_title))
            put("PARAGRAPH", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph))
            put("IMAGE_CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph))
            put("IMAGE_SUMMARY", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph))
            put("PHOTO_CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph))
            put("VIDEO_TITLE", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph))
            put("VIDEO_CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph))
            // The remaining keys name no text role and have no typeface or font style. They work
            // with setBackgroundByKey or the text color setters, but applyFontStyle returns early
            // for them.
            put("DIVIDER_RELATION", ContextCompat.getColor(ctx, R.color.dividerColor))
            put("TIME_BOX_COVERAGE", ContextCompat.getColor(ctx, R.color.time_box_coverage_time_light_color))
            put("LINE_BOX_COVERAGE", ContextCompat.getColor(ctx, R.color.line_box_coverage_light_color))
            put("DOT_BOX_COVERAGE", ContextCompat.getColor(ctx, R.color.dot_box_coverage_light_color))
            put("DIVIDER_RELATION_THICK", ContextCompat.getColor(ctx, R.color.dividerColor))
        }

        with(darkColors) {
            put("TITLE", ContextCompat.getColor(ctx, R.color.znp_nad_title_dark_mode))
            put("AUTHOR", ContextCompat.getColor(ctx, R.color.znp_nad_author_dark_mode))
            put("PUBLISH_TIME", ContextCompat.getColor(ctx, R.color.znp_nad_publish_time_dark_mode))
            put("SUMMARY", ContextCompat.getColor(ctx, R.color.znp_nad_summary_dark_mode))
            put("CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_title_dark_mode))
            put("HEADING", ContextCompat.getColor(ctx, R.color.znp_nad_title_dark_mode))
            put("PARAGRAPH", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph_dark_mode))
            put("IMAGE_CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph_dark_mode))
            put("IMAGE_SUMMARY", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph_dark_mode))
            put("PHOTO_CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph_dark_mode))
            put("VIDEO_TITLE", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph_dark_mode))
            put("VIDEO_CAPTION", ContextCompat.getColor(ctx, R.color.znp_nad_content_paragraph_dark_mode))
            put("DIVIDER_RELATION", ContextCompat.getColor(ctx, R.color.dividerColorDarkMode))
            put("TIME_BOX_COVERAGE", ContextCompat.getColor(ctx, R.color.time_box_coverage_time_dark_color))
            put("LINE_BOX_COVERAGE", ContextCompat.getColor(ctx, R.color.line_box_coverage_dark_color))
            put("DOT_BOX_COVERAGE", ContextCompat.getColor(ctx, R.color.dot_box_coverage_dark_color))
            // DIVIDER_RELATION_THICK has its own dark resource here. In the light map it shares
            // dividerColor with DIVIDER_RELATION.
            put("DIVIDER_RELATION_THICK", ContextCompat.getColor(ctx, R.color.dividerThickColorDarkMode))
        }
    }

    // Setup Helper.

    fun setDarkTextColor(view: TextView?, key: String) {
        // A null view leaves nothing changed, and so does a key absent from darkColors; neither
        // case throws or logs.
        view ?: return
        darkColors[key]?.run { view.setTextColor(this) }
    }

    /**
     * Mirrors setDarkTextColor against lightColors, and callers choose between the two themselves.
     * For example, setLightTextColor(title, "TITLE") applies the znp_nad_title color.
     */
    fun setLightTextColor(view: TextView?, key: String) {
        view ?: return
        lightColors[key]?.run { view.setTextColor(this) }
    }

    fun setBackgroundByKey(view: View, key: String, isNight: Boolean) {
        // Unlike the text helpers, this one takes the palette from the isNight flag and needs a
        // non-null view. An unknown key leaves the current background. For example, key
        // DIVIDER_RELATION with isNight true sets dividerColorDarkMode.
        if (isNight) darkColors[key]?.run { view.setBackgroundColor(this) } else lightColors[key]?.run { view.setBackgroundColor(this) }
    }

    fun applyFontStyle(view: TextView, level: Int, key: String) {
        // The typeface and line height are looked up before the style switch, but a missing value
        // is only acted on in the null checks at the end.
        val typeFace = typefaces[key]
        val lineHeight = lineHeights[level]
        // Maps the key and level to a style resource. Levels 0 to 4 select Level_1 to Level_5, any
        // other level falls back to Level_2, and an unknown key gives null. A level outside 0 to 4
        // still ends with no change, because lineHeights has no entry for it and the line-height
        // check below returns first.
        val style = when (key) {
            "TITLE" -> {
                // Example: TITLE at level 3 picks Title_FontSize_Level_4, together with the
                // level_4 line height and the bold typeface.
                when (level) {
                    0 -> R.style.Title_FontSize_Level_1
                    1 -> R.style.Title_FontSize_Level_2
                    2 -> R.style.Title_FontSize_Level_3
                    3 -> R.style.Title_FontSize_Level_4
                    4 -> R.style.Title_FontSize_Level_5
                    else -> R.style.Title_FontSize_Level_2
                }
            }
            "SOURCE" -> {
                when (level) {
                    0 -> R.style.Source_FontSize_Level_1
                    1 -> R.style.Source_FontSize_Level_2
                    2 -> R.style.Source_FontSize_Level_3
                    3 -> R.style.Source_FontSize_Level_4
                    4 -> R.style.Source_FontSize_Level_5
                    else -> R.style.Source_FontSize_Level_2
                }
            }
            "SUMMARY" -> {
                when (level) {
                    0 -> R.style.Summary_FontSize_Level_1
                    1 -> R.style.Summary_FontSize_Level_2
                    2 -> R.style.Summary_FontSize_Level_3
                    3 -> R.style.Summary_FontSize_Level_4
                    4 -> R.style.Summary_FontSize_Level_5
                    else -> R.style.Summary_FontSize_Level_2
                }
            }
            "AUTHOR" -> {
                when (level) {
                    0 -> R.style.Author_FontSize_Level_1
                    1 -> R.style.Author_FontSize_Level_2
                    2 -> R.style.Author_FontSize_Level_3
                    3 -> R.style.Author_FontSize_Level_4
                    4 -> R.style.Author_FontSize_Level_5
                    else -> R.style.Author_FontSize_Level_2
                }
            }
            "CATEGORY" -> {
                when (level) {
                    0 -> R.style.Category_FontSize_Level_1
                    1 -> R.style.Category_FontSize_Level_2
                    2 -> R.style.Category_FontSize_Level_3
                    3 -> R.style.Category_FontSize_Level_4
                    4 -> R.style.Category_FontSize_Level_5
                    else -> R.style.Category_FontSize_Level_2
                }
            }
            "CAPTION" -> {
                when (level) {
                    0 -> R.style.Caption_FontSize_Level_1
                    1 -> R.style.Caption_FontSize_Level_2
                    2 -> R.style.Caption_FontSize_Level_3
                    3 -> R.style.Caption_FontSize_Level_4
                    4 -> R.style.Caption_FontSize_Level_5
                    else -> R.style.Caption_FontSize_Level_2
                }
            }
            "PUBLISH_TIME" -> {
                when (level) {
                    0 -> R.style.PublishTime_FontSize_Level_1
                    1 -> R.style.PublishTime_FontSize_Level_2
                    2 -> R.style.PublishTime_FontSize_Level_3
                    3 -> R.style.PublishTime_FontSize_Level_4
                    4 -> R.style.PublishTime_FontSize_Level_5
                    else -> R.style.PublishTime_FontSize_Level_2
                }
            }
            "HEADING" -> {
                when (level) {
                    0 -> R.style.Heading_FontSize_Level_1
                    1 -> R.style.Heading_FontSize_Level_2
                    2 -> R.style.Heading_FontSize_Level_3
                    3 -> R.style.Heading_FontSize_Level_4
                    4 -> R.style.Heading_FontSize_Level_5
                    else -> R.style.Heading_FontSize_Level_2
                }
            }
            "PARAGRAPH" -> {
                when (level) {
                    0 -> R.style.ParagraphText_FontSize_Level_1
                    1 -> R.style.ParagraphText_FontSize_Level_2
                    2 -> R.style.ParagraphText_FontSize_Level_3
                    3 -> R.style.ParagraphText_FontSize_Level_4
                    4 -> R.style.ParagraphText_FontSize_Level_5
                    else -> R.style.ParagraphText_FontSize_Level_2
                }
            }
            "IMAGE_SUMMARY" -> {
                when (level) {
                    0 -> R.style.ImageSummary_FontSize_Level_1
                    1 -> R.style.ImageSummary_FontSize_Level_2
                    2 -> R.style.ImageSummary_FontSize_Level_3
                    3 -> R.style.ImageSummary_FontSize_Level_4
                    4 -> R.style.ImageSummary_FontSize_Level_5
                    else -> R.style.ImageSummary_FontSize_Level_2
                }
            }
            "IMAGE_CAPTION" -> {
                when (level) {
                    0 -> R.style.ImageCaption_FontSize_Level_1
                    1 -> R.style.ImageCaption_FontSize_Level_2
                    2 -> R.style.ImageCaption_FontSize_Level_3
                    3 -> R.style.ImageCaption_FontSize_Level_4
                    4 -> R.style.ImageCaption_FontSize_Level_5
                    else -> R.style.ImageCaption_FontSize_Level_2
                }
            }
            "QUOTATION" -> {
                when (level) {
                    0 -> R.style.Quotation_FontSize_Level_1
                    1 -> R.style.Quotation_FontSize_Level_2
                    2 -> R.style.Quotation_FontSize_Level_3
                    3 -> R.style.Quotation_FontSize_Level_4
                    4 -> R.style.Quotation_FontSize_Level_5
                    else -> R.style.Quotation_FontSize_Level_2
                }
            }
            "QUOTATION_TEXT" -> {
                when (level) {
                    0 -> R.style.QuotationParagraph_FontSize_Level_1
                    1 -> R.style.QuotationParagraph_FontSize_Level_2
                    2 -> R.style.QuotationParagraph_FontSize_Level_3
                    3 -> R.style.QuotationParagraph_FontSize_Level_4
                    4 -> R.style.QuotationParagraph_FontSize_Level_5
                    else -> R.style.QuotationParagraph_FontSize_Level_2
                }
            }
            "VIDEO_TITLE" -> {
                // VIDEO_TITLE follows the per-level pattern. VIDEO_CAPTION below always uses
                // VideoCaption_FontSize_Level_1 whatever the level, though its line height still
                // comes from the level.
                when (level) {
                    0 -> R.style.VideoTitle_FontSize_Level_1
                    1 -> R.style.VideoTitle_FontSize_Level_2
                    2 -> R.style.VideoTitle_FontSize_Level_3
                    3 -> R.style.VideoTitle_FontSize_Level_4
                    4 -> R.style.VideoTitle_FontSize_Level_5
                    else -> R.style.VideoTitle_FontSize_Level_2
                }
            }
            "VIDEO_CAPTION" -> R.style.VideoCaption_FontSize_Level_1
            "OUL_PARAGRAPH" -> {
                // OUL_PARAGRAPH and PHOTO_CAPTION follow the same five-level pattern. Color-only
                // keys such as DIVIDER_RELATION fall to the null branch.
                when (level) {
                    0 -> R.style.OUL_FontSize_Level_1
                    1 -> R.style.OUL_FontSize_Level_2
                    2 -> R.style.OUL_FontSize_Level_3
                    3 -> R.style.OUL_FontSize_Level_4
                    4 -> R.style.OUL_FontSize_Level_5
                    else -> R.style.OUL_FontSize_Level_2
                }
            }
            "PHOTO_CAPTION" -> {
                when (level) {
                    0 -> R.style.PhotoCaption_FontSize_Level_1
                    1 -> R.style.PhotoCaption_FontSize_Level_2
                    2 -> R.style.PhotoCaption_FontSize_Level_3
                    3 -> R.style.PhotoCaption_FontSize_Level_4
                    4 -> R.style.PhotoCaption_FontSize_Level_5
                    else -> R.style.PhotoCaption_FontSize_Level_2
                }
            }
            else -> null
        }
        // The checks run in this order: a bad key stops at the style check, a missing typeface at
        // the next, and an out-of-range level at the line height. Each exit leaves the view as it
        // was.
        style ?: return
        typeFace ?: return
        lineHeight ?: return
        // Reached only when the style, typeface and line height are all resolved;
        // ClickDispatcher.applyTextStyle receives them together with the view.
        ClickDispatcher.applyTextStyle(view, style, typeFace, lineHeight)
    }
}
