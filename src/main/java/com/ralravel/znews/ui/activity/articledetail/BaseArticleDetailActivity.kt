package com.ralravel.znews.ui.activity.articledetail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.widget.Toast
import com.google.gson.Gson
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.ui.activity.base.BaseViewModelActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.AddCommentDialog
import unnamed.AppPreferences
import unnamed.ArticleLauncher
import unnamed.ArticleViewModel2
import unnamed.AuthUtils
import unnamed.AvatarData
import unnamed.CommentDialogFragment
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.MessageEvent
import unnamed.MoreOptionsDialogFragment
import unnamed.SocialLoginDialogFragment
import unnamed.ToastHelper
import unnamed.i34
import unnamed.j34
import unnamed.k34
import unnamed.o34
import unnamed.p34

/**
 * Shared part of the article, video and horoscope screens: the article named by the intent, the
 * more-options sheet, comments behind sign-in, and audio focus for the players.
 */
abstract class BaseArticleDetailActivity : BaseViewModelActivity<ArticleViewModel2>(),
    MoreOptionsDialogFragment.OptionsListener {

    /** The options menu, kept by subclasses that create one. */
    var menu: Menu? = null

    /** Title the screen was opened with, shown while its content is missing. */
    var articleTitle: String = ""

    /** Opened from a deep link (Splash passes the link's host). */
    var isStartedFromScheme = false

    private var audioManager: AudioManager? = null
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { onAudioFocusChanged(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntent(intent)
    }

    override fun onDestroy() {
        abandonAudioFocus()
        super.onDestroy()
    }

    /**
     * The extras ArticleLauncher, Splash and the notification put: the subclasses read the article
     * id from the view model right after onCreate.
     */
    private fun readIntent(intent: Intent?) {
        if (intent == null) return
        isStartedFromScheme = intent.hasExtra("START_FROM_SCHEME_HOST")
        articleTitle = intent.getStringExtra("TITLE") ?: ""
        viewModel.articleId = intent.getStringExtra("ARTICLE_ID") ?: ""
        viewModel.contentUrl = intent.getStringExtra("CONTENT_URL") ?: ""
        viewModel.categoryName = intent.getStringExtra("CATE_NAME") ?: ""
        viewModel.position = intent.getStringExtra("POSITION_VIEW") ?: ""
        viewModel.positionIndex = intent.getIntExtra("POSITION_VIEW_INDEX", -1)
        viewModel.setContentFilter(intent.getStringExtra("CONTENT_FILTER"))
        viewModel.setCateId(intent.getStringExtra("CATE_ID"))
        viewModel.setSlug(intent.getStringExtra("SLUG"))
    }

    /** What every detail screen sets up once its views are found. */
    fun initBaseComponents() {
        initAudioFocus()
    }

    /**
     * A screen opened from a link has no screen of the app behind it: on an error it shows the
     * link instead of going back.
     */
    fun shouldGoBackOnError(): Boolean = !isStartedFromScheme

    /** The dark mode the screen's views follow from now on (the theme of the views made next). */
    fun applyDarkMode(isDarkMode: Boolean) {
        darkMode = isDarkMode
        applyTheme()
    }

    fun initAudioFocus() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    /**
     * Asks for focus for playback; losses come back through [onAudioFocusChanged].
     */
    fun requestAudioFocus(): Boolean {
        if (audioManager == null) initAudioFocus()
        @Suppress("DEPRECATION")
        return audioManager?.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /** Gives focus up and asks for it again, as when playback resumes after a pause. */
    fun reRequestAudioFocus(): Boolean {
        abandonAudioFocus()
        return requestAudioFocus()
    }

    fun abandonAudioFocus() {
        @Suppress("DEPRECATION")
        audioManager?.abandonAudioFocus(audioFocusListener)
    }

    protected open fun onAudioFocusChanged(focusChange: Int) {}

    private fun isDarkMode(): Boolean = darkMode == true

    /**
     * The article screen shows the font size row; the others show share instead.
     */
    fun showMenuDialog() {
        try {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.findFragmentByTag(MoreOptionsDialogFragment::class.java.simpleName) == null) {
                MoreOptionsDialogFragment.newInstance(
                    viewModel.bookmarkLiveData.value == true,
                    viewModel.videoLiveData.value == null,
                    darkMode
                ).show(fragmentManager, MoreOptionsDialogFragment::class.java.simpleName)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun showCommentList() {
        val comments = viewModel.comments
        CommentDialogFragment.newInstance(
            viewModel.articleId,
            if (comments == null) null else ArrayList(comments),
            comments == null,
            isDarkMode()
        ).show(supportFragmentManager, CommentDialogFragment::class.java.simpleName)
    }

    fun showCommentDialogWhenLoggedIn() {
        runWhenLoggedIn(Runnable {
            AddCommentDialog.newInstance(viewModel.articleId, "", isDarkMode())
                .show(supportFragmentManager, AddCommentDialog::class.java.simpleName)
        })
    }

    /** The reply dialog gets the parent comment as JSON. */
    fun showReplyDialogWhenLoggedIn(parentComment: CommentEntity?) {
        if (parentComment == null) return
        runWhenLoggedIn(Runnable {
            AddCommentDialog.newInstance(viewModel.articleId, JsonUtils.toJson(parentComment), isDarkMode())
                .show(supportFragmentManager, AddCommentDialog::class.java.simpleName)
        })
    }

    /**
     * Signed in: runs the action now. Otherwise the sign-in sheet is shown and the action waits
     * for [loginWithZalo] to succeed.
     */
    private fun runWhenLoggedIn(action: Runnable) {
        if (AuthUtils.isLoggedIn()) {
            action.run()
        } else {
            val dialog = SocialLoginDialogFragment.newInstance(getString(R.string.znp_dt_social_login), isDarkMode())
            dialog.setPendingActions(arrayOf(action))
            dialog.show(supportFragmentManager, SocialLoginDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Signs in with Zalo, stores the profile as USER_DATA (as Home does) and then runs the actions
     * that waited for it.
     */
    fun loginWithZalo(pendingActions: Array<Runnable>) {
        val profileListener = object : o34() {
            override fun a(jsonObject: JSONObject?) {
                try {
                    if (jsonObject?.has("name") == true) {
                        val userData = AvatarData()
                        userData.id = jsonObject.optString("id", "")
                        userData.name = jsonObject.optString("name", "")
                        userData.avatar = jsonObject.optJSONObject("picture")?.optJSONObject("data")?.optString("url", "") ?: ""
                        val userDataJson = JsonUtils.toJson(userData)
                        AppPreferences.putString2("USER_DATA", userDataJson)
                        ToastHelper.showToast(getString(R.string.znp_msg_login_success, userData.name))
                        val userDataParsed = Gson().fromJson(userDataJson, AvatarData::class.java)
                        viewModel.userLiveData.value = userDataParsed
                        EventBus.getDefault().post(MessageEvent(120016, "SettingFragment", userDataParsed))
                        pendingActions.forEach { it.run() }
                    }
                } catch (e: Exception) {
                    Logger.c("Load zalo user profile failed")
                }
            }
        }
        try {
            AppPreferences.putLong("TIME_LOG_IN", System.currentTimeMillis())
            p34.f.a(this, i34.APP, object : j34() {
                override fun f(oauthResponse: k34?) {
                    super.f(oauthResponse)
                    p34.f.h(this@BaseArticleDetailActivity, profileListener, Global.zaloFields)
                }
            })
        } catch (e: Exception) {
            Logger.c("Authenticate Zalo error: $e")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        p34.f.m(this, requestCode, resultCode, data)
    }

    override fun onBookmarkClick() {
        viewModel.toggleBookmark()
    }

    override fun onCopyLinkClick() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", viewModel.contentUrl))
        Toast.makeText(this, R.string.znp_msg_copied_link, Toast.LENGTH_SHORT).show()
    }

    override fun onOpenBrowserClick() {
        if (viewModel.contentUrl.isEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(viewModel.contentUrl)
        startActivity(intent)
    }

    override fun onShareClick() {
        shareArticle()
    }

    fun shareArticle() {
        ArticleLauncher.shareText(this, viewModel.contentUrl, articleTitle)
    }

    /** Dark mode is stored and the screen made again with the other theme. */
    override fun onThemeChanged(isDarkMode: Boolean) {
        AppPreferences.putBoolean("IS_DARK_MODE", isDarkMode)
        recreate()
    }

    override fun onFontSizeChanged(size: Int) {}
}
