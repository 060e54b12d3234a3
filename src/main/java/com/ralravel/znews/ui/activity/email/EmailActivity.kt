/*
 * Runs a feedback form with three fields: email address, title and content. Each field has a
 * TextWatcher that sets its own validity flag and then calls updateSendButton, which enables and
 * recolours the send label only when all three flags are true. A tap on send trims the fields,
 * passes them to the view model's sendFeedback and shows a success dialog if one is not already
 * shown. It then empties the title and content but keeps the email address.
 */
package com.ralravel.znews.ui.activity.email

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.widgets.CustomTextView
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.email_activity.*
import unnamed.MainViewModel
import unnamed.SuccessDialogFragment
import unnamed.ViewModelFactory
import unnamed.isValidEmail

class EmailActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var viewModel: MainViewModel

    /**
     * Validity flags start false, but updateSendButton only runs from the watchers. Until the
     * first edit, the send label keeps whatever enabled state and colour the layout gives it.
     */
    private var emailValid = false
    private var titleValid = false
    private var contentValid = false

    override fun getLayoutId() = R.layout.email_activity

    override fun getToolbarId(): Int? = R.id.appBarEmail

    private fun setupViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBarEmail))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<CustomTextView>(R.id.tvEmailAddress).setTextOrHtml(getString(R.string.email_required).toUpperCase(Locale.getDefault()), true)
        findViewById<CustomTextView>(R.id.tvTitleEmail).setTextOrHtml(getString(R.string.title_required).toUpperCase(Locale.getDefault()), true)
        findViewById<CustomTextView>(R.id.tvContentEmail).setTextOrHtml(getString(R.string.content_required).toUpperCase(Locale.getDefault()), true)
        findViewById<CustomTextView>(R.id.tvNoteFillFullInfo).setTextOrHtml(getString(R.string.note_fill_full_info), true)
        // Validity is re-checked after every edit, so a valid address becomes invalid as soon as a
        // character breaks it, and the error label reappears.
        findViewById<EditText>(R.id.edtEmailAddress).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.isValidEmail()) {
                    findViewById<TextView>(R.id.tvEmailError).visibility = View.GONE
                    emailValid = true
                } else {
                    findViewById<TextView>(R.id.tvEmailError).visibility = View.VISIBLE
                    emailValid = false
                }
                updateSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.edtTitle).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Any single character, including a space, counts as a filled title. Trimming
                // happens only at send time.
                titleValid = !(editable == null || editable.isEmpty())
                updateSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.edtContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                contentValid = !(editable == null || editable.isEmpty())
                updateSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setupSendClick() {
        findViewById<TextView>(R.id.tvSendEmail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val email = edtEmailAddress.text.trim().toString()
                val title = edtTitle.text.trim().toString()
                val content = edtContent.text.trim().toString()
                // The feedback is sent on every tap, even when the dialog check below skips
                // showing a second dialog.
                viewModel.sendFeedback(email, title, content)
                // The fragment tag, the class's simple name, is what lets repeated taps reuse the
                // dialog already on screen instead of stacking another.
                if (supportFragmentManager.findFragmentByTag(SuccessDialogFragment::class.java.simpleName) == null) {
                    val successDialogFragment = SuccessDialogFragment.newInstance()
                    successDialogFragment.show(supportFragmentManager, SuccessDialogFragment::class.java.simpleName)
                }
                // Setting empty text fires the title and content watchers, which set both flags
                // false and disable the send label. The email field is left as is, so another
                // message can be sent to the same address.
                edtTitle.setText("")
                edtContent.setText("")
            }
        })
    }

    private fun updateSendButton() {
        // Enabled state and colour are kept in step. Enabled uses the button colour, disabled uses
        // the grey one.
        tvSendEmail.isEnabled = emailValid && titleValid && contentValid
        if (tvSendEmail.isEnabled) {
            tvSendEmail.setTextColor(ContextCompat.getColor(this, R.color.znp_btn_color))
        } else {
            tvSendEmail.setTextColor(ContextCompat.getColor(this, R.color.znp_warm_grey_two))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected viewModel is replaced by the provider's instance for this activity, so the
        // click listener uses that one.
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        setupViews()
        setupSendClick()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow (home) behaves like the back button; other items go to the
        // default handling.
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object Starter {
        /**
         * Starts the activity from a fragment's context with no extras, so the form always opens
         * empty.
         */
        fun start(fragment: Fragment) {
            val starter = Intent(fragment.context, EmailActivity::class.java)
            fragment.startActivity(starter)
        }
    }
}
