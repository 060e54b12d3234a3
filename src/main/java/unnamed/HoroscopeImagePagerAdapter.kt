/*
 * Makes one page per URL: each page is an inflated horoscope_item view whose ImageView is filled
 * through ImageLoader with fit-center options. The view itself is the page key, added to the
 * container in instantiateItem and removed in destroyItem.
 */
package unnamed

import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralravel.znews.R

/**
 * Class use for show horoscope image in a viewPager
 */
class HoroscopeImagePagerAdapter(
    private val imageUrls: List<String>?,
    private val callback: RequestManager
) : PagerAdapter() {

    private var requestOptions = RequestOptions().fitCenter()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater =
            container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.horoscope_item, container, false)
        val iv = view.findViewById<ImageView>(R.id.ivHoroscope)
        // The null case is not reached here, because getCount then returns 0 and no page is
        // created.
        val imageUrl = imageUrls?.get(position)
        ImageLoader.instance.loadImageWithTransform(callback, requestOptions, imageUrl, iv)
        container.addView(view)
        return view
    }

    override fun getCount(): Int = imageUrls?.size ?: 0

    /**
     * Keys are the views returned by instantiateItem, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean = view === o

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
