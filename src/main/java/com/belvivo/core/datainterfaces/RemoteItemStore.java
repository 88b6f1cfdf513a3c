/*
 * Declares the operations available against a remote item store. It lists item identifiers per
 * item type and loads full items in batches by Guid arrays. It reads change identifiers between
 * two long change ids and checks whether permissions changed in such a range. It also moves
 * attachments between items and local files, and saves or deletes items. Apart from the two
 * data-transfer-mode switches, every method declares the checked RemoteStoreException, so callers
 * must handle remote failures on each call.
 */
package com.belvivo.core.datainterfaces;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.AdditionalField;
import com.belvivo.core.client.itemtypes.Calendar;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.client.itemtypes.Company;
import com.belvivo.core.client.itemtypes.CompanyEdit;
import com.belvivo.core.client.itemtypes.Contact;
import com.belvivo.core.client.itemtypes.ContactEdit;
import com.belvivo.core.client.itemtypes.Document;
import com.belvivo.core.client.itemtypes.Email;
import com.belvivo.core.client.itemtypes.EnumValue;
import com.belvivo.core.client.itemtypes.EnumValuesRelation;
import com.belvivo.core.client.itemtypes.Flow;
import com.belvivo.core.client.itemtypes.GlobalSetting;
import com.belvivo.core.client.itemtypes.Good;
import com.belvivo.core.client.itemtypes.Group;
import com.belvivo.core.client.itemtypes.ItemChangeIdentifier;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Journal;
import com.belvivo.core.client.itemtypes.Lead;
import com.belvivo.core.client.itemtypes.LeadEdit;
import com.belvivo.core.client.itemtypes.Model;
import com.belvivo.core.client.itemtypes.ModulePermission;
import com.belvivo.core.client.itemtypes.Project;
import com.belvivo.core.client.itemtypes.ProjectEdit;
import com.belvivo.core.client.itemtypes.RevisionHistoryRecord;
import com.belvivo.core.client.itemtypes.SalePrice;
import com.belvivo.core.client.itemtypes.Task;
import com.belvivo.core.client.itemtypes.TaskEdit;
import com.belvivo.core.client.itemtypes.UnifiedRelation;
import com.belvivo.core.client.itemtypes.UnifiedRelationChangeIdentifier;
import com.belvivo.core.client.itemtypes.User;
import com.belvivo.core.client.itemtypes.WorkflowHistoryRecord;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public interface RemoteItemStore {
	
	/**
	 * One identifier-listing method per main item type. None takes arguments, so each one covers
	 * every item of its type.
	 */
	public List<ItemIdentifier> getAllCalendarIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllCompaniesIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllContactsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllDocumentsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllEmailsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllGoodsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllGroupsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllJournalIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllLeadsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllProjectsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllTasksIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllUsersIdentifiers() throws RemoteStoreException;
	
	/**
	 * The same listing pattern for supporting data such as enum values, flows, models, sale
	 * prices, settings, workflow history and additional fields.
	 */
	public List<ItemIdentifier> getAllEnumValuesIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllEnumValuesRelationsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllFlowsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllModelsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllSalePricesIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllGlobalSettingsIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllWorkflowHistoryIdentifiers() throws RemoteStoreException;
	public List<ItemIdentifier> getAllAdditionalFieldsIdentifiers() throws RemoteStoreException;
	/**
	 * Unlike the other listing methods, this one is narrowed by a target item type and an array of
	 * target item type filters.
	 */
	public List<ItemIdentifier> getAllUnifiedRelationsIdentifiers(final String targetItemType, final String[] targetItemTypeFilter) throws RemoteStoreException;
	
	/**
	 * The batch loaders take an array of Guids and return a List. The signatures do not say how
	 * the result's order or size relate to the ids passed in.
	 */
	public List<Calendar> getCalendar(final Guid[] ids) throws RemoteStoreException;
	public List<Company> getCompanies(final Guid[] ids) throws RemoteStoreException;
	public List<Contact> getContacts(final Guid[] ids) throws RemoteStoreException;
	public List<Document> getDocuments(final Guid[] ids) throws RemoteStoreException;
	public List<Email> getEmails(final Guid[] ids) throws RemoteStoreException;
	public List<Good> getGoods(final Guid[] ids) throws RemoteStoreException;
	public List<Group> getGroups(final Guid[] ids) throws RemoteStoreException;
	public List<Lead> getLeads(final Guid[] ids) throws RemoteStoreException;
	public List<Project> getProjects(final Guid[] ids) throws RemoteStoreException;
	public List<Task> getTasks(final Guid[] ids) throws RemoteStoreException;
	public List<User> getUsers(final Guid[] ids) throws RemoteStoreException;
	
	public List<EnumValue> getEnumValues(final Guid[] ids) throws RemoteStoreException;
	public List<EnumValuesRelation> getEnumValuesRelations(final Guid[] ids) throws RemoteStoreException;
	public List<Flow> getFlows(final Guid[] ids) throws RemoteStoreException;
	public List<Model> getModels(final Guid[] ids) throws RemoteStoreException;
	public List<SalePrice> getSalePrices(final Guid[] ids) throws RemoteStoreException;
	public List<GlobalSetting> getGlobalSettings(final Guid[] ids) throws RemoteStoreException;
	public List<WorkflowHistoryRecord> getWorkflowHistoryRecords(final Guid[] ids) throws RemoteStoreException;
	public List<AdditionalField> getAdditionalFields(final Guid[] ids) throws RemoteStoreException;
	public List<UnifiedRelation> getUnifiedRelations(final Guid[] ids) throws RemoteStoreException;
	
	public List<Journal> getJournalItems(final Guid[] ids) throws RemoteStoreException;
	
	/**
	 * Change ids are longs, the same type that the range parameters below take. A caller can
	 * therefore bound a range with two readings of this value.
	 */
	public long getLastChangeId() throws RemoteStoreException;
	/**
	 * Item changes are requested one item type at a time, for the change window between
	 * fromChangeId and toChangeId.
	 */
	public List<ItemChangeIdentifier> getItemChangesIdentifiers(final String itemType, final long fromChangeId, final long toChangeId) throws RemoteStoreException;
	/**
	 * Only reports whether permissions changed in the window. To get the new state, a caller
	 * reloads it through getModulesPermissions and getColumnsPermissions.
	 */
	public boolean havePermissionsChanged(final long fromChangeId, final long toChangeId) throws RemoteStoreException;
	/**
	 * Relation changes are read separately from item changes and take no item type, so one call
	 * covers all relations in the window.
	 */
	public List<UnifiedRelationChangeIdentifier> getUnifiedRelationsChangesIdentifiers(final long fromChangeId, final long toChangeId) throws RemoteStoreException;
	
	// permissions
	public List<ModulePermission> getModulesPermissions() throws RemoteStoreException;
	/**
	 * Returns the full list of column permissions in one call, with no filter or change range.
	 */
	public List<ColumnPermission> getColumnsPermissions() throws RemoteStoreException;

	/**
	 * Gets an attachment from an item and writes it into the specified destination file.
	 * 
	 * @param itemId item identifier
	 * @param attachmentIndex attachment index inside the item
	 * @param destinationFile destination file to write attachment bytes
	 * @throws com.belvivo.core.datainterfaces.exceptions.RemoteStoreException any remote exception during doing the attachment request
	 */
	public void downloadAttachmentIntoFile(final Guid itemId, final int attachmentIndex, final File destinationFile) throws RemoteStoreException, IOException;
	
	/**
	 * Looks up the latest revision record for a single journal item id.
	 */
	public RevisionHistoryRecord getLatestRevision(final Guid journalItemId) throws RemoteStoreException;
	/**
	 * These two mode switches take no arguments and return nothing, so their effect can only be a
	 * mode held by the implementation for later calls. They are the only methods here that declare
	 * no checked exception.
	 */
	public void switchToSmallDataTransferMode();
	public void switchToLargeDataTransferMode();
	/**
	 * Company, contact, task, lead and project are saved from their Edit types, while document,
	 * journal and enum values relation are saved from the item type itself. Each of these saves
	 * takes a targetSubfolders array.
	 */
	public void saveCompany(final CompanyEdit companyEdit, final String[] targetSubfolders) throws RemoteStoreException;
	public void saveContact(final ContactEdit contactEdit, final String[] targetSubfolders) throws RemoteStoreException;
	public void saveDocument(final Document documentNew, final String[] targetSubfolders) throws RemoteStoreException;
	public void saveTask(final TaskEdit taskEdit, final String[] targetSubfolders) throws RemoteStoreException;
	public void saveLead(final LeadEdit leadEdit, final String[] targetSubfolders) throws RemoteStoreException;
	public void saveProject(final ProjectEdit projectEdit, final String[] targetSubfolders) throws RemoteStoreException;
	public void saveJournal(final Journal journalNew, final String[] targetSubfolders) throws RemoteStoreException;
	/**
	 * Uploading returns a RevisionHistoryRecord. It declares FileNotFoundException for the local
	 * source file, while downloadAttachmentIntoFile declares the broader IOException for writing
	 * its destination.
	 */
	public RevisionHistoryRecord uploadAttachment(final Guid itemId, final String itemType, final File attachment) throws RemoteStoreException, FileNotFoundException;
	public void saveEnumValuesRelation(final EnumValuesRelation enumValuesRelationNew, final String[] targetSubfolders) throws RemoteStoreException;
	/**
	 * Deletion takes only the Guid of the relation, not the relation object.
	 */
	public void deleteEnumValuesRelation(final Guid enumValuesRelationId) throws RemoteStoreException;
	/**
	 * Unified relations are saved without a targetSubfolders argument, unlike the other save
	 * methods.
	 */
	public void saveUnifiedRelation(final UnifiedRelation unifiedRelation) throws RemoteStoreException;
	public void deleteUnifiedRelation(final Guid unifiedRelationId) throws RemoteStoreException;
}
