/*
 * Gives the sync layer access to a remote item service through one pattern repeated per item type:
 * build a Gson JsonObject of arguments, call a named service operation on the current connection,
 * and return the data list or the single datum of a typed response. Identifier listings, change-id
 * queries and GUID-based fetches feed reads. Saves of edit items go through saveItem, which maps
 * service return codes to specific exceptions. The only mutable state is the connection field,
 * toggled between two injected connections and read by every later call. Most methods rethrow
 * connection and service failures as RemoteStoreException or a more specific type.
 */
package com.belvivo.core.datainterfaces;

import android.content.Context;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.WcfConnection;
import com.belvivo.core.client.WcfException;
import com.belvivo.core.client.WcfJson;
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
import com.belvivo.core.client.wcfresponses.DataResponse;
import com.belvivo.core.client.wcfresponses.DatumResponse;
import com.belvivo.core.client.wcfresponses.ResponseBase;
import com.belvivo.core.client.wcfresponses.SaveResponse;
import com.belvivo.core.datainterfaces.exceptions.BaseChangeIdNotFoundException;
import com.belvivo.core.datainterfaces.exceptions.DuplicateItemStoreException;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreWorkflowViolationType;
import com.belvivo.core.datainterfaces.exceptions.WorkflowViolationStoreException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

/**
 * Keeps no cache and no item state of its own. Every method goes to the service when called, so
 * repeated calls can return different results as the server changes. Two instances built with the
 * same connections still keep separate transfer modes.
 */
public final class WcfRemoteItemStore implements RemoteItemStore {
	/**
	 * Held for the lifetime of the store and passed unchanged to every callMethod, downloadFile
	 * and uploadFile call. No method replaces it.
	 */
	private final Context context;
	/**
	 * Fixed at construction, like smallDataConnection below. Switching modes reassigns only the
	 * connection reference; neither connection object is closed, reset or reconfigured by this
	 * class.
	 */
	private final WcfConnection largeDataConnection;
	private final WcfConnection smallDataConnection;
	/**
	 * Read afresh at the start of each remote call, so a switch made between two calls affects
	 * only the second. Nothing here resets it automatically: the chosen mode persists until the
	 * other switch method is called.
	 */
	private WcfConnection connection; //small data connection by default
	
	public WcfRemoteItemStore(Context context, WcfConnection largeDataConnection, WcfConnection smallDataConnection) {
		this.context = context;
		this.largeDataConnection = largeDataConnection;
		this.smallDataConnection = smallDataConnection;
		// Starting in small mode means a caller that never switches uses smallDataConnection for
		// everything, including attachment downloads and uploads.
		this.connection = smallDataConnection;
	}

	@Override
	public void switchToLargeDataTransferMode() {
		// Stays selected for all later calls, including small ones such as getLastChangeId and the
		// save methods, until switchToSmallDataTransferMode is called. A caller that switches for
		// a bulk fetch has to switch back itself to return to the default.
		connection = largeDataConnection;
	}

	@Override
	public void switchToSmallDataTransferMode() {
		connection = smallDataConnection;
	}

