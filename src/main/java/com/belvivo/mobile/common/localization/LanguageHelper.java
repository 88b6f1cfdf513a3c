/*
 * Maps the language code of the resource configuration's locale onto a Language value. Any code
 * not listed falls back to EN.
 */
package com.belvivo.mobile.common.localization;

import android.content.Context;

public final class LanguageHelper {

    public static Language getCurrent(Context ctx) {
        String currentResLang = getCurrentResLang(ctx);

        switch(currentResLang)
        {
            // The three Norwegian codes nn, nb and no all map to NO.
            case "nn":
            case "nb":
            case "no":
                return Language.NO;
            case "cs":
                return Language.CS;
            case "sk":
                return Language.SK;
            case "ru":
                return Language.RU;
            case "de":
                return Language.DE;
            default:
                return Language.EN;
        }
    }

    public static String getCurrentResLang(Context ctx) {
        // Lowercased so the code matches the lowercase case labels in getCurrent.
        return ctx.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }
}
