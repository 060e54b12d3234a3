/*
 * Pages through a list of articles, showing each title in an inflated card. Tapping a card reports
 * the article, sourceId and page index to the listener through ClickDispatcher. A null list
 * behaves as empty.
 */
package unnamed

import androidx.viewpager.widget.PagerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralravel.znews.R

class CoveragePagerAdapter(private val items: List<Article>?,
                           private val listener: CoverageClickListener?,
                           private val sourceId: String) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page's key object is its root view, which instantiateItem returns and destroyItem
        // removes.
        return view == `object`
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = inflater.inflate(R.layout.coverage_pager_item, container, false)
        val coverageText: TextView = itemView.findViewById(R.id.tv_coverage_item)
        coverageText.text = items?.get(position)?.getTitle()
        container.addView(itemView)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickDispatcher.dispatch {
                    // position is captured per page, so each click reports the article at that
                    // page's index. With a null listener the click does nothing.
                    listener?.onArticleClick(items?.get(position), sourceId, position)
                }
            }
        })
        return itemView
    }

}
