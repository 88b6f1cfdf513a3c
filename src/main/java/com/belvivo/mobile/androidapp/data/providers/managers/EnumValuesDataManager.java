/*
 * Serves read queries over the enum values table. Rows can be matched by the values of a global
 * setting, listed per enum type and split by visibility, or found by their text in the current
 * language. Each method takes its filter from the request URI, either from its path segments or
 * from a global setting name parsed by StructureContract. It then either runs raw SQL on the
 * readable database or hands the selection to the inherited queryItems. For URIs flagged as select
 * entries, the per-type listings wrap the table in a subquery that projects language-dependent
 * columns and sort by RankText.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Binds the inherited folder-item queries to table EWD_EnumValues and folder id 7.
 */
public final class EnumValuesDataManager extends FolderItemsDataManager {
    public EnumValuesDataManager(final WeakReference<DataContentProvider> contentProviderWeakReference) {
        super(contentProviderWeakReference);
    }


    @Override
    public String getTableName() {
        return "EWD_EnumValues";
    }

    @Override
    public byte getFolderId() {
        return 7;
    }

    /**
     * Returns enum values whose FileAs equals any Value stored in EWD_GlobalSettings under the
     * setting name parsed from the URI. For example, if the setting has two rows holding "A" and
     * "b", rows with FileAs "a" and "B" both match. No bind arguments are passed; the setting name
     * is written into the SQL text between quotes.
     */
    public Cursor queryItemsByGlobalSetting(@NonNull final Uri uri, @NonNull final String[] projection) {
        final GlobalSettingName globalSettingName = StructureContract.EnumValueEntry.getGsNameFromByGlobalSettingUri(uri);
        final String tableAlias = "EV";
        final String gsTableAlias = "GS";
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // Projected columns are qualified with the alias EV so they resolve against the outer
        // table and not the subquery.
        sb.append(getProjectedColumns(tableAlias, projection));

        sb.append(" FROM ");
        sb.append(getTableName());
        sb.append(" ");
        sb.append(tableAlias);

        sb.append("  WHERE ");
        sb.append(tableAlias);
        // NOCASE on the left operand makes the IN comparison ignore ASCII case.
        sb.append(".FileAs COLLATE NOCASE ");

        sb.append("IN ( SELECT ");
        sb.append(gsTableAlias);
        sb.append(".Value");
        sb.append(" FROM ");
        sb.append("EWD_GlobalSettings");
        sb.append(" ");
        sb.append(gsTableAlias);
        sb.append("  WHERE ");
        sb.append(gsTableAlias);
        sb.append(".Name = '");
        sb.append(globalSettingName.getName());
        sb.append("' )");

        return getDataDbHelper().getReadableDatabase().rawQuery(sb.toString(), null);

    }

    /**
     * Lists the visible values of the enum named by the URI's last path segment. The extra
     * condition is merged into the caller's selection, and the enum name is added to the caller's
     * arguments to fill its placeholder.
     */
    public Cursor queryItemsByEnumTypeName(@NonNull final Uri uri, @NonNull final String[] projection, @NonNull final String selection, @NonNull final String[] selectionArgs) {
        final String enumName = uri.getLastPathSegment();
        final String finalSelection = mergeSelection(selection, "EnumName = ? AND IsVisible = 1 ");
        final String[] finalSelectionArgs = mergeSelectionArgs(selectionArgs, new String[]{enumName});

        // In select-entry mode the inner query filters the table and projects the fraction for the
        // current language. The outer query applies the caller's projection under alias T and
        // sorts by RankText, not Rank.
        if (StructureContract.asSelectEntry(uri)) {
            final String tableAlias = "T";
            final String fraction = getProjectedColumns(tableAlias, projection);
            final String innerFraction = StructureContract.EnumValueEntry.getSelectEntryProjectionSqlFraction(LanguageHelper.getCurrent(getContext()));
            final String sql = "SELECT "
                    + fraction
                    + " FROM"
                    + " (  SELECT "
                    + innerFraction
                    + "   FROM "
                    + getTableName()
                    + "   WHERE "
                    + finalSelection
                    + " ) " + tableAlias + " ORDER BY RankText ASC ";
            return getDataDbHelper().getReadableDatabase().rawQuery(sql, finalSelectionArgs);
        } else {
            // Without select-entry mode, the table is queried directly in ascending Rank order.
            return queryItems(projection, finalSelection, finalSelectionArgs, "Rank ASC");
        }
    }

