/*
 * Builds a round, colored avatar bitmap with up to two initials and sets it on an ImageView. The
 * bitmap is square, with its side equal to the view's layout width. The text size is a seventh of
 * that width, scaled by the display's scaledDensity. The circle color is picked from avatarColors
 * by the length of the name.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.widget.ImageView

object AvatarImageGenerator {
    val avatarColors = listOf(
        "#29aadf",
        "#7ABF75",
        "#F5985C",
        "#f26397"
    )

    /**
     * Draws the initials of [name] on a colored circle and sets the result on [imageView].
     */
    fun drawAvatar(context: Context, name: String, imageView: ImageView) {
        // The layout width must be a positive pixel count, because Bitmap.createBitmap rejects
        // sizes below 1, and MATCH_PARENT and WRAP_CONTENT are negative.
        val size = imageView.layoutParams.width
        val textSize = getTextSize(size)

        val nameSplit = name.split(' ').filter { it.isNotEmpty() }
        // Two or more words give the first letters of the first and last word, e.g. "ba co do"
        // gives "bd". One word gives its first letter. A blank name gives "", so only the circle
        // is drawn. Letter case is kept as typed.
        val nameSymbol =
            if (nameSplit.size > 1)
                StringBuilder().apply {
                    append(nameSplit.first().first())
                    append(nameSplit.last().first())
                }.toString()
            else
                nameSplit.firstOrNull()?.first()?.toString() ?: ""

        val textPaint = createTextPaint(context, textSize)

        val backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = Color.TRANSPARENT
        }

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val rect = Rect(0, 0, size, size)

        canvas.drawRect(rect, backgroundPaint)
        // The index is the trimmed length mod 4, e.g. length 10 gives index 2, "#F5985C".
        backgroundPaint.color = Color.parseColor(avatarColors.let { it[name.trim().length % it.size] })
        val boundingBox = RectF(rect)
        // right and bottom first hold the text's width and height; left and top then become the
        // offsets that center a box of that size in the square.
        boundingBox.right = textPaint.measureText(nameSymbol, 0, nameSymbol.length)
        boundingBox.bottom = textPaint.descent() - textPaint.ascent()
        boundingBox.left += (rect.width() - boundingBox.right) / 2.0f
        boundingBox.top += (rect.height() - boundingBox.bottom) / 2.0f

        canvas.drawCircle(size.toFloat() / 2, size.toFloat() / 2, size.toFloat() / 2, backgroundPaint)
        // ascent is negative, so top minus ascent is the baseline that puts the glyph tops at the
        // box top.
        canvas.drawText(nameSymbol, boundingBox.left, boundingBox.top - textPaint.ascent(), textPaint)

        imageView.setImageDrawable(BitmapDrawable(context.resources, bitmap))
    }

    fun createTextPaint(context: Context, size: Float) = TextPaint().apply {
        isAntiAlias = true
        textSize = size * context.resources.displayMetrics.scaledDensity
        color = Color.WHITE
    }

    /**
     * Integer division, e.g. width 50 gives 7.
     */
    fun getTextSize(size: Int) = (size / 7).toFloat()
}
