/*
 * Lists the columns read for flows, with each column's cursor index. These cover successor and
 * journal enum A/B pairs, a non-empty-fields precondition, six language columns from the joined
 * EWD_EnumValues table, set-owner and write-journal action settings, and a server-protected-action
 * flag. getLangColumnIndex maps the app's current language to the index of its language column, so
 * callers can read localized text without their own switch.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.localization.LanguageHelper;

public final class ApplicableFlowProjection {
    public static final int SUCCEDENT_EN_A = 0;
    public static final int SUCCEDENT_EN_B = 1;
    public static final int NONMPTY_FIELDS_PRECONDITION = 2;

    /**
     * The language indices 3 to 8 must follow the Cs, De, En, No, Ru, Sk order of the joined
     * columns in PROJECTION.
     */
    public static final int CS = 3;
    public static final int DE = 4;
    public static final int EN = 5;
    public static final int NO = 6;
    public static final int RU = 7;
    public static final int SK = 8;

    public static final int SET_OWNER_ACTION_MESSAGE = 9;

    public static final int WRITE_JOURNAL_ACTION_TITLE = 10;
    public static final int WRITE_JOURNAL_ACTION_MESSAGE = 11;
    public static final int WRITE_JOURNAL_ACTION_TYPE_EN_A = 12;
    public static final int WRITE_JOURNAL_ACTION_TYPE_EN_B = 13;
    public static final int WRITE_JOURNAL_ACTION_IMPORTANCE_EN_A = 14;
    public static final int WRITE_JOURNAL_ACTION_IMPORTANCE_EN_B = 15;

    public static final int PERFORMS_SERVER_PROTECTED_ACTION = 16;

    /**
     * The last entry exposes the joined table's Rank as _id. It has no index constant, and because
     * it comes last it shifts none of the indices 0 to 16.
     */
    public static final String[] PROJECTION = {
            "SuccedentEn_A",
            "SuccedentEn_B",
            "NonEmptyFieldsPrecondition",

            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Cs"),
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "De"),
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "En"),
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "No"),
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Ru"),
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Sk"),

            "SetOwnerActionMessage",

            "WriteJournalActionTitle",
            "WriteJournalActionMessage",
            "WriteJournalActionTypeEnA",
            "WriteJournalActionTypeEnB",
            "WriteJournalActionImportanceEnA",
            "WriteJournalActionImportanceEnB",

            "PerformsServerProtectedAction",
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Rank") + " AS _id"
    };

    /**
     * Returns the cursor index of the language column for LanguageHelper.getCurrent(context); for
     * example, a current language of DE returns 4. Any language without a case throws
     * UnsupportedOperationException.
     */
    public static int getLangColumnIndex(Context context) {
        // centralize getting language column (cs, en, ...)
        switch (LanguageHelper.getCurrent(context)) {
            // Case labels are constants of the language enum, while each return gives this class's
            // int index of the same name.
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
            default:
                throw new UnsupportedOperationException("Missing implemented language.");
        }
    }
}
