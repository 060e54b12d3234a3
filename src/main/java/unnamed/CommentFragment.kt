/*
 * Shows an article's comments in a paged list with placeholder states, and offers either a comment
 * bar or an "add comment" prompt, sending comment, reply and share actions to the host activity.
 * onCreateView inflates the root view only once and raises shouldInitViewModel. onActivityCreated
 * then runs bindViews, observeViewModel and setupListeners, in that order, only while the flag is
 * set, and runs loadArguments every time. Data arrives through view-model LiveData, whose
 * observers fill the adapter and call updateViewState. Paging works as a loop: the scroll listener
 * calls loadMore, which adds a loading footer, and the comments or error observer removes it.
 */
package unnamed

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.ui.activity.articledetail.BaseArticleDetailActivity
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.CircleImageView
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.ScreenStateView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentFragment : BaseMvvmFragment<CommentViewModel>() {

    /**
     * Created on first use and used only by the userData observer to load the avatar.
     */
    private val requestManager: RequestManager by lazy {
        Glide.with(this)
    }
    private lateinit var addCommentText: CustomTextView
    /**
     * Nullable because getRecyclerView can be called before bindViews assigns it.
     */
    private var commentList: RecyclerView? = null
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: CommentAdapter
    private lateinit var scrollListener: EndlessScrollListener
    private lateinit var stateView: ScreenStateView
    private lateinit var shareView: View
    private lateinit var commentBarView: View
    /**
     * Read from the arguments in bindViews. It picks the comment bar or the add-comment text, and
     * it also changes how NO_COMMENT is drawn and what a tap on the state view does.
     */
    private var showCommentBar: Boolean = false
    /**
     * Holds the last state passed to updateViewState. The state-view click handler reads it, and
     * loadArguments reapplies it when it has nothing else to show.
     */
    private var viewState: Global.ViewState = Global.ViewState.NO_DATA
    private lateinit var userAvatar: CircleImageView
    private lateinit var loadingAvatar: ProgressBar
    private lateinit var inputComment: TextView
    private lateinit var shareIcon: ImageView

    /**
     * Set in setupListeners and stays null when neither the parent fragment nor the activity
     * implements CommentListener.
     */
    private var listener: CommentListener? = null

    override fun getRecyclerView(): RecyclerView? =
        commentList

    /**
     * When logged in, it shows loading and asks the view model to reset paging and load again.
     * Otherwise it shows NO_CONNECTION without requesting anything.
     */
    fun refresh() {
        if (AuthUtils.isLoggedIn()) {
            updateViewState(Global.ViewState.LOADING)
            viewModel.resetPage()
            viewModel.loadComments()
        } else {
            updateViewState(Global.ViewState.NO_CONNECTION)
        }
    }

    fun loadMore() {
        // The visible footer works as an in-flight flag: repeated scroll callbacks issue no second
        // request until an observer removes the footer.
        if (!adapter.isLoadingShown) {
            if (AuthUtils.isLoggedIn()) {
                adapter.addLoadingItem()
                viewModel.loadComments()
            } else {
                ToastHelper.showNoConnectionToast()
            }
        }
    }

    /**
     * Picks the first content in priority order: preloaded comments, then a caller's loading flag,
     * then a delayed refresh when an article id is known, else the stored viewState. It runs on
     * every onActivityCreated, not only the first.
     */
    fun loadArguments() {
        val b = arguments
        if (b != null && b.containsKey(ARG_COMMENTS)) {
            val arr: ArrayList<CommentEntity>? = b.getParcelableArrayList(ARG_COMMENTS)
            // Only hands the list to the view model and leaves the view state unchanged here.
            arr?.let(viewModel::setComments)
        } else if (b != null && b.getBoolean(ARG_IS_LOADING_COMMENT)) {
            updateViewState(Global.ViewState.LOADING)
        } else if (!viewModel.articleId.isNullOrEmpty()) {
            updateViewState(Global.ViewState.LOADING)
            // A one-second timer whose 500 ms ticks do nothing; only onFinish calls refresh. It is
            // kept in countDownTimer.
            countDownTimer = object : CountDownTimer(1000, 500) {
                override fun onTick(l: Long) {}

                override fun onFinish() {
                    refresh()
                }
            }
            countDownTimer?.start()
        } else updateViewState(viewState)
    }

    fun setupListeners() {
        addCommentText.setOnClickListener {
            // Taps are ignored while the avatar spinner is visible, that is, until setAvatarData
            // or setAvatarLoadingVisibility hides it.
            if (activity is BaseArticleDetailActivity && loadingAvatar.visibility != View.VISIBLE)
                (activity as BaseArticleDetailActivity).showCommentDialogWhenLoggedIn()
        }
        // The adapter's canLoadMore flag comes from the comments observer, so paging stops once a
        // short or empty page has arrived.
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (adapter.canLoadMore() && !adapter.isLoadingShown) {
                    loadMore()
                }
            }
        }
        shareView.setOnClickListener {
            ClickDispatcher.dispatch {
                if (activity is BaseArticleDetailActivity) {
                    (activity as BaseArticleDetailActivity).shareArticle()
                }
            }
        }
        // A tap on the root view acts the same as a tap on the add-comment text.
        rootView?.setOnClickListener {
            if (activity is BaseArticleDetailActivity && loadingAvatar.visibility != View.VISIBLE)
                (activity as BaseArticleDetailActivity).showCommentDialogWhenLoggedIn()
        }
        commentList?.addOnScrollListener(scrollListener)
        stateView.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            override fun onClick(v: View) {
                // Without a comment bar, a tap retries only in NO_CONNECTION and otherwise opens
                // the comment dialog. With a comment bar, every tap refreshes.
                if (!showCommentBar) {
                    when (viewState) {
                        Global.ViewState.NO_CONNECTION -> refresh()
                        else -> {
                            if (activity is BaseArticleDetailActivity)
                                (activity as BaseArticleDetailActivity).showCommentDialogWhenLoggedIn()
                        }
                    }
                } else {
                    refresh()
                }
            }
        })

        adapter.setListener(object : CommentActionListener {
            override fun onLike(id: String) {
                if (AuthUtils.isLoggedIn()) {
                    viewModel.likeComment(id)
                } else {
                    ToastHelper.showNoConnectionToast()
                }
            }

            override fun onViewReplies(id: String) {
                if (AuthUtils.isLoggedIn()) {
                    // An empty id is dropped here, so the view model is never asked for replies
                    // without a parent.
                    if(id.isNotEmpty()) {
                        viewModel.loadReplies(id)
                    }
                } else {
                    ToastHelper.showNoConnectionToast()
                }
            }

            override fun onDislike(id: String) {
                if (AuthUtils.isLoggedIn()) {
                    viewModel.dislikeComment(id)
                } else {
                    ToastHelper.showNoConnectionToast()
                }
            }

            override fun onReply(parentComment: CommentEntity?) {
                if (activity is BaseArticleDetailActivity)
                    (activity as BaseArticleDetailActivity).showReplyDialogWhenLoggedIn(parentComment)
            }

        })
        // The parent fragment takes priority over the activity as the listener.
        if (parentFragment is CommentListener) {
            listener = parentFragment as CommentListener
        } else if (activity is CommentListener) {
            listener = activity as CommentListener
        }
    }

    fun bindViews() {
        // Null when the key is absent. The later check uses == true, so null falls into the light
        // theme, while the adapter receives the null itself.
        val isDarkMode = this.arguments?.let { arguments ->
            if (arguments.containsKey(ARG_IS_DARK_MODE)) {
                arguments.getBoolean(ARG_IS_DARK_MODE)
            } else null
        }
        this.arguments?.let { bundle ->
            if (bundle.containsKey(ARG_ARTICLE_ID)) {
                bundle.getString(ARG_ARTICLE_ID)?.let {
                    viewModel.articleId = it
                    Logger.log("Article id: ${viewModel.articleId}")
                }
            }
            // Defaults to false when the key is missing.
            showCommentBar = bundle.getBoolean(ARG_SHOW_COMMENT_BAR)
        }
        // Each !! throws if rootView is null. This holds only because onCreateView has already set
        // it before onActivityCreated calls this.
        loadingAvatar = rootView?.findViewById<ProgressBar>(R.id.znp_cmb_pb_load_avatar)!!
        addCommentText = rootView!!.findViewById(R.id.znp_cf_comment_add)
        commentBarView = rootView!!.findViewById(R.id.znp_cf_comment_bar)
        userAvatar = rootView!!.findViewById(R.id.znp_cmb_iv_user_avatar)
        shareView = rootView!!.findViewById(R.id.znp_cmb_v_share)
        commentList = rootView!!.findViewById(R.id.znp_cf_rv_comment_list)
        inputComment = rootView!!.findViewById(R.id.znp_cmb_tv_input_comment)
        shareIcon = rootView!!.findViewById(R.id.znp_cmb_iv_share)

        context?.let {
            if (isDarkMode == true) {
                commentBarView.background = ContextCompat.getDrawable(it, R.drawable.znp_comment_bar_background_dark)
                inputComment.setTextColor(ContextCompat.getColor(it, R.color.znp_nad_content_paragraph_dark_mode))
                DrawableCompat.setTint(shareIcon.drawable, ContextCompat.getColor(it, R.color.white))
            } else {
                commentBarView.background = ContextCompat.getDrawable(it, R.drawable.znp_comment_bar_background_light)
                inputComment.setTextColor(ContextCompat.getColor(it, R.color.znp_article_title))
                DrawableCompat.setTint(shareIcon.drawable, ContextCompat.getColor(it, R.color.znp_menu_color))
            }
        }

        // The same request manager is shared by the adapter and the toolbar scroll listener.
        val glide = Glide.with(this)
        adapter = CommentAdapter(glide)
        adapter.setDarkMode(isDarkMode)
        layoutManager = LinearLayoutManagerWrapper(context)

        commentList?.layoutManager = layoutManager
        commentList?.addOnScrollListener(ToolbarScrollListener(glide))
        commentList?.adapter = adapter

        // updateViewState uses stateView, so it must not run before this assignment; loadArguments
        // and the observers all run after bindViews.
        stateView = rootView!!.findViewById(R.id.znp_cf_state_view)

        // The comment bar and the add-comment text are never visible together.
        if (showCommentBar) {
            addCommentText.visibility = View.GONE
            commentBarView.visibility = View.VISIBLE
        } else {
            addCommentText.visibility = View.VISIBLE
            commentBarView.visibility = View.GONE
        }
    }

    /**
     * Setting userData fires the observer that loads the avatar image. Hiding the spinner also
     * makes taps on the prompt and the root view work again.
     */
    fun setAvatarData(data: AvatarData) {
        viewModel.userData.value = data
        loadingAvatar.visibility = View.GONE
    }

    /**
     * Stores the state and then toggles the views. Every state except SHOW_DATA hides the list and
     * the add-comment text and shows stateView. States not listed fall back to the loading
     * display.
     */
    fun updateViewState(state: Global.ViewState) {
        viewState = state
        when (state) {
            Global.ViewState.LOADING -> {
                addCommentText.visibility = View.GONE
                commentList?.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setViewState(Global.ViewState.LOADING)
            }
            Global.ViewState.SHOW_DATA -> {
                // In SHOW_DATA, the add-comment text comes back only when there is no comment bar.
                addCommentText.visibility = if (showCommentBar) View.GONE else View.VISIBLE
                commentList?.visibility = View.VISIBLE
                stateView.visibility = View.GONE
            }
            Global.ViewState.NO_DATA -> {
                addCommentText.visibility = View.GONE
                commentList?.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setViewState(Global.ViewState.NO_DATA)
            }
            Global.ViewState.NO_COMMENT -> {
                addCommentText.visibility = View.GONE
                commentList?.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                // Without a bar, the icon is then hidden and the add-comment message is shown in
                // its place. With a bar, the state view is drawn as NO_DATA instead.
                stateView.setIconResource(R.drawable.znp_ic_no_comment)
                if (!showCommentBar) {
                    stateView.setViewState(Global.ViewState.NO_COMMENT)
                    stateView.setIconVisible(View.GONE)
                    stateView.setMessage(R.string.znp_txt_add_comment)
                } else {
                    stateView.setViewState(Global.ViewState.NO_DATA)
                }
            }
            Global.ViewState.NO_CONNECTION -> {
                addCommentText.visibility = View.GONE
                commentList?.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setViewState(Global.ViewState.NO_CONNECTION)
            }
            else -> {
                addCommentText.visibility = View.GONE
                commentList?.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setViewState(Global.ViewState.LOADING)
            }
        }
    }

    fun setAvatarLoadingVisibility(visible: Int) {
        loadingAvatar.visibility = visible
    }

    fun observeViewModel() {
        viewModel.comments.observe(viewLifecycleOwner, Observer { list ->
            if (adapter.isLoadingShown) adapter.removeLoadingItem()
            if (list != null && list.isNotEmpty()) {
                // Page 1 replaces the adapter contents and notifies the listener; later pages
                // append without notifying.
                if (viewModel.page == 1) {
                    adapter.setComments(list)
                    listener?.onCommentsLoaded(list)
                } else {
                    adapter.addComments(list)
                }
                // A page holding fewer than 20 items is taken as the last one. For example, 12
                // items turn paging off, while 20 items keep it on.
                if (list.size < 20)
                    adapter.setCanLoadMore(false)
                else adapter.setCanLoadMore(true)

                updateViewState(Global.ViewState.SHOW_DATA)
            } else {
                // An empty page after the first keeps the list already loaded on screen; an empty
                // first page shows NO_COMMENT.
                if (viewModel.page > 1) {
                    updateViewState(Global.ViewState.SHOW_DATA)
                } else {
                    updateViewState(Global.ViewState.NO_COMMENT)
                }
                adapter.setCanLoadMore(false)
            }
        })
        viewModel.replyResult.observe(viewLifecycleOwner, Observer {
            // Replies are added only when both the parent id and the reply list are non-empty.
            if (it.commentId?.isNotEmpty() == true) {
                it.replies?.let { replies ->
                    if(replies.isNotEmpty()) {
                        adapter.addReplies(it.commentId!!, replies)
                    }
                }
            }
        })
        // Each branch clears the loading footer first. GET_CMT_ERROR stops paging, GET_REP_CMT_ERROR
        // shows the message in the adapter, and NO_CONNECTION shows a toast. For GET_CMT_ERROR and
        // NO_CONNECTION, the list stays visible when page is at least 1.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer<ErrorData> { e ->
            if (adapter.isLoadingShown) adapter.removeLoadingItem()
            when (e.errorCode) {
                Global.RequestErrorCode.GET_CMT_ERROR -> {
                    if (viewModel.page >= 1) updateViewState(Global.ViewState.SHOW_DATA) else updateViewState(Global.ViewState.NO_COMMENT)
                    adapter.setCanLoadMore(false)
                }
                Global.RequestErrorCode.GET_REP_CMT_ERROR -> adapter.showError(e.message)
                Global.RequestErrorCode.NO_CONNECTION -> {
                    if (viewModel.page >= 1) updateViewState(Global.ViewState.SHOW_DATA) else updateViewState(Global.ViewState.NO_CONNECTION)
                    ToastHelper.showNoConnectionToast()
                }
            }
        })
        // A null user value is ignored and leaves the current avatar in place.
        viewModel.userData.observe(viewLifecycleOwner, Observer { p ->
            p?.let {
                ImageLoader.getInstance().loadImageByUrl(
                    requestManager,
                    it.avatar, userAvatar
                )
            }
        })
        // The returned comment is handed back to the adapter to redraw after a like or dislike.
        viewModel.likedComment.observe(viewLifecycleOwner, Observer { c ->
            c?.let { adapter.updateComment(it) }
        })
    }

    /**
     * The order matters: bindViews creates the adapter and layoutManager that the observers and
     * listeners use, and those lateinit fields would throw otherwise. Clearing the flag stops a
     * reused root view from gaining duplicate observers and listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (shouldInitViewModel) {
            bindViews()
            observeViewModel()
            setupListeners()
            shouldInitViewModel = false
        }
        loadArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in rootView and returned again on later calls, so only the
        // first inflation asks for setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.znp_comment_list_fragment, container, false)
            shouldInitViewModel = true
        }
        return rootView
    }

    /**
     * An EventBus subscriber run on the main thread, which setValue requires. A comment list in
     * the event is posted as page 1, so the observer replaces the adapter contents and notifies
     * the listener; a null list triggers a refresh instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageCommentEvent(messageEvent: MessageCommentEvent) {
        messageEvent.comments?.let {
            viewModel.page = 1
            viewModel.comments.setValue(it)
        } ?: refresh()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            // For this code, the event data is turned into a string and stored as the article id,
            // and then the comments reload. If the user is logged out, refresh replaces the
            // loading state with NO_CONNECTION.
            120012 -> {
                viewModel.articleId = "${event.data}"
                updateViewState(Global.ViewState.LOADING)
                refresh()
            }
        }
    }

    /**
     * The comments observer calls onCommentsLoaded only for non-empty first pages.
     */
    interface CommentListener {
        fun onCommentsLoaded(comments: List<CommentEntity>?)
    }

    /**
     * Only delegates to the superclass. rootView is not cleared, which is what lets onCreateView
     * reuse it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ARTICLE_ID = "articleid"
        private const val ARG_COMMENTS = "COMMENT_DATA"
        private const val ARG_IS_DARK_MODE = "IS_DARK_MODE"
        private const val ARG_SHOW_COMMENT_BAR = "SHOW_COMMENT_BAR"
        private const val ARG_IS_LOADING_COMMENT = "IS_LOADING_COMMENT"

        /**
         * The article id is always put, even when null. Dark mode is put only when non-null, so
         * bindViews can tell "not given" apart from false. Comments are put only when non-empty,
         * so an empty list falls through to the other branches of loadArguments.
         */
        fun newInstance(
            articleId: String? = null,
            shouldShowCommentBar: Boolean,
            isDarkMode: Boolean? = null,
            comments: ArrayList<CommentEntity>? = null,
            isLoadingComment: Boolean = false
        ): CommentFragment {
            val fragment = CommentFragment()
            val b = Bundle()
            b.putString(ARG_ARTICLE_ID, articleId)
            b.putBoolean(ARG_SHOW_COMMENT_BAR, shouldShowCommentBar)
            isDarkMode?.let {
                b.putBoolean(ARG_IS_DARK_MODE, it)
            }
            b.putBoolean(ARG_IS_LOADING_COMMENT, isLoadingComment)
            comments?.let {
                if (it.isNotEmpty()) {
                    b.putParcelableArrayList(ARG_COMMENTS, it)
                }
            }
            fragment.arguments = b
            return fragment
        }
    }
}