	/**
	 * Each private response subclass fixes the element type in its generic superclass. The class
	 * literal passed to callMethod therefore carries the concrete type (Long here), which a bare
	 * DatumResponse.class could not express because of erasure.
	 */
	private static final class LongDatumResponse extends DatumResponse<Long> { }
	@Override
	public long getLastChangeId() throws RemoteStoreException {
		try {
			// The operation takes no parameters, so null is passed instead of an argument object.
			LongDatumResponse result = connection.callMethod(context, "GetLastItemChangeId", null, LongDatumResponse.class);
			// The datum is a Long that is unboxed into the long return value. If a response
			// arrives without a datum, a NullPointerException is raised here rather than a
			// RemoteStoreException.
			return result.datum;
		} 
		catch (ConnectException connectionException) {
			// Both failure kinds surface as RemoteStoreException. Callers can tell them apart only
			// by the message and the wrapped cause, which holds the original ConnectException or
			// WcfException. Every method below with the same two catch clauses follows this rule.
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	/**
	 * Carries the per-folder change list. Unified relations use
	 * UnifiedRelationsChangeIdentifierDataResponse instead, with a different element type.
	 */
	private static final class ItemChangeIdentifierDataResponse extends DataResponse<ItemChangeIdentifier> { }
	@Override
	public List<ItemChangeIdentifier> getItemChangesIdentifiers(String folderName,
			long baseChangeId, long targetChangeId) throws RemoteStoreException {
		// The arguments are assembled before the folder check below, so they are simply discarded
		// when that check throws.
		JsonObject functionArguments = new JsonObject();
		functionArguments.addProperty("folderName", folderName);
		functionArguments.addProperty("baseChangeId", baseChangeId);
		functionArguments.addProperty("targetChangeId", targetChangeId);
		
		// The match is exact and case-sensitive, and it runs before any network call. folderName
		// must be non-null because equals is called on it. The IllegalArgumentException is
		// unchecked and is not wrapped.
		if (folderName.equals("UnifiedRelations"))
		{
			throw new IllegalArgumentException("Do not use this method for unified relations. Use the specialized method instead.");
		}
		
		// Both change ids are sent as given. No ordering check such as base not exceeding target
		// is made on this side; the service decides what an interval means.
		try {
			ItemChangeIdentifierDataResponse dataResponse = connection.callMethod(context, 
					"GetItemChangeIdentifiers", 
					functionArguments, 
					ItemChangeIdentifierDataResponse.class);
			return dataResponse.data;
		}
		catch(ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			// The constant is compared first, so a null return code falls through to the generic
			// exception. Only this code gets its own exception type. A caller can catch it to fall
			// back from incremental to full synchronization, while every other service error
			// becomes the generic RemoteStoreException below.
			if ("rcBaseItemChangeIdNotFound".equals(wcfException.getReturnCode())) {
				throw new BaseChangeIdNotFoundException("The base change id is outdated. Full sync needs to be done.",wcfException);
			}
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	/// <summary>
	/// Returning True indicates, that permissions have been changed in the baseChangeId, targetChangeId interval
	/// </summary>
	private static final class BooleanDatumResponse extends DatumResponse<Boolean> { }
	@Override
	public boolean havePermissionsChanged(long baseChangeId, long targetChangeId) throws RemoteStoreException {
		// Only the change-id interval is sent, with no folder or user argument.
		JsonObject functionArguments = new JsonObject();
		functionArguments.addProperty("baseChangeId", baseChangeId);
		functionArguments.addProperty("targetChangeId", targetChangeId);

		
		try {
			BooleanDatumResponse result = connection.callMethod(context, "HaveMyPermissionsChanged", functionArguments, BooleanDatumResponse.class);
			// As with getLastChangeId, the Boolean datum is unboxed. A response without a datum
			// therefore fails with NullPointerException instead of being read as false.
			return result.datum;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
		
	}

	private static final class ModulePermissionDataResponse extends DataResponse<ModulePermission> { }
	@Override
	public List<ModulePermission> getModulesPermissions() throws RemoteStoreException {
		try {
			// The permission list is returned exactly as deserialized, with no copying, merging or
			// filtering on this side. getColumnsPermissions below works the same way for column
			// permissions.
			ModulePermissionDataResponse result = connection.callMethod(context, "GetMyModulePermissions", null, ModulePermissionDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	private static final class ColumnPermissionDataResponse extends DataResponse<ColumnPermission> { }
	@Override
	public List<ColumnPermission> getColumnsPermissions() throws RemoteStoreException {
		try {
			ColumnPermissionDataResponse result = connection.callMethod(context, "GetMyColumnPermissions", null, ColumnPermissionDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	/**
	 * Shared by every getAll*Identifiers method and by getAllUnifiedRelationsIdentifiers. Those
	 * calls differ only in the operation name and, for relations, in their arguments.
	 */
	private static final class ItemIdentifierDataResponse extends DataResponse<ItemIdentifier> { }
	@Override
	public List<ItemIdentifier> getAllLeadsIdentifiers() throws RemoteStoreException {
		try {
			// No arguments are sent, so the whole identifier set for the type comes back in one
			// list. Nothing here pages through results.
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetLeadsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	/**
	 * Like the other per-type response classes, this exists only to give callMethod a concrete
	 * element type for deserialization.
	 */
	private static final class LeadsDataResponse extends DataResponse<Lead> { }
	@Override
	public List<Lead> getLeads(Guid[] guids) throws RemoteStoreException {
		// getItemsByItemGuidsData fixes the key names and include flags for every GUID fetch. A
		// null array throws NullPointerException inside that helper before any network call. An
		// empty array still produces a call, with an empty itemGuids list.
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			// The returned list is not matched against the requested GUIDs. Its size and order are
			// whatever the service sends, so a caller that needs every GUID answered must check
			// that itself.
			LeadsDataResponse result = connection.callMethod(context, "GetLeadsByItemGuids", arguments, LeadsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public void saveLead(LeadEdit lead, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// Delegates with the operation name as the only per-type difference. Return-code handling,
		// including the rcItemNotFound shortcut and workflow violations, is identical for every
		// save routed through saveItem.
		saveItem(lead, ignoredUserErrorMessages, "SaveLead");
	}
	
	@Override
	public List<ItemIdentifier> getAllProjectsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetProjectsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class ProjectsDataResponse extends DataResponse<Project> { }
	@Override
	public List<Project> getProjects(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			ProjectsDataResponse result = connection.callMethod(context, "GetProjectsByItemGuids", arguments, ProjectsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveProject(ProjectEdit project, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// Same path as saveLead, with ProjectEdit as the serialized transmit object.
		saveItem(project, ignoredUserErrorMessages, "SaveProject");
	}
	
	@Override
	public List<ItemIdentifier> getAllCompaniesIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetCompaniesIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	private static final class CompaniesDataResponse extends DataResponse<Company> { }
	@Override
	public List<Company> getCompanies(Guid[] guids) throws RemoteStoreException {
		JsonObject args = getItemsByItemGuidsData(guids);
		
		try {
			// The local is named args here, but it is built by the same helper and carries the
			// same flags as the other GUID fetches.
			CompaniesDataResponse result = connection.callMethod(context, "GetCompaniesByItemGuids", args, CompaniesDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveCompany(CompanyEdit company, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// A rcDuplicateCompany return code surfaces as DuplicateItemStoreException through
		// saveItem. That check is not tied to this operation, so any save reaching saveItem is
		// mapped the same way.
		saveItem(company, ignoredUserErrorMessages, "SaveCompany");
	}

	@Override
	public List<ItemIdentifier> getAllContactsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetContactsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class ContactsDataResponse extends DataResponse<Contact> { }
	@Override
	public List<Contact> getContacts(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			ContactsDataResponse result = connection.callMethod(context, "GetContactsByItemGuids", arguments, ContactsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveContact(ContactEdit contact, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// A rcDuplicateContact return code from this call is turned into
		// DuplicateItemStoreException, carrying the service description, by saveItem.
		saveItem(contact, ignoredUserErrorMessages, "SaveContact");
	}

	@Override
	public List<ItemIdentifier> getAllUsersIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetUsersIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class UsersDataResponse extends DataResponse<User> { }
	@Override
	public List<User> getUsers(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			// Users have only listing and fetch operations in this class; there is no save path
			// for them here.
			UsersDataResponse result = connection.callMethod(context, "GetUsersByItemGuids", arguments, UsersDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllEnumValuesIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetEnumValuesIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class EnumValuesDataResponse extends DataResponse<EnumValue> { }
	@Override
	public List<EnumValue> getEnumValues(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
	
		try {
			// The enum values and enum value relations below follow the same two-step pattern:
			// list identifiers, then fetch full items by GUID.
			EnumValuesDataResponse result = connection.callMethod(context, "GetEnumValuesByItemGuids", arguments, EnumValuesDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllEnumValuesRelationsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetEnumValuesRelationsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class EnumValuesRelationsDataResponse extends DataResponse<EnumValuesRelation> { }
	@Override
	public List<EnumValuesRelation> getEnumValuesRelations(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
	
		try {
			// Fetching relations between enum values uses the generic GUID helper. Saving and
			// deleting them uses dedicated methods further down that bypass saveItem.
			EnumValuesRelationsDataResponse result = connection.callMethod(context, "GetEnumValuesRelationsByItemGuids", arguments, EnumValuesRelationsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllGlobalSettingsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetGlobalSettingsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class GlobalSettingsDataResponse extends DataResponse<GlobalSetting> { }
	@Override
	public List<GlobalSetting> getGlobalSettings(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
	
		try {
			// Global settings are read-only through this class: only listing and fetching are
			// offered.
			GlobalSettingsDataResponse result = connection.callMethod(context, "GetGlobalSettingsByItemGuids", arguments, GlobalSettingsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllGoodsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetGoodsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class GoodsDataResponse extends DataResponse<Good> { }
	@Override
	public List<Good> getGoods(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
	
		try {
			GoodsDataResponse result = connection.callMethod(context, "GetGoodsByItemGuids", arguments, GoodsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllGroupsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetGroupsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class GroupsDataResponse extends DataResponse<Group> { }
	@Override
	public List<Group> getGroups(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
	
		try {
			GroupsDataResponse result = connection.callMethod(context, "GetGroupsByItemGuids", arguments, GroupsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllAdditionalFieldsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetAdditionalFieldsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class AdditionalFieldsDataResponse extends DataResponse<AdditionalField> { }
	@Override
	public List<AdditionalField> getAdditionalFields(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
	
		try {
			AdditionalFieldsDataResponse result = connection.callMethod(context, "GetAdditionalFieldsByItemGuids", arguments, AdditionalFieldsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public List<ItemIdentifier> getAllJournalIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetJournalsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
		
	private static final class JournalDataResponse extends DataResponse<Journal> { }
	@Override
	public List<Journal> getJournalItems(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			// The operation names use the plural Journals, even though the Java methods speak of
			// journal items.
			JournalDataResponse result = connection.callMethod(context, "GetJournalsByItemGuids", arguments, JournalDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveJournal(Journal journal, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// The full Journal type is serialized, rather than a separate edit type as used for leads,
		// projects, companies, contacts and tasks.
		saveItem(journal, ignoredUserErrorMessages, "SaveJournal");
	}

	@Override
	public List<ItemIdentifier> getAllEmailsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetEmailsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class EmailsDataResponse extends DataResponse<Email> { }
	@Override
	public List<Email> getEmails(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			EmailsDataResponse result = connection.callMethod(context, "GetEmailsByItemGuids", arguments, EmailsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllTasksIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetTasksIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class TasksDataResponse extends DataResponse<Task> { }
	@Override
	public List<Task> getTasks(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			TasksDataResponse result = connection.callMethod(context, "GetTasksByItemGuids", arguments, TasksDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveTask(TaskEdit task, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// TaskEdit is saved through the shared path, so a workflow-violation return code raises
		// WorkflowViolationStoreException for tasks as well.
		saveItem(task, ignoredUserErrorMessages, "SaveTask");
	}
	
	@Override
	public List<ItemIdentifier> getAllDocumentsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetDocumentsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class DocumentsDataResponse extends DataResponse<Document> { }
	@Override
	public List<Document> getDocuments(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			DocumentsDataResponse result = connection.callMethod(context, "GetDocumentsByItemGuids", arguments, DocumentsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveDocument(Document document, String[] ignoredUserErrorMessages) throws RemoteStoreException
	{
		// Only the Gson-serialized Document is sent. File content travels separately through
		// uploadAttachment, which also returns the resulting revision record.
		saveItem(document, ignoredUserErrorMessages, "SaveDocument");
	}
	
	@Override
	public List<ItemIdentifier> getAllSalePricesIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetSalePricesIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class SalePricesDataResponse extends DataResponse<SalePrice> { }
	@Override
	public List<SalePrice> getSalePrices(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			SalePricesDataResponse result = connection.callMethod(context, "GetSalePricesByItemGuids", arguments, SalePricesDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllFlowsIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetFlowsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class FlowsDataResponse extends DataResponse<Flow> { }
	@Override
	public List<Flow> getFlows(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			FlowsDataResponse result = connection.callMethod(context, "GetFlowsByItemGuids", arguments, FlowsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public List<ItemIdentifier> getAllModelsIdentifiers() throws RemoteStoreException {
		try {
			// Models are served by the workflow-model operations; the fetch below pairs with
			// GetWorkflowModelsByItemGuids.
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetWorkflowModelsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class ModelsDataResponse extends DataResponse<Model> { }
	@Override
	public List<Model> getModels(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			ModelsDataResponse result = connection.callMethod(context, "GetWorkflowModelsByItemGuids", arguments, ModelsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public List<ItemIdentifier> getAllWorkflowHistoryIdentifiers() throws RemoteStoreException {
		try {
			// Workflow history records are listed and fetched like other items, but this class
			// offers no save path for them.
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetWorkflowHistoryRecordsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class WorkflowHistoryRecordsDataResponse extends DataResponse<WorkflowHistoryRecord> { }
	@Override
	public List<WorkflowHistoryRecord> getWorkflowHistoryRecords(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			WorkflowHistoryRecordsDataResponse result = connection.callMethod(context, "GetWorkflowHistoryRecordsByItemGuids", arguments, WorkflowHistoryRecordsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllCalendarIdentifiers() throws RemoteStoreException {
		try {
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetCalendarsIdentifiers", null, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	private static final class CalendarDataResponse extends DataResponse<Calendar> { }
	@Override
	public List<Calendar> getCalendar(Guid[] guids) throws RemoteStoreException {
		JsonObject arguments = getItemsByItemGuidsData(guids);
		
		try {
			// The Java method is singular, getCalendar, but it returns every calendar for the
			// given GUIDs, just like the plural fetches.
			CalendarDataResponse result = connection.callMethod(context, "GetCalendarsByItemGuids", arguments, CalendarDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	@Override
	public List<ItemIdentifier> getAllUnifiedRelationsIdentifiers(String parentFolderName, String[] childrenFolderNames) throws RemoteStoreException {
		
		// Checked before anything is sent. An array of 5 names passes and an array of 6 throws
		// IllegalArgumentException, unwrapped. A null array throws NullPointerException on length.
		// An empty array is allowed and sends an empty childrenFolderNames list.
		if (childrenFolderNames.length>5)
		{
			throw new IllegalArgumentException("Maximal allowed children count is 5");
		}
		
		JsonObject functionArguments = new JsonObject();
		functionArguments.addProperty("parentFolderName",parentFolderName);
		JsonArray dataItemsArray = new JsonArray();
		// The names are copied in array order into the JSON array; duplicates are not removed
		// here.
		for (String child : childrenFolderNames) {
			dataItemsArray.add(child);
		}
		functionArguments.add("childrenFolderNames", dataItemsArray);
		
		try {
			// The result is read into the same ItemIdentifierDataResponse used by the per-folder
			// listings. Any uniqueness of the returned identifiers comes from the service, not
			// from this code.
			ItemIdentifierDataResponse result = connection.callMethod(context, "GetUniqueGeneralUnifiedRelationsIdentifiers", functionArguments, ItemIdentifierDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	private static final class UnifiedRelationsChangeIdentifierDataResponse extends DataResponse<UnifiedRelationChangeIdentifier> { }
	@Override
	public List<UnifiedRelationChangeIdentifier> getUnifiedRelationsChangesIdentifiers(long baseChangeId, long targetChangeId) throws RemoteStoreException {
		JsonObject functionArguments = new JsonObject();
		functionArguments.addProperty("baseChangeId", baseChangeId);
		functionArguments.addProperty("targetChangeId", targetChangeId);
		
		try {
			UnifiedRelationsChangeIdentifierDataResponse result = connection.callMethod(context, "GetUnifiedRelationsChangeIdentifiers", functionArguments, UnifiedRelationsChangeIdentifierDataResponse.class);
			return result.data;
		}
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			if ("rcBaseItemChangeIdNotFound".equals(wcfException.getReturnCode()))
			{
				throw new BaseChangeIdNotFoundException("The base change id is outdated. Full sync needs to be done.",wcfException);
			}
			
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	private static final class UnifiedRelationsDataResponse extends DataResponse<UnifiedRelation> { }
	@Override
	public List<UnifiedRelation> getUnifiedRelations(Guid[] guids) throws RemoteStoreException {
		// Built by hand because the service expects the relationDataItemGuids key and no include
		// flags, so getItemsByItemGuidsData cannot be reused. A null guids array throws
		// NullPointerException before any call.
		JsonObject arguments = new JsonObject();
		JsonArray guidsArray = new JsonArray();
		for (Guid guid : guids) {
			guidsArray.add(guid.toString());
		}
		arguments.add("relationDataItemGuids", guidsArray);
		
		try {
			UnifiedRelationsDataResponse result = connection.callMethod(context, "GetUnifiedRelationsByRelationDataItemGuids", arguments, UnifiedRelationsDataResponse.class);
			return result.data;
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveUnifiedRelation(UnifiedRelation relation) throws RemoteStoreException {
		JsonObject arguments = new JsonObject();
		
		try {
			// Serialization runs inside the try, before the call. Gson's own failures are
			// unchecked, match neither catch clause, and propagate unwrapped.
			arguments.add("transmitObject",WcfJson.GSON.toJsonTree(relation));
			
			// ResponseBase is enough because nothing is read back on success. Unlike saveItem, no
			// return codes are inspected, so every service error here becomes the generic
			// RemoteStoreException.
			connection.callMethod(context, "SaveUnifiedRelation", arguments, ResponseBase.class);
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void deleteUnifiedRelation(Guid guid) throws RemoteStoreException {
		JsonObject arguments = new JsonObject();
		
		try {
			// A null guid throws NullPointerException inside the try; neither catch clause handles
			// it, so it reaches the caller unwrapped. The argument key is relationDataGuid, while
			// deleteEnumValuesRelation uses itemGuid.
			arguments.addProperty("relationDataGuid",guid.toString());
			
			connection.callMethod(context, "DeleteRelation", arguments, ResponseBase.class);
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void saveEnumValuesRelation(EnumValuesRelation relation, String[] ignoredUserErrorMessages)
			throws RemoteStoreException {
		JsonObject arguments = new JsonObject();
		
		try {
			// Same shape as saveUnifiedRelation: it does not go through saveItem, so duplicate and
			// workflow return codes are not distinguished for enum value relations.
			arguments.add("transmitObject",WcfJson.GSON.toJsonTree(relation));
			
			connection.callMethod(context, "SaveEnumValuesRelation", arguments, ResponseBase.class);
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void deleteEnumValuesRelation(Guid guid) throws RemoteStoreException {
		JsonObject arguments = new JsonObject();
		
		try {
			arguments.addProperty("itemGuid",guid.toString());
			
			// Deletes by GUID alone, with no version or folder argument, and ignores the response
			// beyond success or failure.
			connection.callMethod(context, "DeleteEnumValuesRelation", arguments, ResponseBase.class);
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	/**
	 * Shared by getLatestRevision and uploadAttachment, since both return a single revision record
	 * as the datum.
	 */
	private static final class RevisionHistoryDatumResponse extends DatumResponse<RevisionHistoryRecord> { }

	@Override
	public RevisionHistoryRecord getLatestRevision(Guid documentGuid) throws RemoteStoreException {
		JsonObject functionArguments = new JsonObject();
		functionArguments.addProperty("documtentGuid", documentGuid.toString());
		
		try {
			RevisionHistoryDatumResponse dataResponse = connection.callMethod(context, 
					"GetLatestRevision", 
					functionArguments, 
					RevisionHistoryDatumResponse.class);
			// A missing datum is turned into an exception here, so this method never returns null.
			// uploadAttachment makes no such check and returns its datum as it stands, which may
			// be null.
			if (dataResponse.datum == null) {
				throw new RemoteStoreException("The remote store returned no revision history record. The document item maybe corrupted.");
			}
			return dataResponse.datum;
		}
		catch(ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}

	@Override
	public void downloadAttachmentIntoFile(Guid itemguid, int revision, File destinationFile) throws IOException {
		JsonObject functionArguments = new JsonObject();
		functionArguments.addProperty("itemGuid", itemguid.toString());
		functionArguments.addProperty("revision", revision);
		
		connection.downloadFile(context, "GetBinaryAttachment", destinationFile,functionArguments);
	}
	
	@Override
	public RevisionHistoryRecord uploadAttachment(Guid itemGuid, String fileName, File rawfile) throws RemoteStoreException, FileNotFoundException
	{
		// Checked before any network work, so a missing source fails fast with
		// FileNotFoundException and nothing is sent. File.exists is also true for a directory, so
		// a directory passes this check.
		if (!rawfile.exists())
		{
			throw new FileNotFoundException("The source file does not exist.");
		}
		
		try {
			// The remote file name is passed separately from the local file, so the name stored
			// remotely can differ from rawfile's own name.
			RevisionHistoryDatumResponse response = connection.uploadFile(context, itemGuid, fileName, rawfile, RevisionHistoryDatumResponse.class);
			
			return response.datum;
		} 
		catch(ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
	
	/**
	 * Shared by every GUID-based fetch except unified relations, so changing a flag here changes
	 * the request for all those item types at once. For example, two GUIDs a and b produce
	 * {"itemGuids":["a","b"],"includeForeignKeys":true,"includeRelations":false,"includeProfilePictures":true}.
	 */
	private static JsonObject getItemsByItemGuidsData(Guid[] guids)
	{
		JsonObject result = new JsonObject();
		
		JsonArray guidsArray = new JsonArray();
		// Each Guid is sent in its toString form, in array order. A null element throws
		// NullPointerException on toString.
		for (Guid guid : guids) {
			guidsArray.add(guid.toString());
		}
		result.add("itemGuids", guidsArray);
        result.addProperty("includeForeignKeys", true);
        result.addProperty("includeRelations", false);
        result.addProperty("includeProfilePictures", true);
        
        return result;
	}
	
	/**
	 * The ItemIdentifier bound gives access to itemVersion for the not-found rule below.
	 * SaveResponse is the response class so that the response attached to a WcfException can be
	 * cast to it when reading workflow-violation details.
	 */
	private <T extends ItemIdentifier> void saveItem(T item, String[] ignoredUserErrorMessages, String webServiceMethodName) throws RemoteStoreException, DuplicateItemStoreException, WorkflowViolationStoreException
	{
		JsonObject arguments = new JsonObject();
		
		try {
			arguments.add("transmitObject",WcfJson.GSON.toJsonTree(item));
			
			// A null array omits the key entirely, while an empty array is sent as an empty JSON
			// list. The service can therefore tell "none given" from "none ignored".
			if (ignoredUserErrorMessages != null)
			{
				arguments.add("ignoredUserErrorMessages",WcfJson.GSON.toJsonTree(ignoredUserErrorMessages));
			}
			
			// The response is discarded on success, and nothing is copied back into item, so the
			// caller's object keeps its old itemVersion after the save.
			connection.callMethod(context, webServiceMethodName, arguments, SaveResponse.class);
		} 
		catch (ConnectException connectionException) {
			throw new RemoteStoreException("Connection error while using the remote store.", connectionException);
		}
		catch(WcfException wcfException) {
			String returnCode = wcfException.getReturnCode();
			// The cast happens for every service error, before the return code is examined. Its
			// fields are read only by the two workflow-violation branches.
			SaveResponse saveResponse =  (SaveResponse)wcfException.getResponse();
			
			if (returnCode.equals("rcItemNotFound"))
			{
                // Example: with itemVersion 0 or 1 the save fails with a RemoteStoreException
                // whose message ends "ItemVersion is 1.", or 0. With itemVersion 3 the method
                // returns normally, exactly as if the save had succeeded.
                if (item.itemVersion <= 1)
                {
                	throw new RemoteStoreException("Remote store returned rcItemNotFound, but the posted ItemVersion is " + item.itemVersion + ".", wcfException);
                }
                else
                {
                    //Do not throw the exception, this item is to be considered saved.
                	return ;
                }
			}
			else if ("rcDuplicateContact".equals(returnCode) || "rcDuplicateCompany".equals(returnCode) )
			{
				// The service's description becomes the exception message, so it can be shown to
				// the user as it stands.
				throw new DuplicateItemStoreException(wcfException.getDescription(),wcfException);
			}
			else if ("rcNotEqualWorkflowViolation".equals(returnCode))
			{
				// The user message and optional-error flag are passed through from the response.
				// Boolean.TRUE.equals makes a null flag count as false, so an absent flag never
				// raises NullPointerException here.
				throw new WorkflowViolationStoreException(saveResponse.userMessage, Boolean.TRUE.equals(saveResponse.isUserMessageOptionalError), RemoteStoreWorkflowViolationType.NOT_EQUAL, wcfException);
			}
			else if ("rcRelationNotPresentWorkflowViolation".equals(returnCode))
			{
				// Same construction as the not-equal case; only the violation type differs, which
				// lets callers tell the two rules apart.
				throw new WorkflowViolationStoreException(saveResponse.userMessage, Boolean.TRUE.equals(saveResponse.isUserMessageOptionalError), RemoteStoreWorkflowViolationType.RELATION_NOT_PRESENT, wcfException);
			}
			
			// Every other return code, including codes not listed above, ends here as the generic
			// service error with the original exception as cause.
			throw new RemoteStoreException("Wcf service error in the remote store.", wcfException);
		}
	}
}
