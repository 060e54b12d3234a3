/*
 * Shows a masthead ad inside an article header row. Binding stores the item, loads its thumbnail
 * with Glide into a 16:9 image, and then either moves the item's banner view into the root
 * container or hides and empties that container. The container is hidden when there is no banner,
 * the banner is not loaded, or the ads flag is off. Tapping the image passes the bound item's
 * thumbnail to the listener, and the close button hides both the container and itself.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.view.View
import android.view.ViewGroup
import com.dorrivo.ads.ZAdsBanner
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.widgets.image.ImageView16x9

class MastheadAdsViewHolder(
    itemView: View,
    manager: RequestManager
) : BaseArticleDetailViewHolder<ArticleHeaderItem>(itemView, manager) {

  /**
   * Optional; taps on the image do nothing until setListener is called.
   */
  private var listener: OnAdClickListener? = null

  private val imageView: ImageView16x9 = itemView.findViewById(
      R.id.znp_nad_iv_image)
  private val rootView: ViewGroup = itemView.findViewById(R.id.root_view)
  private val closeButton: View = itemView.findViewById(
      R.id.znp_nad_view_close_ads)
  private val requestOptions: RequestOptions = RequestOptions()
      .fitCenter().placeholder(R.color.znp_holder_loading)

  init {
    // itemData is read at tap time, so the thumbnail is the one from the last bound item.
    imageView.setOnClickListener {
      listener?.onAdClick(itemData.thumbnail)
    }
    closeButton.setOnClickListener {
      closeButton.visibility = View.GONE
      rootView.visibility = View.GONE
    }

  }

  fun showBanner(banner: ZAdsBanner?) {
    loadImage()
    if (banner == null || !banner.isAdsLoaded || !Global.enableMastheadAds) {
      closeButton.visibility = View.GONE
      rootView.visibility = View.GONE
      // An earlier item's banner leaves, so binding that item again adds and shows it anew.
      rootView.removeAllViews()
    } else {
      // A view can have only one parent, so a banner still attached to another container is
      // detached first. A banner already inside rootView is left as it is, including its
      // visibility.
      if (banner.parent == null || banner.parent != rootView) {
        if (banner.parent != null) {
          (banner.parent as ViewGroup).removeView(banner)
        }
        rootView.addView(banner)
        banner.show()
        closeButton.visibility = View.VISIBLE
        rootView.visibility = View.VISIBLE
      }
    }
  }

  fun loadImage() {
    ImageLoader.getInstance().loadImageWithTransform(requestManager,
        requestOptions, itemData.thumbnail, imageView)
  }

  override fun bind(item: ArticleHeaderItem) {
    // Must run before showBanner, since loadImage reads itemData.thumbnail.
    super.bindItemData(item)
    item.row = this
    showBanner(item.banner)
  }

  fun setListener(listener: OnAdClickListener?) {
    this.listener = listener
  }
}
