/*
 * Connection preferences screen that only supplies its layout to ActivityBase through
 * getContentView.
 */
package com.belvivo.mobile.androidapp.activities

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase

class SettingsConnectionActivity : ActivityBase()
{
    override fun getContentView(): Int = R.layout.activity_settings_connection
}
