/*
 * Bottom-sheet dialog for writing a new comment on an article, or a reply to a selected comment,
 * in a light or dark layout. newInstance packs the article id, the parent comment as JSON and the
 * theme flag into arguments. onActivityCreated unpacks them into the CommentViewModel, then
 * registers observers, looks up views, wires listeners and fills the header, in that order.
 * Sending validates the text, checks the stored user and the network, and asks the view model to
 * submit. The view model's state or error LiveData then shows a success alert or a failure toast,
 * and any such event closes the dialog.
 */
package unnamed

import androidx.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.widgets.CustomTextView

class AddCommentDialog : BaseBottomSheetFragment<CommentViewModel>() {

    /**
     * Set from arguments in onCreateView; it picks the layout and is passed to alert dialogs so
     * they match the theme.
     */
    private var isDarkMode = false

    private lateinit var mTvTitle: CustomTextView
    private lateinit var mIvClose: ImageView
    private lateinit var mTvSend: CustomTextView
    private lateinit var mEtContent: EditText

    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    private var cache: HashMap<Int, View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If the arguments or the key are missing, the light layout is used.
        isDarkMode = arguments?.getBoolean("IS_DARK_MODE") ?: false
        val viewGroup = inflater.inflate(
            if (isDarkMode) R.layout.znp_add_comment_dialog_dark_layout
            else R.layout.znp_add_comment_dialog_layout,
            container, false
        )
        setBodyView(viewGroup)
        // Returns rootView rather than viewGroup, and findViews looks views up in rootView as
        // well.
        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        var arg: Any?
        if (arguments != null) {
            val arguments: Bundle = arguments!!
            // These keys must match the ones written in newInstance.
            if (arguments.containsKey("articleid")) {
                arg = arguments.get("articleid")
                viewModel.articleId = arg as String
            }

            if (arguments.containsKey("commentid")) {
                arg = arguments.get("commentid")
                val commentString = arg as String
                // An empty value means a top-level comment, and selectedComment is not set here.
                // JSON that fails to parse also leaves it null, because parseObject returns null
                // on failure.
                if (commentString.isNotEmpty()) {
                    viewModel.selectedComment = JsonUtils.parseObject(commentString, CommentEntity::class.java)
                }
            }
        }
        // Observers are registered before findViews. LiveData only delivers once the view
        // lifecycle has started, and by then this method has set the lateinit views.
        observeViewModel()
        findViews()
        bindListeners()
        updateHeader()
    }

    /**
     * The title and hint depend on whether a parent comment is set. With author displayName "An",
     * the title is znp_dt_send_comment formatted with "An". A parent with no name uses
     * znp_dt_reply_comment_1, and its hint is formatted with an empty name. Without a parent, the
     * send-comment string gets an empty name, and trim drops the whitespace left around it.
     */
    private fun updateHeader() {
        if (viewModel.selectedComment != null) {
            if (viewModel.selectedComment?.author != null && !viewModel.selectedComment?.author?.displayName.isNullOrEmpty()) {
                mTvTitle.text =
                    String.format(getString(R.string.znp_dt_send_comment), viewModel.selectedComment?.author?.displayName)
            } else mTvTitle.setText(R.string.znp_dt_reply_comment_1)

            mEtContent.hint = String.format(getString(R.string.znp_dt_reply_comment), viewModel.selectedComment?.author?.displayName ?: "")
        } else {
            mTvTitle.text = getString(R.string.znp_dt_send_comment, "").trim()
        }

        // Refreshes the user from stored preferences. An empty stored value keeps whatever
        // userData the view model already holds.
        val userDataJson = AppPreferences.instance.getString2("USER_DATA") ?: ""

        if (userDataJson.isNotEmpty()) {
            viewModel.userData.value = JsonUtils.parseObject(userDataJson, AvatarData::class.java)
        }
    }

    private fun bindListeners() {
        mIvClose.setOnClickListener { dismiss() }

        mTvSend.setOnClickListener { submitComment() }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after a send.
        mEtContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitComment()
            }
            return@setOnEditorActionListener false
        }
    }

    private fun submitComment() {
        // The text is trimmed before validation, so whitespace-only input is checked as empty
        // text.
        val content = mEtContent.text.toString().trim()

        if (!EmbedUrlHelper.isValid(content)) {
            // The tag lookup keeps repeated taps from stacking several alerts.
            if (parentFragmentManager.findFragmentByTag(MessageAlertDialogFragment::class.java.simpleName) == null) {
                MessageAlertDialogFragment.factory.newInstance(
                    getString(R.string.znp_msg_content_invalid),
                    isDarkMode
                ).show(parentFragmentManager, MessageAlertDialogFragment::class.java.simpleName)
            }

            return
        }

        // Without a user, nothing is sent and no message is shown.
        if (viewModel.userData.value == null) return

        if (AuthUtils.isNetworkAvailable()) {
            // A parent with a non-empty id makes a reply. No parent, or a parent without an id,
            // makes a top-level comment.
            if (viewModel.selectedComment == null) {
                viewModel.submitComment(viewModel.userData.value, content)
            } else {
                if (!viewModel.selectedComment?.id.isNullOrEmpty()) {
                    viewModel.submitComment(viewModel.userData.value, content, viewModel.selectedComment?.id)
                } else {
                    viewModel.submitComment(viewModel.userData.value, content)
                }
            }

            // This hides the send button through the loadingVisible observer, and an invisible
            // button takes no further taps while the request runs.
            viewModel.loadingVisible.value = true
        } else ToastHelper.showNoConnectionToast()
    }

    private fun findViews() {
        mTvTitle = rootView.findViewById(R.id.znp_acd_tv_title)
        mIvClose = rootView.findViewById(R.id.znp_acd_iv_close)
        mTvSend = rootView.findViewById(R.id.znp_acd_tv_send)
        mEtContent = rootView.findViewById(R.id.znp_acd_et_content)
    }

    private fun observeViewModel() {
        // Any state, including like and dislike results, closes the dialog after its alert or log
        // line.
        viewModel.stateLiveData.observe(viewLifecycleOwner, object : Observer<PageState> {
            override fun onChanged(ld: PageState?) {
                // 1: like, 2: dislike, 3: comment sent, 4: reply sent
                when (ld?.value) {
                    3, 4 -> {
                        if (parentFragmentManager.findFragmentByTag(MessageAlertDialogFragment::class.java.simpleName) == null) {
                            MessageAlertDialogFragment.factory.newInstance(
                                getString(R.string.znp_msg_send_comment_success),
                                isDarkMode
                            ).show(parentFragmentManager, MessageAlertDialogFragment::class.java.simpleName)
                        }
                    }
                    1 -> Logger.log("Like success")
                    2 -> Logger.log("Dislike success")
                }
                dismiss()
            }
        })

        // Every error also closes the dialog. Only comment and reply failures (5 and 6) are shown
        // to the user, as a toast.
        viewModel.errorLiveData.observe(viewLifecycleOwner, object : Observer<ErrorData> {
            override fun onChanged(ld: ErrorData?) {
                // 3: like failed, 4: dislike failed, 5: comment failed, 6: reply failed
                when (ld?.errorCode) {
                    5 -> {
                        ToastHelper.showToastRes(R.string.znp_msg_send_comment_fail)
                    }
                    6 -> {
                        ToastHelper.showToastRes(R.string.znp_msg_reply_comment_fail)
                    }
                    3 -> Logger.log("Like cmt fail")
                    4 -> Logger.log("Dislike cmt fail")
                }
                dismiss()
            }
        })

        viewModel.loadingVisible.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(v: Boolean?) {
                // true hides the send button; false or null shows it.
                if (true == v) {
                    mTvSend.visibility = View.INVISIBLE
                } else {
                    mTvSend.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs on view teardown, so cached views are not held past onDestroyView.
        clearViewCache()
    }

    companion object {

        /**
         * commentId carries the whole parent comment as JSON, not just an id. Pass an empty string
         * for a new top-level comment.
         */
        fun newInstance(articleId: String, commentId: String, isDarkMode: Boolean): AddCommentDialog {
            val addCommentDialog = AddCommentDialog()
            val args = Bundle()
            args.putString("articleid", articleId)
            args.putString("commentid", commentId)
            args.putBoolean("IS_DARK_MODE", isDarkMode)
            addCommentDialog.arguments = args
            return addCommentDialog
        }
    }

}