    /**
     * Same as the visible listing but keeps rows with IsVisible = 0. The caller's sortOrder, which
     * may be null, is used only in plain mode. Select-entry mode always sorts by RankText.
     */
    public Cursor queryInvisibleItemsByEnumTypeName(@NonNull final Uri uri, @NonNull final String[] projection, @NonNull final String selection, @NonNull final String[] selectionArgs, @Nullable final String sortOrder) {
        final String enumName = uri.getLastPathSegment();
        final String finalSelection = mergeSelection(selection, "EnumName = ? AND IsVisible = 0 ");
        final String[] finalSelectionArgs = mergeSelectionArgs(selectionArgs, new String[]{enumName});

        if (StructureContract.asSelectEntry(uri)) {
            final String tableAlias = "T";
            final String fraction = getProjectedColumns(tableAlias, projection);
            final String innerFraction = StructureContract.EnumValueEntry.getSelectEntryProjectionSqlFraction(LanguageHelper.getCurrent(getContext()));
            final String sql = "SELECT "
                    + fraction
                    + " FROM"
                    + " (  SELECT "
                    + innerFraction
                    + "   FROM "
                    + getTableName()
                    + "   WHERE "
                    + finalSelection
                    + " ) " + tableAlias + " ORDER BY RankText ASC ";
            return getDataDbHelper().getReadableDatabase().rawQuery(sql, finalSelectionArgs);
        } else {

            return queryItems(projection, finalSelection, finalSelectionArgs, sortOrder);
        }
    }

    /**
     * Finds values of one enum by localized text. The second-to-last path segment is the enum name
     * and the last one is the text. For example, a path ending in Colors/Red gives the enum
     * "Colors" and the text "Red".
     */
    public Cursor queryItemsByEnumTypeNameAndLocalValue(@NonNull final Uri uri, @NonNull final String[] projection) {
        final List<String> segments = uri.getPathSegments();
        // A path with fewer than two segments cannot supply both parts, so it is rejected before
        // any query runs.
        if (segments.size() < 2) {
            throw new IllegalArgumentException("The uri contains not enough segments.");
        }

        final String enumName = segments.get(segments.size() - 2);
        if (StringHelper.isNullOrEmpty(enumName)) {
            throw new IllegalArgumentException("The enum name is empty.");
        }

        final String localizedEnumValueText = segments.get(segments.size() - 1);
        if (StringHelper.isNullOrEmpty(localizedEnumValueText)) {
            throw new IllegalArgumentException("The localized enum value text is empty.");
        }

        final String selection = "EnumName"
                + " = ? AND "
                + StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext()))
                + " LIKE ? COLLATE LOCALIZED ";

        final String columnByLanguage = StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext()));
        // An empty language column is reported as IllegalArgumentException, and the query is not
        // run.
        if (StringHelper.isNullOrEmpty(columnByLanguage)) {
            throw new IllegalArgumentException("The localized column is empty.");
        }
        // The enum name and the text fill the two placeholders in order. A null sort order leaves
        // the ordering to queryItems.
        return queryItems(projection, selection, new String[]{enumName, localizedEnumValueText}, null);
    }

    @Override
    public SqlFraction getSearchingSelection(final String tableAlias, final String searchingText) {
        // Wrapping the text in % matches it anywhere in FileAs; for example, "ed" becomes "%ed%"
        // and matches "Red". The text is bound as an argument.
        final String finalSearchingText = '%' + searchingText + '%';
        return new SqlFraction(tableAlias + ".FileAs LIKE ?", new String[]{finalSearchingText});
    }
}
