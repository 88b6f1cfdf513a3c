package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;

import java.util.ArrayList;
import java.util.List;

public final class StructureContract {

    static final short STRUCTURE_VERSION = 339;
    static final short DB_CHANGELOG_BASE = 101;
    static final short GDPR_STRCTURE_VERSION = 161;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_INVISIBLE = 0;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_STRING = 1;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_DATE = 2;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_PERCENT_FRACTION = 3;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_DEFAULT_CURRENCY = 4;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_HUB_DATE = 5;
    public static final String SORT1_COLUMN = "__Sort1By";
    public static final String SORT2_COLUMN = "__Sort2By";
    public static final String SORT3_COLUMN = "__Sort3By";
    public static final String SORT4_COLUMN = "__Sort4By";
    public static final String SORT1_SHOWABLE_COLUMN = "__Sort1Showable";
    public static final String SORT1_DATA_TYPE_COLUMN = "__Sort1DataType";
    public static final String GROUPING_READABLE_NAME_COLUMN = "__GroupingReadableName";
    public static final String GROUPING_NAME_COLUMN = "__GroupingBy";
    public static final String GROUPING_IS_GROUP_COLUMN = "__GroupingIsGroup";
    public static final String GROUPING_COUNT_COLUMN = "__GroupingCount";
    public static final String GROUPING_IS_COLLAPSED_COLUMN = "__GroupingIsCollapsed";
    private static final String QUERY_PARAM_LIMIT = "limit";
    public static final String QUERY_PARAM_SEARCH = "search";
    private static final String QUERY_PARAM_FILTER = "filter";
    private static final String QUERY_PARAM_GROUPING = "grouping";
    private static final String QUERY_PARAM_GROUPING_DIR = "grouping_dir";
    private static final String QUERY_PARAM_GROUPING_COLLAPSED = "grouping_collapsed";
    private static final String QUERY_PARAM_SORT1 = "sort1";
    private static final String QUERY_PARAM_SORT1_DIR = "sort1_dir";
    private static final String QUERY_PARAM_SORT2 = "sort2";
    private static final String QUERY_PARAM_SORT2_DIR = "sort2_dir";
    private static final String QUERY_PARAM_SORT3 = "sort3";
    private static final String QUERY_PARAM_SORT3_DIR = "sort3_dir";
    private static final String QUERY_PARAM_SORT4 = "sort4";
    private static final String QUERY_PARAM_SORT4_DIR = "sort4_dir";
    private static final String QUERY_PARAM_SHOW_HIDE_SETS = "showhide_sets";
    private static final String QUERY_PARAM_SHOW_HIDE_NO_SETS = "showhide_nosets";
    private static final String QUERY_PARAM_ITEM_GUID = "itemguid";
    private static final String QUERY_PARAM_PHONE = "phone";
    private static final String QUERY_PARAM_EMAIL = "email";
    private static final String QUERY_PARAM_VAT = "vat";
    private static final String QUERY_PARAM_IDENTIFICATION_NUMBER = "identification_number";
    private static final String QUERY_PARAM_AS_SELECT = "assel";
    private static final String QUERY_PARAM_STATE = "state";
    private static final String QUERY_PARAM_TYPE = "type";
    private static final String QUERY_PARAM_EXCEPT_ITEM_GUID = "excitemguid";
    private static final String QUERY_PARAM_USERNAME = "usn";
    private static final String QUERY_PARAM_EXCEPT_ITEM_GUIDS = "excitemguids";
    private static final String QUERY_PARAM_FOLDER = "folder";
    private static final String QUERY_PARAM_FOLDERS = "folders";
    private static final String QUERY_PARAM_FIELD = "field";
    public static final String QUERY_PARAM_ALLOW_FULL_SYNC_ON_CELL_DATA = "allow_full_sync_on_cell";
    public static final String CONTENT_AUTHORITY = "com.belvivo.mobile.androidapp.app";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String BULK_UPDATE_HUB_CACHE_METHOD_NAME = "buhc";
    public static final String UPDATE_HUB_CACHE_FOR_ITEM_METHOD_NAME = "uhc";
    public static final String RECREATE_DB_METHOD_NAME = "rdb";
    public static final String RUN_GDPR_CHANGELOG_METHOD_NAME = "rgch";
    public static final String SIGN_ALL_ITEMS_FOR_CONTACTS_SYNC_METHOD_NAME = "sacfs";
    public static final String PATH_ITEM_SELECT = "select";
    public static final String PATH_ITEM_SELECT_LEADS_AND_PROJECTS = "selectlap";
    public static final String PATH_ITEM_SELECT_TASK_PARENT = "selecttaskparent";
    public static final String PATH_LOCAL_SETTINGS = "localsetting";
    public static final String PATH_GLOBAL_HUB_ENTRIES = "globhubentries";
    public static final String PATH_HUB_ENTRIES = "hubentries";
    public static final String PATH_CONTACTS_FOR_SYNCING_QUEUE_ENTRIES = "contactsforsyncing";
    public static final String PATH_WORKFLOW_HISTORY = "workflowhistory";
    public static final String PATH_WORKFLOW_HISTORY_WITH_ACTION = "workflowhistorywithaction";
    public static final String PATH_ITEMS_BY_PHONE_NUMBER = "byphone";
    public static final String PATH_ADDITIONAL_FIELD = "additionalfield";
    public static final String PATH_CALENDAR = "calendar";
    public static final String PATH_COMPANY = "company";
    public static final String PATH_CONTACT = "contact";
    public static final String PATH_COLUMN_PERMISSION = "columnpermission";
    public static final String PATH_DOCUMENT = "document";
    public static final String PATH_ENUM_VALUE = "enumvalue";
    public static final String PATH_ENUM_VALUES_RELATION = "enumvaluesrel";
    public static final String PATH_FLOW = "flow";
    public static final String PATH_GLOBAL_SETTING = "globalsetting";
    public static final String PATH_GOOD = "good";
    public static final String PATH_GROUP = "group";
    public static final String PATH_MODULE_PERMISSION = "modulepermission";
    public static final String PATH_MODEL = "model";
    public static final String PATH_LEAD = "lead";
    public static final String PATH_PROJECT = "project";
    public static final String PATH_NULL = "null";
    public static final String PATH_JOURNAL = "journal";
    public static final String PATH_USER = "user";
    public static final String PATH_TASK = "task";
    public static final String PATH_EMAIL = "email";

