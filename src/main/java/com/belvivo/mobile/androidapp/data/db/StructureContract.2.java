package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import java.util.regex.Pattern;

public final class StructureContract {

    public static final class SelectEntry {

        public static final Uri CONTENT_URI = getContentUri("select");

        public static final String CONTENT_TYPE =
                getContentType("select");
        public static final String CONTENT_ITEM_TYPE =
                getContentItemType("select");

        public static final String COLUMN_RANK_TEXT = "RankText";
        public static final String COLUMN_FILE_AS_TEXT = "FileAs";
        /**
         * An item GUID is stored as two long columns, A and B, and both are needed to identify one
         * item.
         */
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";

        public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";

        public static final String COLUMN_IS_DEFAULT_INT = "IsDefault";

        public static byte[] getFolderIdsFromUri(Uri uri)
        {
            byte[] ids;
            // The "folders" parameter is required here; a URI without it fails with
            // NullPointerException rather than selecting nothing.
            String idsStr = uri.getQueryParameter("folders");
            if(idsStr == null)
                throw new NullPointerException("ids");

            // Each part must parse as a byte, so a value outside -128..127 or an empty part (for
            // example from "1,,3") throws NumberFormatException. "3,7" gives {3, 7}.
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

        /**
         * Builds the select URI from folder ids, an optional search text and an optional row
         * limit; folderIds must not be null.
         */
        public static Uri buildItemSelectUri(FolderId[] folderIds, String searchedText, Integer limit)
        {
            // With no folders there is nothing to select, so the null URI is returned instead of a
            // "folders" parameter that getFolderIdsFromUri could not parse.
            if(folderIds.length == 0)
                return ContentUris.getNullUri();

            byte[] ids = new byte[folderIds.length];
            for(int i = 0; i < folderIds.length; i++)
                ids[i] = folderIds[i].getId();

            // The ids are written comma-separated to match the split in getFolderIdsFromUri, so
            // folders 3 and 7 become "folders=3,7".
            String idsStr = StringHelper.join(ids, ",");

            Uri.Builder uriBuilder = CONTENT_URI.buildUpon();
            uriBuilder.appendQueryParameter("folders", idsStr);
            // An empty search text is left out of the URI, so reading "search" back yields null
            // for both null and empty input.
            if(!StringHelper.isNullOrEmpty(searchedText))
                uriBuilder.appendQueryParameter("search", searchedText);
            if(limit != null)
                uriBuilder.appendQueryParameter("limit", Integer.toString(limit));

            return uriBuilder.build();
        }
    }

    public static final class LeadsAndProjectsSelectEntry {

        public final static Uri CONTENT_URI = getContentUri("selectlap");

        public final static String CONTENT_TYPE = getContentType("selectlap");
        public final static String CONTENT_ITEM_TYPE =
                getContentItemType("selectlap");

        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_CUSTOMER_TEXT = "Customer";
        public static final String COLUMN_CONTACT_TEXT = "Contact";

        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";

        /// Folder id of the item (project or lead).
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_OWNER_GUID_A_INT = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_INT = "OwnerGUIDLongB";
        public static final String COLUMN_HID_INT = "HID";

        /**
         * Only the search text goes into this URI; an empty one selects without a search filter.
         */
        public static Uri buildItemSelectUri(String searchedText)
        {
            Uri.Builder uriBuilder = LeadsAndProjectsSelectEntry.CONTENT_URI.buildUpon();

            if(!StringHelper.isNullOrEmpty(searchedText))
                uriBuilder.appendQueryParameter("search", searchedText);
            return uriBuilder.build();
        }
    }

    public static final class TaskParentSelectEntry {

        public final static Uri CONTENT_URI = getContentUri("selecttaskparent");

        public final static String CONTENT_TYPE = getContentType("selecttaskparent");
        public final static String CONTENT_ITEM_TYPE =
                getContentItemType("selecttaskparent");

        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_CUSTOMER_TEXT = "Customer";
        public static final String COLUMN_CONTACT_TEXT = "Contact";
        public static final String COLUMN_CITY_TEXT = "City";
        public static final String COLUMN_SOLVER_TEXT = "Solver";
        public static final String COLUMN_SUPERIOR_TEXT = "Superior";

        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";

        /// Folder id of the item.
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_OWNER_GUID_A_INT = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_INT = "OwnerGUIDLongB";
        public static final String COLUMN_HID_INT = "HID";

        public static final String COLUMN_DUE_DATE_LONG = "DueDate";
        public static final String COLUMN_STATE_TEXT = "State";
        public static final String COLUMN_NOTE_TEXT = "Note";

        public static Uri buildItemSelectUri(String searchedText, ItemGuid excludedTask, Guid[] excludedItemGuids)
        {
            Uri.Builder uriBuilder = TaskParentSelectEntry.CONTENT_URI.buildUpon();

            if(!StringHelper.isNullOrEmpty(searchedText))
                uriBuilder.appendQueryParameter("search", searchedText);
            if(excludedTask != null)
            {
                uriBuilder.appendQueryParameter("itemguid", excludedTask.getGuid().toString());
                // The folder id is sent with the guid because getTopLevelItemFromUri rebuilds the
                // ItemGuid from both and needs both present.
                uriBuilder.appendQueryParameter("folder", Byte.toString(excludedTask.getFolderId().getId()));
            }
            // An empty array is left out, so reading the URI back gives null rather than an empty
            // array.
            if(excludedItemGuids != null && excludedItemGuids.length != 0)
            {
                // guids are joined with "|" and split back in getForbiddenItemsFromUri
                uriBuilder.appendQueryParameter("excitemguids", StringHelper.join(excludedItemGuids, "|"));
            }
            return uriBuilder.build();
        }

        public static ItemGuid getTopLevelItemFromUri(Uri uri)
        {
            String guid = uri.getQueryParameter("itemguid");
            String folderId = uri.getQueryParameter("folder");
            // If either the guid or the folder parameter is missing or empty, no item is returned;
            // a folder byte that FolderId does not know makes fromIdOrDie fail instead.
            if(!StringHelper.isNullOrEmpty(guid) && !StringHelper.isNullOrEmpty(folderId))
                return new ItemGuid(new Guid(guid), FolderId.fromIdOrDie(Byte.parseByte(folderId)));
            else
                return null;
        }

        public static Guid[] getForbiddenItemsFromUri(Uri uri)
        {
            String guidsStr = uri.getQueryParameter("excitemguids");
            // Null stands for "no exclusions"; callers must check for it, since an empty array is
            // never returned.
            if(StringHelper.isNullOrEmpty(guidsStr))
                return null;

            // The separator is quoted because String.split takes a regex and a bare "|" would
            // split between every character. Guid text is taken to contain no "|", which is what
            // lets buildItemSelectUri join with it.
            String[] guidStrs = guidsStr.split(Pattern.quote("|"));
            Guid[] guids = new Guid[guidStrs.length];
            for(int i = 0; i < guids.length; i++)
                guids[i] = new Guid(guidStrs[i]);
            return guids;
        }
    }

}
