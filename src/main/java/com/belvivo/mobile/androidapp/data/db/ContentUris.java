/*
 * Maps a FolderId to the content-provider Uri of that folder's table, of a single item by Guid, of
 * its additional fields with categories, or of a filtered search. Each mapping is a switch over
 * the enum that hands off to the matching StructureContract entry class. A folder without a case
 * drops out of the switch and raises the checked UnsupportedFolderException, except in the search
 * builder, which returns null instead. The OrDie variants log that exception and rethrow it
 * unchecked. The four mappings cover different sets: 21 folders have a table uri, 16 a by-guid
 * uri, 12 an additional-fields uri and 4 a search uri.
 */
package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.logging.Log;

public final class ContentUris {
  /** Returns the content uri for the given folder id. */
  public static Uri getContentUri(FolderId folderId) throws UnsupportedFolderException {

    // Switching on a null folderId throws NullPointerException before any case is tried. Every
    // case returns, so control reaches the throw below only for enum constants listed nowhere
    // here; a newly added FolderId fails at runtime, not at compile time.
    switch (folderId) {
      case ADDITIONAL_FIELDS:
        return StructureContract.AdditionalFieldEntry.CONTENT_URI;
      case DOCUMENTS:
        return StructureContract.DocumentEntry.CONTENT_URI;
      case TASKS:
        return StructureContract.TaskEntry.CONTENT_URI;
      case CONTACTS:
        return StructureContract.ContactEntry.CONTENT_URI;
      case GLOBAL_SETTINGS:
        return StructureContract.GlobalSettingEntry.CONTENT_URI;
      case COMPANIES:
        return StructureContract.CompanyEntry.CONTENT_URI;
      case CALENDAR:
        return StructureContract.CalendarEntry.CONTENT_URI;
      case GROUPS:
        return StructureContract.GroupEntry.CONTENT_URI;
      case JOURNAL:
        return StructureContract.JournalEntry.CONTENT_URI;
      case MODELS:
        return StructureContract.ModelEntry.CONTENT_URI;
      case EMAILS:
        return StructureContract.EmailEntry.CONTENT_URI;
      case USERS:
        return StructureContract.UserEntry.CONTENT_URI;
      case LEADS:
        return StructureContract.LeadEntry.CONTENT_URI;
      case PROJECTS:
        return StructureContract.ProjectEntry.CONTENT_URI;
      case FLOWS:
        return StructureContract.FlowEntry.CONTENT_URI;
      case WORKFLOW_HISTORY:
        return StructureContract.WorkflowHistoryEntry.CONTENT_URI;
      case SALE_PRICES:
        return StructureContract.SalePriceEntry.CONTENT_URI;
      case GOODS:
        return StructureContract.GoodEntry.CONTENT_URI;
      case ENUM_VALUES:
        return StructureContract.EnumValueEntry.CONTENT_URI;
      case ENUM_VALUES_RELATIONS:
        return StructureContract.EnumValuesRelationEntry.CONTENT_URI;
      case UNIFIED_RELATIONS:
        return StructureContract.UnifiedRelationEntry.CONTENT_URI;
    }

    // The message names the kind of uri that failed, so the by-folder, by-guid and with-categories
    // failures can be told apart in logs.
    throw new UnsupportedFolderException(folderId, "Unable to build 'by folder id' uri for folder.");
  }

  /**
   * Lets callers skip the checked exception: the failure is logged first, then rethrown as
   * UnsupportedOperationException with the original exception kept as its cause.
   */
  public static Uri getContentUriOrDie(FolderId folderId) {
    try {
      return getContentUri(folderId);
    } catch (UnsupportedFolderException ufx) {
      Log.Companion.e("Getting content uri has died.", ufx);
      throw new UnsupportedOperationException("Cannot determine content uri for folder. See inner exception.", ufx);
    }
  }

  /** Returns the content uri for the given folder id and given itemguid. */
  public static Uri buildItemByGuidUri(FolderId folderId, Guid itemgGuid) throws UnsupportedFolderException {

    // Fewer folders than in getContentUri: ADDITIONAL_FIELDS, GLOBAL_SETTINGS, ENUM_VALUES,
    // ENUM_VALUES_RELATIONS and UNIFIED_RELATIONS have a table uri but no case here. For example,
    // getContentUri(GLOBAL_SETTINGS) succeeds while buildItemByGuidUri(GLOBAL_SETTINGS, guid)
    // throws.
    switch (folderId) {
      case DOCUMENTS:
        return StructureContract.DocumentEntry.buildItemByGuidUri(itemgGuid);
      case TASKS:
        return StructureContract.TaskEntry.buildItemByGuidUri(itemgGuid);
      case CONTACTS:
        return StructureContract.ContactEntry.buildItemByGuidUri(itemgGuid);
      case GROUPS:
        return StructureContract.GroupEntry.buildItemByGuidUri(itemgGuid);
      case CALENDAR:
        return StructureContract.CalendarEntry.buildItemByGuidUri(itemgGuid);
      case JOURNAL:
        return StructureContract.JournalEntry.buildItemByGuidUri(itemgGuid);
      case EMAILS:
        return StructureContract.EmailEntry.buildItemByGuidUri(itemgGuid);
      case USERS:
        return StructureContract.UserEntry.buildItemByGuidUri(itemgGuid);
      case COMPANIES:
        return StructureContract.CompanyEntry.buildItemByGuidUri(itemgGuid);
      case LEADS:
        return StructureContract.LeadEntry.buildItemByGuidUri(itemgGuid);
      case PROJECTS:
        return StructureContract.ProjectEntry.buildItemByGuidUri(itemgGuid);
      case FLOWS:
        return StructureContract.FlowEntry.buildItemByGuidUri(itemgGuid);
      case WORKFLOW_HISTORY:
        return StructureContract.WorkflowHistoryEntry.buildItemByGuidUri(itemgGuid);
      case SALE_PRICES:
        return StructureContract.SalePriceEntry.buildItemByGuidUri(itemgGuid);
      case GOODS:
        return StructureContract.GoodEntry.buildItemByGuidUri(itemgGuid);
      case MODELS:
        return StructureContract.ModelEntry.buildItemByGuidUri(itemgGuid);
    }

    throw new UnsupportedFolderException(folderId, "Unable to build 'by itemguid' uri for folder.");
  }

