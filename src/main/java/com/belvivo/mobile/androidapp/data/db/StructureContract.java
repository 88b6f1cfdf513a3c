/*
 * Declares the local SQLite schema and content URI contract of an item store: table and column
 * names, CREATE TABLE and CREATE INDEX scripts, SQL projection fragments, and per-path URIs and
 * MIME types. Private static builders on the outer class append path segments and query
 * parameters. Public static getters read them back by segment index or parameter name, so each
 * builder and getter pair must agree on the layout. Most nested entry classes bind one path to a
 * CONTENT_URI and forward to those builders. GlobalHubEntry and HubEntry return ordered INSERT
 * scripts that fill two hub caches, and the global one ends with a full-text copy.
 */
package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.data.db.structure.ItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.ItemIdentifierColumns;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.WorkflowActionDerivedItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.hub.FkHubFiller;
import com.belvivo.mobile.androidapp.data.db.structure.hub.GlobalHubFiller;
import com.belvivo.mobile.androidapp.data.db.structure.hub.HubFiller;
import com.belvivo.mobile.androidapp.data.db.structure.hub.RelHubFiller;
import com.belvivo.mobile.common.localization.Language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Final, with no instance state. The nested entry classes call the private builders below
 * directly, because Java lets a nested class use the private members of its enclosing class. This
 * keeps the builders out of reach of code outside this file while every entry can still share
 * them.
 */
public final class StructureContract {

    /**
     * Package-private, so only classes in the same package can read these three numbers. No
     * script, URI or name in this class is derived from them, so changing one of them changes
     * nothing else defined here.
     */
    static final short STRUCTURE_VERSION = 339;
    static final short DB_CHANGELOG_BASE = 101;
    static final short GDPR_STRCTURE_VERSION = 161;
    /**
     * Six distinct int codes from 0 to 5. Nothing in this class compares them, so the only rule
     * kept here is that the values stay distinct from one another.
     */
    public static final int GROUPING_SHOWABLE_DATA_TYPE_INVISIBLE = 0;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_STRING = 1;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_DATE = 2;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_PERCENT_FRACTION = 3;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_DEFAULT_CURRENCY = 4;
    public static final int GROUPING_SHOWABLE_DATA_TYPE_HUB_DATE = 5;
    /**
     * Computed column names for up to four sort keys. The double-underscore prefix keeps them
     * apart from every table column declared in this file, because none of those begins with two
     * underscores. A result cursor can therefore carry both kinds of column without a name clash.
     */
    public static final String SORT1_COLUMN = "__Sort1By";
    public static final String SORT2_COLUMN = "__Sort2By";
    public static final String SORT3_COLUMN = "__Sort3By";
    public static final String SORT4_COLUMN = "__Sort4By";
    /**
     * Only the first sort key gets extra showable-value and data-type columns. Sort keys two to
     * four carry just the value column above.
     */
    public static final String SORT1_SHOWABLE_COLUMN = "__Sort1Showable";
    public static final String SORT1_DATA_TYPE_COLUMN = "__Sort1DataType";
    /**
     * Five more computed names used for grouping. They share the double-underscore prefix of the
     * sort columns, so they cannot collide with a real table column either.
     */
    public static final String GROUPING_READABLE_NAME_COLUMN = "__GroupingReadableName";
    public static final String GROUPING_NAME_COLUMN = "__GroupingBy";
    public static final String GROUPING_IS_GROUP_COLUMN = "__GroupingIsGroup";
    public static final String GROUPING_COUNT_COLUMN = "__GroupingCount";
    public static final String GROUPING_IS_COLLAPSED_COLUMN = "__GroupingIsCollapsed";
    /**
     * The private parameter names are written and read only inside this file, so a builder and its
     * getter stay in step as long as both use the constant. Several nested entries below spell the
     * same names as string literals ("search", "folders", "itemguid", "limit"). Those literals
     * must keep the same text as these constants, or a URI built in one place will not parse in
     * another.
     */
    private static final String QUERY_PARAM_LIMIT = "limit";
    /**
     * Public, unlike most of its neighbours, so code outside this class can read or add the search
     * parameter by name. SelectEntry and the picker entries write the same text as a literal.
     */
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
    /**
     * Two keys describe one list. showhide_sets is repeated once per set. showhide_nosets=true
     * records an empty list, which zero repeated keys alone could not tell apart from a list that
     * was never given.
     */
    private static final String QUERY_PARAM_SHOW_HIDE_SETS = "showhide_sets";
    private static final String QUERY_PARAM_SHOW_HIDE_NO_SETS = "showhide_nosets";
    private static final String QUERY_PARAM_ITEM_GUID = "itemguid";
    private static final String QUERY_PARAM_PHONE = "phone";
    private static final String QUERY_PARAM_EMAIL = "email";
    private static final String QUERY_PARAM_VAT = "vat";
    private static final String QUERY_PARAM_IDENTIFICATION_NUMBER = "identification_number";
    /**
     * Read by asSelectEntry. EnumValueEntry.buildByEnumTypeNameUri writes the same text as the
     * literal "assel", so the two spellings must stay identical.
     */
    private static final String QUERY_PARAM_AS_SELECT = "assel";
    private static final String QUERY_PARAM_STATE = "state";
    private static final String QUERY_PARAM_TYPE = "type";
    /**
     * excitemguid holds one excluded GUID, and excitemguids holds a list joined with '|'.
     * ContactEntry, CompanyEntry and TaskParentSelectEntry spell these values out as literals
     * rather than using the constants.
     */
    private static final String QUERY_PARAM_EXCEPT_ITEM_GUID = "excitemguid";
    private static final String QUERY_PARAM_USERNAME = "usn";
    private static final String QUERY_PARAM_EXCEPT_ITEM_GUIDS = "excitemguids";
    private static final String QUERY_PARAM_FOLDER = "folder";
    private static final String QUERY_PARAM_FOLDERS = "folders";
    private static final String QUERY_PARAM_FIELD = "field";
    /**
     * Public so that callers outside this class can attach the flag. Nothing in this file reads or
     * writes it.
     */
    public static final String QUERY_PARAM_ALLOW_FULL_SYNC_ON_CELL_DATA = "allow_full_sync_on_cell";
    /**
     * Authority part of every content URI built here. getContentType and getContentItemType also
     * embed it in MIME strings, so changing it alters both the URIs and the types that clients
     * match on.
     */
    public static final String CONTENT_AUTHORITY = "com.belvivo.mobile.androidapp.app";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    /**
     * Five short opaque tokens, compared as whole strings. Only their difference from one another
     * matters, not their spelling, so two of them must never share a value.
     */
    public static final String BULK_UPDATE_HUB_CACHE_METHOD_NAME = "buhc";
    public static final String UPDATE_HUB_CACHE_FOR_ITEM_METHOD_NAME = "uhc";
    public static final String RECREATE_DB_METHOD_NAME = "rdb";
    public static final String RUN_GDPR_CHANGELOG_METHOD_NAME = "rgch";
    public static final String SIGN_ALL_ITEMS_FOR_CONTACTS_SYNC_METHOD_NAME = "sacfs";
    /**
     * Top-level path segments. Many nested entries pass the same words as literals to
     * getContentUri; for example, SelectEntry uses "select" and TaskEntry uses "task". A value
     * changed here therefore has to be changed in those literals as well.
     */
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

    /**
     * Second-level segments appended after an entry's path. The getters find values by fixed
     * segment index, so each subpath shifts later values by one. An item URI [path, guid] has the
     * GUID at index 1, while a hub URI [path, hub, guid] has it at index 2.
     */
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
    /**
     * The segment that buildItemsByFilterUri adds before its query parameters, giving a form like
     * .../task/q?sort1=...
     */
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
     * Builds the field name from the number alone, so 7 gives "af_7". The int is printed with its
     * sign, so -1 would give "af_-1".
     */
    public static String getAdditionalFieldFieldName(int additionalFieldNumber)
    {
        return "af_" + additionalFieldNumber;
    }

    /**
     * The same number with a leading underscore: 7 gives "_af_7". The relations name and the plain
     * field name differ only in that first character.
     */
    public static String getAdditionalFieldEnumValuesRelationsFieldName(int additionalFieldNumber)
    {
        return "_af_" + additionalFieldNumber;
    }

    /**
     * Primary column name of the additional field.
     */
    public static String getAdditionalFieldPrimaryColumnName(int additionalFieldNumber) {
        // Appends "_A" to the plain field name, so 7 gives "af_7_A".
        return getAdditionalFieldFieldName(additionalFieldNumber) + "_A";
    }

    /**
     * Secondary column name of the enum values relation of the additional field.
     */
    public static String getAdditionalFieldSecondaryColumnName(int additionalFieldNumber) {
        // Built on the relations name rather than the plain field name, so 7 gives "_af_7_B". The
        // primary and secondary column names therefore differ in both their prefix and their
        // suffix.
        return getAdditionalFieldEnumValuesRelationsFieldName(additionalFieldNumber) + "_B";
    }

    //region Query param getters

    public static Integer getLimitFromUri(Uri uri) {
        // Reads the raw limit text. buildItemsByFilterUri, buildItemRelatedItemsByGuid and
        // SelectEntry.buildItemSelectUri (through the literal "limit") all write it.
        String limit = uri.getQueryParameter(QUERY_PARAM_LIMIT);
        // An absent key gives null, so callers can tell "no limit" from a number. limit=50 gives
        // the Integer 50. A present but non-numeric value such as "ten" makes Integer.parseInt
        // throw NumberFormatException instead of returning null.
        return limit == null ? null : Integer.parseInt(limit);
    }

    public static String getSearchedStringFromUri(Uri uri) {
        // Uri.getQueryParameter returns the decoded first value, or null when the key is missing.
        // buildItemsByFilterUri writes search only when it is non-empty, so null here means no
        // search was given.
        return uri.getQueryParameter(QUERY_PARAM_SEARCH);
    }

    public static String getFilterNameFromUri(Uri uri) {
        // Returns null when no filter was written, because the builder drops null and empty filter
        // names alike.
        return uri.getQueryParameter(QUERY_PARAM_FILTER);
    }

    public static String getGroupingNameFromUri(Uri uri) {
        // When the grouping name is present, buildItemsByFilterUri also writes grouping_dir next
        // to it. The two getters are meant to be read together.
        return uri.getQueryParameter(QUERY_PARAM_GROUPING);
    }

    public static boolean getGroupingSortDirFromUri(Uri uri) {
        String value = uri.getQueryParameter(QUERY_PARAM_GROUPING_DIR);
        // A missing or empty value reads as false, so a URI without grouping yields the default
        // direction.
        if (StringHelper.isNullOrEmpty(value)) {
            return false;
        }
        else {
            // Boolean.parseBoolean accepts only "true" in any letter case. "1" and "yes" both give
            // false.
            return Boolean.parseBoolean(value);
        }
    }

    /**
     * @return If the uri doesn't contain any collapsed group, returns empty list (not null value).
     */
    public static List<String> getCollapsedGroupsFromUri(Uri uri) {
        // Returns every grouping_collapsed value in order of appearance.
        // ?grouping_collapsed=a&grouping_collapsed=b gives [a, b], one entry per group the builder
        // appended.
        return uri.getQueryParameters(QUERY_PARAM_GROUPING_COLLAPSED);
    }

    /**
     * Mirrors the three cases that buildItemsByFilterUri writes. An empty list was encoded as
     * showhide_nosets=true, a null list as no parameter at all, and a non-empty list as repeated
     * showhide_sets values.
     */
    public static List<String> getShowHideSetsFromUri(Uri uri) {
        // Checked first, because this flag is the only way an empty list survives the round trip.
        // getBooleanQueryParameter returns the default false when the key is absent, and false
        // when the value is "false" or "0".
        if (uri.getBooleanQueryParameter(QUERY_PARAM_SHOW_HIDE_NO_SETS, false)) {
            return new ArrayList<>(0);
        }
        else if (!uri.getQueryParameterNames().contains(QUERY_PARAM_SHOW_HIDE_SETS)) {
            return null;
        }

        // showhide_sets=tasks&showhide_sets=emails gives [tasks, emails], in the order the builder
        // appended them.
        return uri.getQueryParameters(QUERY_PARAM_SHOW_HIDE_SETS);
    }

