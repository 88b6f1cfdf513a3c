/*
 * Maps an application folder and an icon kind to a drawable resource id, or to null where no icon
 * is defined. The byte overload turns a raw folder id into a FolderId and hands it to the FolderId
 * overload. That overload picks the size and colour with an outer switch on IconType, then the
 * drawable with an inner switch on the folder. Callers must check for null before using the result
 * as a resource id.
 */
package com.belvivo.mobile.androidapp.presentation.images;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;

/**
 * Application module icons.
 * <p>
 * See the available icon kinds at {@link IconType}.
 */
public final class ModuleIcons {

    /**
     * Resolves the folder id first; returns null for unsupported folders.
     */
    @Nullable
    public static Integer tryGetModuleIcon(final byte folderId, @NonNull IconType type) {
        // An id that FolderId.fromId rejects gives null instead of an exception, so callers treat
        // an unknown folder the same way as a folder that has no icon.
        FolderId folder;
        try {
            folder = FolderId.fromId(folderId);
        } catch (final UnsupportedFolderException e) {
            return null;
        }

        return tryGetModuleIcon(folder, type);
    }

    /**
     * Returns Integer rather than int so that null can mean no icon. A null type or a null
     * folderId makes its switch throw NullPointerException, so both must be set.
     */
    @Nullable
    public static Integer tryGetModuleIcon(final FolderId folderId, @NonNull IconType type) {
        switch (type) {
            case Black36dp:
                switch (folderId) {
                    case CALENDAR:
                        return R.drawable.baseline_today_black_36;
                    case COMPANIES:
                        return R.drawable.ic_business_text_black_36dp;
                    case CONTACTS:
                        return R.drawable.ic_people_text_black_36dp;
                    case DOCUMENTS:
                        return R.drawable.outline_insert_drive_file_black_36;
                    case EMAILS:
                        return R.drawable.outline_mail_outline_black_36;
                    case JOURNAL:
                        return R.drawable.ic_journal_black_36dp;
                    case LEADS:
                        return R.drawable.ic_lead_text_black_36dp;
                    case PROJECTS:
                        return R.drawable.ic_project_black_36dp;
                    case TASKS:
                        return R.drawable.ic_task_text_black_36dp;
                    case USERS:
                        return R.drawable.baseline_account_circle_black_36;
                    // Any FolderId value not listed in this inner switch gives null.
                    default:
                        return null;
                }
            case Black24dp:
                switch (folderId) {
                    case CALENDAR:
                        return R.drawable.baseline_today_black_24;
                    case COMPANIES:
                        return R.drawable.ic_business_black_24dp;
                    case CONTACTS:
                        return R.drawable.ic_people_black_24dp;
                    case DOCUMENTS:
                        return R.drawable.outline_insert_drive_file_black_24;
                    case EMAILS:
                        return R.drawable.outline_mail_outline_black_36;
                    case JOURNAL:
                        return R.drawable.ic_journal_black_24dp;
                    case LEADS:
                        return R.drawable.ic_lead_black_24dp;
                    case PROJECTS:
                        return R.drawable.ic_project_black_24dp;
                    case TASKS:
                        return R.drawable.ic_task_black_24dp;
                    case USERS:
                        return R.drawable.baseline_account_circle_black_24;
                    default:
                        return null;
                }
            // The white set has no CALENDAR, EMAILS or USERS entries, so those folders get null
            // for White24dp even though they have black icons.
            case White24dp:
                switch (folderId) {
                    case COMPANIES:
                        return R.drawable.ic_business_white_24dp;
                    case CONTACTS:
                        return R.drawable.ic_people_white_24dp;
                    case DOCUMENTS:
                        return R.drawable.outline_insert_drive_file_white_24;
                    case JOURNAL:
                        return R.drawable.ic_journal_white_24dp;
                    case LEADS:
                        return R.drawable.ic_lead_white_24dp;
                    case PROJECTS:
                        return R.drawable.ic_project_white_24dp;
                    case TASKS:
                        return R.drawable.ic_task_white_24dp;
                    default:
                        return null;
                }
            // All three IconType values have cases above, so this branch and the final return are
            // reached only if the enum gains a value.
            default:
                break;
        }

        return null;
    }
}
