/*
 * Shows a horizontal strip of article photos. initViews inflates the gallery layout and gives its
 * RecyclerView a horizontal layout manager, a spacing decoration taken from a dimension resource,
 * and an ArticlePhotoAdapter that loads images through Glide bound to this view. setData then
 * hands the photo list and click listener to that adapter. Both constructors call initViews, so
 * the adapter exists before setData can be called.
 */
package com.ralravel.znews.widgets.gallery

import com.bumptech.glide.Glide
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

import unnamed.ArticlePhotoAdapter
import unnamed.HorizontalSpacingDecoration

class GalleryView : FrameLayout {

    private lateinit var mRvGallery: RecyclerView
    private lateinit var mAdapter: ArticlePhotoAdapter
    private lateinit var mLayoutManager: LinearLayoutManagerWrapper

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        // Inflating with a null root drops the layout_ attributes of the XML root, so addView
        // gives it this FrameLayout's default layout params.
        val rootView = LayoutInflater.from(context).inflate(R.layout.znp_custom_gallery_view, null)
        mRvGallery = rootView.findViewById(R.id.znp_gv_rv_gallery)
        mRvGallery.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManagerWrapper(context)
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        mRvGallery.layoutManager = mLayoutManager
        val marginEnd = context.getResources().getDimensionPixelSize(R.dimen.znp_margin_end_gallery_view)
        // Glide.with(this) ties image requests to the lifecycle of the screen that hosts this
        // view.
        mAdapter = ArticlePhotoAdapter(context, Glide.with(this))
        mRvGallery.addItemDecoration(HorizontalSpacingDecoration(marginEnd))
        mRvGallery.adapter = mAdapter
        addView(rootView)
    }

    fun setData(photos: List<ImageDataEntity>?, l: ArticlePhotoView.PhotoClickListener?) {
        photos?.run {
            // A null or empty list leaves the photos already shown in place.
            if (isNotEmpty()) mAdapter.replaceItems(this)
        }
        // The listener is replaced on every call, even with null and even when no photos were
        // given.
        mAdapter.setListener(l)
    }
}
