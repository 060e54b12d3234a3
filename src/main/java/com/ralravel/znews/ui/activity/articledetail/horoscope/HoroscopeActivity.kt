/*
 * Shows a fixed list of six horoscope images in a swipeable pager, paired with a story-style
 * progress view that has one bar per image. onCreate wires the more-options button and then builds
 * the toolbar, pager and progress view. currentPage is shared by the pager's page-change listener,
 * which writes it, and the progress view's onNext callback, which reads it before moving the pager
 * on.
 */
package com.ralravel.znews.ui.activity.articledetail.horoscope

import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articledetail.BaseArticleDetailActivity
import com.ralravel.znews.widgets.indicatorprogress.StoriesProgressView
import kotlinx.android.synthetic.main.horoscope_activity.*
import unnamed.HoroscopeImagePagerAdapter

class HoroscopeActivity : BaseArticleDetailActivity(), StoriesProgressView.StoriesListener {

  /**
   * Index of the last selected page. It starts at 0 to match the pager's first page.
   */
  private var currentPage: Int = 0

  override fun getLayoutId(): Int {
    return R.layout.horoscope_activity
  }

  override fun getToolbarId(): Int? {
    return R.id.appBarLayoutHoroscope
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setupMoreOptions()
    setupContent()
  }

  fun setupMoreOptions() {
    // The handler is showMenuDialog, inherited from the base detail activity.
    ivMoreOptionHoroscope.setOnClickListener { this.showMenuDialog() }
  }

  fun setupContent() {
    // Assigns the inherited toolbar before making it the action bar, which shows an up arrow and
    // hides the title text.
    toolbar = findViewById(R.id.toolBarHoroscope)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)

    val images = listOf(
      "https://cdn.photos.example/w660/Uploaded/horoscope/2020_09_25/0_2.jpg",
      "https://cdn.photos.example/w1024/Uploaded/horoscope/2020_09_25/1_1.jpg",
      "https://cdn.photos.example/w1024/Uploaded/horoscope/2020_09_25/2_1.jpg",
      "https://cdn.photos.example/w1024/Uploaded/horoscope/2020_09_25/3_1.jpg",
      "https://cdn.photos.example/w660/Uploaded/horoscope/2020_09_25/4_1.jpg",
      "https://cdn.photos.example/w660/Uploaded/horoscope/2020_09_25/5_1.jpg"
    )

    pagerHoroscope.apply {
      // The pager keeps three pages on each side of the current one, so with six images up to
      // seven pages stay built.
      offscreenPageLimit = 3
      adapter = HoroscopeImagePagerAdapter(images, Glide.with(this@HoroscopeActivity))
    }
    pagerHoroscope.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // Going forward (for example 1 to 2) calls reverse, and going back (2 to 1) calls start.
      // Reselecting the same index calls neither, and currentPage is updated in every case.
      override fun onPageSelected(position: Int) {
        // Keep the progress bars in step with manual swipes
        if (currentPage < position) {
          spvHoroscope.reverse()
        } else if (currentPage > position) {
          spvHoroscope.start()
        }
        currentPage = position
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })

    spvHoroscope.apply {
      setLoop(false)
      // The bar count is tied to the image list, giving six bars.
      setStoriesCount(images.size)
      setBarColors(
        ContextCompat.getColor(this@HoroscopeActivity, R.color.znp_progress_background),
        ContextCompat.getColor(this@HoroscopeActivity, R.color.primaryLightColor),
        ContextCompat.getColor(this@HoroscopeActivity, R.color.znp_progress_background),
        ContextCompat.getColor(this@HoroscopeActivity, R.color.primaryLightColor)
      )
      setStoryDuration(3000L)
      // The listener is set before restart so that onNext and onComplete reach this activity.
      setStoriesListener(this@HoroscopeActivity)
      restart()
    }
  }

  override fun onNext() {
    // The pager moves only when currentPage is not behind the pager's item. For example, with both
    // at 2 the item becomes 3, which fires onPageSelected(3) and sets currentPage to 3.
    if (currentPage >= pagerHoroscope.currentItem) {
      pagerHoroscope.currentItem = pagerHoroscope.currentItem + 1
    }
  }

  /**
   * Nothing happens at the end, so the last page stays shown.
   */
  override fun onComplete() {
  }

}