    public static final String PATH_SALE_PRICE = "saleprice";

    public static final String PATH_FILE_CHANGE = "filechange";

    public static final String PATH_ITEM_CHANGE = "itemchange";

    public static final String PATH_LOCKING_CHANGES_ENTRIES = "lockingchanges";

    public static final String PATH_UNIFIED_RELATION = "unifiedrelation";

    public static final String SUBPATH_ADDITIONAL_FIELDS = "af";
    public static final String SUBPATH_ADDITIONAL_FIELDS_WITH_CATEGORIES = "afwithcats";
    public static final String SUBPATH_APPLICABLE_FLOWS = "appflows";
    public static final String SUBPATH_APPLICABLE_FLOWS_BY_STATE_TYPE = "appflowsbts";
    public static final String SUBPATH_BY_EMAIL = "byemail";
    public static final String SUBPATH_BY_IDENTIFICATION_NUMBER = "byidn";
    public static final String SUBPATH_BY_VAT_NUMBER = "byvat";
    public static final String SUBPATH_CURRENT_REMINDERS = "currr";
    public static final String SUBPATH_ENUM_VALUES_BY_ENUM_TYPE = "byet";
    public static final String SUBPATH_ENUM_VALUES_BY_ENUM_TYPE_AND_LOCAL_VALUE = "byetlv";
    public static final String SUBPATH_ENUM_VALUES_BY_GLOBAL_SETTING = "bygs";
    public static final String SUBPATH_ENUM_VALUES_INVISIBLE_BY_ENUM_TYPE = "ibyet";
    public static final String SUBPATH_ENUM_VALUES_RELATIONS_BY_RELATED_ITEM = "byri";
    public static final String SUBPATH_ENUM_VALUES_RELATIONS_BY_RELATED_ITEM_AND_FIELD = "byrif";
    public static final String SUBPATH_FILTER = "q";
    public static final String SUBPATH_FOLLOWING_REMINDER = "follr";
    public static final String SUBPATH_FOR_DELETION = "fordeletion";
    public static final String SUBPATH_FOR_SYNCING_WITH_CONTACTS = "forsyncingwithcontacts";
    public static final String SUBPATH_GROUPS_BY_ITEM = "byitem";
    public static final String SUBPATH_GROUPS_CATEGORIES = "cats";
    public static final String SUBPATH_ITEM_HUB = "hub";
    public static final String SUBPATH_ITEM_RELATED_ITEMS = "related";
    public static final String SUBPATH_USER_BY_USERNAME = "byusn";

