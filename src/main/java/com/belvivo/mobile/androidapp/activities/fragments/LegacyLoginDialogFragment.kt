/*
 * Collects a username and password, checks both with validators and hands them to a listener.
 * onCreateDialog must run first: it finds the fields and creates the validators that isValid
 * dereferences with !!. Both the keyboard action on the password field and the positive button
 * call validateAndGet, which stops at the first invalid field and otherwise reads the values,
 * dismisses the dialog and calls the listener.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment
import com.belvivo.mobile.common.presentation.TextInputValidator
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

// Dialog asking the user for a username and password
class LegacyLoginDialogFragment : CustomDialogFragment() {
    private var usernameValidator: UsernameValidator? = null
    private var passwordValidator: PasswordValidator? = null
    private var listener: Listener? = null

    override fun getInflatedLayout(): Int = R.layout.fragment_legacy_login

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val usernameInput = findViewById<AppCompatAutoCompleteTextView>(R.id.connection_settings_username_edittext)!!
        val passwordInput = findViewById<EditText>(R.id.connection_settings_password_edittext)!!
        val usernameLayout =
            findViewById<TextInputLayout>(R.id.connection_settings_username_textinputlayout)!!
        val passwordLayout =
            findViewById<TextInputLayout>(R.id.connection_settings_password_textinputlayout)!!
        usernameValidator = UsernameValidator(usernameLayout, usernameInput)
        passwordValidator = PasswordValidator(passwordLayout, passwordInput)
        // Consumes every editor action, whatever its action id, and routes it to validation.
        passwordInput.setOnEditorActionListener { _, _, _ ->
             validateAndGet()
            true
        }

        return dialog
    }

    override fun onCreatingDialogBody(builder: AlertDialog.Builder) {
        super.onCreatingDialogBody(builder)

        builder.setTitle(R.string.login_activity_title)

        builder.setPositiveButton(R.string.login_activity_action_log_in) {
            _: DialogInterface?, _: Int -> validateAndGet()
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    private fun validateAndGet() {
        if (!isValid)
            return

        // Trimming drops leading and trailing characters up to and including space; the password
        // is read as typed, so its spaces are kept.
        val username =
            findViewById<AppCompatAutoCompleteTextView>(R.id.connection_settings_username_edittext)!!.text.toString().trim { it <= ' ' }
        val password = findViewById<EditText>(R.id.connection_settings_password_edittext)!!.text.toString()
        dismiss()

        // Called after dismiss; if no listener is set, the entered values are discarded.
        listener?.onLogin(username, password)
    }

    private val isValid: Boolean
        get() = usernameValidator!!.isValid(true) && passwordValidator!!.isValid(true)

    interface Listener {
        fun onLogin(username: String, password: String)
    }

    private class UsernameValidator(fieldLayout: TextInputLayout, field: TextView) :
        TextInputValidator(fieldLayout, field) {
        override fun getFirstError(value: String?): Int? {
            return when {
                StringHelper.isNullOrWhitespace(value) ->
                    R.string.connection_settings_field_empty
                // Only inner whitespace can match after trimming, so "a b" is rejected while " ab
                // " passes and is trimmed when read.
                WHITESPACE_PATTERN.matcher(value!!.trim { it <= ' ' }).matches() ->
                    R.string.login_activity_field_contains_whitespace
                else -> null
            }
        }
    }

    private class PasswordValidator(fieldLayout: TextInputLayout, field: TextView) :
        TextInputValidator(fieldLayout, field) {
        override fun getFirstError(value: String?): Int? {
            return when {
                // Unlike the username, no whitespace check is applied here.
                StringHelper.isNullOrEmpty(value) ->
                    R.string.connection_settings_field_empty
                else -> null
            }
        }
    }

    companion object {
        /**
         * Matches any string containing at least one whitespace character anywhere.
         */
        private val WHITESPACE_PATTERN = Pattern.compile(".*\\s+.*")
    }
}
