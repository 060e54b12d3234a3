/*
 * A base dialog that inflates a shared frame with a title, a close button and a replaceable body
 * area. The frame is sized to 80% of the screen width. The views are found in onViewCreated, so
 * setTitle, setBodyView and applyDarkMode need to run after that point. show refuses to run while
 * the dialog is attached, already added or missing a tag. dismiss swallows any failure.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

import java.util.HashMap

open class BaseDialogFragment2 : DialogFragment() {
    var mRootView: View? = null
    var body: FrameLayout? = null
    lateinit var mDialogBackground: FrameLayout
    lateinit var mTvTitle: CustomTextView
    /**
     * True between onAttach and onDetach; show checks it so the same instance is not shown twice.
     */
    var attached: Boolean = false
    var cache: HashMap<*, *>? = null
    /**
     * Only stored and returned here; nothing in this class runs these actions.
     */
    private var pendingActions: Array<Runnable> = arrayOf()

    /**
     * The state-loss variant lets dismissal proceed after the host has saved its state. Any
     * exception is dropped.
     */
    @Synchronized
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    fun setPendingActions(pendingActions: Array<Runnable>) {
        this.pendingActions = pendingActions
    }

    fun getPendingActions(): Array<Runnable> {
        return this.pendingActions
    }

    fun applyDarkMode(isDarkMode: Boolean) {
        context?.let { context ->
            var colorDefault = if (isDarkMode)
                ContextCompat.getColor(context, R.color.background_dialog_color)
            else ContextCompat.getColor(context, R.color.white)
            mDialogBackground.setBackgroundColor(colorDefault)
        }
    }

    fun setBodyView(view: View) {
        body?.let {
            it.removeAllViews()
            it.addView(view)
        }
    }

    fun setTitle(title: Int) {
        mTvTitle.text = getString(title)
    }

    fun setTitle(title: String?) {
        mTvTitle.text = title
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.znp_base_dialog_fragment, container)
        return mRootView
    }

    /**
     * Drops the root and body references after detach. setBodyView then does nothing until the
     * next onViewCreated finds body again.
     */
    override fun onDetach() {
        super.onDetach()
        attached = false
        body?.removeAllViews()
        body = null
        mRootView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel and outside-touch disabled, the dialog closes only through the close button
        // or a call to dismiss.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        mDialogBackground = mRootView!!.findViewById(R.id.znp_bdf_cv_background)
        body = mRootView!!.findViewById(R.id.znp_bdf_v_body)
        mTvTitle = mRootView!!.findViewById(R.id.znp_bdf_tv_title)
        var screenWidth = CommentLayoutHelper.getInstance().getScreenWidth(activity!!)
        // A width of 0 skips resizing; for example, 1080 px gives an 864 px wide dialog.
        if (screenWidth != 0) {
            mDialogBackground?.layoutParams = FrameLayout.LayoutParams((screenWidth * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        mRootView!!.findViewById<CustomTextView>(R.id.znp_bdf_tv_close).setOnClickListener {
            try {
                dismiss()
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    @Synchronized
    override fun show(manager: FragmentManager, tag: String?) {
        if (attached || isAdded || TextUtils.isEmpty(tag)){
            return
        }
        try {
            // The instance is removed first, then the tag is checked, so a fragment already
            // registered under this tag blocks a second show. Errors from either step are logged,
            // not thrown.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
        }catch (e:Exception){
            Logger.logMessage("BaseDialogFragment $e")
        }
        try {
            if (manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag)
            }
        }catch (e:Exception){
            Logger.logMessage("BaseDialogFragment $e")
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
