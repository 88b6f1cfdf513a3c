package com.belvivo.mobile.androidapp.presentation.images;

/**
 * Set of application 24dp/36dp modules icons.
 */
public enum IconType {

    /** 36dp black icon */
    Black36dp,

    /** 24dp black icon */
    Black24dp,

    /** 24dp white icon */
    White24dp
}
