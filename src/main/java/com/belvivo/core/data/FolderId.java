/*
 * Enumerates the data folders, pairing each constant with a one-byte id and a name string, and
 * converts in both directions. fromId and fromIdOrDie map a byte to a constant, and fromName maps
 * a name string to one. getModuleNameRes maps a constant to a string resource, which getModuleName
 * resolves through an Android Context. The three switches are written by hand and each covers all
 * 23 constants. Adding a folder therefore needs a new constant, an entry in ALL, and a case in
 * every switch, or lookups for it throw. The byte ids do not follow declaration order, so
 * ordinal() cannot stand in for getId().
 */
package com.belvivo.core.data;

import android.content.Context;

import com.belvivo.mobile.androidapp.R;

/** Id of eWay folders. Use them for {@link ItemId} */
public enum FolderId {
    /**
     * Ids run from 0 to 22 with no gaps or repeats, but the constants are listed alphabetically
     * rather than by id. For example, GOODS has ordinal 11 but id 22, and FLOWS has ordinal 9 but
     * id 8.
     */
    ADDITIONAL_FIELDS((byte)0, "AdditionalFields"),
    CALENDAR((byte)1, "Calendar"),
    COLUMN_PERMISSIONS((byte)2, "ColumnPermissions"),
    COMPANIES((byte)3, "Companies"),
    CONTACTS((byte)4, "Contacts"),
    DOCUMENTS((byte)5, "Documents"),
    EMAILS((byte)6, "Emails"),
    ENUM_VALUES((byte)7, "EnumValues"),
    ENUM_VALUES_RELATIONS((byte)21, "EnumValuesRelations"),
    FLOWS((byte)8, "Flows"),
    GLOBAL_SETTINGS((byte)9, "GlobalSettings"),
    GOODS((byte)22, "Goods"),
    GROUPS((byte)19, "Groups"),
    JOURNAL((byte)10, "Journal"),
    LEADS((byte)11, "Leads"),
    MODELS((byte)12, "Models"),
    MODULE_PERMISSIONS((byte)13, "ModulePermissions"),
    PROJECTS((byte)14, "Projects"),
    SALE_PRICES((byte)15, "SalePrices"),
    UNIFIED_RELATIONS((byte)16, "UnifiedRelations"),
    TASKS((byte)17, "Tasks"),
    USERS((byte)18, "Users"),
    WORKFLOW_HISTORY((byte)20, "WorkflowHistory");

    /** List of all folders. */
    public static final FolderId[] ALL = new FolderId[] {
        ADDITIONAL_FIELDS,
        CALENDAR,COLUMN_PERMISSIONS,
        COMPANIES,
        CONTACTS,
        DOCUMENTS,
        EMAILS,
        ENUM_VALUES,ENUM_VALUES_RELATIONS,
        FLOWS,
        GLOBAL_SETTINGS,GOODS,GROUPS,
        JOURNAL,
        LEADS,
        MODELS,MODULE_PERMISSIONS,
        PROJECTS,
        SALE_PRICES,
        UNIFIED_RELATIONS,
        TASKS, 
        USERS,
        WORKFLOW_HISTORY};

    /**
     * Must stay unique and equal to the fromId case that returns this constant. Otherwise a round
     * trip through fromId yields a different folder.
     */
    private final byte id;
    /**
     * This field is separate from Enum.name(): for SALE_PRICES, getName() gives "SalePrices" while
     * name() gives "SALE_PRICES". fromName accepts only the former.
     */
    private final String name;

    private FolderId(final byte id, final String name) {
        this.id = id;
        this.name = name;
    }

    /** Id of the folder. Use them for {@link ItemId} class. */
    public byte getId() {
        return this.id;
    }

    /** Name of the folder. Use them for module server names. */
    public String getName() {
        return this.name;
    }

    /** Get folder name resource id. */
    public int getModuleNameRes(){
        // Every constant has a case, so the default throws only for a constant added later without
        // one here. Its message uses the name field, as in "Unknown folder Goods.".
        switch (this){
            case CALENDAR:
                return R.string.sync_module_calendar_name;
            case COMPANIES:
                return R.string.sync_module_companies_name;
            case CONTACTS:
                return R.string.sync_module_contacts_name;
            case EMAILS:
                return R.string.sync_module_emails_name;
            case GOODS:
                return R.string.sync_module_goods_name;
            case LEADS:
                return R.string.sync_module_leads_name;
            case PROJECTS:
                return R.string.sync_module_projects_name;
            case SALE_PRICES:
                return R.string.sync_module_sale_prices_name;
            case TASKS:
                return R.string.sync_module_tasks_name;
            case UNIFIED_RELATIONS:
                return R.string.sync_module_unified_relations_name;
            case JOURNAL:
                return R.string.sync_module_journal_name;
            case GLOBAL_SETTINGS:
                return R.string.sync_module_global_settings_name;
            case USERS:
                return R.string.sync_module_users_name;
            case ADDITIONAL_FIELDS:
                return R.string.sync_module_additional_fields_name;
            case COLUMN_PERMISSIONS:
                return R.string.sync_module_column_permissions_name;
            case ENUM_VALUES:
                return R.string.sync_module_enum_values_name;
            case ENUM_VALUES_RELATIONS:
                return R.string.sync_module_enum_values_relations_name;
            case FLOWS:
                return R.string.sync_module_flows_name;
            case MODELS:
                return R.string.sync_module_models_name;
            case MODULE_PERMISSIONS:
                return R.string.sync_module_module_permissions_name;
            case GROUPS:
                return R.string.sync_module_groups_name;
            case WORKFLOW_HISTORY:
                return R.string.sync_module_workflow_history_name;
            case DOCUMENTS:
                return R.string.sync_module_documents_name;
            default:
                throw new UnsupportedOperationException("Unknown folder " + name + ".");
        }
    }