    /**
     * For number 3 this gives "af_3"; getAdditionalFieldPrimaryColumnName then gives "af_3_A".
     */
    public static String getAdditionalFieldFieldName(int additionalFieldNumber)
    {
        return "af_" + additionalFieldNumber;
    }

    /**
     * The leading underscore separates the relations field name from the plain field name: for
     * number 3 this gives "_af_3", and the secondary column becomes "_af_3_B".
     */
    public static String getAdditionalFieldEnumValuesRelationsFieldName(int additionalFieldNumber)
    {
        return "_af_" + additionalFieldNumber;
    }

    /**
     * Primary column name of the additional field.
     */
    public static String getAdditionalFieldPrimaryColumnName(int additionalFieldNumber) {
        return getAdditionalFieldFieldName(additionalFieldNumber) + "_A";
    }

    /**
     * Secondary column name of the enum values relation of the additional field.
     */
    public static String getAdditionalFieldSecondaryColumnName(int additionalFieldNumber) {
        return getAdditionalFieldEnumValuesRelationsFieldName(additionalFieldNumber) + "_B";
    }

    //region Query param getters

    public static Integer getLimitFromUri(Uri uri) {
        String limit = uri.getQueryParameter(QUERY_PARAM_LIMIT);
        // Returns null when the parameter is absent; a present but non-numeric value throws
        // NumberFormatException rather than being ignored.
        return limit == null ? null : Integer.parseInt(limit);
    }

    public static String getSearchedStringFromUri(Uri uri) {
        return uri.getQueryParameter(QUERY_PARAM_SEARCH);
    }

    public static String getFilterNameFromUri(Uri uri) {
        return uri.getQueryParameter(QUERY_PARAM_FILTER);
    }

    public static String getGroupingNameFromUri(Uri uri) {
        return uri.getQueryParameter(QUERY_PARAM_GROUPING);
    }

    public static boolean getGroupingSortDirFromUri(Uri uri) {
        String value = uri.getQueryParameter(QUERY_PARAM_GROUPING_DIR);
        // An absent or empty value means false. Any other text is read by Boolean.parseBoolean, so
        // only "true", ignoring case, gives true.
        if (StringHelper.isNullOrEmpty(value)) {
            return false;
        }
        else {
            return Boolean.parseBoolean(value);
        }
    }

    /**
     * @return If the uri doesn't contain any collapsed group, returns empty list (not null value).
     */
    public static List<String> getCollapsedGroupsFromUri(Uri uri) {
        return uri.getQueryParameters(QUERY_PARAM_GROUPING_COLLAPSED);
    }

    public static List<String> getShowHideSetsFromUri(Uri uri) {
        // The "no sets" flag takes priority over any show hide set values, so a uri carrying both
        // yields an empty list. An empty list and null have different meanings: empty means the
        // caller asked for no sets, null means the parameter was never given.
        if (uri.getBooleanQueryParameter(QUERY_PARAM_SHOW_HIDE_NO_SETS, false)) {
            return new ArrayList<>(0);
        }
        else if (!uri.getQueryParameterNames().contains(QUERY_PARAM_SHOW_HIDE_SETS)) {
            return null;
        }

        return uri.getQueryParameters(QUERY_PARAM_SHOW_HIDE_SETS);
    }

