/*
 * Top-level preferences screen that only supplies its layout resource to ActivityBase through
 * getContentView.
 */
package com.belvivo.mobile.androidapp.activities

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase

/**
 * Activity with preferences screen.
 */
class SettingsActivity : ActivityBase()
{
    override fun getContentView(): Int = R.layout.activity_settings
}
