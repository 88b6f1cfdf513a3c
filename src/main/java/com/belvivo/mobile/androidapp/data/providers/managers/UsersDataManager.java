/*
 * Builds queries over EWD_Users for the shared folder-items manager. queryForSyncing wraps a
 * joined select of non-system users in derived table T and applies the caller's filter on top.
 * queryByUsername does a case-insensitive lookup by the user name taken from the URI. Search
 * matches the user's FileAs only.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;

import java.lang.ref.WeakReference;

/**
 * Data manager to manage {@link StructureContract.UserEntry} items.
 */
public final class UsersDataManager extends FolderItemsDataManager {

    /**
     * The alias for the joined home country enum values.
     */
    public static final String HOME_COUNTRY_EV_ALIAS = "HoCountryEnumValues";

    /**
     * The prefix and suffix enum joins use these aliases, so callers can read the joined columns
     * from the syncing query.
     */
    public static final String PREFIX_EV_ALIAS = "PrefixEnumValues";
    public static final String SUFFIX_EV_ALIAS = "SuffixEnumValues";

    /**
     * These joins feed queryForSyncing only. The home-country join pulls FileAs, while the prefix
     * and suffix joins pull every language column.
     */
    private static final TableJoin[] FOR_SYNCING_JOINED_TABLES = new TableJoin[] {
        new ByItemGuidTableJoin(
                "EWD_EnumValues",
                new String[] {"FileAs"},
                "HomeAddressCountryEnA",
                "HomeAddressCountryEnB",
                HOME_COUNTRY_EV_ALIAS),
        new ByItemGuidTableJoin(
                "EWD_EnumValues",
                new String[] {"En", "Cs", "De", "Ru", "No", "Sk"},
                "PrefixEnA",
                "PrefixEnB",
                PREFIX_EV_ALIAS),
        new ByItemGuidTableJoin(
                "EWD_EnumValues",
                new String[] {"En", "Cs", "De", "Ru", "No", "Sk"},
                "SuffixEnA",
                "SuffixEnB",
                SUFFIX_EV_ALIAS)};

    public UsersDataManager(WeakReference<DataContentProvider> dataProvider) {
        super(dataProvider);
    }

    /**
     * Query non-system users for synchronisations (with some additional data).
     *
     * @param projection The projection array to return.
     * @param selection The selection or null.
     * @param selectionArgs The selection args or null.
     * @return The cursor or null.
     */
    @Nullable
    public Cursor queryForSyncing(@Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        // The joined select is wrapped as derived table T. The caller's selection is applied
        // outside it, so that selection can name T's columns, including the joined ones.
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(getProjectedColumns("T", projection));
        query.append(" FROM ( ");
        query.append(getSelectFractionWithAllJoins(null, FOR_SYNCING_JOINED_TABLES,
                false, false));
        // The IFNULL treats a NULL IsSystem as a normal user, so such rows are included.
        query.append(" WHERE IFNULL(EWD_Users.IsSystem, 0) = 0")
                .append(" ) T");
        // A null or empty selection adds no WHERE clause. selectionArgs are bound as given and
        // must match any placeholders in the selection.
        if (!StringHelper.isNullOrEmpty(selection)) {
            query.append(" WHERE ");
            query.append(selection);
        }
        return getDataDbHelper().getReadableDatabase().rawQuery(
                query.toString(), selectionArgs);
    }

    /**
     * Queries the user whose user name matches the one in the URI, ignoring case.
     */
    @Nullable
    public Cursor queryByUsername(@NonNull Uri uri,  @Nullable String[] projectionIn) {
        // Surrounding spaces are trimmed, and LOWER on both sides makes the match case-insensitive
        // for ASCII letters. For example, " Alice " matches a stored "ALICE".
        String username = StructureContract.UserEntry.getUsernameFromByUsernameUri(uri)
                .trim();

        return getDataDbHelper().getReadableDatabase().query(
                "EWD_Users",
                projectionIn,
                "LOWER(Username) = LOWER(?)",
                new String[] {username},
                null,
                null,
                null
        );
    }

    @NonNull
    @Override
    public String getTableName() {
        return "EWD_Users";
    }

    @NonNull
    @Override
    public DataManager.SqlFraction getSearchingSelection(String uriRootTableAlias, @NonNull String queryText) {
        // The query text is wrapped as "%text%" and matched with SQLite's default LIKE against
        // FileAs, through the alias passed in by the caller.
        final String likeValue = "%" + queryText + "%";

        // Search the user file as.
        final String selection = uriRootTableAlias + ".FileAs"
                + " LIKE ?";
        final String[] selectionArgs = new String[] { likeValue };
        return new SqlFraction(selection, selectionArgs);
    }

    @Override
    public byte getFolderId() {
        // Fixed folder id for users, distinct from tasks (17) and relations (16).
        return 18;
    }
}
