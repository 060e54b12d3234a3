/*
 * Wraps a search box with a clear button and a voice-search button, and reports typing, submission
 * and voice taps to one SearchListener. During init the view registers itself as the text watcher,
 * the editor-action listener and the click listener, so all input passes through afterTextChanged,
 * onEditorAction and onClick. The visible button follows the trimmed text: the clear button while
 * there is text, and the voice button while the box is empty and voice search is available.
 */
package com.ralravel.znews.widgets.textview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralravel.znews.R
import unnamed.ClickDispatcher
import unnamed.VoiceSearchHelper

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher, View.OnClickListener,
    TextView.OnEditorActionListener {

    var searchListener: SearchListener? = null

    init {
        inflate(context, R.layout.search_view, this)
        findViewById<EditText>(R.id.edtSearch).run {
            addTextChangedListener(this@SearchView)
            setOnEditorActionListener(this@SearchView)
        }
        findViewById<ImageView>(R.id.ivClearSearch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVoice).setOnClickListener(this)

        findViewById<EditText>(R.id.edtSearch).requestFocus()

        // The voice button is only ever made visible here; when voice search is unavailable it
        // keeps the visibility the layout gives it.
        if (VoiceSearchHelper.isVoiceSearchAvailable(context))
            findViewById<ImageView>(R.id.ivVoice).visibility = View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only input counts as empty, so "  " trims to "", hides the clear button and
        // is reported as an empty keyword.
        val strInput = s?.trim()?.toString()
        if (strInput.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.ivClearSearch).visibility = View.GONE
            //show voice
            if (context != null && VoiceSearchHelper.isVoiceSearchAvailable(context))
                findViewById<ImageView>(R.id.ivVoice).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivClearSearch).visibility = View.VISIBLE

            // hide voice
            findViewById<ImageView>(R.id.ivVoice).visibility = View.GONE
        }

        searchListener?.onKeywordChanged(strInput)
    }

    fun clearSearchFocus() {
        findViewById<EditText>(R.id.edtSearch).clearFocus()
    }

    fun setKeyword(keyword: String) {
        // A 150-character keyword is cut to its first 99 characters, and the cursor is then placed
        // at the end. setText also fires afterTextChanged, so the listener hears the new keyword.
        val strKeyword = if (keyword.length > 100)
            keyword.substring(0, 99)
        else
            keyword
        findViewById<EditText>(R.id.edtSearch).run {
            setText(strKeyword)
            setSelection(strKeyword.length)
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.ivClearSearch)) {
            // Clearing goes through afterTextChanged, which swaps the buttons back and reports the
            // empty keyword.
            findViewById<EditText>(R.id.edtSearch).setText("")
        } else if (v == findViewById<ImageView>(R.id.ivVoice)) {
            v?.let { ClickDispatcher.dispatch(it) }
            searchListener?.onVoiceClick()
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                // Returning true marks the search action as handled; every other action returns
                // false and is left to default handling.
                searchListener?.onSearchSubmitted(v?.text.toString().trim())
                return true
            }
        }
        return false
    }

    interface SearchListener {
        fun onSearchSubmitted(keyword: String)
        fun onVoiceClick()
        fun onKeywordChanged(keyword: String?)
    }
}