    /**
     * Maps priority 1 to 4 onto the keys sort1 to sort4. Any other number, 0 included, throws
     * IllegalArgumentException before the uri is read.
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
        // Null when the key is absent. The filter builder writes all four keys, so for its URIs
        // this is only null if the key was removed.
        return uri.getQueryParameter(key);
    }

    /**
     * Uses the same 1-to-4 mapping as getSortNameFromUri, here onto the sort1_dir to sort4_dir
     * keys.
     */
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
        // The same rule as the grouping direction: a missing or empty value gives false, and
        // otherwise only a case-insensitive "true" gives true.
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
        // Reads the value that EnumValueEntry.buildByEnumTypeNameUri writes under "assel". An
        // absent value, an empty value, and anything except "true" all give false.
        return StringHelper.isNullOrEmpty(value) ? false : Boolean.parseBoolean(value);
    }

    /**
     * Builds the expression that joins tables by fields JoinedTableName(ItemGUIDLongA,
     * ItemGUIDLongB) and MainTableName(mainColumnA, mainColumnB).
     */
    public static String getJoinItemGuidJoinClause(String mainTableName, String mainColumnA, String mainColumnB,
                                                   String joinedTableName) {
        // Identical A and B names are rejected before delegating. Otherwise the clause would
        // compare one main column against both halves of the joined GUID.
        if (mainColumnA.equals(mainColumnB)) {
            throw new UnsupportedOperationException("Main columns A and B are the same.");
        }

        // Delegates with ItemGUIDLongA and ItemGUIDLongB, the key pair that the item tables
        // created below declare as their primary key.
        return getJoinItemGuidJoinClause(mainTableName, mainColumnA, mainColumnB, joinedTableName, "ItemGUIDLongA", "ItemGUIDLongB");
    }

    /**
     * Builds the expression that joins tables by fields JoinedTableName(joinedColumnNameA,
     * joinedColumnNameB) and MainTableName(mainColumnA, mainColumnB).
     */
    public static String getJoinItemGuidJoinClause(String mainTableName, String mainColumnA, String mainColumnB,
                                                   String joinedTableName, String joinedColumnNameA, String joinedColumnNameB) {
        // Opens with " ( " and later closes with " ) ", so the clause can be concatenated into a
        // larger statement without adding spaces on either side.
        String a = " ( ";
        if (mainColumnA.equals(mainColumnB)) {
            throw new UnsupportedOperationException("Main columns A and B are the same.");
        }
        // The joined pair is checked the same way, so neither side of the clause can collapse to a
        // single column.
        if (joinedColumnNameA.equals(joinedColumnNameB)) {
            throw new UnsupportedOperationException("Main columns A and B are the same.");
        }

        // Example: main "EWD_Tasks" with columns "Users_TaskSolverRelLongA" and
        // "Users_TaskSolverRelLongB", joined to "SolverUsers", gives " (
        // EWD_Tasks.Users_TaskSolverRelLongA = SolverUsers.ItemGUIDLongA AND
        // EWD_Tasks.Users_TaskSolverRelLongB = SolverUsers.ItemGUIDLongB ) ".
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
        // Example: ("SolverUsers", "FileAs") gives "SolverUsers_FileAs". ItemHubEntry derives its
        // joined column aliases this way, so a query must alias its selected columns with the same
        // result.
        return joinedTableName + "_" + columnName;
    }

    /**
     * Creates uri for getting hub data by guid.
     */
    private static Uri buildItemHubByGuidUri(Uri uri, Guid itemGuid) {
        // Appends "hub" and then the GUID. For the task path the segments are [task, hub, guid],
        // and getItemGuidFromHubByGuidUri reads index 2.
        return uri .buildUpon().appendPath(SUBPATH_ITEM_HUB).appendPath(itemGuid.toString()).build();
    }

    //region Items

    /**
     * Builds item by guid uri.
     */
    private static Uri buildItemByGuidUri(Uri uri, Guid itemGuid) {

        // Appends the GUID's text as one path segment. Uri.Builder.appendPath encodes it, so
        // characters such as '/' cannot split it into two segments.
        Uri.Builder uriBuilder = uri.buildUpon().appendPath(itemGuid.toString());
        return uriBuilder.build();
    }

    /**
     * Gets item guid from the second path segment of the uri.
     */
    public static Guid getItemGuidFromByGuidUri(Uri uri) {
        // Index 1, because index 0 is the entry's path. This fits only URIs from
        // buildItemByGuidUri. For [calendar, guid] it returns the GUID, but a hub URI [calendar,
        // hub, guid] would hand "hub" to the Guid constructor.
        return new Guid(uri.getPathSegments().get(1));
    }

    public static Guid getItemGuidFromHubByGuidUri(Uri uri) {
        // Index 2 skips the entry path and the "hub" segment added by buildItemHubByGuidUri.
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
        // Every parameter hangs off the "q" segment, giving the form .../path/q?... The order of
        // the appends below only sets the order of parameters in the string, not their meaning.
        Uri.Builder builder = baseUri.buildUpon().appendPath(SUBPATH_FILTER);


        // Empty and null searches are both left out, so getSearchedStringFromUri returns null in
        // either case.
        if (!StringHelper.isNullOrEmpty(search)) {
            builder.appendQueryParameter(QUERY_PARAM_SEARCH, search);
        }

        // A null list adds nothing, and the getter turns that absence back into null.
        if (showHideSets != null) {
            // An empty list cannot be written as zero repeated parameters, so a separate
            // showhide_nosets=true flag records it.
            if (showHideSets.size() == 0) {
                builder.appendQueryParameter(QUERY_PARAM_SHOW_HIDE_NO_SETS, Boolean.toString(true));
            }
            else {
                // One showhide_sets parameter per set, in list order. getQueryParameters returns
                // them in that same order.
                for (String showHideSet : showHideSets) {
                    builder.appendQueryParameter(QUERY_PARAM_SHOW_HIDE_SETS, showHideSet);
                }
            }
        }

        // As with search, null and empty filter names are both omitted.
        if (!StringHelper.isNullOrEmpty(filterName)) {
            builder.appendQueryParameter(QUERY_PARAM_FILTER, filterName);
        }

        // The direction is written only next to a non-empty grouping name. Without a grouping, the
        // getter falls back to false.
        if (!StringHelper.isNullOrEmpty(groupingName)) {
            builder.appendQueryParameter(QUERY_PARAM_GROUPING, groupingName);
            builder.appendQueryParameter(QUERY_PARAM_GROUPING_DIR, Boolean.toString(groupingSortDirection));
        }

        // Null and empty lists both add nothing here, and the getter returns an empty list either
        // way.
        if (collapsedGroups != null) {
            for (String collapsedGroup : collapsedGroups) {
                builder.appendQueryParameter(QUERY_PARAM_GROUPING_COLLAPSED, collapsedGroup);
            }
        }

        // Unlike the optional parameters above, all four sort names and all four directions are
        // appended without any check. Every filter URI therefore carries eight sort parameters, in
        // priority order 1 to 4.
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

        // The limit is written only when given, and getLimitFromUri turns its absence back into
        // null.
        if (limit != null) {
            builder.appendQueryParameter(QUERY_PARAM_LIMIT, Integer.toString(limit));
        }

        return builder.build();
    }

    //endregion

    //region Item relations

    private static Uri buildItemRelatedItemsByGuid(Uri uri, Guid othersGuid, byte folderId, Integer limit) {
        // The path becomes [path, related, folderId, guid]. Folder 3 with a GUID gives
        // .../company/related/3/<guid>, and the two getters below read it at indexes 2 and 3.
        Uri.Builder builder = uri.buildUpon().appendPath(SUBPATH_ITEM_RELATED_ITEMS)
                .appendPath(Byte.toString(folderId))
                .appendPath(othersGuid.toString());

        // The limit is optional here too, written with the same key that getLimitFromUri reads.
        if (limit != null) {
            builder.appendQueryParameter(QUERY_PARAM_LIMIT, Integer.toString(limit));
        }

        return builder.build();
    }

    public static byte getParentFolderIdFromRelatedByGuidUri(Uri uri) {
        // Byte.parseByte accepts -128 to 127 and is the inverse of the Byte.toString used by the
        // builder. A negative folder written as "-5" reads back as -5.
        return Byte.parseByte((uri.getPathSegments().get(2)));
    }

    public static Guid getItemGuidFromRelatedByGuidUri(Uri uri) {
        // Index 3, the segment after "related" and the folder id.
        return new Guid(uri.getPathSegments().get(3));
    }

    public static Guid getItemGuidFromInfoByGuidUri(Uri uri) {
        // Reads the third segment, the same position as the hub GUID, so it expects exactly two
        // segments in front of the GUID.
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
        // The path gains "appflows". The GUID goes into an itemguid query parameter rather than
        // the path, so a null GUID simply leaves the parameter out.
        Uri.Builder builder = uri.buildUpon().appendPath(SUBPATH_APPLICABLE_FLOWS);

        // With a null guid the URI is just .../path/appflows, and
        // getItemGuidFromApplicableFlowsByGuidUri then returns null.
        if (guid != null) {
            builder.appendQueryParameter(QUERY_PARAM_ITEM_GUID, guid.toString());
        }

        return builder.build();
    }

    public static Guid getItemGuidFromApplicableFlowsByGuidUri(Uri uri) {
        // Absence maps back to null, the same case as a null GUID passed to the builder.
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
        // The type is required. itemType.toString() is called with no check, so a null type fails
        // here with NullPointerException.
        Uri.Builder builder = uri.buildUpon().appendPath(SUBPATH_APPLICABLE_FLOWS_BY_STATE_TYPE).appendQueryParameter(QUERY_PARAM_TYPE, itemType.toString());
        // The state is optional. A null state omits the key, and
        // getStateFromApplicableFlowsByStateAndTypeUri then returns null.
        if (itemState != null) {
            builder.appendQueryParameter(QUERY_PARAM_STATE, itemState.toString());
        }

        return builder.build();
    }

    public static Guid getTypeFromApplicableFlowsByStateAndTypeUri(Uri uri) {
        // The builder writes the type on every URI it makes, so this getter does no null check and
        // hands the value straight to Guid.
        return new Guid(uri.getQueryParameter(QUERY_PARAM_TYPE));
    }

    public static Guid getStateFromApplicableFlowsByStateAndTypeUri(Uri uri) {
        // Like the item-GUID getter, absence returns null instead of constructing a Guid.
        String queryParam = uri.getQueryParameter(QUERY_PARAM_STATE);
        return queryParam == null ? null : new Guid(queryParam);
    }


    //endregion

    private static Uri getContentUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /**
     * Used for URIs that may match many rows. getContentItemType below produces the single-row
     * form.
     */
    private static String getContentType(String path) {
        // Produces the MIME type for a directory of rows, e.g.
        // "vnd.android.cursor.dir/com.belvivo.mobile.androidapp.app/company".
        return "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + path;
    }

    private static String getContentItemType(String path) {
        // The single-row MIME form, following Android's vnd.android.cursor.item convention; "task"
        // gives vnd.android.cursor.item/<authority>/task.
        return "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + path;
    }

    // DB definition

    public static final class ItemByPhoneNumberEntry {

        /**
         * Lookup of items by phone number on the bare byphone path. The number travels as the
         * phone query parameter.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri(PATH_ITEMS_BY_PHONE_NUMBER);
        public static final String CONTENT_TYPE = StructureContract.getContentType(PATH_ITEMS_BY_PHONE_NUMBER);
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType(PATH_ITEMS_BY_PHONE_NUMBER);
        /**
         * The result columns match the aliases of the by-phone fragments in ContactEntry,
         * CompanyEntry and LeadEntry: FolderId, the item GUID pair, Title and Picture. Rows from
         * different tables therefore share one layout.
         */
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";

        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_PICTURE_BLOB = "Picture";

        /**
         * The number is appended as given, with no normalization. appendQueryParameter
         * percent-encodes characters such as '+', so a leading plus sign decodes back as '+'
         * rather than as a space.
         */
        public static Uri buildItemsByPhoneNumberUri(String phoneNumber) {
            Uri.Builder builder = CONTENT_URI.buildUpon();
            builder.appendQueryParameter(QUERY_PARAM_PHONE, phoneNumber);
            return builder.build();
        }

        public static String getPhoneNumberFromUri(Uri uri) {
            // The counterpart of buildItemsByPhoneNumberUri. It returns null when the phone key is
            // missing.
            return uri.getQueryParameter(QUERY_PARAM_PHONE);
        }
    }

    /**
     * Workflow history rows are requested per related item through a [workflowhistorywithaction,
     * related, guid] path.
     */
    public static final class WorkflowHistoryWithActionEntry {

        public static final Uri CONTENT_URI = StructureContract.getContentUri(PATH_WORKFLOW_HISTORY_WITH_ACTION);
        public static final String CONTENT_TYPE = StructureContract.getContentType(PATH_WORKFLOW_HISTORY_WITH_ACTION);
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType(PATH_WORKFLOW_HISTORY_WITH_ACTION);
        /**
         * These two names match columns in the EWF_Flows and EWD_EnumValues create scripts.
         */
        public static final String COLUMN_FIELDS_LOCKED_BY_ACTION_TEXT = "FieldsLockedByAction";
        public static final String COLUMN_PERFORMS_LOCK_ITEM_ACTION_INT = "PerformsLockItemAction";

        /**
         * The getter below reads the last segment, so the GUID must stay the final segment
         * appended here.
         */
        public static Uri buildByRelatedItemUri(Guid relatedItemGuid) {
            Uri.Builder builder = CONTENT_URI.buildUpon();
            builder.appendPath(SUBPATH_ITEM_RELATED_ITEMS);
            builder.appendPath(relatedItemGuid.toString());
            return builder.build();
        }

        public static Guid getRelatedGuidFromByRelatedItemUri(Uri uri) {
            String lastSegment = uri.getLastPathSegment();
            // getLastPathSegment returns null only for a URI with no path. The explicit throw
            // names the missing part instead of passing null to Guid.
            if (lastSegment == null) {
                throw new NullPointerException("lastSegment");
            }
            return new Guid(lastSegment);
        }
    }

    /**
     * The item picker across several folders. A select URI lists the folders as comma-separated
     * ids, plus an optional search and limit. The columns below are the aliases produced by each
     * entry's SELECT_PROJECTION_SQL_FRACTION.
     */
    public static final class SelectEntry {

        /**
         * The literal "select" equals PATH_ITEM_SELECT.
         */
        public static final Uri CONTENT_URI = getContentUri("select");

        public static final String CONTENT_TYPE =
                getContentType("select");
        public static final String CONTENT_ITEM_TYPE =
                getContentItemType("select");

        /**
         * RankText is FileAs in most select fragments. The enum value fragment puts its Rank
         * column there, and the document fragment uses DocName.
         */
        public static final String COLUMN_RANK_TEXT = "RankText";
        /**
         * In lead rows, FileAs is "customer: title" when the lead's Customer text is set. For
         * Customer "X" and title "Y" the value is "X: Y"; with Customer NULL, the IFNULL in
         * LeadEntry's fragment leaves just "Y".
         */
        public static final String COLUMN_FILE_AS_TEXT = "FileAs";
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";
        /**
         * FolderId is a quoted text literal such as '4' in the select fragments, not a bare
         * integer.
         */
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";

        /**
         * The owner's GUID pair, copied unchanged from each source table's OwnerGUIDLongA/B
         * columns.
         */
        public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";

        /**
         * Every select fragment except the enum value one writes 0 here. Only enum values pass a
         * real IsDefault column through.
         */
        public static final String COLUMN_IS_DEFAULT_INT = "IsDefault";

        /**
         * The inverse of buildItemSelectUri's folder encoding: it turns "3,4,11" back into the
         * bytes {3, 4, 11}.
         */
        public static byte[] getFolderIdsFromUri(Uri uri)
        {
            byte[] ids;
            // The literal "folders" equals QUERY_PARAM_FOLDERS.
            String idsStr = uri.getQueryParameter("folders");
            // A missing folders parameter throws at once rather than yielding an empty array.
            // buildItemSelectUri returns ContentUris.getNullUri() for an empty folder array
            // instead of writing such a URI.
            if(idsStr == null)
                throw new NullPointerException("ids");

            // split(",") drops trailing empty pieces, so "3,4," gives [3, 4]. "3,,4" keeps the
            // empty middle piece, and Byte.parseByte("") then throws NumberFormatException.
            String[] idsStrSplit = idsStr.split(",");
            ids = new byte[idsStrSplit.length];
            for(int i = 0; i < idsStrSplit.length; i++)
                ids[i] = Byte.parseByte(idsStrSplit[i]);
            return ids;
        }

        public static String getSearchedTextFromUri(Uri uri)
        {
            return uri.getQueryParameter("search");
        }

        public static Uri buildItemSelectUri(FolderId[] folderIds, String searchedText, Integer limit)
        {
            // An empty folder array returns the null URI before any parameter is built, so this
            // method writes no folders value without an id in it.
            if(folderIds.length == 0)
                return ContentUris.getNullUri();

            // Collects each FolderId's byte id in argument order. Duplicates are kept, so a folder
            // passed twice is written twice.
            byte[] ids = new byte[folderIds.length];
            for(int i = 0; i < folderIds.length; i++)
                ids[i] = folderIds[i].getId();

            // StringHelper.join is given the same comma that getFolderIdsFromUri splits on.
            String idsStr = StringHelper.join(ids, ",");

            Uri.Builder uriBuilder = CONTENT_URI.buildUpon();
            // The literal "folders" must keep the same text as the one read by
            // getFolderIdsFromUri.
            uriBuilder.appendQueryParameter("folders", idsStr);
            // The search is written only when non-empty, matching how the filter builder treats
            // search.
            if(!StringHelper.isNullOrEmpty(searchedText))
                uriBuilder.appendQueryParameter("search", searchedText);
            // The literal "limit" equals QUERY_PARAM_LIMIT, so getLimitFromUri reads this value.
            if(limit != null)
                uriBuilder.appendQueryParameter("limit", Integer.toString(limit));

            return uriBuilder.build();
        }
    }

    /**
     * A picker limited to leads and projects. Its columns match the aliases of the
     * SELECT_LAP_PROJECTION_SQL_FRACTION fragments in LeadEntry and ProjectEntry.
     */
    public static final class LeadsAndProjectsSelectEntry {

        /**
         * The literal "selectlap" equals PATH_ITEM_SELECT_LEADS_AND_PROJECTS.
         */
        public final static Uri CONTENT_URI = getContentUri("selectlap");

        public final static String CONTENT_TYPE = getContentType("selectlap");
        public final static String CONTENT_ITEM_TYPE =
                getContentItemType("selectlap");

        /**
         * In lead rows, Customer and Contact fall back to the lead's own text columns when no
         * company or contact row is joined. In project rows they come straight from the joined
         * tables.
         */
        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_CUSTOMER_TEXT = "Customer";
        public static final String COLUMN_CONTACT_TEXT = "Contact";

        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";

        /// Folder id of the item (project or lead).
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        /**
         * The owner GUID pair and HID come from the lead or project row itself.
         */
        public static final String COLUMN_OWNER_GUID_A_INT = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_INT = "OwnerGUIDLongB";
        public static final String COLUMN_HID_INT = "HID";

        /**
         * Search is the only parameter. A null or empty search gives the bare selectlap URI.
         */
        public static Uri buildItemSelectUri(String searchedText)
        {
            Uri.Builder uriBuilder = LeadsAndProjectsSelectEntry.CONTENT_URI.buildUpon();

            if(!StringHelper.isNullOrEmpty(searchedText))
                uriBuilder.appendQueryParameter("search", searchedText);
            return uriBuilder.build();
        }
    }

    /**
     * Picker for a task's parent. Its rows come from the
     * SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION fragments of tasks, contacts, companies, projects
     * and leads. The URI can exclude one item, such as the task being edited, and any listed
     * GUIDs.
     */
    public static final class TaskParentSelectEntry {

        public final static Uri CONTENT_URI = getContentUri("selecttaskparent");

        public final static String CONTENT_TYPE = getContentType("selecttaskparent");
        public final static String CONTENT_ITEM_TYPE =
                getContentItemType("selecttaskparent");

        /**
         * Each task-parent fragment emits the same 15 aliases in the same order, writing NULL
         * where a folder has no such value. Companies give no Superior and tasks give no City, so
         * rows from different folders still line up.
         */
        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_CUSTOMER_TEXT = "Customer";
        public static final String COLUMN_CONTACT_TEXT = "Contact";
        public static final String COLUMN_CITY_TEXT = "City";
        public static final String COLUMN_SOLVER_TEXT = "Solver";
        /**
         * Superior is filled only in task rows: the joined EWD_Leads FileAs when a lead row is
         * present, else the joined EWD_Projects FileAs, else NULL.
         */
        public static final String COLUMN_SUPERIOR_TEXT = "Superior";

        /**
         * The GUID pair of the candidate parent item, not of the task being edited.
         */
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";

        /// Folder id of the item.
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_OWNER_GUID_A_INT = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_INT = "OwnerGUIDLongB";
        public static final String COLUMN_HID_INT = "HID";

        /**
         * DueDate, State and Note are task- or company-specific and are NULL for the other
         * folders.
         */
        public static final String COLUMN_DUE_DATE_LONG = "DueDate";
        public static final String COLUMN_STATE_TEXT = "State";
        public static final String COLUMN_NOTE_TEXT = "Note";

        public static Uri buildItemSelectUri(String searchedText, ItemGuid excludedTask, Guid[] excludedItemGuids)
        {
            Uri.Builder uriBuilder = TaskParentSelectEntry.CONTENT_URI.buildUpon();

            if(!StringHelper.isNullOrEmpty(searchedText))
                uriBuilder.appendQueryParameter("search", searchedText);
            // The excluded item travels as two parameters, itemguid and folder.
            // getTopLevelItemFromUri needs both of them before it returns anything.
            if(excludedTask != null)
            {
                // The literal "itemguid" equals QUERY_PARAM_ITEM_GUID.
                uriBuilder.appendQueryParameter("itemguid", excludedTask.getGuid().toString());
                // The folder travels as Byte.toString of its id, and the getter parses it back
                // with Byte.parseByte.
                uriBuilder.appendQueryParameter("folder", Byte.toString(excludedTask.getFolderId().getId()));
            }
            // Null and empty arrays add nothing, so getForbiddenItemsFromUri returns null for
            // both.
            if(excludedItemGuids != null && excludedItemGuids.length != 0)
            {
                // guids are joined with "|" and split back in getForbiddenItemsFromUri
                uriBuilder.appendQueryParameter("excitemguids", StringHelper.join(excludedItemGuids, "|"));
            }
            return uriBuilder.build();
        }

        /**
         * Returns null unless both itemguid and folder are non-empty. A URI carrying only one of
         * them yields no excluded item.
         */
        public static ItemGuid getTopLevelItemFromUri(Uri uri)
        {
            String guid = uri.getQueryParameter("itemguid");
            String folderId = uri.getQueryParameter("folder");
            // FolderId.fromIdOrDie receives the parsed byte. A non-numeric folder value already
            // fails earlier in Byte.parseByte with NumberFormatException.
            if(!StringHelper.isNullOrEmpty(guid) && !StringHelper.isNullOrEmpty(folderId))
                return new ItemGuid(new Guid(guid), FolderId.fromIdOrDie(Byte.parseByte(folderId)));
            else
                return null;
        }

        public static Guid[] getForbiddenItemsFromUri(Uri uri)
        {
            // An absent or empty list returns null rather than an empty array.
            String guidsStr = uri.getQueryParameter("excitemguids");
            if(StringHelper.isNullOrEmpty(guidsStr))
                return null;

            // split takes a regular expression, in which '|' means alternation. Pattern.quote
            // makes it a literal bar, so "g1|g2" splits into [g1, g2] instead of single
            // characters.
            String[] guidStrs = guidsStr.split(Pattern.quote("|"));
            Guid[] guids = new Guid[guidStrs.length];
            // One Guid per piece, in order. Each piece must be valid text for the Guid
            // constructor.
            for(int i = 0; i < guids.length; i++)
                guids[i] = new Guid(guidStrs[i]);
            return guids;
        }
    }

    /**
     * Schema and scripts for EWC_GlobalHubEntries, a cache with one row per calendar, document,
     * email, journal and task item. The INSERT scripts of HUB_MODULES fill it, and the FTS4 table
     * declared below indexes it for text search.
     */
    public static final class GlobalHubEntry implements BaseColumns {
        /**
         * The table name is also spelled out inside HUB_FULLTEXT_BULK_INSERT_SCRIPT, so renaming
         * it here means editing that script as well.
         */
        public static final String TABLE_NAME = "EWC_GlobalHubEntries";
        /**
         * The literal "globhubentries" equals PATH_GLOBAL_HUB_ENTRIES.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("globhubentries");

        // Constants
        public static final String GROUPING_COMPANY = "company";
        /**
         * Grouping keys. Several share their spelling with keys in TaskEntry and ContactEntry
         * ("category", "company", "type"), so a key's text alone does not say which entry it
         * belongs to.
         */
        public static final String GROUPING_SUBJECT = "subject";
        public static final String GROUPING_CONTACT = "contact";
        public static final String GROUPING_SUPERIOR = "superior";
        public static final String GROUPING_TYPE = "type";
        public static final String GROUPING_DATE = "date";
        public static final String GROUPING_SOLVER = "solver";
        public static final String GROUPING_CATEGORY = "category";

        /**
         * Short filter codes for last-activity periods. Each is a distinct three-letter token, and
         * they must not repeat across the filter families below.
         */
        public static final String FILTER_LAST_ACTIVITY_LAST_WEEK = "llw";
        public static final String FILTER_LAST_ACTIVITY_THIS_WEEK = "ltw";
        public static final String FILTER_LAST_ACTIVITY_YESTERDAY = "lyd";
        public static final String FILTER_LAST_ACTIVITY_TODAY = "ltd";
        public static final String FILTER_LAST_ACTIVITY_THIS_MONTH = "ltm";

        /**
         * Next-step filter codes in the same three-letter style, distinct from the last-activity
         * codes above.
         */
        public static final String FILTER_NEXT_STEPS_OVERDUE = "nod";
        public static final String FILTER_NEXT_STEPS_NEXT_WEEK = "nnw";
        public static final String FILTER_NEXT_STEPS_THIS_WEEK ="ntw";
        public static final String FILTER_NEXT_STEPS_TOMORROW = "ntm";
        public static final String FILTER_NEXT_STEPS_TODAY = "ntd";

        /**
         * Owner filter codes: all owners or only the current user's items.
         */
        public static final String FILTER_OWNER_ALL = "oa";
        public static final String FILTER_OWNER_MY = "om";

        /**
         * Set names, written into showhide_sets values by buildItemsByFilterUri.
         */
        public static final String SET_ACTIVE_TASKS = "tasks";
        public static final String SET_CALENDAR = "calendar";
        public static final String SET_EMAILS = "emails";
        public static final String SET_DOCUMENTS = "documents";
        public static final String SET_JOURNAL = "journal";
        public static final String SET_SYSTEM_JOURNAL = "systemjournal";


        // Column names
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        /**
         * Every hub column is filled by each HUB_MODULES projection, so a new column here needs a
         * matching value in every filler.
         */
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUIDLongB";
        public static final String COLUMN_FILE_AS_TEXT = "FileAs";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        public static final String COLUMN_END_DATE_LONG = "EndDate";
        public static final String COLUMN_HUB_DATE_LONG = "HubDate";
        public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";
        /**
         * Delegator and Solver use _A/_B suffixes while the item keys use LongA/LongB. Use the
         * constants rather than assuming one naming pattern.
         */
        public static final String COLUMN_DELEGATOR_A_LONG = "Delegator_A";
        public static final String COLUMN_DELEGATOR_B_LONG = "Delegator_B";
        public static final String COLUMN_SOLVER_A_LONG = "Solver_A";
        public static final String COLUMN_SOLVER_B_LONG = "Solver_B";
        public static final String COLUMN_SOURCE_TEXT = "Source";
        public static final String COLUMN_TARGET_TEXT = "Target";
        public static final String COLUMN_NOTE_TEXT = "Note";
        /**
         * The superior lead and project, customer company and contact person, each stored as a
         * GUID pair.
         */
        public static final String COLUMN_SUPERIOR_LEAD_A_LONG = "SuperiorLead_GuidA";
        public static final String COLUMN_SUPERIOR_LEAD_B_LONG = "SuperiorLead_GuidB";
        public static final String COLUMN_SUPERIOR_PROJECT_A_LONG = "SuperiorProject_GuidA";
        public static final String COLUMN_SUPERIOR_PROJECT_B_LONG = "SuperiorProject_GuidB";
        public static final String COLUMN_CUSTOMER_COMPANY_A_LONG = "CustomerCompany_GuidA";
        public static final String COLUMN_CUSTOMER_COMPANY_B_LONG = "CustomerCompany_GuidB";
        public static final String COLUMN_CONTACT_PERSON_A_LONG = "ContactPerson_GuidA";
        public static final String COLUMN_CONTACT_PERSON_B_LONG = "ContactPerson_GuidB";
        /**
         * Nullable, because the calendar and email projections write NULL for both state and type,
         * and journal writes NULL for state.
         */
        public static final String COLUMN_STATE_EN_A_LONG = "StateEnLongA";
        public static final String COLUMN_STATE_EN_B_LONG = "StateEnLongB";
        public static final String COLUMN_TYPE_EN_A_LONG = "TypeEnLongA";
        public static final String COLUMN_TYPE_EN_B_LONG = "TypeEnLongB";
        /**
         * Both are NOT NULL, which is why the journal projection wraps System in IFNULL(..., 0)
         * and the task projection does the same for Complete.
         */
        public static final String COLUMN_IS_SYSTEM_INT = "IsSystem";
        public static final String COLUMN_IS_COMPLETE_INT = "IsComplete";

        /**
         * The rowid alias of an FTS4 table. HUB_FULLTEXT_BULK_INSERT_SCRIPT fills it with the hub
         * row's rowid, so a text match can be joined back to its EWC_GlobalHubEntries row.
         */
        public static final String FULLTEXT_COLUMN_DOCID = "docid";

        // Creation
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE "
                + TABLE_NAME + " ("
                + COLUMN_FOLDER_ID_INT + " INT NOT NULL,"
                + COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL,"
                + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL,"
                + COLUMN_OWNER_GUID_A_LONG + " LONG NOT NULL,"
                + COLUMN_OWNER_GUID_B_LONG + " LONG NOT NULL,"
                + COLUMN_IS_SYSTEM_INT + " INT NOT NULL,"
                + COLUMN_FILE_AS_TEXT + " TEXT NULL,"
                + COLUMN_START_DATE_LONG + " LONG NULL,"
                + COLUMN_END_DATE_LONG + " LONG NULL,"
                + COLUMN_HUB_DATE_LONG + " LONG NULL,"
                + COLUMN_DELEGATOR_A_LONG + " LONG NULL, "
                + COLUMN_DELEGATOR_B_LONG
                + " LONG NULL, "
                + COLUMN_SOLVER_A_LONG + " LONG NULL, "
                + COLUMN_SOLVER_B_LONG + " LONG NULL, "
                + COLUMN_SOURCE_TEXT + " TEXT NULL,"
                + COLUMN_TARGET_TEXT + " TEXT NULL,"
                + COLUMN_NOTE_TEXT + " TEXT NULL,"
                + COLUMN_SUPERIOR_LEAD_A_LONG + " LONG NULL,"
                + COLUMN_SUPERIOR_LEAD_B_LONG + " LONG NULL,"
                + COLUMN_SUPERIOR_PROJECT_A_LONG + " LONG NULL,"
                + COLUMN_SUPERIOR_PROJECT_B_LONG + " LONG NULL,"
                + COLUMN_CUSTOMER_COMPANY_A_LONG + " LONG NULL,"
                + COLUMN_CUSTOMER_COMPANY_B_LONG + " LONG NULL,"
                + COLUMN_CONTACT_PERSON_A_LONG + " LONG NULL,"
                + COLUMN_CONTACT_PERSON_B_LONG + " LONG NULL,"
                + COLUMN_STATE_EN_A_LONG + " LONG NULL, "
                + COLUMN_STATE_EN_B_LONG + " LONG NULL, "
                + COLUMN_TYPE_EN_A_LONG + " LONG NULL, "
                + COLUMN_TYPE_EN_B_LONG + " LONG NULL, "
                + COLUMN_IS_COMPLETE_INT + " INT NOT NULL DEFAULT 0,"
                + "PRIMARY KEY (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ")"
                + " );";

        /**
         * Qualifying the names with GlobalHubEntry lets this array refer to constants declared
         * below. Those are compile-time constant strings and are inlined, so the array holds the
         * finished scripts rather than nulls.
         */
        public static final String[] INDEXES_CREATE_SCRIPTS = new String[]{
                GlobalHubEntry.INDEX_FOLDER_START_DATE_CREATE_SCRIPT,
                GlobalHubEntry.INDEX_FOLDER_END_DATE_CREATE_SCRIPT
        };

        /**
         * The "IX_" prefix has no leading underscore, unlike the index names of most other
         * entries.
         */
        public static final String INDEX_FOLDER_START_DATE = "IX_" + TABLE_NAME + "_FOLDER_START_DATE";
        public static final String INDEX_FOLDER_END_DATE = "IX_" + TABLE_NAME + "_FOLDER_END_DATE";

        /**
         * The column order matters. SQLite can use this index for a folder equality combined with
         * a start-date range or sort, but not for a date range without a folder.
         */
        public static final String INDEX_FOLDER_START_DATE_CREATE_SCRIPT =
                "CREATE INDEX " + INDEX_FOLDER_START_DATE + " ON " + TABLE_NAME + " ( " + COLUMN_FOLDER_ID_INT + ", " + COLUMN_START_DATE_LONG + " ); ";

        /**
         * The same shape as the start-date index, for queries that narrow or sort by EndDate
         * within one folder.
         */
        public static final String INDEX_FOLDER_END_DATE_CREATE_SCRIPT =
                "CREATE INDEX " + INDEX_FOLDER_END_DATE + " ON " + TABLE_NAME + " ( " + COLUMN_FOLDER_ID_INT + ", " + COLUMN_END_DATE_LONG + " ); ";

        // Full text search
        public static final String FULLTEXT_TABLE_NAME = "FTS_" + GlobalHubEntry.TABLE_NAME;
        /**
         * content= makes this an external-content FTS4 table. It stores only the index and reads
         * FileAs, Source, Target and Note from EWC_GlobalHubEntries by rowid equal to docid, so
         * its column names must match that table's. FTS4 does not update such an index when the
         * source table changes, which is why explicit copy scripts follow. FTS4 requires the
         * compress and uncompress options as a pair, here naming functions zip and unzip.
         */
        public static final String FULLTEXT_TABLE_CREATE_SCRIPT =
                "CREATE VIRTUAL TABLE " + FULLTEXT_TABLE_NAME + " USING fts4 (content='" + GlobalHubEntry.TABLE_NAME + "', "
                + COLUMN_FILE_AS_TEXT + ", "
                + COLUMN_SOURCE_TEXT + ", "
                + COLUMN_TARGET_TEXT + ", "
                + COLUMN_NOTE_TEXT + ", "
                + " compress=zip, "
                + " uncompress=unzip)";

        // Copies the hub rows into the full text table
        private static final String HUB_FULLTEXT_BULK_INSERT_SCRIPT =
                " INSERT INTO FTS_EWC_GlobalHubEntries (docid, FileAs, Source, Target, Note)  SELECT Hubs.rowid,  Hubs.FileAs,  Hubs.Source,  Hubs.Target,  Hubs.Note FROM EWC_GlobalHubEntries Hubs ";

            /*
                Section for generating SQL commands for retrieving data from bo modules:
             */

        private static final GlobalHubFiller[] HUB_MODULES = new GlobalHubFiller[]{
                // journal
                new GlobalHubFiller((byte) 10, "EWD_Journal",
                    " 10 AS FolderId, "
                        + "EWD_Journal.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Journal.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Journal.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Journal.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "IFNULL(EWD_Journal.System, 0) AS IsSystem, "
                        + "EWD_Journal.FileAs AS FileAs, "
                        + "EWD_Journal.EventStart AS StartDate, "
                        + "EWD_Journal.EventEnd AS EndDate, "
                        + "EWD_Journal.EventEnd AS HubDate, "
                        + "EWD_Journal.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Journal.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Journal.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Journal.OwnerGUIDLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Journal.Note, 0, 120) AS Note, "
                        + "NULL AS StateEnLongA, "
                        + "NULL AS StateEnLongB, "
                        + "EWD_Journal.TypeEnLongA AS TypeEnLongA, "
                        + "EWD_Journal.TypeEnLongB AS TypeEnLongB, "
                        + "Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, "
                        + "Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, "
                        + "Companies_CompanyRelLongA, Companies_CompanyRelLongB, "
                        + "Contacts_ContactRelLongA, Contacts_ContactRelLongB, "
                        + "0 AS IsComplete",
                false),
                // documents
                new GlobalHubFiller((byte) 5, "EWD_Documents",
                    " 5 AS FolderId, "
                        + "EWD_Documents.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Documents.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Documents.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Documents.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Documents.FileAs AS FileAs, "
                        + "EWD_Documents.ItemCreated AS StartDate, "
                        + "EWD_Documents.ItemCreated AS EndDate, "
                        + "EWD_Documents.ItemCreated AS HubDate, "
                        + "EWD_Documents.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Documents.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Documents.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Documents.OwnerGUIDLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Documents.Note, 0, 120) AS Note, "
                        + "EWD_Documents.StateEnLongA AS StateEnLongA, "
                        + "EWD_Documents.StateEnLongB AS StateEnLongB, "
                        + "EWD_Documents.TypeEnLongA AS TypeEnLongA, "
                        + "EWD_Documents.TypeEnLongB AS TypeEnLongB, "
                        + "Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, "
                        + "Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, "
                        + "Companies_CompanyRelLongA, Companies_CompanyRelLongB, "
                        + "Contacts_ContactRelLongA, Contacts_ContactRelLongB, "
                        + "0 AS IsComplete",
                false),
                // e-mails
                new GlobalHubFiller((byte) 6, "EWD_Emails",
                    " 6 AS FolderId, "
                        + "EWD_Emails.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Emails.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Emails.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Emails.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Emails.FileAs AS FileAs, "
                        + "EWD_Emails.SentOn AS StartDate, "
                        + "EWD_Emails.SentOn AS EndDate, "
                        + "EWD_Emails.SentOn AS HubDate, "
                        + "EWD_Emails.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Emails.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Emails.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Emails.OwnerGUIDLongB AS Solver_B, "
                        + "EWD_Emails.SenderEmailAddress AS Source, "
                        + "EWD_Emails.EmailTo || IFNULL('; ' || EWD_Emails.EmailCc, '') AS Target, "
                        + "substr(EWD_Emails.Note, 0, 120) AS Note, "
                        + "NULL AS StateEnLongA, "
                        + "NULL AS StateEnLongB, "
                        + "NULL AS TypeEnLongA, "
                        + "NULL AS TypeEnLongB, "
                        + "Leads_OutlookProjectRelLongA, Leads_OutlookProjectRelLongB, "
                        + "Projects_OutlookProjectRelLongA, Projects_OutlookProjectRelLongB, "
                        + "NULL, NULL, NULL, NULL, "
                        + "0 AS IsComplete",
                false),
                // calendar
                new GlobalHubFiller((byte) 1, "EWD_Calendar",
                    " 1 AS FolderId, "
                        + "EWD_Calendar.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Calendar.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Calendar.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Calendar.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Calendar.FileAs AS FileAs, "
                        + "EWD_Calendar.StartDate AS StartDate, "
                        + "EWD_Calendar.EndDate AS EndDate, "
                        + "EWD_Calendar.StartDate AS HubDate, "
                        + "EWD_Calendar.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Calendar.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Calendar.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Calendar.OwnerGUIDLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Calendar.Note, 0, 120) AS Note, "
                        + "NULL AS StateEnLongA, "
                        + "NULL AS StateEnLongB, "
                        + "NULL AS TypeEnLongA, "
                        + "NULL AS TypeEnLongB, "
                        + "Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, "
                        + "Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, "
                        + "Companies_TaskParentRelLongA, Companies_TaskParentRelLongB, "
                        + "IFNULL(IFNULL(Contacts_TaskParentRelLongA, ConRelA.ItemGUID_B_A), ConRelB.ItemGUID_A_A), "
                        + "IFNULL(IFNULL(Contacts_TaskParentRelLongB, ConRelA.ItemGUID_B_B), ConRelB.ItemGUID_A_B), "
                        + "0 AS IsComplete",
                true),
                // tasks
                new GlobalHubFiller((byte) 17, "EWD_Tasks",
                    " 17 AS FolderId, "
                        + "EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Tasks.Subject AS FileAs, "
                        + "EWD_Tasks.StartDate AS StartDate, "
                        + "EWD_Tasks.DueDate AS EndDate, "
                        + "EWD_Tasks.DueDate AS HubDate, "
                        + "EWD_Tasks.Users_TaskDelegatorRelLongA AS Delegator_A, "
                        + "EWD_Tasks.Users_TaskDelegatorRelLongB AS Delegator_B, "
                        + "EWD_Tasks.Users_TaskSolverRelLongA AS Solver_A, "
                        + "EWD_Tasks.Users_TaskSolverRelLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Tasks.Body, 0, 120) AS Note, "
                        + "EWD_Tasks.StateEnLongA AS StateEnLongA, "
                        + "EWD_Tasks.StateEnLongB AS StateEnLongB, "
                        + "EWD_Tasks.TypeEnLongA AS TypeEnLongA, "
                        + "EWD_Tasks.TypeEnLongB AS TypeEnLongB, "
                        + "Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, "
                        + "Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, "
                        + "Companies_CompanyRelLongA, Companies_CompanyRelLongB, "
                        + "Contacts_ContactRelLongA, Contacts_ContactRelLongB, "
                        + "IFNULL(Complete, 0) AS IsComplete",
                false)
            };

        // Scripts filling the whole hub cache, the full text index last
        public static String[] getHubCacheBulkInsertScripts() {
            // The array length is the filler count plus one. Fillers take slots 0 to n-1 in
            // declaration order (journal, documents, emails, calendar, tasks), and the last slot
            // is the full-text copy. That copy reads EWC_GlobalHubEntries, so it must run after
            // the rows exist. With five fillers the result holds six scripts.
            String[] retval = new String[HUB_MODULES.length + 1];
            for (int i = 0; i < HUB_MODULES.length; i++) {
                // The bulk path passes false, where the single-item method below passes true.
                retval[i] = HUB_MODULES[i].getInsertCommand(false);
            }
            // Placed last on purpose. Running it before the filler inserts would index an empty or
            // partial table.
            retval[retval.length - 1] = HUB_FULLTEXT_BULK_INSERT_SCRIPT;
            return retval;
        }

        // Scripts inserting a single item of the given folder; empty when the folder has no hub module
        public static String[] getHubCacheItemInsertScripts(byte folderId) {
            // A linear scan that returns on the first filler whose getFolderId() equals the
            // argument. The five fillers are built with distinct folder numbers.
            for (GlobalHubFiller module : HUB_MODULES) {
                if (module.getFolderId() == folderId) {
                    // Two statements: the filler's single-item insert, then the full-text copy
                    // narrowed by a WHERE on Hubs.ItemGUIDLongA and Hubs.ItemGUIDLongB. The caller
                    // must bind two values to that second statement, the item's GUID halves in A
                    // then B order.
                    return new String[] { module.getInsertCommand(true), HUB_FULLTEXT_BULK_INSERT_SCRIPT + " WHERE Hubs.ItemGUIDLongA = ? AND Hubs.ItemGUIDLongB = ? " };
                }
            }
            // A folder with no filler gets an empty array rather than null, so callers can loop
            // over the result without a check.
            return new String[0];
        }

        // Static build method
        public static Uri buildItemsByFilterUri(final String customSetStr, final List<String> users, final String textSearch, final String limitCondition,
            final boolean isClosed, final List<String> refBos, final String grouping, final boolean favoritesSet,
            final String orderColumn, final boolean orderAsc, final String notEmptyColumn,
            final boolean includeSystem, final String filterStr, final boolean favoritesMode, final Integer filterMode) {

            // Arguments are forwarded by position to the shared filter builder. customSetStr
            // becomes the search, users the show/hide sets, textSearch the filter name, and
            // limitCondition the grouping name, and so on through filterMode as the limit.
            // Reordering either signature changes which query parameter carries each value.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, customSetStr, users, textSearch, limitCondition, isClosed, refBos, grouping, favoritesSet, orderColumn, orderAsc, notEmptyColumn, includeSystem, filterStr, favoritesMode, filterMode);
        }
    }

    // Contract Fields
    public static final class ItemHubEntry {

            // Constants
        public static final String _ID = "_id";
        /**
         * The first block repeats GlobalHubEntry's column names. _ID above uses "_id", the value
         * of Android's BaseColumns._ID that CursorAdapter expects in a cursor.
         */
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";
        public static final String COLUMN_FILE_AS_TEXT = "FileAs";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        public static final String COLUMN_END_DATE_LONG = "EndDate";
        public static final String COLUMN_HUB_DATE_LONG = "HubDate";
        public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";

        /**
         * Only Solver is listed here; the Delegator columns of the global hub have no constant in
         * this entry.
         */
        public static final String COLUMN_SOLVER_A_LONG = "Solver_A";
        public static final String COLUMN_SOLVER_B_LONG = "Solver_B";
        public static final String COLUMN_SOURCE_TEXT = "Source";
        public static final String COLUMN_TARGET_TEXT = "Target";
        public static final String COLUMN_NOTE_TEXT = "Note";

        /**
         * The superior item's folder and GUID pair, named like the columns of EWC_HubEntries.
         */
        public static final String COLUMN_SUPERIOR_FOLDER_ID_INT = "SuperiorFolderId";
        public static final String COLUMN_SUPERIOR_ITEM_GUID_A_LONG = "SuperiorItemGUIDLongA";
        public static final String COLUMN_SUPERIOR_ITEM_GUID_B_LONG = "SuperiorItemGUIDLongB";

        /**
         * The state and type GUID pairs. The joined enum text columns below are looked up by these
         * values.
         */
        public static final String COLUMN_STATE_EN_A_LONG = "StateEnLongA";
        public static final String COLUMN_STATE_EN_B_LONG = "StateEnLongB";
        public static final String COLUMN_TYPE_EN_A_LONG = "TypeEnLongA";
        public static final String COLUMN_TYPE_EN_B_LONG = "TypeEnLongB";

        // Columns joined from related tables
        public static final String COLUMN_SOLVER_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("SolverUsers", "FileAs");
        /**
         * Gives "Companies_FileAs". Contacts, Leads and Projects follow the same
         * table-underscore-column pattern.
         */
        public static final String COLUMN_CUSTOMER_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Companies", "FileAs");
        public static final String COLUMN_CONTACT_PERSON_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Contacts", "FileAs");
        public static final String COLUMN_SUPERIOR_LEAD_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Leads", "FileAs");
        public static final String COLUMN_SUPERIOR_PROJECT_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Projects", "FileAs");
        /**
         * One column per language, such as "TypeEnumValues_En". The six language codes match the
         * EWD_EnumValues language columns.
         */
        public static final String COLUMN_TYPE_EN_EN_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "En");
        public static final String COLUMN_TYPE_EN_CS_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "Cs");
        public static final String COLUMN_TYPE_EN_SK_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "Sk");
        public static final String COLUMN_TYPE_EN_DE_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "De");
        public static final String COLUMN_TYPE_EN_RU_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "Ru");
        public static final String COLUMN_TYPE_EN_NO_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "No");
        /**
         * The same six languages for the state enum, such as "StateEnumValues_Cs".
         */
        public static final String COLUMN_STATE_EN_EN_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "En");
        public static final String COLUMN_STATE_EN_CS_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "Cs");
        public static final String COLUMN_STATE_EN_SK_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "Sk");
        public static final String COLUMN_STATE_EN_DE_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "De");
        public static final String COLUMN_STATE_EN_RU_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "Ru");
        public static final String COLUMN_STATE_EN_NO_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "No");

        /**
         * "Flows_SuccedentEn_A" and the B column below name a flow's successor state as a GUID
         * pair.
         */
        public static final String COLUMN_STATE_EN_SUCCEDENT_EN_A_LONG =
                StructureContract.getJoinedTableColumnName("Flows", "SuccedentEn_A");

        public static final String COLUMN_STATE_EN_SUCCEDENT_EN_B_LONG =
                StructureContract.getJoinedTableColumnName("Flows", "SuccedentEn_B");
    }

	/**
	 * Table EWF_Models. It inherits the common item columns through ItemBaseColumns, and its own
	 * columns name an enum type, an optional parent and a flow flag.
	 */
	public static class ModelEntry extends ItemBaseColumns{

		public static final String TABLE_NAME = "EWF_Models";
		/**
		 * The enum type GUID pair is NOT NULL in the create script, so every model row names one
		 * enum type.
		 */
		public static final String COLUMN_ENUM_TYPE_GUID_A_LONG = "EnumTypeGuid_A";
		public static final String COLUMN_ENUM_TYPE_GUID_B_LONG = "EnumTypeGuid_B";
		/**
		 * The parent pair is nullable, so a model may have no parent.
		 */
		public static final String COLUMN_PARENT_EN_A_LONG = "ParentEn_A";
		public static final String COLUMN_PARENT_EN_B_LONG = "ParentEn_B";
		/**
		 * Defaults to 1 in the create script when an insert omits it.
		 */
		public static final String COLUMN_IS_USING_FLOWS_INT = "IsUsingFlows";
		public static final String CONTENT_TYPE = getContentType("model");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("model");
		public static final Uri CONTENT_URI = getContentUri("model");
		/**
		 * The first twelve columns are the common item columns that the other item tables also
		 * write out in full. A change to that shared set has to be repeated in each create script,
		 * because none of them builds it from the base class.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + ModelEntry.TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " + ", " +
				ModelEntry.COLUMN_ENUM_TYPE_GUID_A_LONG + " LONG NOT NULL," +
				ModelEntry.COLUMN_ENUM_TYPE_GUID_B_LONG + " LONG NOT NULL," +
				ModelEntry.COLUMN_PARENT_EN_A_LONG + " LONG NULL," +
				ModelEntry.COLUMN_PARENT_EN_B_LONG + " LONG NULL," +
				ModelEntry.COLUMN_IS_USING_FLOWS_INT + " INT NOT NULL DEFAULT 1," +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
			" );";

		/* UTILITY */
		public static Uri buildItemByGuidUri(final Guid guid) {
			// Gives [model, guid], matching getItemGuidFromByGuidUri's read of index 1.
			return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
		}

		public static Uri buildAdditionalFieldsUri() {
			// Passes this entry's CONTENT_URI, so the additional-fields URI is rooted at the model
			// path.
			return buildAdditionalFieldsUri(CONTENT_URI);
		}

		public static Uri buildAdditionalFieldsWithCategoriesUri() {
			return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
		}
	}

	/**
	 * Table EWF_History: one row per recorded transition of a related item between two enum
	 * states.
	 */
	public static class WorkflowHistoryEntry extends ItemBaseColumns{

		public static final String TABLE_NAME = "EWF_History";
		/**
		 * The precedent pair is nullable while the succedent pair below is NOT NULL in the create
		 * script.
		 */
		public static final String COLUMN_PRECEDENT_EN_A_LONG = "PrecedentEn_A";
		public static final String COLUMN_PRECEDENT_EN_B_LONG = "PrecedentEn_B";
		public static final String COLUMN_SUCCEDENT_EN_A_LONG = "SuccedentEn_A";
		public static final String COLUMN_SUCCEDENT_EN_B_LONG = "SuccedentEn_B";
		/**
		 * Identifies the item that the history row belongs to, together with its folder in
		 * RelatedFolderId.
		 */
		public static final String COLUMN_RELATED_ITEM_GUID_A_LONG = "RelatedItemGuid_A";
		public static final String COLUMN_RELATED_ITEM_GUID_B_LONG = "RelatedItemGuid_B";
		/**
		 * Stored as INT NOT NULL, so every history row records the related item's folder.
		 */
		public static final String COLUMN_RELATED_ITEM_FOLDER_ID_INT = "RelatedFolderId";
		public static final String CONTENT_TYPE = getContentType("workflowhistory");
		public static final Uri CONTENT_URI = getContentUri("workflowhistory");
		/**
		 * Index names prefixed with an underscore, unlike GlobalHubEntry's "IX_" names.
		 */
		public static final String INDEX_BY_RELATED_ITEM = "_IX_" + TABLE_NAME + "_BY_RELATED_ITEM";
		/**
		 * A history row may have no previous state (PrecedentEn NULL) but must name the resulting
		 * state and the related item and folder.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " + ", " +
				COLUMN_PRECEDENT_EN_A_LONG + " LONG NULL," +
				COLUMN_PRECEDENT_EN_B_LONG + " LONG NULL," +
				COLUMN_SUCCEDENT_EN_A_LONG + " LONG NOT NULL," +
				COLUMN_SUCCEDENT_EN_B_LONG + " LONG NOT NULL," +
				COLUMN_RELATED_ITEM_GUID_A_LONG + " LONG NOT NULL," +
				COLUMN_RELATED_ITEM_GUID_B_LONG + " LONG NOT NULL," +
				COLUMN_RELATED_ITEM_FOLDER_ID_INT + " INT NOT NULL," +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
				" );";
		/**
		 * Covers the related item's GUID pair, the key used to fetch one item's history.
		 */
		public static final String INDEX_BY_RELATED_ITEM_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_RELATED_ITEM + " ON " + TABLE_NAME +
				" ( " + COLUMN_RELATED_ITEM_GUID_A_LONG + ", " + COLUMN_RELATED_ITEM_GUID_B_LONG + " ) ";
		/**
		 * A single index, created separately from the table script.
		 */
		public static final String[] INDEXES_CREATE_SCRIPTS = new String[]{
				INDEX_BY_RELATED_ITEM_CREATE_SCRIPT
		};

		/* UTILITY */
		public static Uri buildItemByGuidUri(final Guid guid) {
			// Gives [workflowhistory, guid].
			return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
		}
	}

	/**
	 * Table EWE_ModulePermissions: one row of rules per folder.
	 */
	public static class ModulePermissionEntry {

		public static final String TABLE_NAME = "EWE_ModulePermissions";
		public static final String COLUMN_FOLDER_ID_INT = "FolderId";
		/**
		 * The view, edit and delete rules are TEXT NOT NULL, so each folder row carries all three.
		 */
		public static final String COLUMN_VIEW_TEXT = "ViewRule";
		public static final String COLUMN_EDIT_TEXT = "EditRule";
		public static final String COLUMN_DELETE_TEXT = "DeleteRule";
		/**
		 * CanCreate and CanExport are NOT NULL. RowsRestriction is the only nullable column.
		 */
		public static final String COLUMN_CAN_CREATE_INT = "CanCreate";
		public static final String COLUMN_ROWS_RESTRICTION_INT = "RowsRestriction";
		public static final String COLUMN_CAN_EXPORT_INT = "CanExport";
		public static final String CONTENT_TYPE = getContentType("modulepermission");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("modulepermission");
		public static final Uri CONTENT_URI = getContentUri("modulepermission");
		/**
		 * FolderId INT NOT NULL PRIMARY KEY allows one row per folder. Declared INT rather than
		 * INTEGER, it is not SQLite's rowid alias, only a unique key.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				COLUMN_FOLDER_ID_INT + " INT NOT NULL PRIMARY KEY, " +
				COLUMN_VIEW_TEXT + " TEXT NOT NULL, " +
				COLUMN_EDIT_TEXT + " TEXT NOT NULL, " +
				COLUMN_DELETE_TEXT + " TEXT NOT NULL, " +
				COLUMN_CAN_CREATE_INT + " INT NOT NULL, " +
				COLUMN_ROWS_RESTRICTION_INT + " INT NULL, " +
				COLUMN_CAN_EXPORT_INT + " INT NOT NULL" +
				" " +
				" " +
				");";
	}

	/**
	 * Table EWE_ColumnPermissions: per-folder rules for single columns.
	 */
	public static class ColumnPermissionEntry {

		public static final String TABLE_NAME = "EWE_ColumnPermissions";
		public static final String COLUMN_FOLDER_ID_INT = "FolderId";
		/**
		 * The column is identified by its name as text, paired with the folder in the primary key.
		 */
		public static final String COLUMN_COLUMN_NAME_TEXT = "ColumnName";
		public static final String COLUMN_RULE_TYPE_TEXT = "RuleType";
		public static final String COLUMN_MANDATORY_TEXT = "Mandatory";
		public static final String CONTENT_TYPE = getContentType("columnpermission");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("columnpermission");
		public static final Uri CONTENT_URI = getContentUri("columnpermission");
		/**
		 * The composite key allows one rule row per column within each folder. The same column
		 * name may recur across folders.
		 */
		public static final String CREATE_CONSTRAINTS_DEFINITION = "PRIMARY KEY (" +
				COLUMN_FOLDER_ID_INT + ", " + COLUMN_COLUMN_NAME_TEXT + ")";
		/**
		 * RuleType and Mandatory are both TEXT NOT NULL.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				COLUMN_FOLDER_ID_INT + " INT NOT NULL, " +
				COLUMN_COLUMN_NAME_TEXT + " TEXT NOT NULL, " +
				COLUMN_RULE_TYPE_TEXT + " TEXT NOT NULL, " +
				COLUMN_MANDATORY_TEXT + " TEXT NOT NULL, " +
				CREATE_CONSTRAINTS_DEFINITION +
				" );";
	}

	/**
	 * Table EWR_UnifiedRelations: each row links two items by their GUID pairs and folders, with a
	 * relation type id and an orientation flag.
	 */
	public static class UnifiedRelationEntry extends ItemIdentifierColumns{

		/**
		 * Also read under the aliases ConRelA and ConRelB in the calendar hub projection, which
		 * takes ItemGUID_B_A/B and ItemGUID_A_A/B from it.
		 */
		public static final String TABLE_NAME = "EWR_UnifiedRelations";

		/**
		 * Side A's GUID is ItemGUID_A_A/ItemGUID_A_B and side B's is ItemGUID_B_A/ItemGUID_B_B:
		 * the first letter is the side, the second the GUID half.
		 */
		public static final String COLUMN_ITEM_GUID_A_A_LONG = "ItemGUID_A_A";
		public static final String COLUMN_ITEM_GUID_A_B_LONG = "ItemGUID_A_B";
		public static final String COLUMN_ITEM_GUID_B_A_LONG = "ItemGUID_B_A";
		public static final String COLUMN_ITEM_GUID_B_B_LONG = "ItemGUID_B_B";
		/**
		 * The folder of each side, paired with the side's GUID in two of the indexes below.
		 */
		public static final String COLUMN_FOLDER_ID_A_INT = "FolderId_A";
		public static final String COLUMN_FOLDER_ID_B_INT = "FolderId_B";
		/**
		 * Both NOT NULL. IsOriented is stored as an int.
		 */
		public static final String COLUMN_RELATION_TYPE_ID_INT = "RelationTypeId";
		public static final String COLUMN_IS_ORIENTED_INT = "IsOriented";

		public static final String CONTENT_TYPE = getContentType("unifiedrelation");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("unifiedrelation");
		public static final Uri CONTENT_URI = getContentUri("unifiedrelation");

		/**
		 * Four indexes, one for each way a relation is looked up: by either side's GUID, or by one
		 * side's folder with the other side's GUID.
		 */
		public static final String INDEX_BY_ITEM_GUID_A = "_IX_" + TABLE_NAME + "_BY_ITEM_GUID_A";
		public static final String INDEX_BY_ITEM_GUID_B = "_IX_" + TABLE_NAME + "_BY_ITEM_GUID_B";
		public static final String INDEX_BY_FOLDER_A_ITEM_GUID_B = "_IX_" + TABLE_NAME + "_BY_FOLDER_A_ITEM_GUID_B";
		public static final String INDEX_BY_FOLDER_B_ITEM_GUID_A = "_IX_" + TABLE_NAME + "_BY_FOLDER_B_ITEM_GUID_A";

		/**
		 * Besides its own GUID key, the table declares a UNIQUE constraint with ON CONFLICT FAIL.
		 * A violating insert then fails that statement, while rows already written earlier by the
		 * same statement stay in place and no enclosing transaction is rolled back.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " + ", " +
				COLUMN_ITEM_GUID_A_A_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_A_B_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_B_A_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_B_B_LONG + " LONG NOT NULL," +
				COLUMN_FOLDER_ID_A_INT + " INT NOT NULL," +
				COLUMN_FOLDER_ID_B_INT + " INT NOT NULL," +
				COLUMN_RELATION_TYPE_ID_INT + " INT NOT NULL," +
				COLUMN_IS_ORIENTED_INT + " INT NOT NULL," +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)," +
				" " +
				" UNIQUE ( " +
				COLUMN_ITEM_GUID_A_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG + ", " +
				COLUMN_ITEM_GUID_B_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG + ", " +
				COLUMN_RELATION_TYPE_ID_INT +
				" ) ON CONFLICT FAIL " +
				" " +
				");";

		/**
		 * Finds all relations whose side A is a given item.
		 */
		public static final String INDEX_BY_ITEM_GUID_A_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_ITEM_GUID_A + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_ITEM_GUID_A_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG +
				" ) ";

		/**
		 * Finds all relations whose side B is a given item.
		 */
		public static final String INDEX_BY_ITEM_GUID_B_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_ITEM_GUID_B + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_ITEM_GUID_B_A_LONG + ", " +
				COLUMN_ITEM_GUID_B_B_LONG +
				" ) ";

		/**
		 * Side A's folder first, then side B's GUID: finds relations from a given item on side B
		 * to items of one folder on side A.
		 */
		public static final String INDEX_BY_FOLDER_A_ITEM_GUID_B_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_FOLDER_A_ITEM_GUID_B + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_FOLDER_ID_A_INT + ", " +
				COLUMN_ITEM_GUID_B_A_LONG + ", " +
				COLUMN_ITEM_GUID_B_B_LONG +
				" ) ";

		/**
		 * The mirror of the previous index: side B's folder, then side A's GUID.
		 */
		public static final String INDEX_BY_FOLDER_B_ITEM_GUID_A_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_FOLDER_B_ITEM_GUID_A + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_FOLDER_ID_B_INT + ", " +
				COLUMN_ITEM_GUID_A_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG +
				" ) ";

		/**
		 * The order of creation does not matter, because none of these indexes depends on another.
		 */
		public static final String[] INDEXES_CREATE_SCRIPTS = new String[] {
				INDEX_BY_FOLDER_B_ITEM_GUID_A_CREATE_SCRIPT,
				INDEX_BY_FOLDER_A_ITEM_GUID_B_CREATE_SCRIPT,
				INDEX_BY_ITEM_GUID_A_CREATE_SCRIPT,
				INDEX_BY_ITEM_GUID_B_CREATE_SCRIPT
		};

		public static Uri buildItemByGuidUri(Guid guid) {
			// Gives [unifiedrelation, guid].
			return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
		}
	}

	/**
	 * Table EWC_HubEntries: a link table listing, for each superior item, the items shown in its
	 * hub. HUB_MODULES fills it.
	 */
	public static class HubEntry implements BaseColumns{

		/**
		 * Unlike GlobalHubEntry, this table has no full-text companion.
		 */
		public static final String TABLE_NAME = "EWC_HubEntries";

		/**
		 * The listed item's folder and GUID pair.
		 */
		public static final String COLUMN_FOLDER_ID_INT = "FolderId";
		public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUIDLongA";
		public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUIDLongB";

		/**
		 * The superior item that the listed item belongs under.
		 */
		public static final String COLUMN_SUPERIOR_FOLDER_ID_INT = "SuperiorFolderId";
		public static final String COLUMN_SUPERIOR_ITEM_GUID_A_LONG = "SuperiorItemGUIDLongA";
		public static final String COLUMN_SUPERIOR_ITEM_GUID_B_LONG = "SuperiorItemGUIDLongB";

		/**
		 * One index per side of the link.
		 */
		public static final String INDEX_SUPERIOR_IDENTIFIER = "_IX_" + TABLE_NAME + "_SUPERIOR_IDENTIFIER";
		public static final String INDEX_ITEM_IDENTIFIER = "_IX_" + TABLE_NAME + "_ITEM_IDENTIFIER";

		/**
		 * The literal "hubentries" equals PATH_HUB_ENTRIES.
		 */
		public static final Uri CONTENT_URI = getContentUri("hubentries");

		/**
		 * One filter parameter per kind of hub item, with journal split into system and manual
		 * entries.
		 */
		public static final String QUERY_PARAM_FILTER_TASKS = "filtertsk";
		public static final String QUERY_PARAM_FILTER_CALENDAR = "filtercal";
		public static final String QUERY_PARAM_FILTER_EMAILS = "filtereml";
		public static final String QUERY_PARAM_FILTER_DOCUMENTS = "filterdoc";
		public static final String QUERY_PARAM_FILTER_JOURNAL_SYSTEM = "filterjrnsys";
		public static final String QUERY_PARAM_FILTER_JOURNAL_MANUAL = "filterjrnman";

		/**
		 * The values taken by the filter parameters above.
		 */
		public static final String FILTER_ALL = "all";
		public static final String FILTER_NONE = "none";


		/**
		 * Kept as a String so it can be concatenated into SQL text. The hub projections in this
		 * file pass the same 120 to substr.
		 */
		public static final String NOTE_MAX_LENGTH = "120";

		/**
		 * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids increase and are not reused. The UNIQUE
		 * constraint allows one row per item and superior. Task fillers register both the
		 * TaskParent and the TopLevelProject columns for the same superior folder. When both hold
		 * the same GUID, a second row repeats the key, and SQLite aborts it unless the INSERT
		 * names a conflict action.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COLUMN_FOLDER_ID_INT + " INT NOT NULL," +
				COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL," +
				COLUMN_SUPERIOR_FOLDER_ID_INT + " INT NOT NULL, " +
				COLUMN_SUPERIOR_ITEM_GUID_A_LONG +" LONG NOT NULL, " +
				COLUMN_SUPERIOR_ITEM_GUID_B_LONG + " LONG NOT NULL, " +
				"UNIQUE ( " +
				COLUMN_ITEM_GUID_A_LONG + ", " +
				COLUMN_ITEM_GUID_B_LONG + ", " +
				COLUMN_SUPERIOR_FOLDER_ID_INT + ", " +
				COLUMN_SUPERIOR_ITEM_GUID_A_LONG + ", " +
				COLUMN_SUPERIOR_ITEM_GUID_B_LONG +
				" )" +
				" );";

		/**
		 * The superior index serves "what belongs under this item". The item index serves "where
		 * does this item appear".
		 */
		public static final String[] INDEXES_CREATE_SCRIPTS = {
				"CREATE INDEX " + INDEX_SUPERIOR_IDENTIFIER + " ON " + TABLE_NAME +
						" ( " +
						COLUMN_SUPERIOR_FOLDER_ID_INT + ", " +
						COLUMN_SUPERIOR_ITEM_GUID_A_LONG + ", " +
						COLUMN_SUPERIOR_ITEM_GUID_B_LONG +
						" ) ",
				"CREATE INDEX " + INDEX_ITEM_IDENTIFIER + " ON " + TABLE_NAME +
						" ( " +
						COLUMN_ITEM_GUID_A_LONG + ", " +
						COLUMN_ITEM_GUID_B_LONG +
						" ) "
		};

		/**
		 * Blocks by superior folder (11, 14, 3, 4, 17). Each block has Fk entries naming an A/B
		 * column pair of the item table and Rel entries naming none. EWD_Emails has no Fk entry
		 * for folders 3 and 4 because its create script has no Companies_ or Contacts_ columns. In
		 * total there are 47 fillers.
		 */
		private static final HubFiller[] HUB_MODULES = new HubFiller[] {
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 11, "Leads_TaskParentRelLongA", "Leads_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 11, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 6, "EWD_Emails", (byte) 11, "Leads_OutlookProjectRelLongA", "Leads_OutlookProjectRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 11, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 11, "Leads_TaskParentRelLongA", "Leads_TaskParentRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 11, "Leads_TopLevelProjectRelLongA", "Leads_TopLevelProjectRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 11),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 11),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 11),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 11),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 11),
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 14, "Projects_TaskParentRelLongA", "Projects_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 14, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 6, "EWD_Emails", (byte) 14, "Projects_OutlookProjectRelLongA", "Projects_OutlookProjectRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 14, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 14, "Projects_TaskParentRelLongA", "Projects_TaskParentRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 14, "Projects_TopLevelProjectRelLongA", "Projects_TopLevelProjectRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 14),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 14),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 14),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 14),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 14),
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 3, "Companies_TaskParentRelLongA", "Companies_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 3, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 3, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 3, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 3),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 3),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 3),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 3),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 3),
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 4, "Contacts_TaskParentRelLongA", "Contacts_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 4, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 4, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 4, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 4),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 4),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 4),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 4),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 4),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 17, "Tasks_TaskParentRelLongA", "Tasks_TaskParentRelLongB"),
				new FkHubFiller((byte) 6, "EWD_Emails", (byte) 17, "Tasks_TaskOriginRelLongA", "Tasks_TaskOriginRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 17),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 17),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 17),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 17),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 17)
		};

		/**
		 * One script per filler, 47 in all, with no full-text step afterwards.
		 */
		public static String[] getHubCacheBulkInsertScripts() {
			// Sized to the filler count exactly. Slot i holds the script of filler i, in
			// declaration order.
			String[] scripts = new String[HUB_MODULES.length];

			for (int i = 0; i < HUB_MODULES.length; i++) {
				// getInsertCommand() takes no argument here, unlike GlobalHubFiller's boolean
				// variant.
				scripts[i] = HUB_MODULES[i].getInsertCommand();
			}

			return scripts;
		}

		/**
		 * Collects the single-item insert of every filler whose getItemsFolderId() equals folder.
		 * Several fillers may match one folder, and an unmatched folder yields an empty list
		 * rather than null.
		 */
		public static Collection<String> getHubCacheItemInsertScripts(byte folder) {

			// The capacity of 9 is only a sizing hint; the ArrayList grows if more fillers match.
			Collection<String> scripts = new ArrayList<String>(9);

			for (int i = 0; i < HUB_MODULES.length; i++) {

				HubFiller module = HUB_MODULES[i];

				// Compares the item folder, not the superior folder, so the scripts cover every
				// superior the item may hang under.
				if (module.getItemsFolderId() == folder) {
					// Same object as module; indexing the array again selects the same filler.
					scripts.add(HUB_MODULES[i].getItemInsertCommand());
				}
			}

			// Returned as a Collection, unlike GlobalHubEntry's array.
			return scripts;
		}
	}

    /**
     * Table EWD_Calendar, with its hub and select projections and its URIs.
     */
    public static class CalendarEntry extends ItemBaseColumns {
        public static final String TABLE_NAME = "EWD_Calendar";
        public static final String COLUMN_ALL_DAY_EVENT_INT = "AllDayEvent";
        public static final String COLUMN_BUSY_STATUS_EN_A_LONG = "BusyStatusEnLongA";
        public static final String COLUMN_BUSY_STATUS_EN_B_LONG = "BusyStatusEnLongB";
        /**
         * Parent links to a company, contact, lead and project, each a nullable GUID pair. The hub
         * fillers for folder 1 read these columns.
         */
        public static final String COLUMN_COMPANIES_TASK_PARENT_REL_A_LONG = "Companies_TaskParentRelLongA";
        public static final String COLUMN_COMPANIES_TASK_PARENT_REL_B_LONG = "Companies_TaskParentRelLongB";
        public static final String COLUMN_CONTACTS_TASK_PARENT_REL_A_LONG = "Contacts_TaskParentRelLongA";
        public static final String COLUMN_CONTACTS_TASK_PARENT_REL_B_LONG = "Contacts_TaskParentRelLongB";
        public static final String COLUMN_END_DATE_LONG = "EndDate";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_A_LONG = "Leads_TaskParentRelLongA";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_B_LONG = "Leads_TaskParentRelLongB";
        public static final String COLUMN_LOCATION_TEXT = "Location";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_A_LONG = "Projects_TaskParentRelLongA";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_B_LONG = "Projects_TaskParentRelLongB";
        /**
         * Private and Sensitivity are INT NOT NULL in the create script, unlike AllDayEvent, which
         * allows NULL.
         */
        public static final String COLUMN_SENSITIVITY_INT = "Sensitivity";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        /**
         * The same text appears as the calendar projection in GlobalHubEntry's filler list; an
         * edit to one does not reach the other. It yields 30 values in the order of the hub
         * table's 30 columns by count. The contact falls back from the direct parent column to
         * ConRelA's side-B GUID and then to ConRelB's side-A GUID.
         */
        public static final String HUB_PROJECTION_SQL_FRACTION = " 1 AS FolderId, EWD_Calendar.ItemGUIDLongA AS ItemGUIDLongA, EWD_Calendar.ItemGUIDLongB AS ItemGUIDLongB, EWD_Calendar.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Calendar.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Calendar.FileAs AS FileAs, EWD_Calendar.StartDate AS StartDate, EWD_Calendar.EndDate AS EndDate, EWD_Calendar.StartDate AS HubDate, EWD_Calendar.OwnerGUIDLongA AS Delegator_A, EWD_Calendar.OwnerGUIDLongB AS Delegator_B, EWD_Calendar.OwnerGUIDLongA AS Solver_A, EWD_Calendar.OwnerGUIDLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Calendar.Note, 0, 120) AS Note, NULL AS StateEnLongA, NULL AS StateEnLongB, NULL AS TypeEnLongA, NULL AS TypeEnLongB, Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, Companies_TaskParentRelLongA, Companies_TaskParentRelLongB, IFNULL(IFNULL(Contacts_TaskParentRelLongA, ConRelA.ItemGUID_B_A), ConRelB.ItemGUID_A_A), IFNULL(IFNULL(Contacts_TaskParentRelLongB, ConRelA.ItemGUID_B_B), ConRelB.ItemGUID_A_B), 0 AS IsComplete";
        /**
         * FolderId here is the quoted text '1', whereas the hub projection writes the bare integer
         * 1.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '1' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /**
         * StartDate and EndDate are NOT NULL, so calendar rows in the global hub have both dates.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Calendar (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , Location TEXT NULL,StartDate LONG NOT NULL,EndDate LONG NOT NULL,AllDayEvent INT NULL,Note TEXT NULL,BusyStatusEnLongA LONG NULL,BusyStatusEnLongB LONG NULL,Private INT NOT NULL,Sensitivity INT NOT NULL, Leads_TaskParentRelLongA LONG NULL,Leads_TaskParentRelLongB LONG NULL,Projects_TaskParentRelLongA LONG NULL,Projects_TaskParentRelLongB LONG NULL,Companies_TaskParentRelLongA LONG NULL,Companies_TaskParentRelLongB LONG NULL,Contacts_TaskParentRelLongA LONG NULL,Contacts_TaskParentRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("calendar");
        public static final String CONTENT_TYPE = StructureContract.getContentType("calendar");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("calendar");

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }
    }

    /**
     * Table EWD_Documents, extending the type and state base columns.
     */
    public static class DocumentEntry extends TypeStateItemBaseColumns {
        public static final String TABLE_NAME = "EWD_Documents";
        public static final String COLUMN_COMPANIES_COMPANY_REL_A_LONG = "Companies_CompanyRelLongA";
        public static final String COLUMN_COMPANIES_COMPANY_REL_B_LONG = "Companies_CompanyRelLongB";
        public static final String COLUMN_CONTACTS_CONTACT_REL_A_LONG = "Contacts_ContactRelLongA";
        public static final String COLUMN_CONTACTS_CONTACT_REL_B_LONG = "Contacts_ContactRelLongB";
        /**
         * CreationTime and LastWriteTime are nullable. DocSize below is NOT NULL.
         */
        public static final String COLUMN_CREATION_TIME_LONG = "CreationTime";
        public static final String COLUMN_DOC_NAME_TEXT = "DocName";
        public static final String COLUMN_DOC_SIZE_INT = "DocSize";
        public static final String COLUMN_EXTENSION_TEXT = "Extension";
        /**
         * GDPR is a nullable int, as it is in EWD_Emails and EWD_Journal.
         */
        public static final String COLUMN_GDPR_INT = "GDPR";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";
        public static final String COLUMN_LAST_WRITE_TIME_LONG = "LastWriteTime";
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_A_LONG = "Leads_SuperiorItemRelLongA";
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_B_LONG = "Leads_SuperiorItemRelLongB";
        public static final String COLUMN_NOTE_TEXT = "Note";
        /**
         * PreviewWidth and PreviewHeight are NOT NULL with no default, so every insert must supply
         * them, unlike the picture sizes of contacts, users and goods, which default to 0.
         */
        public static final String COLUMN_PREVIEW_BLOB = "Preview";
        public static final String COLUMN_PREVIEW_HEIGHT_INT = "PreviewHeight";
        public static final String COLUMN_PREVIEW_WIDTH_INT = "PreviewWidth";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_A_LONG = "Projects_SuperiorItemRelLongA";
        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_B_LONG = "Projects_SuperiorItemRelLongB";
        /**
         * StartDate, EndDate and HubDate all come from ItemCreated, so a document's hub dates
         * equal its creation time. The same text appears in GlobalHubEntry's document filler.
         */
        public static final String HUB_PROJECTION_SQL_FRACTION = " 5 AS FolderId, EWD_Documents.ItemGUIDLongA AS ItemGUIDLongA, EWD_Documents.ItemGUIDLongB AS ItemGUIDLongB, EWD_Documents.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Documents.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Documents.FileAs AS FileAs, EWD_Documents.ItemCreated AS StartDate, EWD_Documents.ItemCreated AS EndDate, EWD_Documents.ItemCreated AS HubDate, EWD_Documents.OwnerGUIDLongA AS Delegator_A, EWD_Documents.OwnerGUIDLongB AS Delegator_B, EWD_Documents.OwnerGUIDLongA AS Solver_A, EWD_Documents.OwnerGUIDLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Documents.Note, 0, 120) AS Note, EWD_Documents.StateEnLongA AS StateEnLongA, EWD_Documents.StateEnLongB AS StateEnLongB, EWD_Documents.TypeEnLongA AS TypeEnLongA, EWD_Documents.TypeEnLongB AS TypeEnLongB, Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, Companies_CompanyRelLongA, Companies_CompanyRelLongB, Contacts_ContactRelLongA, Contacts_ContactRelLongB, 0 AS IsComplete";
        /**
         * DocName, not FileAs, supplies both FileAs and RankText in document picker rows.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '5' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, DocName AS FileAs, DocName AS RankText, 0 AS IsDefault ";
        /**
         * Leads and projects are linked through SuperiorItem columns, and companies and contacts
         * through CompanyRel and ContactRel columns. HubEntry's fillers for folder 5 name these
         * columns.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Documents (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , DocName TEXT NULL,Extension TEXT NULL,CreationTime LONG NULL,LastWriteTime LONG NULL,DocSize INT NOT NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,Note TEXT NULL,Private INT NOT NULL,Preview BLOB NULL,PreviewWidth INT NOT NULL,PreviewHeight INT NOT NULL,GDPR INT NULL,Leads_SuperiorItemRelLongA LONG NULL,Leads_SuperiorItemRelLongB LONG NULL,Projects_SuperiorItemRelLongA LONG NULL,Projects_SuperiorItemRelLongB LONG NULL,Companies_CompanyRelLongA LONG NULL,Companies_CompanyRelLongB LONG NULL,Contacts_ContactRelLongA LONG NULL,Contacts_ContactRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("document");
        public static final String CONTENT_TYPE = StructureContract.getContentType("document");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("document");

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }
    }

    /**
     * Table EWD_SalePrices. It has a select projection and no hub projection.
     */
    public static class SalePriceEntry extends TypeStateItemBaseColumns {
        public static final String TABLE_NAME = "EWD_SalePrices";
        /**
         * Discount is NUMERIC and nullable.
         */
        public static final String COLUMN_DISCOUNT_NUMERIC = "Discount";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_PRIVATE_INT = "Private";
        /**
         * Tags rows with the text folder id '15'.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '15' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /**
         * Private is the only NOT NULL column beyond the shared ones.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_SalePrices (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL,Discount NUMERIC NULL,Private INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("saleprice");
        public static final String CONTENT_TYPE = StructureContract.getContentType("saleprice");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("saleprice");

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }
    }

    /**
     * Table EWF_Flows, holding the transitions of a workflow model from a precedent enum state to
     * a succedent one.
     */
    public static class FlowEntry extends WorkflowActionDerivedItemBaseColumns {
        public static final String TABLE_NAME = "EWF_Flows";
        /**
         * The model GUID pair is NOT NULL, so each flow belongs to one model.
         */
        public static final String COLUMN_MODEL_GUID_A_LONG = "ModelGuid_A";
        public static final String COLUMN_MODEL_GUID_B_LONG = "ModelGuid_B";
        /**
         * Precedent nullable and succedent NOT NULL, as in EWF_History.
         */
        public static final String COLUMN_PRECEDENT_EN_A_LONG = "PrecedentEn_A";
        public static final String COLUMN_PRECEDENT_EN_B_LONG = "PrecedentEn_B";
        /**
         * Roundtrip is INT NOT NULL.
         */
        public static final String COLUMN_ROUNDTRIP_INT = "Roundtrip";
        public static final String COLUMN_SUCCEDENT_EN_A_LONG = "SuccedentEn_A";
        public static final String COLUMN_SUCCEDENT_EN_B_LONG = "SuccedentEn_B";
        /**
         * The literal repeats this name inside the create script on the next line.
         */
        public static final String INDEX_BY_BOTH_STATES = "_IX_EWF_Flows_BY_BOTH_STATES";
        /**
         * Column order precedent-then-succedent lets SQLite use this index for a precedent alone
         * or for both states, but not for a succedent alone.
         */
        public static final String INDEX_BY_BOTH_STATES_CREATE_SCRIPT = "CREATE INDEX _IX_EWF_Flows_BY_BOTH_STATES ON EWF_Flows ( PrecedentEn_A, PrecedentEn_B, SuccedentEn_A, SuccedentEn_B ) ";
        /**
         * The columns after the twelve common ones and before ModelGuid_A come from
         * WorkflowActionDerivedItemBaseColumns. EWD_EnumValues repeats the same run in its create
         * script.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWF_Flows (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL,WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL,WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0,PerformsServerProtectedAction INT NOT NULL DEFAULT 0, ModelGuid_A LONG NOT NULL,ModelGuid_B LONG NOT NULL,PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL,SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL,Roundtrip INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("flow");
        public static final String CONTENT_TYPE = StructureContract.getContentType("flow");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("flow");
        /**
         * One index, created after the table.
         */
        public static final String[] INDEXES_CREATE_SCRIPTS = new String[]{INDEX_BY_BOTH_STATES_CREATE_SCRIPT};

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Picks the entry whose CONTENT_URI roots the applicable-flows URI. Only contacts,
         * journal, tasks, projects, leads and companies are handled.
         */
        public static Uri buildItemApplicableFlowsByGuidAndFolderUri(FolderId folderId, Guid stateItemGuid) {
            switch (folderId) {
                case CONTACTS:
                    return ContactEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case JOURNAL:
                    return JournalEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case TASKS:
                    return TaskEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case PROJECTS:
                    return ProjectEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case LEADS:
                    return LeadEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case COMPANIES:
                    return CompanyEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                // Any other folder, such as calendar, throws IllegalArgumentException. A null
                // folderId fails earlier, because a switch on a null enum throws
                // NullPointerException.
                default:
                    throw new IllegalArgumentException("Unsupported folder '" + folderId + "'.");
            }
        }

        /**
         * Same dispatch as above, for the type-and-state form. The type GUID is required and the
         * state may be null.
         */
        public static Uri buildItemApplicableFlowsByStateAndTypeUri(FolderId folderId, Guid typeEn, Guid stateEn) {
            switch (folderId) {
                case CONTACTS:
                    return ContactEntry.buildItemApplicableFlowsByStateAndTypeUri(typeEn, stateEn);
                case JOURNAL:
                    return JournalEntry.buildItemApplicableFlowsByStateAndTypeUri(typeEn, stateEn);
                case TASKS:
                    return TaskEntry.buildItemApplicableFlowsByStateAndTypeUri(typeEn, stateEn);
                case PROJECTS:
                    return ProjectEntry.buildItemApplicableFlowsByStateAndTypeUri(typeEn, stateEn);
                case LEADS:
                    return LeadEntry.buildItemApplicableFlowsByStateAndTypeUri(typeEn, stateEn);
                case COMPANIES:
                    return CompanyEntry.buildItemApplicableFlowsByStateAndTypeUri(typeEn, stateEn);
                default:
                    throw new IllegalArgumentException("Unsupported folder '" + folderId + "'.");
            }
        }
    }

    /**
     * Table EWD_Tasks. Its columns, grouping and filter keys, three SQL fragments and URIs are
     * defined below.
     */
    public static class TaskEntry extends TypeStateItemBaseColumns {

        public static final String TABLE_NAME = "EWD_Tasks";

        ///////////////////////////////// COLUMNS /////////////////////////////////////////////////
        public static final String COLUMN_BODY_TEXT = "Body";
        /**
         * Complete is a nullable int, which is why the hub projection writes IFNULL(Complete, 0).
         */
        public static final String COLUMN_COMPLETE_INT = "Complete";
        public static final String COLUMN_DUE_DATE_LONG = "DueDate";
        public static final String COLUMN_COMPLETED_DATE_LONG = "CompletedDate";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";
        /**
         * Stored as NUMERIC, so fractional percentages keep their decimal part.
         */
        public static final String COLUMN_PERCENT_COMPLETE_DECIMAL_NUMERIC = "PercentCompleteDecimal";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        public static final String COLUMN_IS_REMINDER_SET_INT = "IsReminderSet";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_REMINDER_DATE_LONG = "ReminderDate";
        /**
         * The delegator and solver are users' GUID pairs. The hub projection copies them into
         * Delegator_A/B and Solver_A/B.
         */
        public static final String COLUMN_USERS_TASK_DELEGATOR_REL_A_LONG = "Users_TaskDelegatorRelLongA";
        public static final String COLUMN_USERS_TASK_DELEGATOR_REL_B_LONG = "Users_TaskDelegatorRelLongB";
        public static final String COLUMN_USERS_TASK_SOLVER_REL_A_LONG = "Users_TaskSolverRelLongA";
        public static final String COLUMN_USERS_TASK_SOLVER_REL_B_LONG = "Users_TaskSolverRelLongB";
        /**
         * Level is INT NOT NULL in the create script, so every task row carries a level.
         */
        public static final String COLUMN_LEVEL_INT = "Level";
        public static final String COLUMN_TEAM_TASK_INT = "TeamTask";
        /**
         * Tasks link to leads and projects twice, as a direct parent and as a top-level project.
         * HubEntry has fillers for both pairs.
         */
        public static final String COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_A_LONG = "Leads_TopLevelProjectRelLongA";
        public static final String COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_B_LONG = "Leads_TopLevelProjectRelLongB";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_A_LONG = "Leads_TaskParentRelLongA";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_B_LONG = "Leads_TaskParentRelLongB";
        public static final String COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_A_LONG = "Projects_TopLevelProjectRelLongA";
        public static final String COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_B_LONG = "Projects_TopLevelProjectRelLongB";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_A_LONG = "Projects_TaskParentRelLongA";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_B_LONG = "Projects_TaskParentRelLongB";
        /**
         * A parent task as a GUID pair. HubEntry lists it under superior folder 17.
         */
        public static final String COLUMN_TASKS_TASK_PARENT_REL_A_LONG = "Tasks_TaskParentRelLongA";
        public static final String COLUMN_TASKS_TASK_PARENT_REL_B_LONG = "Tasks_TaskParentRelLongB";
        public static final String COLUMN_COMPANIES_COMPANY_REL_A_LONG = "Companies_CompanyRelLongA";
        public static final String COLUMN_COMPANIES_COMPANY_REL_B_LONG = "Companies_CompanyRelLongB";
        public static final String COLUMN_CONTACTS_CONTACT_REL_A_LONG = "Contacts_ContactRelLongA";
        public static final String COLUMN_CONTACTS_CONTACT_REL_B_LONG = "Contacts_ContactRelLongB";
        public static final String COLUMN_SUBJECT_TEXT = "Subject";
        public static final String COLUMN_ACTUAL_WORK_HOURS_NUMERIC = "ActualWorkHours";
        public static final String COLUMN_ESTIMATED_WORK_HOURS_NUMERIC = "EstimatedWorkHours";
        ///////////////////////////////////////////////////////////////////////////////////////////

        ///////////////////////////////// GROUPINGS FOR TASKS ///////////////////////////////////
        public static final String GROUPING_CATEGORY = "category";
        public static final String GROUPING_PRIORITY = "priority";
        public static final String GROUPING_TYPE = "type";
        public static final String GROUPING_STATE = "state";
        public static final String GROUPING_DUE_DATE = "duedate";
        public static final String GROUPING_START_DATE = "startdate";
        public static final String GROUPING_PERCENT_COMPLETE = "percentcomplete";
        public static final String GROUPING_DELEGATOR = "delegator";
        public static final String GROUPING_SOLVER = "solver";
        public static final String GROUPING_COMPANY = "company";
        public static final String GROUPING_CONTACT = "contact";
        public static final String GROUPING_SUPERIOR = "superior";
        public static final String GROUPING_SUBJECT = "subject";
        public static final String GROUPING_TRUE_REMINDER_DATE = "truereminderdate";
        ///////////////////////////////////////////////////////////////////////////////////////////

        ///////////////////////////////// FILTERS FOR TASKS ///////////////////////////////////
        public static final String FILTER_ALL_ACTIVE = "allactive";
        public static final String FILTER_MY_ACTIVE = "myactive";
        public static final String FILTER_ACTIVE_DELEGATED_BY_ME = "activedelegatedbyme";
        public static final String FILTER_ALL_ACTIVE_TODAY = "allactivetoday";
        public static final String FILTER_ALL_ACTIVE_THIS_WEEK = "allactivethisweek";
        public static final String FILTER_MY_ACTIVE_TODAY = "myactivetoday";
        public static final String FILTER_MY_ACTIVE_THIS_WEEK = "myactivethisweek";
        ///////////////////////////////////////////////////////////////////////////////////////////

        /// Projection used when selecting tasks
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '17' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /// Projection of tasks within the hub
        public static final String HUB_PROJECTION_SQL_FRACTION = " 17 AS FolderId, EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Tasks.Subject AS FileAs, EWD_Tasks.StartDate AS StartDate, EWD_Tasks.DueDate AS EndDate, EWD_Tasks.DueDate AS HubDate, EWD_Tasks.Users_TaskDelegatorRelLongA AS Delegator_A, EWD_Tasks.Users_TaskDelegatorRelLongB AS Delegator_B, EWD_Tasks.Users_TaskSolverRelLongA AS Solver_A, EWD_Tasks.Users_TaskSolverRelLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Tasks.Body, 0, 120) AS Note, EWD_Tasks.StateEnLongA AS StateEnLongA, EWD_Tasks.StateEnLongB AS StateEnLongB, EWD_Tasks.TypeEnLongA AS TypeEnLongA, EWD_Tasks.TypeEnLongB AS TypeEnLongB, Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, Companies_CompanyRelLongA, Companies_CompanyRelLongB, Contacts_ContactRelLongA, Contacts_ContactRelLongB, IFNULL(Complete, 0) AS IsComplete";
        /// Projection of a task used as a parent item, with its superior lead or project
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION = " '17' AS FolderId, EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Tasks.FileAs AS Title, NULL AS HID, NULL AS Customer, NULL AS Contact, NULL AS City, NULL AS State, CASE WHEN EWD_Leads.ItemGUIDLongA IS NULL "
                + " THEN CASE WHEN EWD_Projects.ItemGUIDLongA IS NULL "
                + "  THEN NULL "
                + " ELSE EWD_Projects.FileAs "
                + "  END "
                + " ELSE EWD_Leads.FileAs "
                + " END AS Superior, EWD_Users.FileAs AS Solver, EWD_Tasks.DueDate AS DueDate, EWD_Tasks.Body AS Note";
        /**
         * Assembled from the constants above after the eighteen shared columns. Level, Private and
         * IsReminderSet are NOT NULL, while Complete, Subject and DueDate may be NULL. In the hub
         * projection, Subject becomes FileAs, DueDate becomes both EndDate and HubDate, and Body
         * is cut to 120 characters as Note.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME
                + " (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion"
                + " INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, "
                + "FileAs TEXT COLLATE LOCALIZED NULL, "
                + "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, "
                + "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, "
                + "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , " // superclass columns
                + "TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , "
                + "StateEnLongA LONG NULL, StateEnLongB LONG NULL, "
                + "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , " // superclass columns
                + COLUMN_BODY_TEXT + " TEXT NULL," + COLUMN_SUBJECT_TEXT + " TEXT NULL, "
                + COLUMN_COMPLETE_INT + " INT NULL, "
                + COLUMN_DUE_DATE_LONG + " LONG NULL," + COLUMN_IMPORTANCE_EN_A_LONG + " LONG NULL, " + COLUMN_IMPORTANCE_EN_B_LONG + " LONG NULL, "
                + COLUMN_PERCENT_COMPLETE_DECIMAL_NUMERIC + " NUMERIC NULL, " + COLUMN_START_DATE_LONG + " LONG NULL,"
                + COLUMN_LEVEL_INT + " INT NOT NULL, " + COLUMN_TEAM_TASK_INT + " INT NULL, " + COLUMN_PRIVATE_INT + " INT NOT NULL,"
                + COLUMN_ACTUAL_WORK_HOURS_NUMERIC + " NUMERIC NULL, " + COLUMN_ESTIMATED_WORK_HOURS_NUMERIC + " NUMERIC NULL, "
                + COLUMN_IS_REMINDER_SET_INT + " INT NOT NULL, " + COLUMN_REMINDER_DATE_LONG + " LONG NULL, "
                + COLUMN_COMPLETED_DATE_LONG + " LONG NULL, "
                + COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_A_LONG + " LONG NULL, " + COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_B_LONG + " LONG NULL, "
                + COLUMN_LEADS_TASK_PARENT_REL_A_LONG + " LONG NULL, " + COLUMN_LEADS_TASK_PARENT_REL_B_LONG + " LONG NULL, "
                + COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_A_LONG + " LONG NULL, " + COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_B_LONG + " LONG NULL, "
                + COLUMN_PROJECTS_TASK_PARENT_REL_A_LONG + " LONG NULL, " + COLUMN_PROJECTS_TASK_PARENT_REL_B_LONG + " LONG NULL, "
                + COLUMN_COMPANIES_COMPANY_REL_A_LONG + " LONG NULL, " + COLUMN_COMPANIES_COMPANY_REL_B_LONG + " LONG NULL, "
                + COLUMN_CONTACTS_CONTACT_REL_A_LONG + " LONG NULL, " + COLUMN_CONTACTS_CONTACT_REL_B_LONG + " LONG NULL, "
                + COLUMN_TASKS_TASK_PARENT_REL_A_LONG + " LONG NULL, " + COLUMN_TASKS_TASK_PARENT_REL_B_LONG + " LONG NULL, "
                + COLUMN_USERS_TASK_DELEGATOR_REL_A_LONG + " LONG NULL, " + COLUMN_USERS_TASK_DELEGATOR_REL_B_LONG + " LONG NULL, "
                + COLUMN_USERS_TASK_SOLVER_REL_A_LONG + " LONG NULL, " + COLUMN_USERS_TASK_SOLVER_REL_B_LONG + " LONG NULL, "
                + "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";


        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid itemGuid) {
            // Gives [task, appflows] with an itemguid parameter when the GUID is not null.
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid typeGuid, Guid stateGuid) {
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, typeGuid, stateGuid);
        }

        public static Uri buildItemsByFilterUri(String currentProjectGuid, String searchedSubString, String userGuid, boolean includeCategories, List<String> categoryGuids, String stateEnumGuidToExclude, boolean isToday, String importanceSingleValue, boolean isCompleted, String currentStateGuidWhere, boolean includeReminderWhere, String reminderTimeLeftWhere, boolean noStartOrDate, Integer typeEnumGuidEnumGuid) {
            // Forwards by position with null as the show/hide sets, so no show/hide parameter is
            // written. currentProjectGuid lands in search, searchedSubString in the filter name,
            // userGuid in the grouping name, and so on through typeEnumGuidEnumGuid as the limit.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, currentProjectGuid, null, searchedSubString, userGuid, includeCategories, categoryGuids, stateEnumGuidToExclude, isToday, importanceSingleValue, isCompleted, currentStateGuidWhere, includeReminderWhere, reminderTimeLeftWhere, noStartOrDate, typeEnumGuidEnumGuid);
        }

        public static Uri buildItemHubByGuid(Guid taskGuid) {
            // Gives [task, hub, guid].
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, taskGuid);
        }

        public static Uri buildFollowingReminderUri() {
            // The literal "follr" equals SUBPATH_FOLLOWING_REMINDER.
            return CONTENT_URI.buildUpon().appendPath("follr").build();
        }

        public static Uri buildCurrentRemindersUri() {
            // The literal "currr" equals SUBPATH_CURRENT_REMINDERS.
            return CONTENT_URI.buildUpon().appendPath("currr").build();
        }

        /**
         * Declared after the methods above. That is fine because methods read it only when called,
         * by which time class initialization has set it.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("task");

        public static final String CONTENT_TYPE = StructureContract.getContentType("task");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("task");

    }

    /**
     * Table EWD_Emails.
     */
    public static final class EmailEntry extends TypeStateItemBaseColumns {

        ///////////////////////////////// COLUMNS /////////////////////////////////////////////////
        public static final String TABLE_NAME = "EWD_Emails";
        /**
         * The sender address becomes Source in the global hub, which the full-text table indexes.
         */
        public static final String COLUMN_SENDER_EMAIL_ADDRESS_TEXT = "SenderEmailAddress";
        public static final String COLUMN_SENT_ON_LONG = "SentOn";
        public static final String COLUMN_RECEIVED_TIME_LONG = "ReceivedTime";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_ATTACHMENTS_COUNT_INT = "AttachmentsCount";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";
        /**
         * The hub's Target is EmailTo followed by "; " and EmailCc, but only when EmailCc is not
         * NULL. To 'A' with Cc 'B' gives 'A; B', and with Cc NULL just 'A'. A NULL EmailTo makes
         * the whole Target NULL.
         */
        public static final String COLUMN_EMAIL_TO_TEXT = "EmailTo";
        public static final String COLUMN_EMAIL_CC_TEXT = "EmailCc";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_GDPR_INT = "GDPR";
        /**
         * The origin task of the email. HubEntry lists the email under that task through this
         * pair.
         */
        public static final String COLUMN_TASKS_TASK_ORIGIN_REL_A_LONG = "Tasks_TaskOriginRelLongA";
        public static final String COLUMN_TASKS_TASK_ORIGIN_REL_B_LONG = "Tasks_TaskOriginRelLongB";
        /**
         * Lead and project links. EWD_Emails has no company or contact columns, so the hub
         * projection writes four NULLs in those positions.
         */
        public static final String COLUMN_LEADS_OUTLOOK_PROJECT_REL_A_LONG = "Leads_OutlookProjectRelLongA";
        public static final String COLUMN_LEADS_OUTLOOK_PROJECT_REL_B_LONG = "Leads_OutlookProjectRelLongB";
        public static final String COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_A_LONG = "Projects_OutlookProjectRelLongA";
        public static final String COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_B_LONG = "Projects_OutlookProjectRelLongB";
        ///////////////////////////////////////////////////////////////////////////////////////////

        /// Projection used when selecting emails
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '6' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /// Projection of emails within the hub
        public static final String HUB_PROJECTION_SQL_FRACTION = " 6 AS FolderId, EWD_Emails.ItemGUIDLongA AS ItemGUIDLongA, EWD_Emails.ItemGUIDLongB AS ItemGUIDLongB, EWD_Emails.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Emails.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Emails.FileAs AS FileAs, EWD_Emails.SentOn AS StartDate, EWD_Emails.SentOn AS EndDate, EWD_Emails.SentOn AS HubDate, EWD_Emails.OwnerGUIDLongA AS Delegator_A, EWD_Emails.OwnerGUIDLongB AS Delegator_B, EWD_Emails.OwnerGUIDLongA AS Solver_A, EWD_Emails.OwnerGUIDLongB AS Solver_B, EWD_Emails.SenderEmailAddress AS Source, EWD_Emails.EmailTo || IFNULL('; ' || EWD_Emails.EmailCc, '') AS Target, substr(EWD_Emails.Note, 0, 120) AS Note, NULL AS StateEnLongA, NULL AS StateEnLongB, NULL AS TypeEnLongA, NULL AS TypeEnLongB, Leads_OutlookProjectRelLongA, Leads_OutlookProjectRelLongB, Projects_OutlookProjectRelLongA, Projects_OutlookProjectRelLongB, NULL, NULL, NULL, NULL, 0 AS IsComplete";
        /**
         * AttachmentsCount and Private are NOT NULL. SentOn supplies the hub's StartDate, EndDate
         * and HubDate, and it may be NULL.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME
                + " (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion"
                + " INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, "
                + "FileAs TEXT COLLATE LOCALIZED NULL, "
                + "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, "
                + "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, "
                + "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , " // superclass columns
                + "TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , "
                + "StateEnLongA LONG NULL, StateEnLongB LONG NULL, "
                + "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , " // superclass columns
                + COLUMN_SENDER_EMAIL_ADDRESS_TEXT + " TEXT NULL," + COLUMN_SENT_ON_LONG + " LONG NULL," + COLUMN_RECEIVED_TIME_LONG + " LONG NULL,"
                + COLUMN_ATTACHMENTS_COUNT_INT + " INT NOT NULL," + COLUMN_EMAIL_TO_TEXT + " TEXT NULL," + COLUMN_EMAIL_CC_TEXT + " TEXT NULL,"
                + COLUMN_NOTE_TEXT + " TEXT NULL,"
                + COLUMN_IMPORTANCE_EN_A_LONG + " LONG NULL," + COLUMN_IMPORTANCE_EN_B_LONG + " LONG NULL,"
                + COLUMN_PRIVATE_INT + " INT NOT NULL," + COLUMN_GDPR_INT + " INT NULL,"
                + COLUMN_LEADS_OUTLOOK_PROJECT_REL_A_LONG + " LONG NULL," + COLUMN_LEADS_OUTLOOK_PROJECT_REL_B_LONG + " LONG NULL,"
                + COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_A_LONG + " LONG NULL," + COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_B_LONG + " LONG NULL,"
                + COLUMN_TASKS_TASK_ORIGIN_REL_A_LONG + " LONG NULL," + COLUMN_TASKS_TASK_ORIGIN_REL_B_LONG + " LONG NULL,"
                + "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Declared after the methods, which read it only when called.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("email");

        public static final String CONTENT_TYPE = StructureContract.getContentType("email");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("email");

    }

    /**
     * Table EWD_Journal.
     */
    public static class JournalEntry extends TypeStateItemBaseColumns {

        /**
         * Columns.
         */

        public static final String COLUMN_PHONE_TEXT = "Phone";

        /**
         * EventStart becomes the hub's StartDate, while EventEnd supplies both EndDate and
         * HubDate.
         */
        public static final String COLUMN_EVENT_START_LONG = "EventStart";
        public static final String COLUMN_EVENT_END_LONG = "EventEnd";

        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";

        /**
         * System is a nullable int. The hub projection maps NULL to 0 because the hub's IsSystem
         * is NOT NULL.
         */
        public static final String COLUMN_SYSTEM_INT = "System";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_GDPR_INT = "GDPR";

        /**
         * The lead and project links use SuperiorItem columns, like documents.
         */
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_A_LONG = "Leads_SuperiorItemRelLongA";
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_B_LONG = "Leads_SuperiorItemRelLongB";

        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_A_LONG = "Projects_SuperiorItemRelLongA";
        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_B_LONG = "Projects_SuperiorItemRelLongB";

        public static final String COLUMN_COMPANIES_COMPANY_REL_A_LONG = "Companies_CompanyRelLongA";
        public static final String COLUMN_COMPANIES_COMPANY_REL_B_LONG = "Companies_CompanyRelLongB";

        public static final String COLUMN_CONTACTS_CONTACT_REL_A_LONG = "Contacts_ContactRelLongA";
        public static final String COLUMN_CONTACTS_CONTACT_REL_B_LONG = "Contacts_ContactRelLongB";

        /**
         *  Table, URI, MIME types
         */

        public static final String TABLE_NAME = "EWD_Journal";
        /**
         * Private is the only NOT NULL column after the shared ones.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Journal (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL,EventStart LONG NULL,EventEnd LONG NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,System INT NULL,Private INT NOT NULL,Phone TEXT NULL, GDPR INT NULL,Leads_SuperiorItemRelLongA LONG NULL,Leads_SuperiorItemRelLongB LONG NULL,Projects_SuperiorItemRelLongA LONG NULL,Projects_SuperiorItemRelLongB LONG NULL,Companies_CompanyRelLongA LONG NULL,Companies_CompanyRelLongB LONG NULL,Contacts_ContactRelLongA LONG NULL,Contacts_ContactRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";


        /**
         * Content URI and MIME types of the ContentProvider.
         */

        public static final Uri CONTENT_URI = StructureContract.getContentUri("journal");
        /**
         * Gives vnd.android.cursor.dir/<authority>/journal.
         */
        public static final String CONTENT_TYPE = StructureContract.getContentType("journal");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("journal");



        /**
         * Fields for select statements.
         */

        public static final String SELECT_PROJECTION_SQL_FRACTION = " '10' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";



        /**
         * Hub:
         */

        public static final String HUB_PROJECTION_SQL_FRACTION = " 10 AS FolderId, EWD_Journal.ItemGUIDLongA AS ItemGUIDLongA, EWD_Journal.ItemGUIDLongB AS ItemGUIDLongB, EWD_Journal.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Journal.OwnerGUIDLongB AS OwnerGUIDLongB, IFNULL(EWD_Journal.System, 0) AS IsSystem, EWD_Journal.FileAs AS FileAs, EWD_Journal.EventStart AS StartDate, EWD_Journal.EventEnd AS EndDate, EWD_Journal.EventEnd AS HubDate, EWD_Journal.OwnerGUIDLongA AS Delegator_A, EWD_Journal.OwnerGUIDLongB AS Delegator_B, EWD_Journal.OwnerGUIDLongA AS Solver_A, EWD_Journal.OwnerGUIDLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Journal.Note, 0, 120) AS Note, NULL AS StateEnLongA, NULL AS StateEnLongB, EWD_Journal.TypeEnLongA AS TypeEnLongA, EWD_Journal.TypeEnLongB AS TypeEnLongB, Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, Companies_CompanyRelLongA, Companies_CompanyRelLongB, Contacts_ContactRelLongA, Contacts_ContactRelLongB, 0 AS IsComplete";

        /**
         * Methods for creating URIs.
         */

        public static Uri buildItemByGuidUri(Guid guid) {
            // Gives [journal, guid].
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid guid) {
            // Delegates to the shared applicable-flows builder with the journal path.
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid typeGuid, Guid stateGuid) {
            // The state may be null, in which case only the type is written.
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, typeGuid, stateGuid);
        }

    }

    /**
     * Table EWD_Contacts. It has three address blocks, six phone numbers with normalized copies,
     * and a synced raw contact id.
     */
    public static class ContactEntry extends TypeStateItemBaseColumns {

        /**
         * Columns.
         */

        public static final String COLUMN_EMAIL_1_TEXT = "Email1Address";
        /**
         * Three email slots, numbered 1 to 3 in both the Java names and the column values.
         */
        public static final String COLUMN_EMAIL_2_TEXT = "Email2Address";
        public static final String COLUMN_EMAIL_3_TEXT = "Email3Address";

        /**
         * Name parts are separate nullable text columns, while FileAs holds the display name.
         */
        public static final String COLUMN_LAST_NAME_TEXT = "LastName";
        public static final String COLUMN_FIRST_NAME_TEXT = "FirstName";
        public static final String COLUMN_MIDDLE_NAME_TEXT = "MiddleName";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_TITLE_TEXT = "Title";
        /**
         * Contacts use the _A/_B suffix for enum links here, while tasks and emails use
         * LongA/LongB for importance.
         */
        public static final String COLUMN_PREFIX_EN_A_LONG = "PrefixEn_A";
        public static final String COLUMN_PREFIX_EN_B_LONG = "PrefixEn_B";
        public static final String COLUMN_SUFFIX_EN_A_LONG = "SuffixEn_A";
        public static final String COLUMN_SUFFIX_EN_B_LONG = "SuffixEn_B";
        public static final String COLUMN_WEB_PAGE_TEXT = "WebPage";
        /**
         * The column value is ImportanceEn_A, not ImportanceEnLongA as in tasks and emails, so an
         * importance column name cannot be shared across tables.
         */
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEn_A";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEn_B";
        /**
         * The next-step and last-activity dates drive the next_step and last_activity groupings.
         */
        public static final String COLUMN_NEXT_STEP_LONG = "NextStep";
        public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";

        /**
         * Business, home and other addresses each have city, street, state, a country enum pair,
         * postal code and PO box.
         */
        public static final String COLUMN_ADDRESS_BUSINESS_CITY_TEXT = "AddressBusinessCity";
        public static final String COLUMN_ADDRESS_BUSINESS_STREET_TEXT = "AddressBusinessStreet";
        public static final String COLUMN_ADDRESS_BUSINESS_STATE_TEXT = "AddressBusinessState";
        public static final String COLUMN_ADDRESS_BUSINESS_COUNTRY_EN_A_LONG = "AddressBusinessCountryEn_A";
        public static final String COLUMN_ADDRESS_BUSINESS_COUNTRY_EN_B_LONG = "AddressBusinessCountryEn_B";
        public static final String COLUMN_ADDRESS_BUSINESS_POSTAL_CODE_TEXT = "AddressBusinessPostalCode";
        public static final String COLUMN_ADDRESS_BUSINESS_PO_BOX_TEXT = "AddressBusinessPOBox";

        public static final String COLUMN_ADDRESS_HOME_CITY_TEXT = "AddressHomeCity";
        public static final String COLUMN_ADDRESS_HOME_STREET_TEXT = "AddressHomeStreet";
        public static final String COLUMN_ADDRESS_HOME_STATE_TEXT = "AddressHomeState";
        public static final String COLUMN_ADDRESS_HOME_COUNTRY_EN_A_LONG = "AddressHomeCountryEn_A";
        public static final String COLUMN_ADDRESS_HOME_COUNTRY_EN_B_LONG = "AddressHomeCountryEn_B";
        public static final String COLUMN_ADDRESS_HOME_POSTAL_CODE_TEXT = "AddressHomePostalCode";
        public static final String COLUMN_ADDRESS_HOME_PO_BOX_TEXT = "AddressHomePOBox";

        public static final String COLUMN_ADDRESS_OTHER_CITY_TEXT = "AddressOtherCity";
        public static final String COLUMN_ADDRESS_OTHER_STREET_TEXT = "AddressOtherStreet";
        public static final String COLUMN_ADDRESS_OTHER_STATE_TEXT = "AddressOtherState";
        public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_A_LONG = "AddressOtherCountryEn_A";
        public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_B_LONG = "AddressOtherCountryEn_B";
        public static final String COLUMN_ADDRESS_OTHER_POSTAL_CODE_TEXT = "AddressOtherPostalCode";
        public static final String COLUMN_ADDRESS_OTHER_PO_BOX_TEXT = "AddressOtherPOBox";

        /**
         * The Java names map onto numbered columns: business is TelephoneNumber1, home 2, mobile
         * 3, other 4, second business 5 and business fax 6.
         */
        public static final String COLUMN_PHONE_BUSINESS_TEXT = "TelephoneNumber1";
        public static final String COLUMN_PHONE_HOME_TEXT = "TelephoneNumber2";
        public static final String COLUMN_PHONE_MOBILE_TEXT = "TelephoneNumber3";
        public static final String COLUMN_PHONE_OTHER_TEXT = "TelephoneNumber4";
        public static final String COLUMN_PHONE_BUSINESS_2_TEXT = "TelephoneNumber5";
        public static final String COLUMN_PHONE_BUSINESS_FAX_TEXT = "TelephoneNumber6";
        /**
         * The normalized copies follow the same numbering, so TelephoneNumber3Normalized belongs
         * to the mobile number.
         */
        public static final String COLUMN_PHONE_BUSINESS_NORMALIZED_TEXT = "TelephoneNumber1Normalized";
        public static final String COLUMN_PHONE_HOME_NORMALIZED_TEXT = "TelephoneNumber2Normalized";
        public static final String COLUMN_PHONE_MOBILE_NORMALIZED_TEXT = "TelephoneNumber3Normalized";
        public static final String COLUMN_PHONE_OTHER_NORMALIZED_TEXT = "TelephoneNumber4Normalized";
        public static final String COLUMN_PHONE_BUSINESS_2_NORMALIZED_TEXT = "TelephoneNumber5Normalized";
        public static final String COLUMN_PHONE_BUSINESS_FAX_NORMALIZED_TEXT = "TelephoneNumber6Normalized";

        public static final String COLUMN_ICQ_TEXT = "ICQ";
        public static final String COLUMN_MSN_TEXT = "MSN";
        public static final String COLUMN_SKYPE_TEXT = "Skype";

        /**
         * The width and height default to 0 in the create script, so an insert without a picture
         * still satisfies NOT NULL.
         */
        public static final String COLUMN_PROFILE_PICTURE_WIDTH_INT = "ProfilePictureWidth";
        public static final String COLUMN_PROFILE_PICTURE_HEIGHT_INT = "ProfilePictureHeight";
        public static final String COLUMN_PROFILE_PICTURE_BLOB = "ProfilePicture";
        public static final String COLUMN_DEPARTMENT_TEXT = "Department";
        public static final String COLUMN_COMPANY_TEXT = "Company";

        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_NOT_SEND_NEWSLETTER_INT = "NotSendNewsletter";

        /**
         * A nullable int. Companies, leads and users declare the same column name.
         */
        public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT = "SyncedRawContactId";

        /**
         * The contact's home company as a GUID pair.
         */
        public static final String COLUMN_COMPANIES_HOME_COMPANY_REL_A_LONG = "Companies_HomeCompanyRelLongA";
        public static final String COLUMN_COMPANIES_HOME_COMPANY_REL_B_LONG = "Companies_HomeCompanyRelLongB";

        /**
         * Filters and groupings of contact list.
         */

        public static final String FILTER_ALL = "all";
        /**
         * Filter keys "all" and "my", spelled the same in CompanyEntry.
         */
        public static final String FILTER_MY = "my";
        /**
         * Grouping keys. "country", "state" and "city" refer to the business address here.
         */
        public static final String GROUPING_CATEGORY = "category";
        public static final String GROUPING_COMPANY = "company";
        public static final String GROUPING_OWNER = "owner";
        public static final String GROUPING_NAME = "name";
        public static final String GROUPING_BUSINESS_COUNTRY = "country";
        public static final String GROUPING_BUSINESS_STATE = "state";
        public static final String GROUPING_BUSINESS_CITY = "city";
        public static final String GROUPING_LAST_ACTIVITY = "last_activity";
        public static final String GROUPING_NEXT_STEP = "next_step";

        /**
         *  Table, URI, MIME types
         */

        public static final String TABLE_NAME = "EWD_Contacts";

        /**
         * Private is NOT NULL, and the two picture sizes default to 0. The other contact columns
         * after the shared ones are nullable.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Contacts (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , AddressBusinessStreet TEXT NULL, AddressBusinessCity TEXT NULL, AddressBusinessState TEXT NULL, AddressBusinessCountryEn_A LONG NULL, AddressBusinessCountryEn_B LONG NULL, AddressBusinessPostalCode TEXT NULL, AddressBusinessPOBox TEXT NULL, AddressHomeStreet TEXT NULL, AddressHomeCity TEXT NULL, AddressHomeState TEXT NULL, AddressHomeCountryEn_A LONG NULL, AddressHomeCountryEn_B LONG NULL, AddressHomePostalCode TEXT NULL, AddressHomePOBox TEXT NULL, AddressOtherStreet TEXT NULL, AddressOtherCity TEXT NULL, AddressOtherState TEXT NULL, AddressOtherCountryEn_A LONG NULL, AddressOtherCountryEn_B LONG NULL, AddressOtherPostalCode TEXT NULL, AddressOtherPOBox TEXT NULL, Email1Address TEXT NULL, Email2Address TEXT NULL, Email3Address TEXT NULL, LastName TEXT NULL, FirstName TEXT NULL, MiddleName TEXT NULL, Note TEXT NULL, Title TEXT NULL, PrefixEn_A LONG NULL, PrefixEn_B LONG NULL, SuffixEn_A LONG NULL, SuffixEn_B LONG NULL, WebPage TEXT NULL, ImportanceEn_A LONG NULL, ImportanceEn_B LONG NULL, TelephoneNumber1 TEXT NULL, TelephoneNumber2 TEXT NULL, TelephoneNumber3 TEXT NULL, TelephoneNumber4 TEXT NULL, TelephoneNumber5 TEXT NULL, TelephoneNumber6 TEXT NULL, TelephoneNumber1Normalized TEXT NULL, TelephoneNumber2Normalized TEXT NULL, TelephoneNumber3Normalized TEXT NULL, TelephoneNumber4Normalized TEXT NULL, TelephoneNumber5Normalized TEXT NULL, TelephoneNumber6Normalized TEXT NULL, ICQ TEXT NULL, MSN TEXT NULL, Skype TEXT NULL, Department TEXT NULL, Private INT NOT NULL, NotSendNewsletter INT NULL, LastActivity LONG NULL,NextStep LONG NULL,ProfilePicture BLOB NULL,Company TEXT NULL, ProfilePictureWidth INT NOT NULL DEFAULT 0, ProfilePictureHeight INT NOT NULL DEFAULT 0, SyncedRawContactId INT NULL, Companies_HomeCompanyRelLongA LONG NULL, Companies_HomeCompanyRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        /**
         * Content URIs and MIME types of the ContentProvider.
         */

        public static final Uri CONTENT_URI = StructureContract.getContentUri("contact");
        /**
         * Gives [contact, forsyncingwithcontacts].
         */
        public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI = ContactEntry.CONTENT_URI.buildUpon().appendPath("forsyncingwithcontacts").build();
        public static final String CONTENT_TYPE = StructureContract.getContentType("contact");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("contact");

        /**
         * Fields for select statements.
         */

        public static final String SELECT_PROJECTION_SQL_FRACTION = " '4' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";

        /**
         * Feeds ItemByPhoneNumberEntry. The contact's ProfilePicture goes out as Picture, whereas
         * the company and lead fragments write NULL.
         */
        public static final String BY_PHONE_PROJECTION_SQL_FRACTION = " '4' AS FolderId, EWD_Contacts.ItemGUIDLongA AS ItemGUIDLongA, EWD_Contacts.ItemGUIDLongB AS ItemGUIDLongB, EWD_Contacts.FileAs AS Title, EWD_Contacts.ProfilePicture AS Picture ";

        /**
         * Customer is the joined EWD_Companies FileAs when a company row matched, else the
         * contact's own Company text. City comes from the company's invoice address, so it is NULL
         * without a joined company.
         */
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION = " '4' AS FolderId, EWD_Contacts.ItemGUIDLongA AS ItemGUIDLongA, EWD_Contacts.ItemGUIDLongB AS ItemGUIDLongB, EWD_Contacts.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Contacts.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Contacts.FileAs AS Title, NULL AS HID, CASE WHEN EWD_Companies.ItemGUIDLongA IS NULL THEN EWD_Contacts.Company ELSE EWD_Companies.FileAs END AS Customer, NULL AS Contact, EWD_Companies.AddressInvoiceCity AS City, NULL AS State, NULL AS Superior, NULL AS Solver, NULL AS DueDate, NULL AS Note";

        /**
         * Methods for creating URIs.
         */

        public static Uri buildItemByGuidUri(Guid guid) {
            // Gives [contact, guid].
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemsByFilterUri(String filterName, String groupingName, String sortField, boolean sortDesc,
                                                List<String> roleNames, String attachmentSearchText, boolean createAttachmentUri,
                                                String avSearchString, boolean createAdditionalNumbersUri,
                                                String capacitySearchString, boolean createPMUri,
                                                String independentSearchString, boolean createIndeDataWithCatsUri,
                                                Integer limit) {
            // Forwards by position with null as the show/hide sets. filterName lands in search,
            // groupingName in the filter name, sortField in the grouping name, and so on through
            // limit.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, filterName, null, groupingName, sortField, sortDesc, roleNames,
                    attachmentSearchText, createAttachmentUri, avSearchString, createAdditionalNumbersUri,
                    capacitySearchString, createPMUri, independentSearchString,
                    createIndeDataWithCatsUri, limit);
        }


        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Gives [contact, hub, guid].
         */
        public static Uri buildItemHubByGuid (Guid guid) {
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemsByEmailUri (String email, Guid excludedItemGuid) {
            // Whitespace is removed and letters are lowered before the value enters the query, so
            // "Ab C" becomes "abc".
            String validEmail = email.replaceAll("\\s+", "").toLowerCase();
            // The check tests the argument as passed in, not the stripped value.
            if (StringHelper.isNullOrEmpty(email)) {
                throw new IllegalArgumentException("The email is not valid.");
            } else {
                Uri.Builder builder = CONTENT_URI.buildUpon()
                        .appendPath("byemail")
                        .appendQueryParameter("email", validEmail);

                // The literal "excitemguid" equals QUERY_PARAM_EXCEPT_ITEM_GUID, and
                // getExceptedItemGuidFromUri reads it back.
                if (excludedItemGuid != null) {
                    builder.appendQueryParameter(
                            "excitemguid", excludedItemGuid.toString());
                }

                return builder.build();
            }
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid guid) {
            // Gives [contact, appflows], with itemguid when the GUID is not null.
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid typeGuid, Guid stateGuid) {
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, typeGuid, stateGuid);
        }

        public static Uri buildItemRelatedItemsByGuid(Guid guid, byte relatedItemsType, Integer limitItemsCount) {
            // Gives [contact, related, type, guid].
            return StructureContract.buildItemRelatedItemsByGuid(CONTENT_URI, guid, relatedItemsType, limitItemsCount);
        }

        /**
         * Methods for extracting data from URIs.
         */

        public static String getEmailFromUri(Uri uri) {
            // Returns the already lowered and stripped value written by buildItemsByEmailUri.
            return uri.getQueryParameter("email");
        }

        /**
         * An absent or empty parameter gives null.
         */
        public static Guid getExceptedItemGuidFromUri(Uri uri) {
            Guid exceptedItemGuid = null;
            String guidStr = uri.getQueryParameter("excitemguid");
            // StringHelper.isNullOrEmpty covers both the missing key and an empty value.
            if (!StringHelper.isNullOrEmpty(guidStr)) {
                exceptedItemGuid = new Guid(guidStr);
            }
            return exceptedItemGuid;
        }
    }

	/**
	 * Company entry representing table in database structure.
	 */

	public static class CompanyEntry extends TypeStateItemBaseColumns {
		/**
		 * Name of the table.
		 */
		public static final String TABLE_NAME = "EWD_Companies";

		/**
		 * Columns of EWD_Companies. Each constant's value, not its Java name, is the stored column
		 * name.
		 */
		public static final String COLUMN_NOTE_TEXT = "Note";
		public static final String COLUMN_REVERSAL_NUMERIC = "Reversal";
		public static final String COLUMN_DEPARTMENT_TEXT = "Department";
		public static final String COLUMN_ACCOUNT_NUMBER_TEXT = "AccountNumber";
		/**
		 * The stored name is "EmpoloyeesCount", so SQL must use this constant rather than retyping
		 * the name.
		 */
		public static final String COLUMN_EMPLOYEES_COUNT_INT = "EmpoloyeesCount";
		/**
		 * The VAT number and identification number are looked up through the byvat and byidn paths
		 * below.
		 */
		public static final String COLUMN_VAT_NUMBER_TEXT = "VatNumber";
		/**
		 * Written in lowered, whitespace-free form by buildItemsByIdentificationNumberUri.
		 */
		public static final String COLUMN_IDENTIFICATION_NUMBER_TEXT = "IdentificationNumber";
		public static final String COLUMN_ADDITIONAL_DISCOUNT_NUMERIC = "AdditionalDiscount";
		/**
		 * The same column name as in contacts, leads and users.
		 */
		public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT = "SyncedRawContactId";

		/**
		 * The invoice address. Its city and state feed the task-parent fragment below.
		 */
		public static final String COLUMN_ADDRESS_INVOICE_STREET_TEXT = "AddressInvoiceStreet";
		public static final String COLUMN_ADDRESS_INVOICE_CITY_TEXT = "AddressInvoiceCity";
		public static final String COLUMN_ADDRESS_INVOICE_STATE_TEXT = "AddressInvoiceState";
		public static final String COLUMN_ADDRESS_INVOICE_POSTAL_CODE_TEXT = "AddressInvoicePostalCode";
		public static final String COLUMN_ADDRESS_INVOICE_PO_BOX_TEXT = "AddressInvoicePOBox";
		public static final String COLUMN_ADDRESS_INVOICE_COUNTRY_EN_A_LONG = "AddressInvoiceCountryEn_A";
		public static final String COLUMN_ADDRESS_INVOICE_COUNTRY_EN_B_LONG = "AddressInvoiceCountryEn_B";

		/**
		 * The post address, in the same shape as the invoice address.
		 */
		public static final String COLUMN_ADDRESS_POST_STREET_TEXT = "AddressPostStreet";
		public static final String COLUMN_ADDRESS_POST_CITY_TEXT = "AddressPostCity";
		public static final String COLUMN_ADDRESS_POST_STATE_TEXT = "AddressPostState";
		public static final String COLUMN_ADDRESS_POST_POSTAL_CODE_TEXT = "AddressPostPostalCode";
		public static final String COLUMN_ADDRESS_POST_PO_BOX_TEXT = "AddressPostPOBox";
		public static final String COLUMN_ADDRESS_POST_COUNTRY_EN_A_LONG = "AddressPostCountryEn_A";
		public static final String COLUMN_ADDRESS_POST_COUNTRY_EN_B_LONG = "AddressPostCountryEn_B";

		/**
		 * The other address, in the same shape again.
		 */
		public static final String COLUMN_ADDRESS_OTHER_STREET_TEXT = "AddressOtherStreet";
		public static final String COLUMN_ADDRESS_OTHER_CITY_TEXT = "AddressOtherCity";
		public static final String COLUMN_ADDRESS_OTHER_STATE_TEXT = "AddressOtherState";
		public static final String COLUMN_ADDRESS_OTHER_POSTAL_CODE_TEXT = "AddressOtherPostalCode";
		public static final String COLUMN_ADDRESS_OTHER_PO_BOX_TEXT = "AddressOtherPOBox";
		public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_A_LONG = "AddressOtherCountryEn_A";
		public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_B_LONG = "AddressOtherCountryEn_B";

		public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEn_A";
		public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEn_B";
		public static final String COLUMN_FIRST_CONTACT_EN_A_LONG = "FirstContactEn_A";
		public static final String COLUMN_FIRST_CONTACT_EN_B_LONG = "FirstContactEn_B";
		/**
		 * Stored as "Purchaser" and "Suppliers"; the Java names add an IS_ prefix.
		 */
		public static final String COLUMN_IS_PURCHASER_INT = "Purchaser";
		public static final String COLUMN_IS_SUPPLIER_INT = "Suppliers";

		/**
		 * Phone and Mobile each have a normalized copy below.
		 */
		public static final String COLUMN_PHONE_TEXT = "Phone";
		public static final String COLUMN_EMAIL_TEXT = "Email";
		public static final String COLUMN_ICQ_TEXT = "ICQ";
		public static final String COLUMN_WEB_PAGE_TEXT = "WebPage";
		public static final String COLUMN_FAX_TEXT = "Fax";
		public static final String COLUMN_SKYPE_TEXT = "Skype";
		public static final String COLUMN_MSN_TEXT = "MSN";
		public static final String COLUMN_LINE_OF_BUSINESS_TEXT = "LineOfBusiness";
		public static final String COLUMN_MOBILE_TEXT = "Mobile";
		/**
		 * The normalized phone and mobile sit beside the raw values.
		 */
		public static final String COLUMN_PHONE_NORMALIZED_TEXT = "PhoneNormalized";
		public static final String COLUMN_MOBILE_NORMALIZED_TEXT = "MobileNormalized";

		/**
		 * The Java name says ID, but the stored column is HID.
		 */
		public static final String COLUMN_ID_LONG = "HID";
		public static final String COLUMN_PRIVATE_INT = "Private";
		public static final String COLUMN_IS_COMPETITOR_INT = "Competitor";
		/**
		 * A sale price as a GUID pair.
		 */
		public static final String COLUMN_SALE_PRICE_GUID_A_LONG = "SalePriceGuid_A";
		public static final String COLUMN_SALE_PRICE_GUID_B_LONG = "SalePriceGuid_B";

		/**
		 * The Java names differ from the stored ones: email opt-out is MailingListEmail, and
		 * notification-by is MailingListOtherValue.
		 */
		public static final String COLUMN_EMAIL_OPT_OUT_INT = "MailingListEmail";
		public static final String COLUMN_NOTIFICATION_BY_TEXT = "MailingListOtherValue";
		public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";
		public static final String COLUMN_NEXT_STEP_LONG = "NextStep";

		/**
		 * The URI to use when retrieving the companies from the content provider.
		 */
		public static final Uri CONTENT_URI = StructureContract.getContentUri("company");

		/**
		 * The URI to use when retrieving the companies for syncing with contacts from the content provider.
		 */

		public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI = CONTENT_URI.buildUpon().appendPath("forsyncingwithcontacts").build();

		/**
		 * The content type produced from the companies table created from script
		 * aimed at collection of items.
		 */
		public static final String CONTENT_TYPE = StructureContract.getContentType("company");

		/**
		 * The content type produced from the companies table created from script
		 * aimed at single item.
		 */
		public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("company");

		// The folder id of companies is 3.
		public static final String SELECT_PROJECTION_SQL_FRACTION =
				" '" + Byte.toString((byte) 3) + "' AS FolderId, " +
						"ItemGUIDLongA AS ItemGUIDLongA, " +
						"ItemGUIDLongB AS ItemGUIDLongB, " +
						"OwnerGUIDLongA AS OwnerGUIDLongA, " +
						"OwnerGUIDLongB AS OwnerGUIDLongB, " +
						"FileAs AS FileAs, " +
						"FileAs AS RankText, 0 AS IsDefault ";

		/**
		 * Company rows leave Customer, Contact, Superior, Solver, DueDate and Note NULL. City and
		 * State come from the invoice address.
		 */
		public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION =
				" '" + Byte.toString((byte) 3) + "' AS FolderId, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongA AS ItemGUIDLongA, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongB AS ItemGUIDLongB, " +
						CompanyEntry.TABLE_NAME + ".OwnerGUIDLongA AS OwnerGUIDLongA, " +
						CompanyEntry.TABLE_NAME + ".OwnerGUIDLongB AS OwnerGUIDLongB, " +
						CompanyEntry.TABLE_NAME + ".FileAs AS Title, " +
						CompanyEntry.TABLE_NAME + "." + COLUMN_ID_LONG + " AS HID, " +
						"NULL" + " AS Customer, " +
						"NULL" + " AS Contact, " +
						CompanyEntry.TABLE_NAME + "." + COLUMN_ADDRESS_INVOICE_CITY_TEXT + " AS City, " +
						CompanyEntry.TABLE_NAME + "." + COLUMN_ADDRESS_INVOICE_STATE_TEXT + " AS State, " +

						"NULL" + " AS Superior, " +
						"NULL" + " AS Solver, " +
						"NULL" + " AS DueDate, " +
						"NULL" + " AS Note";

		/**
		 * Companies have no picture in this result, so Picture is NULL.
		 */
		public static final String BY_PHONE_PROJECTION_SQL_FRACTION =
				" '" + Byte.toString((byte) 3) + "' AS FolderId, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongA AS ItemGUIDLongA, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongB AS ItemGUIDLongB, " +
						CompanyEntry.TABLE_NAME + ".FileAs AS Title, " +
						"NULL" + " AS Picture ";

		/**
		 * The address text columns mostly use COLLATE LOCALIZED, Android's locale-aware collation,
		 * so sorting on them follows the device language. The post and other postal codes do not
		 * use it.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, " +
				"ItemGUIDLongB LONG NOT NULL, " +
				"ItemVersion INTEGER NOT NULL , " +
				"ItemCreated LONG NOT NULL, " +
				"ItemChanged LONG NOT NULL, " +
				"FileAs TEXT COLLATE LOCALIZED NULL, " +
				"OwnerGUIDLongA LONG NOT NULL, " +
				"OwnerGUIDLongB LONG NOT NULL, " +
				"CreatedByGUIDLongA LONG NOT NULL, " +
				"CreatedByGUIDLongB LONG NOT NULL, " +
				"ModifiedByGUIDLongA LONG NOT NULL, " +
				"ModifiedByGUIDLongB LONG NOT NULL , " +
				"TypeEnLongA LONG NULL, " +
				"TypeEnLongB LONG NULL , " +
				"StateEnLongA LONG NULL, " +
				"StateEnLongB LONG NULL, " +
				"PrevStateEnLongA LONG NULL, " +
				"PrevStateEnLongB LONG NULL , " +
				COLUMN_NOTE_TEXT + " TEXT NULL, " +
				COLUMN_REVERSAL_NUMERIC + " NUMERIC NULL, " +
				COLUMN_DEPARTMENT_TEXT + " TEXT NULL, " +
				COLUMN_ACCOUNT_NUMBER_TEXT + " TEXT NULL, " +
				COLUMN_EMPLOYEES_COUNT_INT + " INT NULL, " +
				COLUMN_VAT_NUMBER_TEXT + " TEXT NULL, " +
				COLUMN_ADDRESS_INVOICE_STREET_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_CITY_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_STATE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_COUNTRY_EN_A_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_INVOICE_COUNTRY_EN_B_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_INVOICE_POSTAL_CODE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_PO_BOX_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_POST_STREET_TEXT + " TEXT COLLATE LOCALIZED NULL, " +  // Post address fields:
				COLUMN_ADDRESS_POST_CITY_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_POST_STATE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_POST_COUNTRY_EN_A_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_POST_COUNTRY_EN_B_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_POST_POSTAL_CODE_TEXT + " TEXT NULL, " +
				COLUMN_ADDRESS_POST_PO_BOX_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_OTHER_STREET_TEXT + " TEXT COLLATE LOCALIZED NULL, " +   // Other address fields:
				COLUMN_ADDRESS_OTHER_CITY_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_OTHER_STATE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_OTHER_COUNTRY_EN_A_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_OTHER_COUNTRY_EN_B_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_OTHER_POSTAL_CODE_TEXT + " TEXT NULL, " +
				COLUMN_ADDRESS_OTHER_PO_BOX_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_IMPORTANCE_EN_A_LONG + " LONG NULL, " +
				COLUMN_IMPORTANCE_EN_B_LONG + " LONG NULL, " +
				COLUMN_FIRST_CONTACT_EN_A_LONG + " LONG NULL, " +
				COLUMN_FIRST_CONTACT_EN_B_LONG + " LONG NULL, " +
				COLUMN_IS_PURCHASER_INT + " INT NULL, " +
				COLUMN_IS_SUPPLIER_INT + " INT NULL, " +
				COLUMN_IDENTIFICATION_NUMBER_TEXT + " TEXT NULL, " +
				COLUMN_EMAIL_TEXT + " TEXT NULL, " +
				COLUMN_PHONE_TEXT + " TEXT NULL, " +
				COLUMN_PHONE_NORMALIZED_TEXT + " TEXT NULL, " +
				COLUMN_ICQ_TEXT + " TEXT NULL, " +
				COLUMN_FAX_TEXT + " TEXT NULL, " +
				COLUMN_SKYPE_TEXT + " TEXT NULL, " +
				COLUMN_WEB_PAGE_TEXT + " TEXT NULL, " +
				COLUMN_MSN_TEXT + " TEXT NULL, " +
				COLUMN_LINE_OF_BUSINESS_TEXT + " TEXT NULL, " +
				COLUMN_MOBILE_TEXT + " TEXT NULL, " +
				COLUMN_MOBILE_NORMALIZED_TEXT + " TEXT NULL, " +
				COLUMN_ADDITIONAL_DISCOUNT_NUMERIC + " NUMERIC NULL, " +
				COLUMN_ID_LONG + " LONG NULL, " +
				COLUMN_PRIVATE_INT + " INT NOT NULL, " +
				COLUMN_IS_COMPETITOR_INT + " INT NULL, " +
				COLUMN_SALE_PRICE_GUID_A_LONG + " LONG NULL, " +
				COLUMN_SALE_PRICE_GUID_B_LONG + " LONG NULL, " +
				COLUMN_EMAIL_OPT_OUT_INT + " INT NULL, " +
				COLUMN_NOTIFICATION_BY_TEXT + " TEXT NULL, " +
				COLUMN_LAST_ACTIVITY_LONG + " LONG NULL," +
				COLUMN_NEXT_STEP_LONG + " LONG NULL," +
				COLUMN_SYNCED_RAW_CONTACT_ID_INT + " INT NULL, " +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) " +
				");";

		/**
		 * Grouping keys. "country", "state" and "city" use the invoice address, and the post* keys
		 * the post address.
		 */
		public static final String GROUPING_NAME = "name";
		public static final String GROUPING_CATEGORY = "category";
		public static final String GROUPING_OWNER = "owner";
		public static final String GROUPING_INVOICE_COUNTRY = "country";
		public static final String GROUPING_INVOICE_STATE = "state";
		public static final String GROUPING_INVOICE_CITY = "city";
		public static final String GROUPING_POST_CITY = "postcity";
		public static final String GROUPING_POST_STATE = "poststate";
		public static final String GROUPING_POST_COUNTRY = "postcountry";
		public static final String GROUPING_LAST_ACTIVITY = "last_activity";
		public static final String GROUPING_NEXT_STEP = "next_step";

		/**
		 * The same two filter keys as ContactEntry.
		 */
		public static final String FILTER_ALL = "all";
		public static final String FILTER_MY = "my";

		/**
		 * Gives [company, guid].
		 */
		public static Uri buildItemByGuidUri(Guid guid) {
			return StructureContract.buildItemByGuidUri(CompanyEntry.CONTENT_URI, guid);
		}

		public static Uri buildAdditionalFieldsUri() {
			// Roots the additional-fields URI at the company path.
			return CompanyEntry.buildAdditionalFieldsUri(CompanyEntry.CONTENT_URI);
		}

		public static Uri buildAdditionalFieldsWithCategoriesUri() {
			return CompanyEntry.buildAdditionalFieldsWithCategoriesUri(CompanyEntry.CONTENT_URI);
		}

		public static Uri buildItemHubByGuid(Guid guid) {
			// Gives [company, hub, guid].
			return StructureContract.buildItemHubByGuidUri(CompanyEntry.CONTENT_URI, guid);
		}

		public static Uri buildItemApplicableFlowsByGuidUri(Guid guid) {
			return StructureContract.buildItemApplicableFlowsByGuidUri(CompanyEntry.CONTENT_URI, guid);
		}

		public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid typeGuid, Guid stateGuid) {
			return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CompanyEntry.CONTENT_URI, typeGuid, stateGuid);
		}

		public static Uri buildItemRelatedItemsByGuid(Guid itemGuid, byte linkedObjectType, Integer maxCount) {
			// Gives [company, related, type, guid], with an optional limit.
			return StructureContract.buildItemRelatedItemsByGuid(CompanyEntry.CONTENT_URI, itemGuid, linkedObjectType, maxCount);
		}

		public static Uri buildItemsByFilterUri(String filter, String grouping,
		                                        String orderByField, boolean sortAscending,
		                                        List<String> additionalColumns, String namedFolderId,
		                                        boolean includeAssignedToMeFilter, String assignedToMeGuid,
		                                        boolean includeAssignedByMeFilter, String assignedByMeGuid,
		                                        boolean includeNotReadFilter, String createdByMeGuid,
		                                        boolean includeHighImportanceFilter, Integer assignedToLoggedInUserCount) {
			// Forwards by position with null as the show/hide sets. filter lands in search,
			// grouping in the filter name, orderByField in the grouping name, and so on through
			// assignedToLoggedInUserCount as the limit.
			return StructureContract.buildItemsByFilterUri(CONTENT_URI, filter, null, grouping, orderByField,
					sortAscending, additionalColumns, namedFolderId, includeAssignedToMeFilter,
					assignedToMeGuid, includeAssignedByMeFilter, assignedByMeGuid,
					includeNotReadFilter, createdByMeGuid, includeHighImportanceFilter,
					assignedToLoggedInUserCount);
		}

		/**
		 * Lookup of companies with the same identification number, optionally excluding one item.
		 */
		public static Uri buildItemsByIdentificationNumberUri(String identificationNumber, Guid exceptItem) {
			// Removes all whitespace and lowers letters, so "AB 12 34" becomes "ab1234".
			String rightForm = identificationNumber.replaceAll("\\s+", "").toLowerCase();

			// The check tests the original argument, not rightForm.
			if (StringHelper.isNullOrEmpty(identificationNumber)) {
				throw new IllegalArgumentException("The number is not valid.");
			}

			// The literal "byidn" equals SUBPATH_BY_IDENTIFICATION_NUMBER, and
			// "identification_number" equals QUERY_PARAM_IDENTIFICATION_NUMBER.
			Uri.Builder builder =
					CONTENT_URI.buildUpon()
							.appendPath("byidn")
							.appendQueryParameter("identification_number", rightForm);

			// Excludes one item, such as the one being edited, from the matches.
			if (exceptItem != null) {
				builder.appendQueryParameter("excitemguid", exceptItem.toString());
			}

			return builder.build();
		}

		/**
		 * Normalizes like the identification number: "CZ 123" becomes "cz123", under path "byvat"
		 * and parameter "vat".
		 */
		public static Uri buildItemsByVatNumberUri(String vatNumber, Guid exceptItem) {
			String rightForm = vatNumber.replaceAll("\\s+", "").toLowerCase();

			if (StringHelper.isNullOrEmpty(vatNumber)) {
				throw new IllegalArgumentException("The number is not valid.");
			}

			Uri.Builder builder =
					CONTENT_URI.buildUpon()
							.appendPath("byvat")
							.appendQueryParameter("vat", rightForm);

			if (exceptItem != null) {
				builder.appendQueryParameter("excitemguid", exceptItem.toString());
			}

			return builder.build();
		}

		/**
		 * Returns the normalized value written by the builder.
		 */
		public static String getIdentificationNumberFromUri(Uri uri) {
			return uri.getQueryParameter("identification_number");
		}

		/**
		 * Null when the vat key is absent.
		 */
		public static String getVatNumberFromUri(Uri uri) {
			return uri.getQueryParameter("vat");
		}

		/**
		 * The same rule as ContactEntry's version: empty or missing gives null.
		 */
		public static Guid getExceptedItemGuidFromUri(Uri uri) {
			String guidString = uri.getQueryParameter("excitemguid");

			// Covers both the missing key and the empty value.
			if (StringHelper.isNullOrEmpty(guidString)) {
				return null;
			}

			return new Guid(guidString);
		}
	}

    /**
     * Table EWD_Projects.
     */
    public static final class ProjectEntry extends TypeStateItemBaseColumns {

        public static final String TABLE_NAME = "EWD_Projects";
        /**
         * IsCompleted and IsLost are INT NOT NULL, and HID is a nullable INT. The money columns
         * are NUMERIC and the dates LONG.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Projects (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , CurrencyEnLongA LONG NULL,CurrencyEnLongB LONG NULL,Note TEXT NULL,Price NUMERIC NULL,PriceDefaultCurrency NUMERIC NULL,ProjectEnd LONG NULL,PeopleExpenses NUMERIC NULL,ProjectRealEnd LONG NULL,EstimatedPrice NUMERIC NULL,EstimatedPriceDefaultCurrency NUMERIC NULL,HID INT NULL,ProjectOriginEnA LONG NULL,ProjectOriginEnB LONG NULL,PaymentTypeEnA LONG NULL,PaymentTypeEnB LONG NULL,OtherExpenses NUMERIC NULL,Margin NUMERIC NULL,Profit NUMERIC NULL,PaymentMaturity INT NULL,InvoicePaymentDate LONG NULL,InvoiceIssueDate LONG NULL,EstimatedMargin NUMERIC NULL,EstimatedProfit NUMERIC NULL,EstimatedPeopleExpenses NUMERIC NULL,EstimatedOtherExpenses NUMERIC NULL,LicensesCount INT NULL,LicensePrice NUMERIC NULL,ProjectStart LONG NULL,EstimatedWorkHours INT NULL,TotalWorkHours NUMERIC NULL,Private INT NULL,IsCompleted INT NOT NULL,IsLost INT NOT NULL,LastActivity LONG NULL,NextStep LONG NULL,Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, Projects_SuperiorProjectRelLongA LONG NULL, Projects_SuperiorProjectRelLongB LONG NULL, Users_SupervisorRelLongA LONG NULL, Users_SupervisorRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("project");
        public static final String CONTENT_TYPE = StructureContract.getContentType("project");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("project");

        /**
         * Filter keys for all projects, the user's active ones, or all active ones.
         */
        public static final String FILTER_ALL = "all";
        public static final String FILTER_MY_ACTIVE = "myactive";
        public static final String FILTER_ALL_ACTIVE = "allactive";

        /**
         * Grouping keys. Several match LeadEntry's spelling, such as "est_end" and
         * "contact_person".
         */
        public static final String GROUPING_NAME = "name";
        public static final String GROUPING_CATEGORY = "category";
        public static final String GROUPING_TYPE = "type";
        public static final String GROUPING_STATE = "state";
        public static final String GROUPING_OWNER = "owner";
        public static final String GROUPING_CONTACT_PERSON = "contact_person";
        public static final String GROUPING_EST_END = "est_end";
        public static final String GROUPING_NEXT_STEP = "next_step";
        public static final String GROUPING_START = "start";
        public static final String GROUPING_CUSTOMER = "customer";
        public static final String GROUPING_LAST_ACTIVITY = "last_activity";
        public static final String GROUPING_PRICE = "price";

        // Projects specific columns
        public static final String COLUMN_CURRENCY_EN_A_LONG = "CurrencyEnLongA";
        public static final String COLUMN_CURRENCY_EN_B_LONG = "CurrencyEnLongB";
        public static final String COLUMN_NOTE_TEXT = "Note";
        /**
         * Price and PriceDefaultCurrency are separate, so a value in the project currency and one
         * in the default currency can both be kept.
         */
        public static final String COLUMN_PRICE_NUMERIC = "Price";
        public static final String COLUMN_PRICE_DEFAULT_CURRENCY_NUMERIC = "PriceDefaultCurrency";
        public static final String COLUMN_PROJECT_END_LONG = "ProjectEnd";
        public static final String COLUMN_PEOPLE_EXPENSES_NUMERIC = "PeopleExpenses";
        public static final String COLUMN_PROJECT_REAL_END_LONG = "ProjectRealEnd";
        public static final String COLUMN_ESTIMATED_PRICE_NUMERIC = "EstimatedPrice";
        public static final String COLUMN_ESTIMATED_PRICE_DEFAULT_CURRENCY_NUMERIC = "EstimatedPriceDefaultCurrency";
        /**
         * Declared INT NULL in the create script.
         */
        public static final String COLUMN_HID_INT = "HID";
        public static final String COLUMN_PROJECT_ORIGIN_EN_A_LONG = "ProjectOriginEnA";
        public static final String COLUMN_PROJECT_ORIGIN_EN_B_LONG = "ProjectOriginEnB";
        public static final String COLUMN_PAYMENT_TYPE_EN_A_LONG = "PaymentTypeEnA";
        public static final String COLUMN_PAYMENT_TYPE_EN_B_LONG = "PaymentTypeEnB";
        public static final String COLUMN_OTHER_EXPENSES_NUMERIC = "OtherExpenses";
        public static final String COLUMN_MARGIN_NUMERIC = "Margin";
        public static final String COLUMN_PROFIT_NUMERIC = "Profit";
        public static final String COLUMN_PAYMENT_MATURITY_INT = "PaymentMaturity";
        public static final String COLUMN_INVOICE_PAYMENT_DATE_LONG = "InvoicePaymentDate";
        public static final String COLUMN_INVOICE_ISSUE_DATE_LONG = "InvoiceIssueDate";
        public static final String COLUMN_ESTIMATED_MARGIN_NUMERIC = "EstimatedMargin";
        public static final String COLUMN_ESTIMATED_PROFIT_NUMERIC = "EstimatedProfit";
        public static final String COLUMN_ESTIMATED_PEOPLE_EXPENSES_NUMERIC = "EstimatedPeopleExpenses";
        public static final String COLUMN_ESTIMATED_OTHER_EXPENSES_NUMERIC = "EstimatedOtherExpenses";
        public static final String COLUMN_LICENSES_COUNT_INT = "LicensesCount";
        public static final String COLUMN_LICENSE_PRICE_NUMERIC = "LicensePrice";
        public static final String COLUMN_PROJECT_START_LONG = "ProjectStart";
        public static final String COLUMN_ESTIMATED_WORK_HOURS_INT = "EstimatedWorkHours";
        public static final String COLUMN_TOTAL_WORK_HOURS_NUMERIC = "TotalWorkHours";
        public static final String COLUMN_PRIVATE_INT = "Private";
        /**
         * Despite the _TEXT suffix, the create script declares IsCompleted and IsLost as INT NOT
         * NULL.
         */
        public static final String COLUMN_IS_COMPLETED_TEXT = "IsCompleted";
        public static final String COLUMN_IS_LOST_TEXT = "IsLost";
        public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";
        public static final String COLUMN_NEXT_STEP_LONG = "NextStep";

        // Relation columns
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_A_LONG = "Companies_CustomerRelLongA";
        /**
         * The customer company, contact person, superior project and supervisor, each a GUID pair.
         */
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_B_LONG = "Companies_CustomerRelLongB";
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_A_LONG = "Contacts_ContactPersonRelLongA";
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_B_LONG = "Contacts_ContactPersonRelLongB";
        public static final String COLUMN_PROJECTS_SUPERIOR_PROJECT_REL_A_LONG = "Projects_SuperiorProjectRelLongA";
        public static final String COLUMN_PROJECTS_SUPERIOR_PROJECT_REL_B_LONG = "Projects_SuperiorProjectRelLongB";
        public static final String COLUMN_USERS_SUPERVISOR_REL_A_LONG = "Users_SupervisorRelLongA";
        public static final String COLUMN_USERS_SUPERVISOR_REL_B_LONG = "Users_SupervisorRelLongB";

        /* SELECT projections for this type */
        public static final String SELECT_PROJECTION_SQL_FRACTION
                = " '" + Byte.toString((byte) 14) + "' AS FolderId, "
                + "ItemGUIDLongA AS ItemGUIDLongA, "
                + "ItemGUIDLongB AS ItemGUIDLongB, "
                + "OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "FileAs AS FileAs, "
                + "FileAs AS RankText, "
                + "0 AS IsDefault ";

        /**
         * Names EWD_Companies and EWD_Contacts directly, so the query using it must join those
         * tables under those exact names.
         */
        public static final String SELECT_LAP_PROJECTION_SQL_FRACTION
                = " '" + Byte.toString((byte) 14) + "' AS FolderId, "
                + "EWD_Projects.ItemGUIDLongA AS ItemGUIDLongA, "
                + "EWD_Projects.ItemGUIDLongB AS ItemGUIDLongB, "
                + "EWD_Projects.OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "EWD_Projects.OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "EWD_Projects.FileAs AS Title, "
                + "EWD_Projects.HID AS HID, "
                + "EWD_Companies.FileAs AS Customer, "
                + "EWD_Contacts.FileAs AS Contact ";

        /**
         * The same joins as the LAP fragment, followed by six NULL columns, so it matches the
         * 15-alias task-parent layout.
         */
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION
                = " '" + Byte.toString((byte) 14) + "' AS FolderId, "
                + "EWD_Projects.ItemGUIDLongA AS ItemGUIDLongA, "
                + "EWD_Projects.ItemGUIDLongB AS ItemGUIDLongB, "
                + "EWD_Projects.OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "EWD_Projects.OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "EWD_Projects.FileAs AS Title, "
                + "EWD_Projects.HID AS HID, "
                + "EWD_Companies.FileAs AS Customer, "
                + "EWD_Contacts.FileAs AS Contact"
                + ", NULL AS City, "
                + "NULL AS State, "
                + "NULL AS Superior, "
                + "NULL AS Solver, "
                + "NULL AS DueDate, "
                + "NULL AS Note";

        /**
         * Gives [project, guid].
         */
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        public static Uri buildItemHubByGuid(Guid itemGuid) {
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildItemRelatedItemsByGuid(Guid itemGuid, byte relationTypeid, Integer count) {
            // Gives [project, related, type, guid].
            return StructureContract.buildItemRelatedItemsByGuid(CONTENT_URI, itemGuid, relationTypeid, count);
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(
                Guid typeGuid, Guid stateGuid) {
            // The state may be null, in which case only the type parameter is written.
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, typeGuid, stateGuid);
        }

        public static Uri buildItemsByFilterUri(
                String filter,
                String search,
                String grouping, boolean isReversed, List<String> searchIds,
                String categoryF, boolean isCategoryFAll,
                String stateF, boolean isStateFAll,
                String ownerF, boolean isOwnerFAll,
                String takenF, boolean isTakenFAll,
                Integer offset) {

            // Forwards by position with null as the show/hide sets. filter lands in search, search
            // in the filter name, grouping in the grouping name, and so on through offset as the
            // limit.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, filter, null,
                    search, grouping, isReversed, searchIds,
                    categoryF, isCategoryFAll,
                    stateF, isStateFAll,
                    ownerF, isOwnerFAll,
                    takenF, isTakenFAll,
                    offset);
        }
    }

    /**
     * Constants for the Lead entity.
     */
    public static final class LeadEntry extends TypeStateItemBaseColumns {
        /**
         * The table name of the Lead entity.
         */
        public static final String TABLE_NAME = "EWD_Leads";

        // region Grouping options

        /**
         * Grouping option by name.
         */
        public static final String GROUPING_NAME = "name";

        /**
         * Grouping option by next step.
         */
        public static final String GROUPING_NEXT_STEP = "next_step";

        /**
         * Grouping option by price.
         */
        public static final String GROUPING_PRICE = "price";

        /**
         * Grouping option by estimated end date.
         */
        public static final String GROUPING_EST_END = "est_end";

        /**
         * Grouping option by last activity.
         */
        public static final String GROUPING_LAST_ACTIVITY = "last_activity";

        /**
         * Grouping option by state EN.
         */
        public static final String GROUPING_STATE_EN = "state";

        /**
         * Grouping option by received date.
         */
        public static final String GROUPING_RECEIVED_DATE = "recv_date";

        /**
         * Grouping option by address state.
         */
        public static final String GROUPING_ADDRESS_STATE = "address_state";

        /**
         * Grouping option by address city.
         */
        public static final String GROUPING_CITY = "city";

        /**
         * Grouping option by address country.
         */
        public static final String GROUPING_COUNTRY = "country";

        /**
         * Grouping option by owner.
         */
        public static final String GROUPING_OWNER = "owner";

        /**
         * Grouping option by type.
         */
        public static final String GROUPING_TYPE = "type";

        /**
         * Grouping option by category.
         */
        public static final String GROUPING_CATEGORY = "category";

        /**
         * Grouping option by customer.
         */
        public static final String GROUPING_CUSTOMER = "customer";

        /**
         * Grouping option by contact person.
         */
        public static final String GROUPING_CONTACT_PERSON = "contact_person";
        // endregion

        // region Filter options

        /**
         * All filter option.
         */
        public static final String FILTER_ALL = "all";

        /**
         * All active filter option.
         */
        public static final String FILTER_ALL_ACTIVE = "allactive";

        /**
         * My active filter option.
         */
        public static final String FILTER_MY_ACTIVE = "myactive";
        // endregion

        // region Columns

        /**
         * City column.
         */
        public static final String COLUMN_CITY_TEXT = "City";

        /**
         * Contact person column.
         */
        public static final String COLUMN_CONTACT_PERSON_TEXT = "ContactPerson";

        /**
         * Currency EN link column, first part.
         */
        public static final String COLUMN_CURRENCY_EN_A_LONG = "CurrencyEnLongA";

        /**
         * Currency EN link column, second part.
         */
        public static final String COLUMN_CURRENCY_EN_B_LONG = "CurrencyEnLongB";

        /**
         * Customer column.
         */
        public static final String COLUMN_CUSTOMER_TEXT = "Customer";

        /**
         * Email column.
         */
        public static final String COLUMN_EMAIL_TEXT = "Email";

        /**
         * Estimated end date column.
         */
        public static final String COLUMN_ESTIMATED_END_LONG = "EstimatedEnd";

        /**
         * HID column.
         */
        public static final String COLUMN_HID_INT = "HID";

        /**
         * Lead origin EN link column, first part.
         */
        public static final String COLUMN_LEAD_ORIGIN_EN_A_LONG = "LeadOriginEnLongA";

        /**
         * Lead origin EN link column, second part.
         */
        public static final String COLUMN_LEAD_ORIGIN_EN_B_LONG = "LeadOriginEnLongB";

        /**
         * Note column.
         */
        public static final String COLUMN_NOTE_TEXT = "Note";

        /**
         * Phone column.
         */
        public static final String COLUMN_PHONE_TEXT = "Phone";

        /**
         * Phone normalized column.
         */
        public static final String COLUMN_PHONE_NORMALIZED_TEXT = "PhoneNormalized";

        /**
         * Price column.
         */
        public static final String COLUMN_PRICE_NUMERIC = "Price";

        /**
         * Price default currency column.
         */
        public static final String COLUMN_PRICE_DEFAULT_CURRENCY_NUMERIC
                = "PriceDefaultCurrency";

        /**
         * Private column.
         */
        public static final String COLUMN_PRIVATE_INT = "Private";

        /**
         * Probability column.
         */
        public static final String COLUMN_PROBABILITY_NUMERIC = "Probability";

        /**
         * Receive date column.
         */
        public static final String COLUMN_RECEIVE_DATE_LONG = "RecieveDate";

        /**
         * Street column.
         */
        public static final String COLUMN_STREET_TEXT = "Street";

        /**
         * Zip column.
         */
        public static final String COLUMN_ZIP_TEXT = "Zip";

        /**
         * Column determining whether the lead is completed.
         */
        public static final String COLUMN_IS_COMPLETED_TEXT = "IsCompleted";

        /**
         * Column determining whether the lead is lost.
         */
        public static final String COLUMN_IS_LOST_TEXT = "IsLost";

        /**
         * Last activity column.
         */
        public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";

        /**
         * Next step column.
         */
        public static final String COLUMN_NEXT_STEP_LONG = "NextStep";

        /**
         * Estimated value column.
         */
        public static final String COLUMN_ESTIMATED_VALUE_NUMERIC = "EstimatedValue";

        /**
         * Country EN link column, first part.
         */
        public static final String COLUMN_COUNTRY_EN_A_LONG = "CountryEnLongA";

        /**
         * Country EN link column, second part.
         */
        public static final String COLUMN_COUNTRY_EN_B_LONG = "CountryEnLongB";

        /**
         * State column.
         */
        public static final String COLUMN_STATE_TEXT = "State";

        /**
         * PO box column.
         */
        public static final String COLUMN_PO_BOX_TEXT = "POBox";

        /**
         * Email opt out column.
         */
        public static final String COLUMN_EMAIL_OPT_OUT_TEXT = "EmailOptOut";

        /**
         * Related company Customer REL link column, first part.
         */
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_A_LONG
                = "Companies_CustomerRelLongA";

        /**
         * Related company Customer REL link column, second part.
         */
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_B_LONG
                = "Companies_CustomerRelLongB";

        /**
         * Related contact ContactPerson REL link column, first part.
         */
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_A_LONG
                = "Contacts_ContactPersonRelLongA";

        /**
         * Related contact ContactPerson REL link column, second part.
         */
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_B_LONG
                = "Contacts_ContactPersonRelLongB";

        /**
         * Synced raw contact id.
         */
        public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT
                = "SyncedRawContactId";
        // endregion

        // region Content URIs

        /**
         * Content URI for Lead entity.
         */
        public static final Uri CONTENT_URI
                = StructureContract.getContentUri("lead");

        /**
         * Content URI for constraining content to the ones which are related to a contact for
         * synchronization purposes.
         */
        public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                = CONTENT_URI.buildUpon().appendPath(
                "forsyncingwithcontacts").build();
        // endregion

        // region Content types

        /**
         * Content type for Lead entity.
         */
        public static final String CONTENT_TYPE
                = StructureContract.getContentType("lead");

        /**
         * Content item type for Lead entity.
         */
        public static final String CONTENT_ITEM_TYPE
                = StructureContract.getContentItemType("lead");
        // endregion

        // region Table queries

        /**
         * Table create script query.
         */
        public static final String TABLE_CREATE_SCRIPT
                = "CREATE TABLE EWD_Leads (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , City TEXT NULL,ContactPerson TEXT COLLATE LOCALIZED NULL,CurrencyEnLongA LONG NULL,CurrencyEnLongB LONG NULL,Customer TEXT COLLATE LOCALIZED NULL,Email TEXT NULL,EstimatedEnd LONG NULL,HID INT NULL,LeadOriginEnLongA LONG NULL,LeadOriginEnLongB LONG NULL,Note TEXT NULL,Phone TEXT NULL,PhoneNormalized TEXT NULL,Price NUMERIC NULL,PriceDefaultCurrency NUMERIC NULL,Private INT NULL,Probability NUMERIC NULL,RecieveDate LONG NULL,Street TEXT NULL,Zip TEXT NULL, IsCompleted INT NOT NULL,IsLost INT NOT NULL,LastActivity LONG NULL,NextStep LONG NULL,EstimatedValue NUMERIC NULL,CountryEnLongA LONG NULL, CountryEnLongB LONG NULL, State TEXT NULL, POBox TEXT NULL, EmailOptOut INT NOT NULL DEFAULT 0, Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, SyncedRawContactId INT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        // endregion

        // region Projections

        /**
         * The select fraction of the projection for Lead entity.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, IFNULL(Customer || ': ', '') || FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";

        /**
         * The LAP select fraction of the projection for Lead entity, joined with companies and
         * contacts.
         */
        public static final String SELECT_LAP_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, EWD_Leads.ItemGUIDLongA AS ItemGUIDLongA, EWD_Leads.ItemGUIDLongB AS ItemGUIDLongB, EWD_Leads.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Leads.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Leads.FileAs AS Title, EWD_Leads.HID AS HID, CASE WHEN EWD_Companies.ItemGUIDLongA IS NULL THEN Customer ELSE EWD_Companies.FileAs END AS Customer, CASE WHEN EWD_Contacts.ItemGUIDLongA IS NULL THEN ContactPerson ELSE EWD_Contacts.FileAs END AS Contact ";

        /**
         * The select fraction of the projection used by task parents preview to show leads.
         */
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, EWD_Leads.ItemGUIDLongA AS ItemGUIDLongA, EWD_Leads.ItemGUIDLongB AS ItemGUIDLongB, EWD_Leads.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Leads.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Leads.FileAs AS Title, EWD_Leads.HID AS HID, CASE WHEN EWD_Companies.ItemGUIDLongA IS NULL THEN Customer ELSE EWD_Companies.FileAs END AS Customer, CASE WHEN EWD_Contacts.ItemGUIDLongA IS NULL THEN ContactPerson ELSE EWD_Contacts.FileAs END AS Contact, NULL AS City, NULL AS State, NULL AS Superior, NULL AS Solver, NULL AS DueDate, NULL AS Note";

        /**
         * The select fraction of the projection used by the by-phone query.
         */
        public static final String BY_PHONE_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, EWD_Leads.ItemGUIDLongA AS ItemGUIDLongA, EWD_Leads.ItemGUIDLongB AS ItemGUIDLongB, EWD_Leads.FileAs AS Title, NULL AS Picture ";
        // endregion

        /**
         * Builds content URI for item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemByGuidUri(final Guid guid) {
            // Gives [lead, guid], which getItemGuidFromByGuidUri reads at index 1.
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for additional fields.
         *
         * @return Built content URI.
         */
        public static Uri buildAdditionalFieldsUri() {
            // Roots the additional-fields URI at the lead path.
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        /**
         * Builds content URI for additional fields with categories.
         *
         * @return Built content URI.
         */
        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            // Roots the categorized variant at the lead path.
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Builds content URI for hub of item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemHubByGuid(final Guid guid) {
            // Gives [lead, hub, guid]. HubEntry lists items under leads by superior folder 11.
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for applicable flows of item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemApplicableFlowsByGuidUri(final Guid guid) {
            // Gives [lead, appflows], with itemguid when the GUID is not null.
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for applicable flows for given type {@link Guid} and old state
         * {@link Guid}.
         *
         * @param typeGuid  Type {@link Guid}.
         * @param stateGuid Old State {@link Guid}.
         * @return Built content URI.
         */
        public static Uri buildItemApplicableFlowsByStateAndTypeUri(final Guid typeGuid,
                final Guid stateGuid) {
            // The type GUID comes before the old state GUID, both here and in the delegated call.
            // Because both have the same type, swapping them compiles but queries the wrong flows.
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI,
                    typeGuid, stateGuid);
        }

        /**
         * Builds content URI for related items of item with given {@link Guid}.
         *
         * @param guid          {@link Guid} of the item.
         * @param folderId      Folder id.
         * @param nestingRanker Nesting ranker.
         * @return Built content URI.
         */
        public static Uri buildItemRelatedItemsByGuid(final Guid guid, final byte folderId,
                final Integer nestingRanker) {
            // Gives [lead, related, folderId, guid], with nestingRanker written as the limit
            // parameter when not null.
            return StructureContract.buildItemRelatedItemsByGuid(CONTENT_URI, guid, folderId,
                    nestingRanker);
        }

        /**
         * Builds content URI for item by filter.
         *
         * @param filterOption                   Filter option.
         * @param groupingOption                 Grouping option.
         * @param sortingOption                  Sorting option.
         * @param showCompleted                  Show completed leads option.
         * @param customFilterTypesGuidsStrings  Custom filter types.
         * @param stateEnGuidString              State EN GUID
         * @param showLost                       Show lost leads option.
         * @param typeEnGuidString               Type EN GUID
         * @param showLeadsFromAllUsers          Show leads from all users option.
         * @param customFilterUserGuidString     Custom filter user.
         * @param showPrivateLeads               Show private leads option.
         * @param customFilterCategoryGuidString Custom filter category.
         * @param hasEmailAddress                Has email address option.
         * @param maxResults                     Max results.
         * @return Built content URI.
         */
        public static Uri buildItemsByFilterUri(final String filterOption,
                final String groupingOption, final String sortingOption,
                final boolean showCompleted,
                final List<String> customFilterTypesGuidsStrings,
                final String stateEnGuidString, final boolean showLost,
                final String typeEnGuidString, final boolean showLeadsFromAllUsers,
                final String customFilterUserGuidString, final boolean showPrivateLeads,
                final String customFilterCategoryGuidString, final boolean hasEmailAddress,
                final Integer maxResults) {
            // Forwards by position with null as the show/hide sets. filterOption lands in search,
            // groupingOption in the filter name, sortingOption in the grouping name, showCompleted
            // as its direction, and so on through maxResults as the limit.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, filterOption, null,
                    groupingOption, sortingOption, showCompleted, customFilterTypesGuidsStrings,
                    stateEnGuidString, showLost, typeEnGuidString, showLeadsFromAllUsers,
                    customFilterUserGuidString,
                    showPrivateLeads, customFilterCategoryGuidString, hasEmailAddress,
                    maxResults);
        }

    }

    /**
     * Table EWD_Users. It extends the type and state base columns, so its create script also
     * carries the type and state pairs.
     */
    public static final class UserEntry
            extends TypeStateItemBaseColumns {
        /**
         * The table name of the User entity.
         */
        public static final String TABLE_NAME = "EWD_Users";

        // region Columns

        /**
         * Username column.
         */
        public static final String COLUMN_USERNAME_TEXT = "Username";

        /**
         * First name column.
         */
        public static final String COLUMN_FIRST_NAME_TEXT = "FirstName";

        /**
         * Middle name column.
         */
        public static final String COLUMN_MIDDLE_NAME_TEXT = "MiddleName";

        /**
         * Last name column.
         */
        public static final String COLUMN_LAST_NAME_TEXT = "LastName";

        /**
         * Column determining whether the user is active.
         */
        public static final String COLUMN_IS_ACTIVE_INT = "IsActive";

        /**
         * Mobile phone number column.
         */
        public static final String COLUMN_MOBILE_PHONE_NUMBER_TEXT = "MobilePhoneNumber";

        /**
         * Mobile phone number normalized column.
         */
        public static final String COLUMN_MOBILE_PHONE_NUMBER_NORMALIZED_TEXT
                = "MobilePhoneNumberNormalized";

        /**
         * Business phone number column.
         */
        public static final String COLUMN_BUSINESS_PHONE_NUMBER_TEXT = "BusinessPhoneNumber";

        /**
         * Business phone number normalized column.
         */
        public static final String COLUMN_BUSINESS_PHONE_NUMBER_NORMALIZED_TEXT
                = "BusinessPhoneNumberNormalized";

        /**
         * Email 1 address column.
         */
        public static final String COLUMN_EMAIL_1_ADDRESS_TEXT = "Email1Address";

        /**
         * Email 2 address column.
         */
        public static final String COLUMN_EMAIL_2_ADDRESS_TEXT = "Email2Address";

        /**
         * Home address street column.
         */
        public static final String COLUMN_HOME_ADDRESS_STREET_TEXT = "HomeAddressStreet";

        /**
         * Home address city column.
         */
        public static final String COLUMN_HOME_ADDRESS_CITY_TEXT = "HomeAddressCity";

        /**
         * Home address postal code column.
         */
        public static final String COLUMN_HOME_ADDRESS_POSTAL_CODE_TEXT
                = "HomeAddressPostalCode";

        /**
         * Home address state column.
         */
        public static final String COLUMN_HOME_ADDRESS_STATE_TEXT = "HomeAddressState";

        /**
         * Home address PO Box column.
         */
        public static final String COLUMN_HOME_ADDRESS_PO_BOX_TEXT = "HomeAddressPOBox";

        /**
         * Home address country EN link column, first part.
         */
        public static final String COLUMN_HOME_ADDRESS_COUNTRY_EN_A_LONG
                = "HomeAddressCountryEnA";

        /**
         * Home address country EN link column, second part.
         */
        public static final String COLUMN_HOME_ADDRESS_COUNTRY_EN_B_LONG
                = "HomeAddressCountryEnB";

        /**
         * Synced raw contact id.
         */
        public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT = "SyncedRawContactId";

        /**
         * Bank account column.
         */
        public static final String COLUMN_BANK_ACCOUNT_TEXT = "BankAccount";

        /**
         * Birth place column.
         */
        public static final String COLUMN_BIRTH_PLACE_TEXT = "BirthPlace";

        /**
         * Note column.
         */
        public static final String COLUMN_NOTE_TEXT = "Note";

        /**
         * ID card number column.
         */
        public static final String COLUMN_ID_CARD_NUMBER_TEXT = "IDCardNumber";

        /**
         * Birth date column.
         */
        public static final String COLUMN_BIRTH_DATE_LONG = "Birthdate";

        /**
         * Identification number column.
         */
        public static final String COLUMN_IDENTIFICATION_NUMBER_TEXT
                = "IdentificationNumber";

        /**
         * Health insurance column.
         */
        public static final String COLUMN_HEALTH_INSURANCE_TEXT = "HealthInsurance";

        /**
         * Holiday length column.
         */
        public static final String COLUMN_HOLIDAY_LENGTH_NUMERIC = "HolidayLength";

        /**
         * Personal identification number column.
         */
        public static final String COLUMN_PERSONAL_IDENTIFICATION_NUMBER_TEXT
                = "PersonalIdentificationNumber";

        /**
         * MSN column.
         */
        public static final String COLUMN_MSN_TEXT = "MSN";

        /**
         * ICQ column.
         */
        public static final String COLUMN_ICQ_TEXT = "ICQ";

        /**
         * Skype column.
         */
        public static final String COLUMN_SKYPE_TEXT = "Skype";

        /**
         * Family status EN link column, first part.
         */
        public static final String COLUMN_FAMILY_STATUS_A_LONG = "FamilyStatusEnA";

        /**
         * Family status EN link column, second part.
         */
        public static final String COLUMN_FAMILY_STATUS_B_LONG = "FamilyStatusEnB";

        /**
         * Salary date EN link column, first part.
         */
        public static final String COLUMN_SALARY_DATE_A_LONG = "SalaryDateEnA";

        /**
         * Salary date EN link column, second part.
         */
        public static final String COLUMN_SALARY_DATE_B_LONG = "SalaryDateEnB";

        /**
         * Transport mode column.
         */
        public static final String COLUMN_TRANSPORT_MODE_TEXT = "TransportMode";

        /**
         * Travel distance column.
         */
        public static final String COLUMN_TRAVEL_DISTANCE_TEXT = "TravelDistance";

        /**
         * Time accessibility column.
         */
        public static final String COLUMN_TIME_ACCESSIBILITY_TEXT = "TimeAccessibility";

        /**
         * Column determining whether the user is an HR manager.
         */
        public static final String COLUMN_IS_HR_MANAGER_INT = "IsHRManager";

        /**
         * Column determining whether the user is a project manager.
         */
        public static final String COLUMN_IS_PROJECT_MANAGER_INT = "IsProjectManager";

        /**
         * Prefix EN link column, first part.
         */
        public static final String COLUMN_PREFIX_EN_A_LONG = "PrefixEnA";

        /**
         * Prefix EN link column, second part.
         */
        public static final String COLUMN_PREFIX_EN_B_LONG = "PrefixEnB";

        /**
         * Suffix EN link column, first part.
         */
        public static final String COLUMN_SUFFIX_EN_A_LONG = "SuffixEnA";

        /**
         * Suffix EN link column, second part.
         */
        public static final String COLUMN_SUFFIX_EN_B_LONG = "SuffixEnB";

        /**
         * Workday start time column.
         */
        public static final String COLUMN_WORKDAY_START_TIME_TEXT = "WorkdayStartTime";

        /**
         * Remaining days of holiday column.
         */
        public static final String COLUMN_REMAINING_DAYS_OF_HOLIDAY_NUMERIC
                = "RemainingDaysOfHoliday";

        /**
         * Column determining whether the user is a system user.
         */
        public static final String COLUMN_IS_SYSTEM_INT = "IsSystem";

        /**
         * Job title column.
         */
        public static final String COLUMN_JOB_TITLE_TEXT = "JobTitle";

        /**
         * Profile picture column.
         */
        public static final String COLUMN_PROFILE_PICTURE_BLOB = "ProfilePicture";

        /**
         * Width of the profile picture column.
         */
        public static final String COLUMN_PROFILE_PICTURE_WIDTH_INT
                = "ProfilePictureWidth";

        /**
         * Height of the profile picture column.
         */
        public static final String COLUMN_PROFILE_PICTURE_HEIGHT_INT
                = "ProfilePictureHeight";
        // endregion

        // region Content URIs

        /**
         * Content URI for User entity.
         */
        public static final Uri CONTENT_URI
                = StructureContract.getContentUri("user");

        /**
         * Content URI for constraining content to the ones which are related to a contact for
         * synchronization purposes.
         */
        public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                = CONTENT_URI.buildUpon().appendPath(
                "forsyncingwithcontacts").build();
        // endregion

        // region Content types

        /**
         * Content type for User entity.
         */
        public static final String CONTENT_TYPE
                = StructureContract.getContentType("user");

        /**
         * Content item type for User entity.
         */
        public static final String CONTENT_ITEM_TYPE
                = StructureContract.getContentItemType("user");
        // endregion

        // region Table queries

        /**
         * Table create script query.
         */
        public static final String TABLE_CREATE_SCRIPT
                = "CREATE TABLE EWD_Users (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Username TEXT NOT NULL, SyncedRawContactId INT NULL, FirstName TEXT NULL, MiddleName TEXT NULL, LastName TEXT NULL, IsActive INT NULL, MobilePhoneNumber TEXT NULL, MobilePhoneNumberNormalized TEXT NULL, BusinessPhoneNumber TEXT NULL, BusinessPhoneNumberNormalized TEXT NULL, Email1Address TEXT NULL, Email2Address TEXT NULL, HomeAddressStreet TEXT NULL, HomeAddressCity TEXT NULL, HomeAddressPostalCode TEXT NULL, HomeAddressState TEXT NULL, HomeAddressPOBox TEXT NULL, HomeAddressCountryEnA LONG NULL, HomeAddressCountryEnB LONG NULL, BankAccount TEXT NULL, BirthPlace TEXT NULL, Note TEXT NULL, IDCardNumber TEXT NULL, Birthdate LONG NULL, IdentificationNumber TEXT NULL, HealthInsurance TEXT NULL, HolidayLength NUMERIC NULL, PersonalIdentificationNumber TEXT NULL, MSN TEXT NULL, ICQ TEXT NULL, Skype TEXT NULL, FamilyStatusEnA LONG NULL, FamilyStatusEnB LONG NULL, SalaryDateEnA LONG NULL, SalaryDateEnB LONG NULL, TransportMode TEXT NULL, TravelDistance TEXT NULL, TimeAccessibility TEXT NULL, IsHRManager INT NULL, IsProjectManager INT NULL, PrefixEnA LONG NULL, PrefixEnB LONG NULL, SuffixEnA LONG NULL, SuffixEnB LONG NULL, WorkdayStartTime TEXT NULL, RemainingDaysOfHoliday NUMERIC NULL, IsSystem INT NULL, JobTitle TEXT NULL, ProfilePicture BLOB NULL, ProfilePictureWidth INT NOT NULL DEFAULT 0, ProfilePictureHeight INT NOT NULL DEFAULT 0, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        // endregion

        // region Projections

        /**
         * The select fraction of the projection for User entity.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 18)
                + "' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        // endregion

        /**
         * Builds content URI for item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemByGuidUri(final Guid guid) {
            // Gives [user, guid].
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for additional fields.
         *
         * @return Built content URI.
         */
        public static Uri buildAdditionalFieldsUri() {
            // Only the plain additional-fields URI exists here; there is no categorized variant.
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        /**
         * Builds content URI for item by username.
         *
         * @param username Username.
         * @return Built content URI.
         */
        public static Uri buildByUsernameUri(final String username) {
            // Gives [user, byusn?usn=<name>]. The literals match SUBPATH_USER_BY_USERNAME and
            // QUERY_PARAM_USERNAME. The name is not normalized, unlike the email and number
            // lookups.
            return CONTENT_URI.buildUpon().appendPath("byusn")
                    .appendQueryParameter("usn", username).build();
        }

        /**
         * Gets username value from by username content URI.
         *
         * @param uri The URI with by username identifier segment.
         * @return The value of username in by username URI.
         */
        public static String getUsernameFromByUsernameUri(final Uri uri) {
            // Null when the usn key is absent. Username is NOT NULL in the table, so matching rows
            // always carry a value.
            return uri.getQueryParameter("usn");
        }
    }

    /**
     * {@code EWD_Groups} table.
     */
    public static final class GroupEntry extends ItemBaseColumns implements BaseColumns {

        /**
         * Table EWD_Groups.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("group");
        public static final String CONTENT_TYPE = StructureContract.getContentType("group");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("group");
        /**
         * Extends ItemBaseColumns without the type and state columns. BaseColumns adds the _ID and
         * _COUNT constants.
         */
        public static final String TABLE_NAME = "EWD_Groups";

        // COLUMNS
        public static final String COLUMN_IS_CATEGORY_INT = "IsCategory";
        /**
         * IsSystem, IsCategory and IsOutlookCategory are all INT NOT NULL.
         */
        public static final String COLUMN_IS_SYSTEM_INT = "IsSystem";
        public static final String COLUMN_IS_OUTLOOK_CATEGORY_INT = "IsOutlookCategory";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_IS_SYSTEM_INT + " INT NOT NULL" +
                        ", " + COLUMN_IS_CATEGORY_INT + " INT NOT NULL" +
                        ", " + COLUMN_IS_OUTLOOK_CATEGORY_INT + " INT NOT NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // SELECT PROJECTION SQL
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '" + Byte.toString((byte) 19) + "' AS FolderId, " +
                "ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, " +
                "OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, " +
                "FileAs AS FileAs, FileAs AS RankText, " +
                "0 AS IsDefault ";

        // METHODS
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            // Gives [group, guid].
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Gives [group, byitem, guid]. The literal equals SUBPATH_GROUPS_BY_ITEM.
         */
        public static Uri buildByItemUri(Guid itemGuid) {
            return CONTENT_URI.buildUpon()
                    .appendPath("byitem")
                    .appendPath(itemGuid.toString())
                    .build();
        }

        /**
         * Reads the last segment, the GUID appended by buildByItemUri.
         */
        public static Guid getItemGuidFromByItemUri(Uri uri) {
            return new Guid(uri.getLastPathSegment());
        }

        /**
         * Gives [group, cats]. The literal equals SUBPATH_GROUPS_CATEGORIES.
         */
        public static Uri buildCategoriesUri() {
            return CONTENT_URI.buildUpon()
                    .appendPath("cats")
                    .build();
        }
    }

    /**
     * {@code EWD_Goods} table.
     */
    public static final class GoodEntry extends TypeStateItemBaseColumns implements BaseColumns {

        /**
         * Table EWD_Goods.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("good");
        public static final String CONTENT_TYPE = StructureContract.getContentType("good");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("good");
        /**
         * It carries type and state columns, has pictures with default-0 sizes, and may have a
         * superior good.
         */
        public static final String TABLE_NAME = "EWD_Goods";

        // COLUMNS
        public static final String COLUMN_CODE_TEXT = "Code";
        /**
         * Sale and purchase currencies and the unit are enum GUID pairs.
         */
        public static final String COLUMN_SALE_CURRENCY_EN_A_LONG = "SaleCurrencyEnA";
        public static final String COLUMN_SALE_CURRENCY_EN_B_LONG = "SaleCurrencyEnB";
        public static final String COLUMN_PURCHASE_CURRENCY_EN_A_LONG = "PurchaseCurrencyEnA";
        public static final String COLUMN_PURCHASE_CURRENCY_EN_B_LONG = "PurchaseCurrencyEnB";
        public static final String COLUMN_UNIT_EN_A_LONG = "UnitEnA";
        public static final String COLUMN_UNIT_EN_B_LONG = "UnitEnB";
        /**
         * Each price is NUMERIC, with a default-currency copy and a changed-date column.
         */
        public static final String COLUMN_PURCHASE_PRICE_NUMERIC = "PurchasePrice";
        public static final String COLUMN_SALE_PRICE_NUMERIC = "SalePrice";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_STRUCTURE_TEXT = "Structure";
        public static final String COLUMN_PRICE_LIST_GROUP_GUID_A_LONG = "PriceListGroupGUIDA";
        public static final String COLUMN_PRICE_LIST_GROUP_GUID_B_LONG = "PriceListGroupGUIDB";
        /**
         * A nullable int flag.
         */
        public static final String COLUMN_IS_PRICE_SUM_INT = "IsPriceSum";
        public static final String COLUMN_DESCRIPTION_TEXT = "Description";
        public static final String COLUMN_INVENTORY_QUANTITY_NUMERIC = "InventoryQuantity";
        /**
         * Stored beside SalePrice.
         */
        public static final String COLUMN_SALE_PRICE_DEFAULT_CURRENCY_NUMERIC = "SalePriceDefaultCurrency";
        public static final String COLUMN_SALE_PRICE_CHANGED_LONG = "SalePriceChanged";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_PURCHASE_PRICE_DEFAULT_CURRENCY_NUMERIC = "PurchasePriceDefaultCurrency";
        public static final String COLUMN_PURCHASE_PRICE_CHANGED_LONG = "PurchasePriceChanged";
        /**
         * The VAT rate is NUMERIC, and VATIncluded is a nullable int flag.
         */
        public static final String COLUMN_VAT_RATE_NUMERIC = "VATRate";
        public static final String COLUMN_VAT_INCLUDED_INT = "VATIncluded";
        /**
         * Picture is a nullable blob. Its width and height default to 0.
         */
        public static final String COLUMN_PICTURE_BLOB = "Picture";
        public static final String COLUMN_PICTURE_WIDTH_INT = "PictureWidth";
        public static final String COLUMN_PICTURE_HEIGHT_INT = "PictureHeight";
        /**
         * A superior good as a GUID pair.
         */
        public static final String COLUMN_GOODS_SUPERIOR_GOOD_A_LONG = "SuperiorGoodA";
        public static final String COLUMN_GOODS_SUPERIOR_GOOD_B_LONG = "SuperiorGoodB";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", " + COLUMN_CODE_TEXT + " TEXT NULL" +
                        ", " + COLUMN_SALE_CURRENCY_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_SALE_CURRENCY_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_PURCHASE_CURRENCY_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_PURCHASE_CURRENCY_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_UNIT_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_UNIT_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_PURCHASE_PRICE_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_SALE_PRICE_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_NOTE_TEXT + " TEXT NULL" +
                        ", " + COLUMN_STRUCTURE_TEXT + " TEXT NULL" +
                        ", " + COLUMN_PRICE_LIST_GROUP_GUID_A_LONG + " LONG NULL" +
                        ", " + COLUMN_PRICE_LIST_GROUP_GUID_B_LONG + " LONG NULL" +
                        ", " + COLUMN_IS_PRICE_SUM_INT + " INT NULL" +
                        ", " + COLUMN_DESCRIPTION_TEXT + " TEXT NULL" +
                        ", " + COLUMN_INVENTORY_QUANTITY_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_SALE_PRICE_DEFAULT_CURRENCY_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_SALE_PRICE_CHANGED_LONG + " LONG NULL" +
                        ", " + COLUMN_PRIVATE_INT + " INT NULL" +
                        ", " + COLUMN_PURCHASE_PRICE_DEFAULT_CURRENCY_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_PURCHASE_PRICE_CHANGED_LONG + " LONG NULL" +
                        ", " + COLUMN_VAT_RATE_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_VAT_INCLUDED_INT + " INT NULL" +
                        ", " + COLUMN_PICTURE_BLOB + " BLOB NULL" +
                        ","  + COLUMN_PICTURE_WIDTH_INT + " INT NOT NULL DEFAULT 0" +
                        ", " + COLUMN_PICTURE_HEIGHT_INT + " INT NOT NULL DEFAULT 0" +
                        ", " + COLUMN_GOODS_SUPERIOR_GOOD_A_LONG + " LONG NULL" +
                        ", " + COLUMN_GOODS_SUPERIOR_GOOD_B_LONG + " LONG NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // SELECT PROJECTION SQL
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '" + Byte.toString((byte) 22) + "' AS FolderId, " +
                "ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, " +
                "OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, " +
                "FileAs AS FileAs, FileAs AS RankText, " +
                "0 AS IsDefault ";

        // METHODS
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            // Gives [good, guid].
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Reads the last segment, which for a [good, guid] URI is the GUID.
         */
        public static Guid getItemGuidFromByItemUri(Uri uri) {
            return new Guid(uri.getLastPathSegment());
        }
    }

    /**
     * {@code EWD_GlobalSettings} table.
     */
    public static final class GlobalSettingEntry extends ItemBaseColumns implements BaseColumns {

        /**
         * Table EWD_GlobalSettings, holding name and value pairs.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("globalsetting");
        public static final String CONTENT_TYPE = StructureContract.getContentType("globalsetting");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("globalsetting");
        /**
         * Only the GUID pair is the key. The create script does not make Name unique.
         */
        public static final String TABLE_NAME = "EWD_GlobalSettings";

        // COLUMNS
        public static final String COLUMN_NAME_TEXT = "Name";
        /**
         * Value may be NULL, while Name is NOT NULL.
         */
        public static final String COLUMN_VALUE_TEXT = "Value";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_NAME_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_VALUE_TEXT + " TEXT NULL" +
                        ",  PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
    }

    /**
     * {@code EWR_EnumValuesRelations} table.
     */
    public static final class EnumValuesRelationEntry extends ItemBaseColumns {

        /**
         * Table EWR_EnumValuesRelations, linking enum values to items and fields.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("enumvaluesrel");
        public static final String CONTENT_TYPE = StructureContract.getContentType("enumvaluesrel");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("enumvaluesrel");
        /**
         * Indexed by related folder and item for per-item lookups.
         */
        public static final String TABLE_NAME = "EWR_EnumValuesRelations";

        // COLUMNS
        public static final String COLUMN_ENUM_VALUE_GUID_A_LONG = "EnumValueGUIDLongA";
        /**
         * The related enum value as a GUID pair.
         */
        public static final String COLUMN_ENUM_VALUE_GUID_B_LONG = "EnumValueGUIDLongB";
        /**
         * The related item's folder. It leads the index below.
         */
        public static final String COLUMN_RELATED_ITEM_FOLDER_ID_INT = "RelatedItemFolderId";
        public static final String COLUMN_RELATED_ITEM_GUID_A_LONG = "RelatedItemGUIDLongA";
        public static final String COLUMN_RELATED_ITEM_GUID_B_LONG = "RelatedItemGUIDLongB";
        /**
         * The field the value is attached to. buildByItemAndFieldUri rejects an empty field name.
         */
        public static final String COLUMN_FIELD_NAME_TEXT = "FieldName";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_ENUM_VALUE_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ENUM_VALUE_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_RELATED_ITEM_FOLDER_ID_INT + " INT NOT NULL" +
                        ", " + COLUMN_RELATED_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_RELATED_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FIELD_NAME_TEXT + " TEXT NOT NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // INDEXES
        public static final String INDEX_BY_RELATED_FOLDER_AND_ITEM = "_IX_EWR_EnumValuesRelations_BY_RELATED_FOLDER_AND_ITEM";

        /**
         * The order is folder, then GUID A, then GUID B, so the index serves "all relations of one
         * item in one folder".
         */
        public static final String INDEX_BY_RELATED_FOLDER_AND_ITEM_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_RELATED_FOLDER_AND_ITEM + " ON " + TABLE_NAME +
                " ( " + COLUMN_RELATED_ITEM_FOLDER_ID_INT + ", " + COLUMN_RELATED_ITEM_GUID_A_LONG + ", " + COLUMN_RELATED_ITEM_GUID_B_LONG + " ) ";

        /**
         * One index, created after the table.
         */
        public static final String[] INDEXES_CREATE_SCRIPTS =
                {
                        INDEX_BY_RELATED_FOLDER_AND_ITEM_CREATE_SCRIPT
                };

        // METHODS
        public static Uri buildByRelatedItemUri(FolderId relatedItemFolderId, Guid relatedItemGuid) {
            // Gives [enumvaluesrel, byri] with folder and itemguid query parameters. The literals
            // match SUBPATH_ENUM_VALUES_RELATIONS_BY_RELATED_ITEM, QUERY_PARAM_FOLDER and
            // QUERY_PARAM_ITEM_GUID.
            return CONTENT_URI.buildUpon()
                    .appendPath("byri")
                    .appendQueryParameter("folder", Byte.toString(relatedItemFolderId.getId()))
                    .appendQueryParameter("itemguid", relatedItemGuid.toString())
                    .build();
        }

        /**
         * The same parameters as buildByRelatedItemUri, plus field, under the "byrif" segment.
         */
        public static Uri buildByItemAndFieldUri(FolderId relatedItemFolderId, Guid relatedItemGuid, String fieldName) {
            // Checked before building, so a null or empty field name fails with
            // IllegalArgumentException rather than producing a URI.
            if (StringHelper.isNullOrEmpty(fieldName)) {
                throw new IllegalArgumentException("Empty field");
            }

            // The literals match SUBPATH_ENUM_VALUES_RELATIONS_BY_RELATED_ITEM_AND_FIELD and
            // QUERY_PARAM_FIELD.
            return CONTENT_URI.buildUpon()
                    .appendPath("byrif") // by related item and field
                    .appendQueryParameter("folder", Byte.toString(relatedItemFolderId.getId()))
                    .appendQueryParameter("itemguid", relatedItemGuid.toString())
                    .appendQueryParameter("field", fieldName)
                    .build();
        }

        /**
         * Byte.parseByte of a missing value (null) throws NumberFormatException, so both
         * by-related URIs must carry folder.
         */
        public static FolderId getFolderIdFromByRelatedItemUri(Uri uri) {
            return FolderId.fromIdOrDie(Byte.parseByte(uri.getQueryParameter("folder")));
        }

        /**
         * Reads the itemguid written by either builder.
         */
        public static Guid getGuidFromByRelatedItemUri(Uri uri) {
            return new Guid(uri.getQueryParameter("itemguid"));
        }

        /**
         * Null for a byri URI, which carries no field.
         */
        public static String getFieldNameFromByRelatedItemAndFieldUri(Uri uri) {
            return uri.getQueryParameter("field");
        }
    }

    /**
     * {@code EWD_EnumValues} table.
     */
    public static final class EnumValueEntry extends WorkflowActionDerivedItemBaseColumns {

        /**
         * Table EWD_EnumValues, holding values with six localized labels.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("enumvalue");
        public static final String CONTENT_TYPE = StructureContract.getContentType("enumvalue");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("enumvalue");
        /**
         * Carries the workflow action columns through WorkflowActionDerivedItemBaseColumns.
         */
        public static final String TABLE_NAME = "EWD_EnumValues";

        // COLUMNS
        public static final String COLUMN_ENUM_NAME_TEXT = "EnumName";
        /**
         * The six language columns Cs, De, En, No, Ru and Sk are TEXT NOT NULL, so each row needs
         * all six labels.
         */
        public static final String COLUMN_CS_TEXT = "Cs";
        public static final String COLUMN_DE_TEXT = "De";
        public static final String COLUMN_EN_TEXT = "En";
        public static final String COLUMN_NO_TEXT = "No";
        public static final String COLUMN_RU_TEXT = "Ru";
        public static final String COLUMN_SK_TEXT = "Sk";
        /**
         * Rank is a nullable int. The select fragment uses it as RankText.
         */
        public static final String COLUMN_RANK_INT = "Rank";
        /**
         * IsVisible is INT NOT NULL. The ibyet path builds the URI for invisible values.
         */
        public static final String COLUMN_IS_VISIBLE_INT = "IsVisible";
        /**
         * IsDefault is INT NOT NULL and passes through to the select rows.
         */
        public static final String COLUMN_IS_DEFAULT_INT = "IsDefault";
        /**
         * The enum type as a nullable GUID pair.
         */
        public static final String COLUMN_ENUM_TYPE_GUID_A_LONG = "EnumTypeGUID_A";
        public static final String COLUMN_ENUM_TYPE_GUID_B_LONG = "EnumTypeGUID_B";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL,WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL,WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0,PerformsServerProtectedAction INT NOT NULL DEFAULT 0" +
                        ", " + COLUMN_ENUM_NAME_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_CS_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_DE_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_EN_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_NO_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_RU_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_SK_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_RANK_INT + " INT NULL" +
                        ", " + COLUMN_IS_VISIBLE_INT + " INT NOT NULL" +
                        ", " + COLUMN_IS_DEFAULT_INT + " INT NOT NULL" +
                        ", " + COLUMN_ENUM_TYPE_GUID_A_LONG + " LONG NULL" +
                        ", " + COLUMN_ENUM_TYPE_GUID_B_LONG + " LONG NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // SELECT PROJECTION - METHODS
        public static String getSelectEntryProjectionSqlFraction(Language language) {
            // For Language.DE this produces "De AS FileAs, Rank AS RankText, IsDefault AS
            // IsDefault", tagging rows with the text folder id '7'. Any language without a column
            // makes getColumnByLanguage throw.
            return " '7' AS FolderId, " +
                    "ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, " +
                    "OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, " +
                    getColumnByLanguage(language) + " AS FileAs, " + COLUMN_RANK_INT + " AS RankText, " +
                    COLUMN_IS_DEFAULT_INT + " AS " + COLUMN_IS_DEFAULT_INT + " ";
        }

        // URI - MEHODS
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildByEnumTypeNameUri(String enumTypeName) {
            // Shorthand for the two-argument form with the flag false.
            return buildByEnumTypeNameUri(enumTypeName, false);
        }

        /**
         * The enum type name becomes a path segment, and the flag goes into the assel parameter.
         */
        public static Uri buildByEnumTypeNameUri(String enumTypeName, boolean recursiveSelfAndAllLevelChildValues) {
            // A null or empty name throws before any URI is built.
            if (StringHelper.isNullOrEmpty(enumTypeName)) {
                throw new IllegalArgumentException("The enum name is empty.");
            }

            // Gives [enumvalue, byet, name?assel=true|false]. asSelectEntry reads the flag back.
            return CONTENT_URI.buildUpon()
                    .appendPath("byet")
                    .appendPath(enumTypeName)
                    .appendQueryParameter("assel", Boolean.toString(recursiveSelfAndAllLevelChildValues))
                    .build();
        }

        /**
         * Lists the invisible values of an enum type, with no assel flag.
         */
        public static Uri buildInvisibleByEnumTypeNameUri(String enumTypeName) {
            if (StringHelper.isNullOrEmpty(enumTypeName)) {
                throw new IllegalArgumentException("The enum name is empty.");
            }

            // Gives [enumvalue, ibyet, name]. The literal equals
            // SUBPATH_ENUM_VALUES_INVISIBLE_BY_ENUM_TYPE.
            return CONTENT_URI.buildUpon()
                    .appendPath("ibyet")
                    .appendPath(enumTypeName)
                    .build();
        }

        /**
         * Both the type name and the localized value become path segments, so both must be
         * non-empty.
         */
        public static Uri buildByEnumTypeNameAndLocalValueUri(String enumTypeName, String localizedValue) {
            if (StringHelper.isNullOrEmpty(enumTypeName)) {
                throw new IllegalArgumentException("The enum name is empty.");
            }
            // Checked after the type name, so an empty type is reported first.
            if (StringHelper.isNullOrEmpty(localizedValue)) {
                throw new IllegalArgumentException("The localized value is empty.");
            }

            // appendPath encodes each segment, so a localized value containing '/' stays one
            // segment.
            return CONTENT_URI.buildUpon()
                    .appendPath("byetlv")
                    .appendPath(enumTypeName)
                    .appendPath(localizedValue)
                    .build();
        }

        /**
         * Maps the six supported languages to their column names: CS to Cs, DE to De, EN to En, NO
         * to No, RU to Ru and SK to Sk.
         */
        public static String getColumnByLanguage(Language requestedLanguage) {
            switch (requestedLanguage) {
                case CS:
                    return COLUMN_CS_TEXT;

                case DE:
                    return COLUMN_DE_TEXT;

                case EN:
                    return COLUMN_EN_TEXT;

                case NO:
                    return COLUMN_NO_TEXT;

                case RU:
                    return COLUMN_RU_TEXT;

                case SK:
                    return COLUMN_SK_TEXT;

                // A language with no matching column throws UnsupportedOperationException. A null
                // language fails before this, because switching on a null enum throws
                // NullPointerException.
                default:
                    throw new UnsupportedOperationException("Missing implemented language.");
            }
        }

        /**
         * Gives [enumvalue, bygs, NAME], using the enum constant's name() as the segment.
         */
        public static Uri buildByGlobalSettignUri(GlobalSettingName name) {
            return CONTENT_URI.buildUpon()
                    .appendPath("bygs")
                    .appendPath(name.name())
                    .build();
        }

        /**
         * The inverse of the builder. GlobalSettingName.valueOf throws IllegalArgumentException if
         * the last segment is not a constant name.
         */
        public static GlobalSettingName getGsNameFromByGlobalSettingUri(Uri uri) {
            return GlobalSettingName.valueOf(uri.getLastPathSegment());
        }
    }

    /**
     * Table EWD_AdditionalFields, holding field definitions per folder.
     */
    public static final class AdditionalFieldEntry extends ItemBaseColumns {
        public static final String TABLE_NAME = "EWD_AdditionalFields";

        public static final Uri CONTENT_URI = StructureContract.getContentUri("additionalfield");
        public final static String CONTENT_TYPE = StructureContract.getContentType("additionalfield");
        public final static String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("additionalfield");

        /**
         * FieldID is INT NOT NULL UNIQUE, so field ids are unique across all folders, not just
         * within one.
         */
        public static final String COLUMN_FIELD_ID_INT = "FieldID";
        /**
         * Stored as "FolderID". SQLite column names are case-insensitive, so queries can also
         * spell it FolderId.
         */
        public static final String COLUMN_FOLDER_ID_INT = "FolderID";
        public static final String COLUMN_NAME_TEXT = "Name";
        /**
         * Type is INT NOT NULL.
         */
        public static final String COLUMN_TYPE_INT = "Type";

        /**
         * An optional category as an enum GUID pair.
         */
        public static final String COLUMN_CATEGORY_EN_A_LONG = "CategoryEnLongA";
        public static final String COLUMN_CATEGORY_EN_B_LONG = "CategoryEnLongB";

        /**
         * Rank and RelatedFolderID are nullable.
         */
        public static final String COLUMN_RANK_INT = "Rank";
        /**
         * The folder that a relation-type field points into, when there is one.
         */
        public static final String COLUMN_RELATED_FOLDER_ID_INT = "RelatedFolderID";
        /**
         * IsDateTime is INT NOT NULL.
         */
        public static final String COLUMN_IS_DATE_TIME_INT = "IsDateTime";
        /**
         * NumericFormat is INT NOT NULL.
         */
        public static final String COLUMN_NUMERIC_FORMAT_INT = "NumericFormat";

        // The leading columns are the common item columns shared by all item tables.
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_FOLDER_ID_INT + " INT NOT NULL" +
                        ", " + COLUMN_FIELD_ID_INT + " INT NOT NULL UNIQUE" +
                        ", " + COLUMN_NAME_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_TYPE_INT + " INT NOT NULL" +
                        ", " + COLUMN_CATEGORY_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_CATEGORY_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_RANK_INT + " INT NULL" +
                        ", " + COLUMN_RELATED_FOLDER_ID_INT + " INT NULL" +
                        ", " + COLUMN_IS_DATE_TIME_INT + " INT NOT NULL" +
                        ", " + COLUMN_NUMERIC_FORMAT_INT + " INT NOT NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            // Gives [additionalfield, guid].
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }
    }

    /**
     * Table EWD_ContactsForSyncingQueue. It has no primary key, so the same item can be queued
     * more than once.
     */
    public static final class ContactsForSyncingQueueEntry {
        /**
         * Paired with the contactsforsyncing path.
         */
        public static final String TABLE_NAME = "EWD_ContactsForSyncingQueue";

        /**
         * The literal equals PATH_CONTACTS_FOR_SYNCING_QUEUE_ENTRIES.
         */
        public static final Uri CONTENT_URI = getContentUri("contactsforsyncing");
        /**
         * Gives [contactsforsyncing, fordeletion].
         */
        public static final Uri FOR_DELETION_CONTENT_URI = ContactsForSyncingQueueEntry.CONTENT_URI.buildUpon().appendPath("fordeletion").build();
        public final static String CONTENT_TYPE = getContentType("contactsforsyncing");

        /**
         * The item keys use ItemGUID_A/_B here, not ItemGUIDLongA/B.
         */
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        /**
         * All three columns are NOT NULL, and no uniqueness is declared across them.
         */
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FOLDER_ID_INT + " INT NOT NULL" +
                        "  );";
    }

    /**
     * Table EWD_FileChanges, holding pending file changes.
     */
    public static final class FileChangeEntry {
        public static final String TABLE_NAME = "EWD_FileChanges";

        /**
         * One shared lock object for the whole process. Code that synchronizes on it gets a single
         * monitor for this table.
         */
        public static final Object SYNC_ROOT = new Object();

        /**
         * The literal equals PATH_FILE_CHANGE.
         */
        public static final Uri CONTENT_URI = getContentUri("filechange");
        public final static String CONTENT_TYPE = getContentType("filechange");
        public final static String CONTENT_ITEM_TYPE = getContentItemType("filechange");

        /**
         * ChangeID is INTEGER PRIMARY KEY AUTOINCREMENT, so ids increase and are not reused after
         * deletes.
         */
        public static final String COLUMN_CHANGE_ID_INT = "ChangeID";
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        public static final String COLUMN_ITEM_CREATED_LONG = "ItemCreated";
        /**
         * FileName is TEXT NOT NULL. UNIQUE on the item GUID pair allows one pending row per item,
         * and a second insert for the same item breaks that constraint.
         */
        public static final String COLUMN_FILE_NAME_TEXT = "FileName";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_CHANGE_ID_INT + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                        ", " + COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_CREATED_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FILE_NAME_TEXT + " TEXT NOT NULL" +
                        ", UNIQUE (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ") );";
    }

    /**
     * Table EWD_ItemChanges, holding pending item changes.
     */
    public static final class ItemChangeEntry {
        public static final String TABLE_NAME = "EWD_ItemChanges";

        /**
         * A separate lock object from FileChangeEntry's, so the two tables do not share a monitor.
         */
        public static final Object SYNC_ROOT = new Object();

        public static final Uri CONTENT_URI = getContentUri("itemchange");
        public final static String CONTENT_TYPE = getContentType("itemchange");
        public final static String CONTENT_ITEM_TYPE = getContentItemType("itemchange");

        /**
         * An AUTOINCREMENT primary key, as in FileChanges.
         */
        public static final String COLUMN_CHANGE_ID_INT = "ChangeID";
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        public static final String COLUMN_ITEM_CREATED_LONG = "ItemCreated";
        /**
         * FolderID and IsRemoved are INTEGER NOT NULL.
         */
        public static final String COLUMN_FOLDER_ID_INT = "FolderID";
        /**
         * IsRemoved is stored as an integer flag on the change row.
         */
        public static final String COLUMN_IS_REMOVED_INT = "IsRemoved";
        /**
         * The only nullable column in this table. UNIQUE on the item GUID pair allows one row per
         * item.
         */
        public static final String COLUMN_IGNORED_MESSAGES_TEXT = "IgnoredMessages";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_CHANGE_ID_INT + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                        ", " + COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FOLDER_ID_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_IS_REMOVED_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_ITEM_CREATED_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_IGNORED_MESSAGES_TEXT + " TEXT NULL" +
                        ", UNIQUE (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ") );";
    }

    /**
     * Table EWS_LocalSettings.
     */
    public static final class LocalSettingsEntry {
        /**
         * It has no key, and all four columns are NOT NULL.
         */
        public static final String TABLE_NAME = "EWS_LocalSettings";

        public static final Uri CONTENT_URI = getContentUri("localsetting");
        public final static String CONTENT_TYPE = getContentType("localsetting");
        public final static String CONTENT_ITEM_TYPE = getContentItemType("localsetting");

        /**
         * The last synced change id as an integer.
         */
        public static final String COLUMN_LAST_SYNCED_CHANGE_ID_INT = "LastSyncedChangeID";
        /**
         * The last sync time as a LONG.
         */
        public static final String COLUMN_LAST_SYNC_TIME_LONG = "LastSyncTime";
        /**
         * Stored as an INTEGER.
         */
        public static final String COLUMN_WIPED_TABLES_INT = "WipedTables";
        /**
         * The Java name says RESYNC_FOLDER_ON_NEW_AF, while the stored column is "ResyncOnNewAf".
         */
        public static final String COLUMN_RESYNC_FOLDER_ON_NEW_AF_INT = "ResyncOnNewAf";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_LAST_SYNCED_CHANGE_ID_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_LAST_SYNC_TIME_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_WIPED_TABLES_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_RESYNC_FOLDER_ON_NEW_AF_INT + " INTEGER NOT NULL" +
                        "  );";
    }

    /**
     * Table EWD_LockingChanges.
     */
    public static final class LockingChangeEntry {
        /**
         * Paired with the lockingchanges path.
         */
        public static final String TABLE_NAME = "EWD_LockingChanges";

        /**
         * The literal equals PATH_LOCKING_CHANGES_ENTRIES.
         */
        public static final Uri CONTENT_URI = getContentUri("lockingchanges");
        public final static String CONTENT_TYPE = getContentType("lockingchanges");

        /**
         * The primary key on the GUID pair allows one locking row per item.
         */
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        /**
         * FolderID is INTEGER NOT NULL.
         */
        public static final String COLUMN_FOLDER_ID_INT = "FolderID";
        /**
         * Type is INTEGER NOT NULL.
         */
        public static final String COLUMN_TYPE_INT = "Type";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FOLDER_ID_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_TYPE_INT + " INTEGER NOT NULL" +
                        ", PRIMARY KEY (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ") );";
    }
}
