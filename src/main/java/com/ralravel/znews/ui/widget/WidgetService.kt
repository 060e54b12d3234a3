/*
 * Supplies the rows of the widget's article list. In onCreate the service gets the API client by
 * injection and a Glide request manager, and it hands each widget a factory bound to the
 * application context. The factory's onDataSetChanged runs when the widget is told its data
 * changed and fetches the first page of up to 20 articles into mList. getCount and getViewAt read
 * from that list. Each row shows a title, a relative time and a synchronously loaded thumbnail,
 * and carries a fill-in intent with the article for WidgetProvider's click handling.
 */
package com.ralravel.znews.ui.widget

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import javax.inject.Inject
import unnamed.Article
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import dagger.android.AndroidInjection
import unnamed.TimeAgoFormatter
import unnamed.AuthUtils
import unnamed.ApiService
import unnamed.ArticleListResponse

class WidgetService : RemoteViewsService() {

    @Inject
    lateinit var mZingNewsService: ApiService
    lateinit var mRequestManager: RequestManager

    override fun onCreate() {
        super<RemoteViewsService>.onCreate()
        // Injection must run before any factory fetches, since onDataSetChanged reads
        // mZingNewsService.
        AndroidInjection.inject(this)
        mRequestManager = Glide.with(this)

    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The intent is not read, so every widget gets a factory that behaves the same way.
        return  WidgetRemoteViewsFactory(ZingNewsApplication.instance())
    }

    inner class WidgetRemoteViewsFactory(private val context: Context) : RemoteViewsFactory {

        private val mList = ArrayList<Article>()
        /**
         * Target size in pixels for thumbnails, so Glide decodes bitmaps no larger than the row
         * needs before they are passed through RemoteViews.
         */
        private val imageWidth : Int = context.resources.getDimensionPixelSize(R.dimen.widget_image_width)
        private val imageHeight : Int = context.resources.getDimensionPixelSize(R.dimen.widget_height)

        override fun getCount() = mList.size

        override fun getViewAt(position: Int): RemoteViews {
            val item = mList[position]
            val widgetItem =
                RemoteViews(
                    context.packageName,
                    R.layout.widget_item_layout
                )


            // Set values
            widgetItem.apply {
                setTextViewText(R.id.tv_title_widget_item, item.title)
                setTextViewText(R.id.tv_time_widget_item, TimeAgoFormatter.formatPostTimeWithDays(item.published))
                try {
                    // A blocking get is acceptable here because the host calls getViewAt off the
                    // main thread. The image is center-cropped to imageWidth by imageHeight, then
                    // its corners are rounded with a 10 px radius.
                    val bitmap: Bitmap = mRequestManager
                        .asBitmap()
                        .load(item.thumb?.default)
                        .override(imageWidth, imageHeight)
                        .transform(CenterCrop(), RoundedCorners(10))
                        .submit()
                        .get()
                    setImageViewBitmap(R.id.iv_widget_item, bitmap)
                } catch (ignored: Exception) {
                    // If the load fails for any reason, the row is still returned, with no image.
                    setImageViewBitmap(R.id.iv_widget_item, null)
                }
            }

            val bundle = Bundle()
            val fillInIntent = Intent()
            // This key must match the one WidgetProvider reads for ACTION_ARTICLE_CLICKED.
            bundle.putSerializable(
                "EXTRA_ARTICLE_CLICKED",
                item
            )
            fillInIntent.putExtras(bundle)

            widgetItem.setOnClickFillInIntent(R.id.container_widget_item_layout, fillInIntent)
            return widgetItem
        }

        /**
         * Ids are positions, so they are not declared stable across list changes.
         */
        override fun getItemId(id: Int) = id.toLong()

        /**
         * Returning null lets the host show its default loading view.
         */
        override fun getLoadingView(): RemoteViews? = null

        /**
         * All rows use the single widget_item_layout.
         */
        override fun getViewTypeCount() = 1

        override fun hasStableIds(): Boolean = false

        override fun onCreate() {
        }

        /**
         * Runs off the main thread, so the blocking fetch is allowed. The list is replaced only
         * when the response has articles; with no network, an error or an empty result, the
         * previous articles stay on screen.
         */
        override fun onDataSetChanged() {
            if (AuthUtils.isNetworkAvailable()) {
                try {
                    val call = mZingNewsService.getArticleList(1, 20).blockingFirst()
                    val articlesData = call?.data
                    val articles = articlesData?.articles

                    if (!articles.isNullOrEmpty()) {
                        mList.clear()
                        mList.addAll(articles)
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        override fun onDestroy() {
        }
    }
}
