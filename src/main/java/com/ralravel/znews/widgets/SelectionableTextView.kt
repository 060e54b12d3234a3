/*
 * A TextView subclass that turns on text selection and swaps the system selection menu for its own
 * copy, report and share menu. When a menu item is tapped, the callback reads the selected text,
 * closes the action mode, and then acts on that text. Copy puts it on the clipboard and shows a
 * toast. Share and report post it on the default EventBus for ArticleActivity to handle. When the
 * selection is cleared, onSelectionChanged moves the cursor back to the start of the text.
 */
package com.ralravel.znews.widgets

import org.greenrobot.eventbus.EventBus
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import unnamed.Logger
import unnamed.MessageEvent

/**
 * A TextView with text selection action
 */
class SelectionableTextView : CustomTextView {

    /**
     * Passes -1 as defStyle so that views inflated from XML also go through the selectable setup
     * in the three-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, -1)

    /**
     * Constructor
     *
     * @param context       context
     * @param attributeSet  attributeSet
     * @param defStyle      defStyle
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int)
            : super(context, attributeSet, defStyle) {
        // Turns on long-press selection. The callback set next then supplies the menu that appears
        // over that selection.
        setTextIsSelectable(true)
        customSelectionActionModeCallback = SelectionActionCallback()
    }

    /**
     * A bound of -1 means there is no selection. In that case super is skipped, and Spannable text
     * gets a zero-length selection at index 0. Text that is not Spannable is left as it is.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (selStart != -1 && selEnd != -1) {
            super.onSelectionChanged(selStart, selEnd)
        } else {
            val text = text
            if (text is Spannable) {
                Selection.setSelection(text, 0, 0)
            }
        }
    }

    inner class SelectionActionCallback : ActionMode.Callback {
        /**
         * Clears the menu items in group 0 and then inflates the custom menu. Returns true only
         * when a menu inflater was available and inflation succeeded. Returning false stops the
         * action mode from starting.
         */
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            try {
                val inflater = actionMode.menuInflater
                if (inflater != null) {
                    menu.removeGroup(0)
                    inflater.inflate(R.menu.znp_mn_selectable_text, menu)
                    return true
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        /**
         * Pins every custom item to the action bar. Any item missing from the menu is skipped by
         * the safe calls, and returning true tells the framework the menu was updated.
         */
        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            val copy = menu.findItem(R.id.copy)
            copy?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            val report = menu.findItem(R.id.report)
            report?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            val share = menu.findItem(R.id.share)
            share?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {}

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            // Capture the selection before finish() ends the action mode. Reversed bounds are
            // ordered first; any failure, such as -1, leaves it empty so no action runs.
            var selectedText: String? = ""
            try {
                selectedText = text!!.subSequence(minOf(selectionStart, selectionEnd),
                        maxOf(selectionStart, selectionEnd)).toString()
            } catch (ignored: Exception) {
            }

            actionMode.finish()

            // An empty selection runs no action, but the action mode has still been finished and
            // the click is still reported as handled.
            if (!TextUtils.isEmpty(selectedText)) {
                when (menuItem.itemId) {
                    R.id.copy -> {
                        try {
                            // Uses the application context for the clipboard and the toast. Any
                            // failure is only logged, and in that case no toast is shown.
                            val clipboard = ZingNewsApplication.instance()
                                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                            val clip = ClipData.newPlainText("Select", selectedText)
                            clipboard.setPrimaryClip(clip)

                            Toast.makeText(ZingNewsApplication.instance(), R.string.znp_msg_copied, Toast.LENGTH_SHORT)
                                    .show()
                        } catch (e: Exception) {
                            Logger.d(e)
                        }
                    }

                    // Share and report post the same event shape: a numeric code, the simple name
                    // of ArticleActivity, and the selected text. Only the code differs between
                    // them.
                    R.id.share -> EventBus.getDefault().post(MessageEvent(120009,
                            ArticleActivity::class.java.simpleName,
                            selectedText))

                    R.id.report -> EventBus.getDefault().post(MessageEvent(120010,
                            ArticleActivity::class.java.simpleName,
                            selectedText))
                }
            }
            return true
        }
    }
}
