/*
 * Dialog that shows an article's comment list inside a child CommentFragment, with header, close
 * button, divider and list colors chosen by a dark-mode flag. newInstance packs the article id,
 * loading flag, dark-mode flag and optional comment list into the arguments. onCreateView inflates
 * the layout, and onActivityCreated then runs setupViews, which reads those arguments back, themes
 * the views, adds the child fragment, sizes the list container and wires the close button. Because
 * setupViews finds views through requireView, it depends on onCreateView having returned a view
 * first.
 */
package unnamed

import androidx.core.graphics.drawable.DrawableCompat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ralravel.znews.R
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.widgets.CustomTextView

class CommentDialogFragment : BaseDialogFragment() {

    var isDarkMode: Boolean = false

    private fun setupViews() {
        // Every step sits in one try block, so an exception in any step, such as a missing view or
        // a failed cast, is logged and the steps after it are skipped.
        try {
            // Defaults to light styling when the flag or the arguments are absent.
            isDarkMode = arguments?.getBoolean("IS_DARK_MODE") ?: false
            // Styling happens only while the fragment has a context; the child fragment, sizing
            // and close button below are set up either way.
            context?.let {
                if (isDarkMode) {
                    //header background
                    requireView().findViewById<FrameLayout>(R.id.containerHeaderComment)?.background =
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.znp_top_left_top_right_corner_background_dark
                        )

                    //Close button
                    requireView().findViewById<ImageView>(R.id.ivCloseComment).apply {
                        // Tints the close icon's current drawable white for dark mode.
                        DrawableCompat.setTint(
                            drawable, ContextCompat.getColor(it, R.color.white)
                        )
                    }

                    requireView().findViewById<CustomTextView>(R.id.tvTitleComment)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.znp_nad_title_dark_mode
                            )
                        )
                    }

                    requireView().findViewById<View>(R.id.vDividerComment)?.apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                it,
                                R.color.divider_dialog_color
                            )
                        )
                    }
                    requireView().findViewById<FrameLayout>(R.id.containerListComment)?.apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                it,
                                R.color.background_dialog_color
                            )
                        )
                    }
                } else {
                    //header background
                    requireView().findViewById<FrameLayout>(R.id.containerHeaderComment)?.background =
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.znp_top_left_top_right_corner_background
                        )

                    //Close button
                    requireView().findViewById<ImageView>(R.id.ivCloseComment).apply {
                        DrawableCompat.setTint(
                            drawable,
                            ContextCompat.getColor(it, R.color.znp_article_title)
                        )
                    }

                    requireView().findViewById<CustomTextView>(R.id.tvTitleComment)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.znp_article_title
                            )
                        )
                    }

                    requireView().findViewById<View>(R.id.vDividerComment)?.apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                it,
                                R.color.znp_sa_divider
                            )
                        )
                    }
                    requireView().findViewById<FrameLayout>(R.id.containerListComment)?.apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                it,
                                R.color.znp_windows_background
                            )
                        )
                    }
                }

            }
            // The keys read here must match those written in newInstance: articleid,
            // IS_LOADING_COMMENT, IS_DARK_MODE and COMMENT_DATA.
            arguments?.let {
                if (it.containsKey("articleid")) {
                    // The cast to String holds for arguments built by newInstance, which stores
                    // the id with putString.
                    val articleId = it.get("articleid") as String
                    val comments: ArrayList<CommentEntity>? =
                        arguments?.getParcelableArrayList("COMMENT_DATA")
                    val isLoading = arguments?.getBoolean("IS_LOADING_COMMENT") ?: false
                    // An empty article id adds no child fragment, which leaves the list container
                    // blank.
                    if (articleId.isNotEmpty()) {
                        val commentFragment =
                            CommentFragment.newInstance(
                                articleId,
                                true,
                                isDarkMode,
                                comments,
                                isLoading
                            )//khoi tao
                        // commitAllowingStateLoss lets the add go through even after the host's
                        // state was saved, at the cost of the transaction being lost if that state
                        // is restored.
                        childFragmentManager.beginTransaction()
                            .add(
                                R.id.containerListComment,
                                commentFragment,
                                CommentFragment::class.java.simpleName
                            )
                            .commitAllowingStateLoss()
                    }
                }
            }
            requireView().findViewById<FrameLayout>(R.id.containerListComment).apply {
                // The cast requires the container's parent to be a LinearLayout; the height comes
                // from CommentLayoutHelper, and the params are assigned back so the view is laid
                // out again with the new height.
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                layoutParams.height = CommentLayoutHelper.getHeight(context)
                requireView().findViewById<FrameLayout>(R.id.containerListComment).layoutParams =
                    layoutParams
            }

            requireView().findViewById<ImageView>(R.id.ivCloseComment)?.setOnClickListener {
                // Dismisses without throwing even if the host's state was already saved.
                dismissAllowingStateLoss()
            }

        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    /**
     * onActivityCreated runs after onCreateView, so the inflated view exists when setupViews looks
     * up its children.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Kept in contentView, a field of BaseDialogFragment, as well as returned.
        contentView = inflater.inflate(R.layout.znp_comment_layout, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            articleId: String,
            comments: ArrayList<CommentEntity>?,
            isLoading: Boolean,
            isDarkMode: Boolean
        ): CommentDialogFragment {
            val commentDialogFragment = CommentDialogFragment()
            val bundle = Bundle().apply {
                putString("articleid", articleId)
                putBoolean("IS_LOADING_COMMENT", isLoading)
                putBoolean("IS_DARK_MODE", isDarkMode)
                // Only a non-empty list is stored, so setupViews reads null for both an empty and
                // a null list.
                if (!comments.isNullOrEmpty()) {
                    putParcelableArrayList("COMMENT_DATA", comments)
                }
            }
            commentDialogFragment.arguments = bundle
            return commentDialogFragment
        }
    }
}
