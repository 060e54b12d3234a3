/*
 * Hosts an ArticleListFragment below a custom toolbar. The toolbar has an up button and a separate
 * title view. The category or topic id and the category name come from intent extras, and a view
 * deep link can override the id. onResume recreates the screen when the stored dark mode setting
 * differs from the activity's darkMode value.
 */
package com.ralravel.znews.ui.activity.articlelisting

import com.ralravel.znews.widgets.CustomTextView
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.google.android.material.appbar.AppBarLayout
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.widgets.ZingToolbar
import unnamed.AppPreferences
import unnamed.ArticleListFragment
import unnamed.DeepLinkParser
import unnamed.Logger

class ArticleListingActivity : BaseActivity() {
  lateinit var mToolBar: ZingToolbar
  lateinit var mTvTitle: CustomTextView

  override fun getLayoutId() = R.layout.znp_article_listing_activity

  override fun getToolbarId(): Int? = R.id.znp_ala_app_bar_layout

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
    loadListingFragment()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
      // The up arrow closes the screen. Any other item goes to the superclass.
      android.R.id.home -> {
        finish()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    // Recreate when the dark mode setting changed while this screen was in the background
    val preferences = AppPreferences.instance
    // A null setting never triggers a recreate.
    if (preferences.getDarkMode() != null && preferences.getDarkMode() != darkMode) {
      recreate()
    }
  }

  /**
   * This must run before loadListingFragment, which writes to mTvTitle. If mTvTitle were still
   * uninitialized, the error would be caught there and only logged.
   */
  fun initViews() {
    val appBarLayout: AppBarLayout = findViewById(R.id.znp_ala_app_bar_layout)
    mToolBar = findViewById(R.id.znp_ala_tool_bar)
    mTvTitle = findViewById(R.id.znp_ala_tv_title)
    setSupportActionBar(mToolBar)
    val actionBar = supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
    }
    // The toolbar's own title is blanked, so only mTvTitle shows text.
    mToolBar.title = ""
  }

  fun setTitleText(title: String?) {
    mTvTitle.text = title
  }

  fun loadListingFragment() {
    try {
      val intent = intent
      // Missing extras leave 0 and an empty name, and these are passed to the fragment unchanged.
      var cateId = 0
      var topicId = 0
      var cateName = ""
      if (intent != null) {
        if (intent.hasExtra("CATE_NAME")) {
          // A null string stored under the key falls back to an empty name.
          cateName = intent.extras!!.getString("CATE_NAME") ?: ""
        }

        if (intent.hasExtra("CATE_ID")) {
          cateId = intent.extras!!.getInt("CATE_ID")
        }
        if (intent.hasExtra("TOPIC_ID")) {
          topicId = intent.extras!!.getInt("TOPIC_ID")
        }
        // Deep links carry the category or topic id in the uri
        if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
          val uri = intent.data
          if (uri!!.toString().startsWith("znews://cate")) {
            cateId = DeepLinkParser.parseId(intent)
          } else if (uri.toString().startsWith("znews://topic")) {
            topicId = DeepLinkParser.parseId(intent)
          }
        }
        // The title is set only when an intent exists, and it shows the name even when the name is
        // empty.
        mTvTitle.text = cateName
      }
      // Looking up the fragment by tag stops a second copy from being added when a restored
      // fragment is already present. That fragment keeps its old arguments.
      val fragment = supportFragmentManager.findFragmentByTag(
        ArticleListFragment::class.java.simpleName
      )
      if (fragment == null) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
          R.id.znp_ala_container,
          ArticleListFragment.newInstance(topicId, cateId, cateName),
          ArticleListFragment::class.java.simpleName
        )
        // The commit is allowed even after the state has been saved, and in that case the addition
        // may not survive restoration.
        fragmentTransaction.commitAllowingStateLoss()
      }
    } catch (e: Exception) {
      // Any failure is only logged, which can leave the screen without a list.
      Logger.d(e)
    }
  }
}
