/*
 * Lists the languages that LanguageHelper maps device locales onto.
 */
package com.belvivo.mobile.common.localization;

public enum Language {
    CS,
    DE,
    EN,
    NO,
    RU,
    SK
}
