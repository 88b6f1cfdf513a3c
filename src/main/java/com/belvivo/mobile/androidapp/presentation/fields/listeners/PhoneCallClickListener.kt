/*
 * On click, builds a calling intent from the field's current text value and starts it; the click
 * is ignored when StringHelper.getNullIfEmpty yields null.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners

import android.view.View

import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.mobile.androidapp.IntentFactory

class PhoneCallClickListener : TextFieldClickListener() {
    override fun onClick(v: View) {
        val value = StringHelper.getNullIfEmpty(value) ?: return
        val callIntent = IntentFactory.createIntentForCalling(v.context, value)
        v.context.startActivity(callIntent)
    }
}