    /**
     * Priority must be 1 to 4, matching the four sort slots; any other value throws.
     */
    public static String getSortNameFromUri(Uri uri, int priority) {
        String key;
        switch (priority) {
            case 1: key = QUERY_PARAM_SORT1; break;
            case 2: key = QUERY_PARAM_SORT2; break;
            case 3: key = QUERY_PARAM_SORT3; break;
            case 4: key = QUERY_PARAM_SORT4; break;
            default: throw new IllegalArgumentException("Priority is a number between 1 and 4.");
        }
        return uri.getQueryParameter(key);
    }

    public static boolean getSortDirFromUri(Uri uri, int priority) {
        String key;
        switch (priority) {
            case 1: key = QUERY_PARAM_SORT1_DIR; break;
            case 2: key = QUERY_PARAM_SORT2_DIR; break;
            case 3: key = QUERY_PARAM_SORT3_DIR; break;
            case 4: key = QUERY_PARAM_SORT4_DIR; break;
            default: throw new IllegalArgumentException("Priority is a number between 1 and 4.");
        }

        String value = uri.getQueryParameter(key);
        // Same rule as the grouping direction: missing or empty means false.
        if (StringHelper.isNullOrEmpty(value)) {
            return false;
        }
        else {
            return Boolean.parseBoolean(value);
        }
    }

    //endregion

    /**
     * Reads the as-select flag from the uri.
     */
    @SuppressWarnings("unused")
    public static boolean asSelectEntry(Uri uri) {
        String value = uri.getQueryParameter(QUERY_PARAM_AS_SELECT);
        return StringHelper.isNullOrEmpty(value) ? false : Boolean.parseBoolean(value);
    }

    /**
     * Builds the expression that joins tables by fields JoinedTableName(ItemGUIDLongA,
     * ItemGUIDLongB) and MainTableName(mainColumnA, mainColumnB).
     */
    public static String getJoinItemGuidJoinClause(String mainTableName, String mainColumnA, String mainColumnB,
                                                   String joinedTableName) {
        // Both main columns must differ, or the clause would compare one column against two
        // different joined columns.
        if (mainColumnA.equals(mainColumnB)) {
            throw new UnsupportedOperationException("Main columns A and B are the same.");
        }

        return getJoinItemGuidJoinClause(mainTableName, mainColumnA, mainColumnB, joinedTableName, "ItemGUIDLongA", "ItemGUIDLongB");
    }

    /**
     * Builds the expression that joins tables by fields JoinedTableName(joinedColumnNameA,
     * joinedColumnNameB) and MainTableName(mainColumnA, mainColumnB).
     */
    public static String getJoinItemGuidJoinClause(String mainTableName, String mainColumnA, String mainColumnB,
                                                   String joinedTableName, String joinedColumnNameA, String joinedColumnNameB) {
        // The clause is wrapped in spaced parentheses so it can be concatenated into a larger
        // expression without joining the surrounding tokens, e.g. " ( T.A = J.ItemGUIDLongA AND
        // T.B = J.ItemGUIDLongB ) ".
        String a = " ( ";
        if (mainColumnA.equals(mainColumnB)) {
            throw new UnsupportedOperationException("Main columns A and B are the same.");
        }
        // The joined columns must also differ, for the same reason as the main columns.
        if (joinedColumnNameA.equals(joinedColumnNameB)) {
            throw new UnsupportedOperationException("Main columns A and B are the same.");
        }

        a += mainTableName + "." + mainColumnA + " = " + joinedTableName + "." + joinedColumnNameA + " AND " +
                mainTableName + "." + mainColumnB + " = " + joinedTableName + "." + joinedColumnNameB;

        a += " ) ";
        return a;
    }

