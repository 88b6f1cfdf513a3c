/*
 * Pairs a pager page's fragment with its tab-title string resource.
 */
package com.belvivo.mobile.androidapp.activities.detail

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

class PagedFragment(
    val fragment: Fragment,
    @param:StringRes val label: Int
)
