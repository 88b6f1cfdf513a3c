/*
 * Defines the 35 columns that hub list rows are read with, and the cursor index of each. It also
 * resolves which type and state text column fits the current app language. Callers pass PROJECTION
 * to the query, read the fixed columns through the constants, and call getLangTypeColumnIndex or
 * getLangStateColumnIndex to learn which of the six localized copies to show. The array and the
 * constants are kept in step by hand, so both must change together.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.localization.LanguageHelper;

/**
 * Projection of the columns needed to display items in hub lists.
 */
public final class HubListProjection {

	/**
	 * Position in this array is the index a cursor uses. The trailing number comments and the
	 * constants below must equal it, and inserting a column shifts every later index.
	 */
	public static final String[] PROJECTION = {		
		"_id",					// 0
		"FileAs",			// 1
		"StartDate",			// 2
		"EndDate",			// 3
		"Note",				// 4
		"FolderId",		// 5
		"ItemGUIDLongA",		// 6
		"ItemGUIDLongB",		// 7
		StructureContract.ItemHubEntry.COLUMN_SOLVER_FILE_AS_TEXT,	// 8
		"Source",				// 9
		"Target",				// 10
		StructureContract.ItemHubEntry.COLUMN_CUSTOMER_FILE_AS_TEXT,			// 11
		StructureContract.ItemHubEntry.COLUMN_CONTACT_PERSON_FILE_AS_TEXT,		// 12
		StructureContract.ItemHubEntry.COLUMN_SUPERIOR_LEAD_FILE_AS_TEXT,		// 13
		StructureContract.ItemHubEntry.COLUMN_SUPERIOR_PROJECT_FILE_AS_TEXT,	// 14
		"OwnerGUIDLongA",	// 15
		"OwnerGUIDLongB",	// 16
		"StateEnLongA",					// 17
		"StateEnLongB",					// 18
		"TypeEnLongA",					// 19
		"TypeEnLongB",					// 20
		StructureContract.ItemHubEntry.COLUMN_TYPE_EN_EN_TEXT,				// 21
		StructureContract.ItemHubEntry.COLUMN_TYPE_EN_CS_TEXT,				// 22
		StructureContract.ItemHubEntry.COLUMN_TYPE_EN_SK_TEXT,				// 23
		StructureContract.ItemHubEntry.COLUMN_TYPE_EN_DE_TEXT,				// 24
		StructureContract.ItemHubEntry.COLUMN_TYPE_EN_RU_TEXT,				// 25
		StructureContract.ItemHubEntry.COLUMN_TYPE_EN_NO_TEXT,				// 26
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_EN_TEXT,			// 27
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_CS_TEXT,			// 28
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_SK_TEXT,			// 29
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_DE_TEXT,			// 30
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_RU_TEXT,			// 31
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_NO_TEXT,			// 32
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_SUCCEDENT_EN_A_LONG,		// 33
		StructureContract.ItemHubEntry.COLUMN_STATE_EN_SUCCEDENT_EN_B_LONG		// 34
	};
	
	// ints for cursor columns
	public static final int _ID					= 0;
	public static final int FILE_AS				= 1;
	public static final int START_DATE			= 2;
	public static final int END_DATE			= 3;
	public static final int NOTE				= 4;
	public static final int FOLDER_ID			= 5;
	public static final int ITEM_GUID_A			= 6;
	public static final int ITEM_GUID_B			= 7;
	
	public static final int SOLVER_FILE_AS		= 8;
	public static final int SOURCE				= 9;
	public static final int TARGET				= 10;
	public static final int CUSTOMER_FILE_AS	= 11;
	public static final int CONTACT_PERSON_FILE_AS	= 12;
	public static final int SUPERIOR_LEAD_FILE_AS		= 13;
	public static final int SUPERIOR_PROJECT_FILE_AS	= 14;
	/**
	 * Owner, state and type references each come as an A and B pair read from two adjacent
	 * columns.
	 */
	public static final int OWNER_GUID_A = 15;
	public static final int OWNER_GUID_B = 16;
	public static final int STATE_EN_A = 17;
	public static final int STATE_EN_B = 18;
	public static final int TYPE_EN_A = 19;
	public static final int TYPE_EN_B = 20;
	/**
	 * Type text columns run EN, CS, SK, DE, RU, NO. The state block at 27 to 32 repeats that
	 * order, so each state index is its type index plus 6.
	 */
	public static final int TYPE_EN_EN = 21;
	public static final int TYPE_EN_CS = 22;
	public static final int TYPE_EN_SK = 23;
	public static final int TYPE_EN_DE = 24;
	public static final int TYPE_EN_RU = 25;
	public static final int TYPE_EN_NO = 26;
	public static final int STATE_EN_EN = 27;
	public static final int STATE_EN_CS = 28;
	public static final int STATE_EN_SK = 29;
	public static final int STATE_EN_DE = 30;
	public static final int STATE_EN_RU = 31;
	public static final int STATE_EN_NO = 32;
	/**
	 * Indexes 33 and 34 read the COLUMN_STATE_EN_SUCCEDENT_EN A and B columns named in
	 * StructureContract.ItemHubEntry.
	 */
	public static final int STATE_EN_SUCCEDENT_EN_A = 33;
	public static final int STATE_EN_SUCCEDENT_EN_B = 34;
	
	/**
	 * Maps the current language to its type text column: SK gives 23 and NO gives 26. A language
	 * with no case here leaves the switch and throws UnsupportedOperationException, so a new
	 * language needs both a column in PROJECTION and a case.
	 */
	public static int getLangTypeColumnIndex(Context ctx) {
		switch (LanguageHelper.getCurrent(ctx)) {
		case CS:
			return HubListProjection.TYPE_EN_CS;
		case DE:
			return HubListProjection.TYPE_EN_DE;
		case EN:
			return HubListProjection.TYPE_EN_EN;
		case NO:
			return HubListProjection.TYPE_EN_NO;
		case RU:
			return HubListProjection.TYPE_EN_RU;
		case SK:
			return HubListProjection.TYPE_EN_SK;
		}
		throw new UnsupportedOperationException("Missing implemented language.");
	}
	
	/**
	 * Same mapping for the state text columns, for example SK gives 29 and EN gives 27. It is kept
	 * separate because the state block starts six columns after the type block.
	 */
	public static int getLangStateColumnIndex(Context ctx) {
		switch (LanguageHelper.getCurrent(ctx)) {
		case CS:
			return HubListProjection.STATE_EN_CS;
		case DE:
			return HubListProjection.STATE_EN_DE;
		case EN:
			return HubListProjection.STATE_EN_EN;
		case NO:
			return HubListProjection.STATE_EN_NO;
		case RU:
			return HubListProjection.STATE_EN_RU;
		case SK:
			return HubListProjection.STATE_EN_SK;
		}
		throw new UnsupportedOperationException("Missing implemented language.");
	}
}