    public String getModuleName(Context context) {
        // Needs a non-null Context. getString resolves the resource for the current configuration,
        // so the text follows the app's locale.
        return context.getString(getModuleNameRes());
    }

    /** Get folder id by folder name or throw exception if name is not known. */
    public static FolderId fromName(final String folderName) throws UnsupportedFolderException {
        // Matching is exact and case-sensitive, and a switch on a null String throws
        // NullPointerException before any case is tried. Unknown text such as "calendar" reaches
        // the default and throws the checked UnsupportedFolderException.
        switch (folderName){
            case "Calendar":
                return CALENDAR;
            case "Companies":
                return COMPANIES;
            case "Contacts":
                return CONTACTS;
            case "Emails":
                return EMAILS;
            case "Goods":
                return GOODS;
            case "Leads":
                return LEADS;
            case "Projects":
                return PROJECTS;
            case "SalePrices":
                return SALE_PRICES;
            case "Tasks":
                return TASKS;
            case "UnifiedRelations":
                return UNIFIED_RELATIONS;
            case "Journal":
                return JOURNAL;
            case "GlobalSettings":
                return GLOBAL_SETTINGS;
            case "Users":
                return USERS;
            case "AdditionalFields":
                return ADDITIONAL_FIELDS;
            case "ColumnPermissions":
                return COLUMN_PERMISSIONS;
            case "EnumValues":
                return ENUM_VALUES;
            case "EnumValuesRelations":
                return ENUM_VALUES_RELATIONS;
            case "Flows":
                return FLOWS;
            case "Models":
                return MODELS;
            case "Documents":
                return DOCUMENTS;
            case "Groups":
                return GROUPS;
            case "WorkflowHistory":
                return WORKFLOW_HISTORY;
            case "ModulePermissions":
                return MODULE_PERMISSIONS;
            default:
                throw new UnsupportedFolderException(folderName, "Unknown folder name.");
        }
    }

    /** Get folder by id or throw exception. */
    public static FolderId fromIdOrDie(final byte id) {
        // Turns the checked UnsupportedFolderException into an unchecked
        // UnsupportedOperationException, keeping it as the cause, so callers need no throws
        // clause.
        try {
            return fromId(id);
        }
        catch (UnsupportedFolderException uEx) {
            throw new UnsupportedOperationException(uEx);
        }
    }

    public static FolderId fromId(byte id) throws UnsupportedFolderException {
        // The byte is widened to int for the cases. Negative bytes and values above 22, for
        // example -1 or 23, fall to the default and throw.
        switch (id) {
            case 0:
                return ADDITIONAL_FIELDS;
            case 1:
                return CALENDAR;
            case 2:
                return COLUMN_PERMISSIONS;
            case 3:
                return COMPANIES;
            case 4:
                return CONTACTS;
            case 5:
                return DOCUMENTS;
            case 6:
                return EMAILS;
            case 7:
                return ENUM_VALUES;
            case 8:
                return FLOWS;
            case 9:
                return GLOBAL_SETTINGS;
            case 10:
                return JOURNAL;
            case 11:
                return LEADS;
            case 12:
                return MODELS;
            case 13:
                return MODULE_PERMISSIONS;
            case 14:
                return PROJECTS;
            case 15:
                return SALE_PRICES;
            case 16:
                return UNIFIED_RELATIONS;
            case 17:
                return TASKS;
            case 18:
                return USERS;
            case 19:
                return GROUPS;
            case 20:
                return WORKFLOW_HISTORY;
            case 21:
                return ENUM_VALUES_RELATIONS;
            case 22:
                return GOODS;
            default:
                throw new UnsupportedFolderException(id, "Unknown folder id.");
        }
    }

    public static FolderId[] convertFromBytes(byte[] bytes) {
        // Returns null for null input; otherwise it returns an array of the same length and order.
        // For example, {3, 14} gives {COMPANIES, PROJECTS}, and an empty array gives an empty
        // array.
        if (bytes == null)
            return null;
        final FolderId[] values = new FolderId[bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // A single unknown id throws UnsupportedOperationException from fromIdOrDie, so the
            // whole call fails and no partial array is returned.
            values[i] = fromIdOrDie(bytes[i]);
        }
        return values;
    }
}
