/*
 * Syncs relations that link items across folders. getAllItemsIdentifiers builds the full
 * identifier list by asking the store once for each parent folder against the children folders. It
 * then adds the lead, project, company and group pairings. getItems drops any relation whose type
 * RelationTypes does not accept. Saves and deletes go straight to the store. Change lookups go
 * through getRelationsChangesIdentifiers, because the inherited per-folder call returns nothing
 * here.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemChangeIdentifier;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.UnifiedRelation;
import com.belvivo.core.client.itemtypes.UnifiedRelationChangeIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.RelationTypes;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;

import java.util.ArrayList;
import java.util.List;

public final class UnifiedRelationsSynchronizedModule
        extends RemoteFolderSynchronizedModule<UnifiedRelation, UnifiedRelation>{

    /**
     * Each name is sent as the parent folder in its own store call against CHILDREN_FOLDERS. Tasks
     * is in both lists, so task-to-task relations are queried too.
     */
    private static final String[] PARENT_FOLDERS = new String[] {"Leads", "Companies",
            "Contacts", "Projects", "Tasks"};
    private static final String[] CHILDREN_FOLDERS = new String[] {"Calendar", "Documents",
            "Emails", "Journal", "Tasks"};
    private static final String[] LEAD_RELATED_FOLDERS =
            new String[] {"Companies", "Contacts"};
    private static final String[] PROJECT_RELATED_FOLDERS =
            new String[] {"Companies", "Contacts"};
    private static final String[] COMPANY_RELATED_FOLDERS = new String[] {"Contacts"};
    /**
     * GROUPED_FOLDERS_1 and GROUPED_FOLDERS_2 are both queried with Groups as the parent, in two
     * separate calls.
     */
    private static final String[] GROUPED_FOLDERS_1 =
            new String[] {"Leads", "Companies", "Contacts", "Projects",
                    "Goods"};
    private static final String[] GROUPED_FOLDERS_2 =
            new String[] {"Calendar", "Documents", "Emails", "Journal",
                    "Tasks"};

    public UnifiedRelationsSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.UNIFIED_RELATIONS;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Results of all ten store calls (five in the loop, five after it) are appended in order
        // with no de-duplication, so an identifier returned by two queries appears twice.
        List<ItemIdentifier> result = new ArrayList<>();
        String[] foldersNames = PARENT_FOLDERS;
        for (String parentFolderName : foldersNames) {
            List<ItemIdentifier> relationsWithChildren = getRemoteItemStore()
                    .getAllUnifiedRelationsIdentifiers(parentFolderName, CHILDREN_FOLDERS);
            result.addAll(relationsWithChildren);
        }
        result.addAll(getRemoteItemStore()
                .getAllUnifiedRelationsIdentifiers("Leads", LEAD_RELATED_FOLDERS));
        result.addAll(getRemoteItemStore()
                .getAllUnifiedRelationsIdentifiers("Projects", PROJECT_RELATED_FOLDERS));
        result.addAll(getRemoteItemStore()
                .getAllUnifiedRelationsIdentifiers("Companies", COMPANY_RELATED_FOLDERS));
        result.addAll(getRemoteItemStore()
                .getAllUnifiedRelationsIdentifiers("Groups", GROUPED_FOLDERS_1));
        result.addAll(getRemoteItemStore()
                .getAllUnifiedRelationsIdentifiers("Groups", GROUPED_FOLDERS_2));
        return result;
    }

    @Override
    public List<UnifiedRelation> getItems(Guid[] itemIds) throws RemoteStoreException {
        List<UnifiedRelation> result = getRemoteItemStore().getUnifiedRelations(itemIds);
        // Walks backwards so that removing index i does not shift entries not yet visited. For
        // example, with three items where index 1 is rejected, index 2 has already been checked
        // before the removal. The list returned by the store is changed in place.
        for (int i = result.size() - 1; i >= 0; i--) {
            UnifiedRelation relation = result.get(i);
            if (!RelationTypes.isAcceptedRelationType(relation.relationType)) {
                result.remove(i);
            }
        }
        return result;
    }

    @Override
    public ItemToContentValuesConverter<UnifiedRelation> getItemToContentValuesConverter() {
        return ContentValuesFactory.UNIFIED_RELATION_CONVERTER;
    }

    @Override
    public void uploadItem(UnifiedRelation unifiedRelationToSave, Context context, String[]
            uploadedCustomFieldsIds) throws RemoteStoreException {
        // Only the relation itself is saved; the context and custom field ids are ignored.
        getRemoteItemStore().saveUnifiedRelation(unifiedRelationToSave);
    }

    @Override
    public void deleteItem(Guid itemId) throws RemoteStoreException {
        // Overrides the base method, which throws, so deletes reach the store here, unlike in the
        // task, user, sale price and workflow modules.
        getRemoteItemStore().deleteUnifiedRelation(itemId);
    }

    @Override
    public ItemFromCursorFiller<UnifiedRelation> getItemFromCursorFiller() {
        return ItemsFactory.UNIFIED_RELATION_FILLER;
    }

    /**
     * Callers get no changes through this path; relation changes come from
     * getRelationsChangesIdentifiers instead.
     */
    @Override
    public List<ItemChangeIdentifier> getItemChangesIdentifiers(long userId, long calendarId)
            throws RemoteStoreException {
        // Unsupported, so return an empty list
        return new ArrayList<>(0);
    }

    /**
     * Takes two module ids rather than a user and a calendar, and returns the relation-specific
     * change type. Both ids go to the store in the same order.
     */
    public List<UnifiedRelationChangeIdentifier> getRelationsChangesIdentifiers(long htmlEmailModuleId,
                                                                                long unifiedRelationsModuleId)
            throws RemoteStoreException {
        return getRemoteItemStore().getUnifiedRelationsChangesIdentifiers(htmlEmailModuleId,
                unifiedRelationsModuleId);
    }
}
