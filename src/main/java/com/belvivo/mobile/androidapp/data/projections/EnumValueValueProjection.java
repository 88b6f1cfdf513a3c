/*
 * Lists six language columns of an enum value row and maps the current app language to the
 * position of its column in that list.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.common.localization.LanguageHelper;

public class EnumValueValueProjection {
	
	public static String[] PROJECTION = {
			"Cs",
			"De",
			"En",
			"No",
			"Ru",
			"Sk"
			};
	
	public static final int CS = 0;
	public static final int DE = 1;
	public static final int EN = 2;
	public static final int NO = 3;
	public static final int RU = 4;
	public static final int SK = 5;
	
	/**
	 * Case labels are the constants that LanguageHelper.getCurrent returns, and the returns are
	 * this class's indexes: DE gives 1, the "De" column. A language with no case leaves the switch
	 * and throws.
	 */
	public static int getLangColumnIndex(Context ctx) {
		switch (LanguageHelper.getCurrent(ctx)) {
		case CS:
			return EnumValueValueProjection.CS;
		case DE:
			return EnumValueValueProjection.DE;
		case EN:
			return EnumValueValueProjection.EN;
		case NO:
			return EnumValueValueProjection.NO;
		case RU:
			return EnumValueValueProjection.RU;
		case SK:
			return EnumValueValueProjection.SK;
		}
		throw new UnsupportedOperationException("Missing implemented language.");
	}

}
