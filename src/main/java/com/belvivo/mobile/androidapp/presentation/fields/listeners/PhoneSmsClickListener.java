/*
 * Opens an SMS-composing activity addressed to the phone number held by the parent listener when
 * the field is clicked.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Sends intent for sending sms.
 *
 */
public class PhoneSmsClickListener extends TextFieldClickListener {

    @Override
    public void onClick(View view) {
        String phone = getValue();
        if (!StringHelper.isNullOrEmpty(phone)) {
            // The smsto scheme with ACTION_SENDTO targets messaging apps, e.g. "123" becomes
            // "smsto:123"; a null or empty value starts nothing.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            view.getContext().startActivity(intent);
        }
    }

}
