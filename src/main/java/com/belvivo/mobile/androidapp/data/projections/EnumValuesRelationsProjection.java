/*
 * Selects the six language columns of the joined EWD_EnumValues table plus FieldName, and picks
 * the index of the column that matches the current app language.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.localization.LanguageHelper;

public final class EnumValuesRelationsProjection {
	
	/**
	 * This order fixes the constants below. It differs from EnumValueValueProjection, where "Cs"
	 * is first, so indexes from one class must not be used on the other's cursor.
	 */
	public static final String[] PROJECTION = {
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "En"),
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Cs"),
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "De"),
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "No"),
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Ru"),
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Sk"),
		"FieldName"
	};
	
	public static final int EN = 0;
	public static final int CS = 1;
	public static final int DE = 2;
	public static final int NO = 3;
	public static final int RU = 4;
	public static final int SK = 5;
	public static final int FIELD_NAME = 6;
	
	/**
	 * In the case labels CS and the other names are the language constants, but in the return
	 * statements they are this class's ints, so CS returns 1 and EN returns 0.
	 */
	public static int getLangColumnIndex(Context ctx) {
		switch (LanguageHelper.getCurrent(ctx)) {
		case CS:
			return CS;
		case DE:
			return DE;
		case EN:
			return EN;
		case NO:
			return NO;
		case RU:
			return RU;
		case SK:
			return SK;
		}
		throw new UnsupportedOperationException("Missing implemented language.");
	}
}
