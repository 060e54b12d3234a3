/*
 * Adds swipe-to-go-back to BaseActivity: after the parent has set the content view, onCreate
 * inflates a SwipeBackLayout, attaches it to the activity and registers this class as its
 * listener. Back and the toolbar Up button share one path, which opens HomeActivity first when
 * this screen is the task root.
 */
package com.ralravel.znews.ui.activity.base.swipeback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.widgets.SwipeBackLayout
import com.ralravel.znews.widgets.ZingToolbar
import unnamed.Logger

abstract class BaseSwipeBackActivity : BaseActivity(), SwipeBackLayout.SwipeListener {
    private lateinit var mSwipeLayout: SwipeBackLayout
    lateinit var toolbar: ZingToolbar

    /**
     * Only valid after onCreate, because mSwipeLayout is lateinit.
     */
    fun setSwipeEnabled(canSwipe: Boolean) {
        mSwipeLayout.setCanSwipe(canSwipe)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSwipeLayout =
            LayoutInflater.from(this).inflate(R.layout.znp_swipeback_base_activity, null) as SwipeBackLayout
        mSwipeLayout.attachToActivity(this)
        mSwipeLayout.setSwipeListener(this)
    }

    override fun onBackPressed() {
        // Launching home before finishing keeps the user in the app when this screen was the only
        // one in its task.
        if (isTaskRoot) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        try {
            super.onBackPressed()
        } catch (e: IllegalStateException) {
            Logger.d(e)
        }
    }

    override fun onSwipe(value: Double) {}

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