    /**
     * Appends <b>table name</b> and <b>underscore</b> at the beginning of the column name.
     *
     * @param joinedTableName Name of the table to be prepended.
     * @param columnName Name of column to be appended.
     * @return Complete column name containing name of table and underscore.
     */
    public static String getJoinedTableColumnName(String joinedTableName, String columnName) {
        // For table "Contacts" and column "Title" this returns "Contacts_Title".
        return joinedTableName + "_" + columnName;
    }

    /**
     * Creates uri for getting hub data by guid.
     */
    private static Uri buildItemHubByGuidUri(Uri uri, Guid itemGuid) {
        return uri .buildUpon().appendPath(SUBPATH_ITEM_HUB).appendPath(itemGuid.toString()).build();
    }

    //region Items

    /**
     * Builds item by guid uri.
     */
    private static Uri buildItemByGuidUri(Uri uri, Guid itemGuid) {

        Uri.Builder uriBuilder = uri.buildUpon().appendPath(itemGuid.toString());
        return uriBuilder.build();
    }

    /**
     * Gets item guid from the second path segment of the uri.
     */
    public static Guid getItemGuidFromByGuidUri(Uri uri) {
        // Path segments here are counted from the first segment after the authority, so index 1 is
        // the item guid only when the uri was built as CONTENT_URI/<guid> by buildItemByGuidUri;
        // adding a segment in front of the guid would shift this index.
        return new Guid(uri.getPathSegments().get(1));
    }

    public static Guid getItemGuidFromHubByGuidUri(Uri uri) {
        // Index 2 matches the layout built by buildItemHubByGuidUri: <path>/hub/<guid>; the "hub"
        // subpath sits at index 1.
        return new Guid(uri.getPathSegments().get(2));
    }

    //endregion

    //region Item Filters

    /**
     * Builds uri for querying items by user provided filter, grouping and sorting.
     *
     * @param showHideSets List of show hide sets.
     *                     If <code>null</code> then no show hide set is added.
     *                     If empty list then the "no sets" flag is added instead.
     */
    private static Uri buildItemsByFilterUri(Uri baseUri, String search, List<String> showHideSets,
                                            String filterName, String groupingName, boolean groupingSortDirection,
                                            List<String> collapsedGroups, String sort1,
                                            boolean sort1SortDirection, String sort2, boolean sort2SortDirection, String sort3,
                                            boolean sort3SortDirection, String sort4, boolean sort4SortDirection,
                                            Integer limit) {
        Uri.Builder builder = baseUri.buildUpon().appendPath(SUBPATH_FILTER);


        if (!StringHelper.isNullOrEmpty(search)) {
            builder.appendQueryParameter(QUERY_PARAM_SEARCH, search);
        }

        // Mirrors getShowHideSetsFromUri: null adds nothing, an empty list is encoded as the
        // separate "no sets" flag because zero repeated parameters could not be read back as
        // empty, and each entry becomes its own repeated parameter.
        if (showHideSets != null) {
            if (showHideSets.size() == 0) {
                builder.appendQueryParameter(QUERY_PARAM_SHOW_HIDE_NO_SETS, Boolean.toString(true));
            }
            else {
                for (String showHideSet : showHideSets) {
                    builder.appendQueryParameter(QUERY_PARAM_SHOW_HIDE_SETS, showHideSet);
                }
            }
        }

        if (!StringHelper.isNullOrEmpty(filterName)) {
            builder.appendQueryParameter(QUERY_PARAM_FILTER, filterName);
        }

        // The direction is written only together with a grouping name; without a name
        // getGroupingSortDirFromUri falls back to false.
        if (!StringHelper.isNullOrEmpty(groupingName)) {
            builder.appendQueryParameter(QUERY_PARAM_GROUPING, groupingName);
            builder.appendQueryParameter(QUERY_PARAM_GROUPING_DIR, Boolean.toString(groupingSortDirection));
        }

        if (collapsedGroups != null) {
            for (String collapsedGroup : collapsedGroups) {
                builder.appendQueryParameter(QUERY_PARAM_GROUPING_COLLAPSED, collapsedGroup);
            }
        }

        // All four sort keys are always appended, even when a sort name is null, so the sort
        // direction parameters are always present on filter uris.
        builder
                // Sort1
                .appendQueryParameter(QUERY_PARAM_SORT1, sort1)
                .appendQueryParameter(QUERY_PARAM_SORT1_DIR, Boolean.toString(sort1SortDirection))
                // Sort2
                .appendQueryParameter(QUERY_PARAM_SORT2, sort2)
                .appendQueryParameter(QUERY_PARAM_SORT2_DIR, Boolean.toString(sort2SortDirection))
                // Sort3
                .appendQueryParameter(QUERY_PARAM_SORT3, sort3)
                .appendQueryParameter(QUERY_PARAM_SORT3_DIR, Boolean.toString(sort3SortDirection))
                // Sort4
                .appendQueryParameter(QUERY_PARAM_SORT4, sort4)
                .appendQueryParameter(QUERY_PARAM_SORT4_DIR, Boolean.toString(sort4SortDirection));

        if (limit != null) {
            builder.appendQueryParameter(QUERY_PARAM_LIMIT, Integer.toString(limit));
        }

        return builder.build();
    }