  /**
   * Same log-and-wrap pattern as getContentUriOrDie, applied to the by-guid lookup; the guid takes
   * no part in whether it fails, only the folder does.
   */
  public static Uri buildItemByGuidUriOrDie(FolderId folderId, Guid itemgGuid) {
    try {
      return buildItemByGuidUri(folderId, itemgGuid);
    } catch (UnsupportedFolderException ufx) {
      Log.Companion.e("Building content uri by itemguid has died.", ufx);
      throw new UnsupportedOperationException(
          "Cannot determine content uri for folder and itemguid. See inner exception.",
          ufx
      );
    }
  }

  /** Returns the content uri for additional fields with categories for the given folder id. */
  public static Uri buildAdditionalFieldsWithCategoriesUri(FolderId folderId) throws UnsupportedFolderException {

    // A narrower set again: USERS, MODELS, FLOWS and WORKFLOW_HISTORY have by-guid uris but no
    // case here, so they throw. No entry class is given an item guid here, so the uri cannot point
    // at one item.
    switch (folderId) {
      case DOCUMENTS:
        return StructureContract.DocumentEntry.buildAdditionalFieldsWithCategoriesUri();
      case TASKS:
        return StructureContract.TaskEntry.buildAdditionalFieldsWithCategoriesUri();
      case CONTACTS:
        return StructureContract.ContactEntry.buildAdditionalFieldsWithCategoriesUri();
      case GROUPS:
        return StructureContract.GroupEntry.buildAdditionalFieldsWithCategoriesUri();
      case CALENDAR:
        return StructureContract.CalendarEntry.buildAdditionalFieldsWithCategoriesUri();
      case JOURNAL:
        return StructureContract.JournalEntry.buildAdditionalFieldsWithCategoriesUri();
      case EMAILS:
        return StructureContract.EmailEntry.buildAdditionalFieldsWithCategoriesUri();
      case COMPANIES:
        return StructureContract.CompanyEntry.buildAdditionalFieldsWithCategoriesUri();
      case LEADS:
        return StructureContract.LeadEntry.buildAdditionalFieldsWithCategoriesUri();
      case PROJECTS:
        return StructureContract.ProjectEntry.buildAdditionalFieldsWithCategoriesUri();
      case SALE_PRICES:
        return StructureContract.SalePriceEntry.buildAdditionalFieldsWithCategoriesUri();
      case GOODS:
        return StructureContract.GoodEntry.buildAdditionalFieldsWithCategoriesUri();
    }

    throw new UnsupportedFolderException(
        folderId,
        "Unable to build 'af with categories' uri for folder."
    );
  }

  /**
   * Returns the content uri for items matching the search text,
   * or null for folders that do not support searching.
   */
  public static Uri buildItemsBySearchUri(FolderId folderId, String searchText, Integer count) {
    // The four calls pass searchText, "all", null and count in the same positions, with every
    // boolean false. They differ only in the sixth argument: "name" for companies and contacts,
    // "customer" for leads and projects. count is an Integer and is passed on as given, so a null
    // count is forwarded unchanged.
    switch (folderId) {
      case COMPANIES:
        return StructureContract.CompanyEntry.buildItemsByFilterUri(
            searchText,
            "all", null,
            false, null, "name",
            false, "name",
            false, "name",
            false, "name",
            false,
            count
        );
      case CONTACTS:
        return StructureContract.ContactEntry.buildItemsByFilterUri(
            searchText,
            "all", null,
            false, null, "name",
            false, "name",
            false, "name",
            false, "name",
            false,
            count
        );
      case LEADS:
        return StructureContract.LeadEntry.buildItemsByFilterUri(
            searchText,
            "all", null,
            false, null, "customer",
            false, "name",
            false, "name",
            false, "name",
            false,
            count
        );
      case PROJECTS:
        return StructureContract.ProjectEntry.buildItemsByFilterUri(
            searchText,
            "all", null,
            false, null, "customer",
            false, "name",
            false, "name",
            false, "name",
            false,
            count
        );
      // Any other folder yields null rather than an exception, so callers must check the result
      // before using it.
      default:
        return null;
    }
  }

  /** Returns content uri that does null operation */
  public static Uri getNullUri() { return StructureContract.BASE_CONTENT_URI.buildUpon().appendPath("null").build(); }
}