    //endregion

    //region Item relations

    private static Uri buildItemRelatedItemsByGuid(Uri uri, Guid othersGuid, byte folderId, Integer limit) {
        Uri.Builder builder = uri.buildUpon().appendPath(SUBPATH_ITEM_RELATED_ITEMS)
                .appendPath(Byte.toString(folderId))
                .appendPath(othersGuid.toString());

        if (limit != null) {
            builder.appendQueryParameter(QUERY_PARAM_LIMIT, Integer.toString(limit));
        }

        return builder.build();
    }

    public static byte getParentFolderIdFromRelatedByGuidUri(Uri uri) {
        // Matches buildItemRelatedItemsByGuid, which yields <path>/related/<folderId>/<guid>: the
        // folder id is at index 2 and the guid at index 3. Byte.parseByte throws
        // NumberFormatException for a value outside -128..127 or a non-numeric segment.
        return Byte.parseByte((uri.getPathSegments().get(2)));
    }

    public static Guid getItemGuidFromRelatedByGuidUri(Uri uri) {
        // Index 3 is the last of the four segments written by buildItemRelatedItemsByGuid; the
        // folder and guid segments must stay in the order they are appended there.
        return new Guid(uri.getPathSegments().get(3));
    }

    public static Guid getItemGuidFromInfoByGuidUri(Uri uri) {
        return new Guid(uri.getPathSegments().get(2));
    }

    //endregion

    //region Item applicable flows

    /**
     * Returns uri with additional path and optional parameter.
     *
     * @param uri  Uri where should be appended new parts.
     * @param guid (nullable) guid of item.
     * @return New uri with additional path and optional parameter.
     */
    private static Uri buildItemApplicableFlowsByGuidUri(Uri uri, Guid guid) {
        Uri.Builder builder = uri.buildUpon().appendPath(SUBPATH_APPLICABLE_FLOWS);

        // Without a guid the item guid parameter is omitted, and
        // getItemGuidFromApplicableFlowsByGuidUri returns null.
        if (guid != null) {
            builder.appendQueryParameter(QUERY_PARAM_ITEM_GUID, guid.toString());
        }

        return builder.build();
    }

    public static Guid getItemGuidFromApplicableFlowsByGuidUri(Uri uri) {
        String queryParam = uri.getQueryParameter(QUERY_PARAM_ITEM_GUID);
        return queryParam == null ? null : new Guid(queryParam);
    }

    /**
     * Creates uri for applicable flows by item type and optional item state.
     *
     * @param uri       Uri where new parts should be added.
     * @param itemType  Item type.
     * @param itemState Current item state, omitted when <code>null</code>.
     * @return Uri with new parts attached.
     */
    private static Uri buildItemApplicableFlowsByStateAndTypeUri(
    Uri uri, Guid itemType, Guid itemState) {
        // The item type is required; passing null throws when toString is called. The state is
        // optional.
        Uri.Builder builder = uri.buildUpon().appendPath(SUBPATH_APPLICABLE_FLOWS_BY_STATE_TYPE).appendQueryParameter(QUERY_PARAM_TYPE, itemType.toString());
        if (itemState != null) {
            builder.appendQueryParameter(QUERY_PARAM_STATE, itemState.toString());
        }

        return builder.build();
    }

    public static Guid getTypeFromApplicableFlowsByStateAndTypeUri(Uri uri) {
        // Expects the type parameter that buildItemApplicableFlowsByStateAndTypeUri always writes.
        return new Guid(uri.getQueryParameter(QUERY_PARAM_TYPE));
    }

    public static Guid getStateFromApplicableFlowsByStateAndTypeUri(Uri uri) {
        String queryParam = uri.getQueryParameter(QUERY_PARAM_STATE);
        return queryParam == null ? null : new Guid(queryParam);
    }


    //endregion

    private static Uri getContentUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    private static String getContentType(String path) {
        // Produces the MIME type for a directory of rows, e.g.
        // "vnd.android.cursor.dir/com.belvivo.mobile.androidapp.app/company".
        return "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + path;
    }

    private static String getContentItemType(String path) {
        // The single-row counterpart of getContentType, using the "vnd.android.cursor.item"
        // prefix.
        return "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + path;
    }

    // DB definition

    public static final class ItemByPhoneNumberEntry {

        public static final Uri CONTENT_URI = StructureContract.getContentUri(PATH_ITEMS_BY_PHONE_NUMBER);
        public static final String CONTENT_TYPE = StructureContract.getContentType(PATH_ITEMS_BY_PHONE_NUMBER);
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType(PATH_ITEMS_BY_PHONE_NUMBER);
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";

        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_PICTURE_BLOB = "Picture";

        public static Uri buildItemsByPhoneNumberUri(String phoneNumber) {
            Uri.Builder builder = CONTENT_URI.buildUpon();
            builder.appendQueryParameter(QUERY_PARAM_PHONE, phoneNumber);
            return builder.build();
        }

        public static String getPhoneNumberFromUri(Uri uri) {
            return uri.getQueryParameter(QUERY_PARAM_PHONE);
        }
    }

    public static final class WorkflowHistoryWithActionEntry {

        public static final Uri CONTENT_URI = StructureContract.getContentUri(PATH_WORKFLOW_HISTORY_WITH_ACTION);
        public static final String CONTENT_TYPE = StructureContract.getContentType(PATH_WORKFLOW_HISTORY_WITH_ACTION);
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType(PATH_WORKFLOW_HISTORY_WITH_ACTION);
        public static final String COLUMN_FIELDS_LOCKED_BY_ACTION_TEXT = "FieldsLockedByAction";
        public static final String COLUMN_PERFORMS_LOCK_ITEM_ACTION_INT = "PerformsLockItemAction";

        public static Uri buildByRelatedItemUri(Guid relatedItemGuid) {
            Uri.Builder builder = CONTENT_URI.buildUpon();
            builder.appendPath(SUBPATH_ITEM_RELATED_ITEMS);
            builder.appendPath(relatedItemGuid.toString());
            return builder.build();
        }

        public static Guid getRelatedGuidFromByRelatedItemUri(Uri uri) {
            // The guid is taken from the last segment, so nothing may be appended after it in
            // buildByRelatedItemUri.
            String lastSegment = uri.getLastPathSegment();
            // getLastPathSegment returns null for a uri without path segments; this is rethrown as
            // a NullPointerException that names the missing segment.
            if (lastSegment == null) {
                throw new NullPointerException("lastSegment");
            }
            return new Guid(lastSegment);
        }
    }
}
