/*
 * Runs the contact edit screen on a shared workflow edit base. Static factories build an intent
 * whose data URI selects one of four start modes. The base later passes that URI to
 * putValuesByContentUriIntoBinder, which fills starting values for one of four cases: a blank
 * contact, a contact linked to a company and prefilled with its address, a contact parsed from a
 * vCard carried as JSON in the extras, or an existing contact loaded by GUID. Static field,
 * category and constraint arrays reach the base through getters. Saving derives FileAs, normalized
 * phones and a size-capped picture, then queues the contact for sync.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.PhoneHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.CompanyAddressType;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompanyAddressProjection;
import com.belvivo.mobile.androidapp.data.projections.ContactDetailProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.CheckDuplicateContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillAddressToContactFromCompanyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldSuperCategory;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyOrTextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ImagePickerEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.BitmapHelper;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the contact-specific parts of the workflow edit base through the overrides below:
 * folder, field layout, constraints, owner, state and type fields, starting values and the save.
 */
public final class ContactEditActivity extends WorkflowItemEditActivityBase {

	/**
	 * Folder used by getFolderId, by nearly every field below, and so by the save and by the
	 * edit-by-GUID lookup in getEditedItemContentUri.
	 */
	private static final FolderId FOLDER_ID = FolderId.CONTACTS;
	private static final String NEW_PATH = "new";
	private static final String NEW_FROM_COMPANY_PATH = "nfcom";
	private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";
	/**
	 * First URI path segment shared by all four start modes; the second segment picks the mode and
	 * must match a pattern registered in buildUriMatcher.
	 */
	private static final String PATH = "contactedit";
	private static final String COMPANY_GUID_PARAM = "com";
	private static final String VCARD_PARAM = "vcrd";
	private static final String EDIT_ITEM_GUID_PARAM = "eig";
	/**
	 * Codes returned by URI_MATCHER for each start mode; they only need to be distinct, and each
	 * one must be handled in both putValuesByContentUriIntoBinder and isCreateNewContentUri.
	 */
	private static final int NEW_CONTENT_ID = 0;
	private static final int NEW_FROM_VCARD_CONTENT_ID = 1;
	private static final int NEW_FROM_COMPANY_CONTENT_ID = 2;
	private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 3;
	/**
	 * Built during class initialization; the path constants it reads, including
	 * NEW_FROM_VCARD_PATH declared just below, are compile-time constant strings, so they already
	 * hold their values when this runs.
	 */
	private static final UriMatcher URI_MATCHER = buildUriMatcher();
	private static final String NEW_FROM_VCARD_PATH = "nfvcrd";

	// Address kinds accepted by putAddress and isAddressEmpty
	private static final int BUSINESS_INDEX = 1;
	private static final int HOME_INDEX = 2;
	private static final int OTHER_INDEX = 3;

	// Positions in the address field name arrays used by putAddress
	private static final int STREET_INDEX = 0;
	private static final int CITY_INDEX = 1;
	private static final int STATE_INDEX = 2;
	private static final int PO_BOX_INDEX = 3;
	private static final int POSTAL_CODE_INDEX = 4;
	/**
	 * Country is stored as a GUID split across two columns, so it takes two slots, A then B, which
	 * putAddress passes together to ContentValuesHelper.putGuidOrNull.
	 */
	private static final int COUNTRY_A_INDEX = 5;
	private static final int COUNTRY_B_INDEX = 6;

	/**
	 * Starts a blank contact; the URI carries no parameters, and bindNew fills in only the owner.
	 */
	public static Intent getIntentForNew(final Context context) {
		Intent intent = new Intent(context, ContactEditActivity.class);
		intent.setData(StructureContract.BASE_CONTENT_URI
				.buildUpon()
				.appendPath(PATH)
				.appendPath(NEW_PATH)
				.build());
		return intent;
	}

	/**
	 * The company GUID travels as a query parameter in its string form and is parsed back with new
	 * Guid(String) in putValuesByContentUriIntoBinder; companyGuid must be non-null because
	 * toString is called on it.
	 */
	public static Intent getIntentForNewFromCompany(final Context context, Guid companyGuid) {
		Intent intent = new Intent(context, ContactEditActivity.class);
		intent.setData(StructureContract.BASE_CONTENT_URI
				.buildUpon()
				.appendPath(PATH)
				.appendPath(NEW_FROM_COMPANY_PATH)
				.appendQueryParameter(COMPANY_GUID_PARAM, companyGuid.toString())
				.build());
		return intent;
	}

	/**
	 * The vCard is not put in the URI but serialized to JSON in the extras under VCARD_PARAM;
	 * bindNewFromVCard parses it back with Ezvcard.parseJson and reads only the first card.
	 */
	public static Intent getIntentForNewFromVCard(final Context context, final VCard vCard) {
		final Intent intent = new Intent(context, ContactEditActivity.class);
		intent.setData(StructureContract.BASE_CONTENT_URI
				.buildUpon()
				.appendPath(PATH)
				.appendPath(NEW_FROM_VCARD_PATH)
				.build());
		final Bundle extras = new Bundle();
		extras.putString(VCARD_PARAM, vCard.writeJson());
		intent.putExtras(extras);
		return intent;
	}

	/**
	 * Opens an existing contact; passing false makes the URI carry dontOpenDetailAfterSave=true.
	 */
	public static Intent getIntentForEditFromItemGuid(final Context context, final Guid itemGuid) {
		final Intent intent = new Intent(context, ContactEditActivity.class);
		intent.setData(createEditExistingUri(itemGuid, false));
		return intent;
	}

	/**
	 * The flag is stored negated, so openDetailAfterSave true writes
	 * dontOpenDetailAfterSave=false. UriMatcher ignores query parameters, so this URI matches the
	 * edit pattern whatever they hold.
	 */
	private static Uri createEditExistingUri(final Guid itemGuid, final boolean openDetailAfterSave) {
		return StructureContract.BASE_CONTENT_URI
				.buildUpon()
				.appendPath(PATH)
				.appendPath(EDIT_FROM_ITEM_GUID_PATH)
				.appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString())
				.appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!openDetailAfterSave))
				.build();
	}

	@Override
	public FolderId getFolderId() {
		return FOLDER_ID;
	}

	@Override
	protected ForeignKeyEditField getOwnerEditField() {
		return OWNER_FIELD;
	}

	@Override
	protected EditFieldContainer[] getFieldsCategories() {
		return CATEGORIES;
	}

	@Override
	protected FieldConstraint[] getStaticConstraints() {
		return CONSTRAINTS;
	}

	/**
	 * Called by the base with the data URI to fill the binder with starting values. Each create
	 * mode ends in binder.setContentValues with a freshly built ContentValues, while the edit mode
	 * hands the URI to bindEditItemFromItemGuid instead. A URI matching none of the four patterns
	 * throws.
	 */
	@Override
	protected void putValuesByContentUriIntoBinder(final Uri newContentUri, final Bundle extras, final DataBinder binder) {
		ContentValues values;
		switch (URI_MATCHER.match(newContentUri)){
			case NEW_CONTENT_ID:
				values = bindNew();
				binder.setContentValues(values);
				break;
			case NEW_FROM_VCARD_CONTENT_ID:
				// The vCard mode needs both the extras bundle and the JSON string inside it;
				// either one missing throws rather than opening an empty form.
				if(extras == null){
					throw new UnsupportedOperationException(
							"When creating contact from vcard, extras bundle is required.");
				}
				final String vCard = extras.getString(VCARD_PARAM, null);
				if(vCard == null){
					throw new UnsupportedOperationException(
							"When creating contact from vcard, vcard string is required.");
				}
				values = bindNewFromVCard(vCard);
				binder.setContentValues(values);
				break;
			case NEW_FROM_COMPANY_CONTENT_ID:
				// Reads back the company GUID string written by getIntentForNewFromCompany.
				final String companyGuidStr = newContentUri.getQueryParameter(COMPANY_GUID_PARAM);
				final Guid companyGuid = new Guid(companyGuidStr);
				values = bindNewContactFromCompany(companyGuid);
				binder.setContentValues(values);
				break;
			case EDIT_FROM_ITEM_GUID_CONTENT_ID:
				bindEditItemFromItemGuid(newContentUri);
				break;
			default:
				throw new UnsupportedOperationException("Unknown content uri.");
		}
	}

	/**
	 * Tells the base whether the screen creates a new item: the three create modes return true and
	 * only the edit-by-GUID mode returns false. Unmatched URIs throw, with the matcher code in the
	 * message, which is -1 for UriMatcher.NO_MATCH.
	 */
	@Override
	protected boolean isCreateNewContentUri(Uri contentUri) {
		switch (URI_MATCHER.match(contentUri)) {
			case NEW_CONTENT_ID:
			case NEW_FROM_VCARD_CONTENT_ID:
			case NEW_FROM_COMPANY_CONTENT_ID:
				return true;
			case EDIT_FROM_ITEM_GUID_CONTENT_ID:
				return false;
			default:
				throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");
		}
	}

	/**
	 * Maps an edit URI to the content URI of the stored contact. isCreateNewContentUri runs first,
	 * so create URIs throw IllegalArgumentException here, and unknown URIs throw from inside that
	 * check.
	 */
	@Override
	protected Uri getEditedItemContentUri(Uri contentUri) {
		if (isCreateNewContentUri(contentUri)) {
			throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");
		}

		String itemGuidStr = contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM);
		Guid itemGuid = new Guid(itemGuidStr);
		try {
			return ContentUris.buildItemByGuidUri(getFolderId(), itemGuid);
		} catch (UnsupportedFolderException e) {
			// The folder exception is rethrown wrapped as UnsupportedOperationException with the
			// original kept as its cause.
			throw new UnsupportedOperationException("Not supported folder.", e);
		}
	}

	/**
	 * The base's finishActivityAfterSave flag is passed on as openDetailAfterSave, so it is
	 * written negated into the dontOpenDetailAfterSave parameter.
	 */
	@Override
	protected Uri getEditExistingContentUri(Guid guidToEdit, boolean finishActivityAfterSave) {
		return createEditExistingUri(guidToEdit, finishActivityAfterSave);
	}

	/**
	 * Derives computed columns before the save: FileAs from the name parts, normalized copies of
	 * the six phone numbers, and a downscaled profile picture when it exceeds the size limit. The
	 * values are then written through the edit provider, and the resulting GUID is returned to the
	 * base as is, null included.
	 */
	@Override
	protected Guid saveContentValuesInner(ContentValues values) {
		DataEditProvider editProvider = getEditProvider();

		// Prefix and suffix are enum GUIDs split over two columns each; they are turned into
		// localized display names so FileAs holds readable text.
		String prefix = EnumValueField.getLocalizedValueName(this,
				ContentValuesHelper.getGuidOrNull(values, "PrefixEn_A", "PrefixEn_B"));
		String firstName = values.getAsString("FirstName");
		String middleName = values.getAsString("MiddleName");
		String lastName = values.getAsString("LastName");
		String suffix = EnumValueField.getLocalizedValueName(this,
				ContentValuesHelper.getGuidOrNull(values, "SuffixEn_A", "SuffixEn_B"));

		// FileAs gets a comma after the last name only when a last name and at least one of first
		// or middle name are present; empty parts are skipped by joinIgnoringEmpty. Example: last
		// Smith, first John, prefix Dr gives 'Smith, John Dr', while a last name Smith alone gives
		// 'Smith'.
		String fileAs;
		if (!StringHelper.isNullOrEmpty(lastName)
				&& (!StringHelper.isNullOrEmpty(firstName) || !StringHelper.isNullOrEmpty(middleName))) {
			fileAs = StringHelper.joinIgnoringEmpty(new String[]{
					lastName + ",", firstName, middleName, prefix, suffix
			}, " ");
		} else {
			fileAs = StringHelper.joinIgnoringEmpty(new String[]{
					lastName, firstName, middleName, prefix, suffix
			}, " ");
		}
		values.put("FileAs", fileAs);

		// One call per phone column, TelephoneNumber1 to 6, each writing its own ...Normalized
		// column from the value already in values.
		PhoneHelper.putNormalizedIntoContentValues("TelephoneNumber1", "TelephoneNumber1Normalized", values);
		PhoneHelper.putNormalizedIntoContentValues("TelephoneNumber5", "TelephoneNumber5Normalized", values);
		PhoneHelper.putNormalizedIntoContentValues("TelephoneNumber3", "TelephoneNumber3Normalized", values);
		PhoneHelper.putNormalizedIntoContentValues("TelephoneNumber2", "TelephoneNumber2Normalized", values);
		PhoneHelper.putNormalizedIntoContentValues("TelephoneNumber6", "TelephoneNumber6Normalized", values);
		PhoneHelper.putNormalizedIntoContentValues("TelephoneNumber4", "TelephoneNumber4Normalized", values);

		// Resizing runs only when a picture is present; its stored width and height decide whether
		// it is too large, so a picture that fits is never decoded.
		byte[] data = values.getAsByteArray("ProfilePicture");
		if(data != null){
			Integer originalHeight = values.getAsInteger("ProfilePictureHeight");
			Integer originalWidth = values.getAsInteger("ProfilePictureWidth");
			// The height limit comes from global settings with 320 as the default and is capped at
			// 640; the width limit is 1.5 times the height. Example: a setting of 800 is capped to
			// 640, giving a 960 by 640 box, while the default gives 480 by 320.
			int maxHeight = new GlobalSettingsProvider(this).getValueAsInteger(
					GlobalSettingName.ITEM_PREVIEW_MAX_HEIGHT, 320);
			final int MAX_MAX_HEIGHT = 640;
			if(maxHeight > MAX_MAX_HEIGHT){
				maxHeight = MAX_MAX_HEIGHT;
			}
			int maxWidth = maxHeight * 3 / 2;
			// A picture is rescaled when either dimension exceeds its limit; it is decoded, scaled
			// into the box and re-encoded as JPEG, and the new size replaces the stored width and
			// height.
			if(originalHeight > maxHeight || originalWidth > maxWidth) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				Bitmap scaledBitmap = BitmapHelper.scale(bitmap, maxWidth, maxHeight);
				try {
					byte[] data2 = BitmapHelper.toByteArray(scaledBitmap, Bitmap.CompressFormat.JPEG);
					values.put("ProfilePicture", data2);
					values.put("ProfilePictureHeight", scaledBitmap.getHeight());
					values.put("ProfilePictureWidth", scaledBitmap.getWidth());
				} catch (IOException e) {
					Log.Companion.e("Unable to resize profile picture.", e);
					values.put("ProfilePicture", data);
					values.put("ProfilePictureHeight", originalHeight);
					values.put("ProfilePictureWidth", originalWidth);
				}
				// Both bitmaps are recycled once their bytes have been taken, on the success and
				// the failure path alike.
				bitmap.recycle();
				scaledBitmap.recycle();
			}
		}

		// A null GUID from the provider skips the sync queue below.
		Guid newGuid = editProvider.saveItem(getFolderId(), values);

		if(newGuid != null) {
			// Queues the saved contact for the contact sync adapter, keyed by its GUID and the
			// contacts folder.
			ContactsSyncAdapter.Companion.enqueueItemForSyncing(new ItemGuid(newGuid, getFolderId()), this);
		}

		return newGuid;
	}

	/**
	 * Columns loaded when an existing contact is opened for editing.
	 */
	@Override
	protected String[] getItemEditProjection() {
		return ContactDetailProjection.PROJECTION;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_contact_edit;
	}

	/**
	 * Registers the four 'contactedit/<mode>' paths under the content authority. Query parameters
	 * take no part in matching, so the company and item GUIDs are read later with
	 * getQueryParameter.
	 */
	private static UriMatcher buildUriMatcher() {
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = "com.belvivo.mobile.androidapp.app";
		matcher.addURI(authority, PATH + "/" + NEW_PATH, NEW_CONTENT_ID);
		matcher.addURI(authority, PATH + "/" + NEW_FROM_COMPANY_PATH, NEW_FROM_COMPANY_CONTENT_ID);
		matcher.addURI(authority, PATH + "/" + NEW_FROM_VCARD_PATH, NEW_FROM_VCARD_CONTENT_ID);
		matcher.addURI(authority, PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);
		return matcher;
	}

	@Override
	protected StateEditField getStateEditField() {
		return STATE_FIELD;
	}

	@Override
	protected EnumValueEditField getTypeEditField() {
		return TYPE_FIELD;
	}

	/**
	 * Sets the new-contact title and returns values holding only what bindOwnerInto writes; the
	 * vCard mode builds on this same result.
	 */
	private ContentValues bindNew(){
		setTitle(R.string.contact_edit_new_activity_title);
		ContentValues values = new ContentValues(2);

		bindOwnerInto(values);

		return values;
	}

	/**
	 * Prefills a new contact from a company. It links the contact through the split company GUID
	 * columns and copies the company's invoice or post address into the business address columns,
	 * chosen by the global contacts-address-source setting. Then it adds the owner. When the
	 * company row is missing, only the link and owner are set.
	 */
	private ContentValues bindNewContactFromCompany(final Guid companyGuid){
		setTitle(R.string.contact_edit_new_activity_title);
		ContentValues values = new ContentValues(11);

		ContentValuesHelper.putGuidOrNull(values,
				"Companies_HomeCompanyRelLongA",
				"Companies_HomeCompanyRelLongB",
				companyGuid);

		GlobalSettingsProvider globalSettingsProvider = new GlobalSettingsProvider(this);
		CompanyAddressType type = globalSettingsProvider.getContactsAddressSource();
		int cityIndex;
		int streetIndex;
		int stateIndex;
		int postalCodeIndex;
		int poBoxIndex;
		int countryGuidFirstIndex;
		int countryGuidSecondIndex;

		ContentResolver contentResolver = getContentResolver();
		Uri uri = ContentUris.buildItemByGuidUriOrDie(FolderId.COMPANIES, companyGuid);
		// A null cursor throws at once; an empty cursor just leaves the address columns unset.
		Cursor cursor = contentResolver.query(uri, CompanyAddressProjection.PROJECTION, null, null, null);
		if(cursor == null) throw new NullPointerException("Cursor");

		if(cursor.moveToNext()) {
			// Column positions within CompanyAddressProjection.PROJECTION
			switch (type) {
				// Invoice address columns are the first seven of the projection, 0 to 6; post
				// address columns follow the same layout shifted by seven, 7 to 13. Any other
				// address source throws.
				case INVOICE:
					cityIndex = 0;
					streetIndex = 1;
					stateIndex = 2;
					postalCodeIndex = 6;
					poBoxIndex = 5;
					countryGuidFirstIndex = 3;
					countryGuidSecondIndex = 4;
					break;
				case POST:
					cityIndex = 7;
					streetIndex = 8;
					stateIndex = 9;
					postalCodeIndex = 13;
					poBoxIndex = 12;
					countryGuidFirstIndex = 10;
					countryGuidSecondIndex = 11;
					break;
				default:
					throw new UnsupportedOperationException("Unsupported type " + type);
			}

			values.put("AddressBusinessCity", cursor.getString(cityIndex));
			values.put("AddressBusinessStreet", cursor.getString(streetIndex));
			values.put("AddressBusinessState", cursor.getString(stateIndex));
			values.put("AddressBusinessPostalCode", cursor.getString(postalCodeIndex));
			values.put("AddressBusinessPOBox", cursor.getString(poBoxIndex));

			// The country is read from two long columns into one Guid and written back split
			// across the business country A and B columns.
			Guid countryGuid = CursorHelper.getGuid(cursor, countryGuidFirstIndex, countryGuidSecondIndex);
			ContentValuesHelper.putGuidOrNull(
					values,
					"AddressBusinessCountryEn_A",
					"AddressBusinessCountryEn_B",
					countryGuid);
		}

		cursor.close();

		bindOwnerInto(values);

		return values;
	}

	/**
	 * Starts from bindNew's title and owner, then maps the first parsed card onto contact columns.
	 * A JSON string with no card returns just those. Photo, URL and title take only their first
	 * entry, while phones, emails and addresses are spread over the free slots.
	 */
	private ContentValues bindNewFromVCard(String vCardString) {
		ContentValues values = bindNew();

		VCard vCard = Ezvcard.parseJson(vCardString).first();
		if(vCard == null) return values;

		List<Photo> photos = vCard.getPhotos();
		if(photos != null && photos.size() != 0){
			Photo photo = photos.get(0);
			// Only the first photo is kept, as its raw bytes.
			values.put("ProfilePicture", photo.getData());
		}

		StructuredName structuredName = vCard.getStructuredName();
		if(structuredName != null){
			values.put("FirstName", structuredName.getGiven());
			values.put("LastName", structuredName.getFamily());
			// All additional names are joined with ', ' into the single middle name column.
			values.put("MiddleName", StringHelper.join(structuredName.getAdditionalNames(), ", "));
		}

		Organization organization = vCard.getOrganization();
		if(organization != null){
			// The first organization unit becomes the company name, and any further units are
			// joined with commas into Department. Example: units [Org, Sales, EU] give Company Org
			// and Department 'Sales,EU'.
			List<String> orgValues = organization.getValues();
			if(orgValues.size() > 0){
				values.put("Company", orgValues.get(0));
			}
			if(orgValues.size() > 1){
				values.put("Department", StringHelper.join(orgValues.subList(1, orgValues.size()), ","));
			}
		}

		// Phones are placed in two passes. First each number claims the first of its vCard types
		// not yet taken, so each type keeps at most one number. Numbers without types, or whose
		// types are all taken, go to an untyped list.
		List<Telephone> telephones = vCard.getTelephoneNumbers();
		if(telephones != null){
			Map<TelephoneType, String> typesToTelephones = new HashMap<>(telephones.size());
			List<String> telephonesWithoutType = new ArrayList<>();
			for(Telephone telephone: telephones){
				if(telephone.getTypes() != null){
					boolean typeAdded = false;
					for(TelephoneType telephoneType: telephone.getTypes()){
						if(!typesToTelephones.containsKey(telephoneType)){
							typesToTelephones.put(telephoneType, telephone.getText());
							typeAdded = true;
							break;
						}
					}
					if(!typeAdded){
						telephonesWithoutType.add(telephone.getText());
					}
				} else {
					telephonesWithoutType.add(telephone.getText());
				}
			}

			// Known types go to fixed columns: CELL to 3, WORK to 1, BBS to 5, FAX to 6 and HOME
			// to 2. Each is removed from the map, so only unmapped types remain for the slot
			// filling below.
			if(typesToTelephones.containsKey(TelephoneType.CELL)){
				String cell = typesToTelephones.remove(TelephoneType.CELL);
				values.put("TelephoneNumber3", cell);
			}
			if(typesToTelephones.containsKey(TelephoneType.WORK)){
				String work = typesToTelephones.remove(TelephoneType.WORK);
				values.put("TelephoneNumber1", work);
			}
			if(typesToTelephones.containsKey(TelephoneType.BBS)){
				String bbs = typesToTelephones.remove(TelephoneType.BBS);
				values.put("TelephoneNumber5", bbs);
			}
			if(typesToTelephones.containsKey(TelephoneType.FAX)){
				String fax = typesToTelephones.remove(TelephoneType.FAX);
				values.put("TelephoneNumber6", fax);
			}
			if(typesToTelephones.containsKey(TelephoneType.HOME)){
				String home = typesToTelephones.remove(TelephoneType.HOME);
				values.put("TelephoneNumber2", home);
			}
			// Fallback slot order for leftover numbers; TelephoneNumber4 has no type of its own
			// and is filled only here. Each leftover goes into the first slot still null or
			// whitespace, and numbers beyond the free slots are dropped.
			String[] phoneValues = {"TelephoneNumber3", "TelephoneNumber1", "TelephoneNumber5",
					"TelephoneNumber2", "TelephoneNumber4", "TelephoneNumber6"};
			// Typed leftovers are placed before untyped ones, and HashMap iteration leaves their
			// order among themselves unspecified. Example: a CELL number, a VOICE number and an
			// untyped number fill slot 3, then slot 1 with the VOICE number, then slot 5.
			for(String phone: typesToTelephones.values()){
				for(String phoneFieldName: phoneValues){
					String phoneValue = values.getAsString(phoneFieldName);
					if(StringHelper.isNullOrWhitespace(phoneValue)){
						values.put(phoneFieldName, phone);
						break;
					}
				}
			}

			for(String phone: telephonesWithoutType){
				for(String phoneFieldName: phoneValues){
					String phoneValue = values.getAsString(phoneFieldName);
					if(StringHelper.isNullOrWhitespace(phoneValue)){
						values.put(phoneFieldName, phone);
						break;
					}
				}
			}
		}

		// Emails fill Email1 to Email3 in vCard order; null entries are skipped and any beyond the
		// third are dropped.
		List<Email> emails = vCard.getEmails();
		if(emails != null){
			String[] emailFieldNames = {"Email1Address", "Email2Address", "Email3Address"};
			for(Email email: emails){
				if(email == null) continue;
				for(String emailFieldName: emailFieldNames){
					String originalValue = values.getAsString(emailFieldName);
					if(StringHelper.isNullOrWhitespace(originalValue)){
						values.put(emailFieldName, email.getValue());
						break;
					}
				}
			}
		}

		// Addresses use the same claim-a-type scheme as phones. An address with no free type is
		// filed under PARCEL if that key is still free, and otherwise dropped.
		List<Address> addresses = vCard.getAddresses();
		if(addresses != null){
			Map<AddressType, Address> addressTypeMap = new HashMap<>(3);
			for(Address address: addresses){
				boolean typeFound = false;
				if(address.getTypes() != null) {
					for (AddressType addressType: address.getTypes()){
						if(!addressTypeMap.containsKey(addressType)){
							typeFound = true;
							addressTypeMap.put(addressType, address);
							break;
						}
					}
				}
				if(!typeFound){
					if(!addressTypeMap.containsKey(AddressType.PARCEL)){
						addressTypeMap.put(AddressType.PARCEL, address);
					}
				}
			}
			// WORK goes to the business address and HOME to the home address; each is removed so
			// the loop below only places the rest.
			if(addressTypeMap.containsKey(AddressType.WORK)){
				Address address = addressTypeMap.remove(AddressType.WORK);
				putAddress(values, BUSINESS_INDEX, address);
			}
			if(addressTypeMap.containsKey(AddressType.HOME)){
				Address address = addressTypeMap.remove(AddressType.HOME);
				putAddress(values, HOME_INDEX, address);
			}
			// Remaining addresses take the first of business, home and other that isAddressEmpty
			// reports as blank; with all three taken, the address is dropped. Their order follows
			// the HashMap and is unspecified.
			Integer[] indexes = {BUSINESS_INDEX, HOME_INDEX, OTHER_INDEX};
			for(Address address: addressTypeMap.values()){
				for(int index: indexes){
					if(isAddressEmpty(values, index)){
						putAddress(values, index, address);
						break;
					}
				}
			}
		}

		// All notes are kept, joined into one text with a '---' line set between blank lines.
		List<Note> notes = vCard.getNotes();
		if(notes != null){
			List<String> notesContents = new ArrayList<>(notes.size());
			for(Note note: notes){
				notesContents.add(note.getValue());
			}
			String noteText = StringHelper.join(notesContents, "\n\n---\n\n");
			values.put("Note", noteText);
		}

		// Only the first URL and, below, the first title are used.
		List<Url> urls = vCard.getUrls();
		if(urls != null && urls.size() != 0){
			String webPageUrl = urls.get(0).getValue();
			values.put("WebPage", webPageUrl);
		}

		List<Title> titles = vCard.getTitles();
		if(titles != null && titles.size() != 0){
			String title = titles.get(0).getValue();
			values.put("Title", title);
		}

		return values;
	}

	/**
	 * Writes one vCard address into the business, home or other column set chosen by index; any
	 * other index throws. Each array lists its columns in the order of the STREET_INDEX to
	 * COUNTRY_B_INDEX constants, so those positions must stay in step with all three cases.
	 */
	private void putAddress(ContentValues values, int index, Address address) {
		String[] addressFieldNames;
		switch (index){
			case BUSINESS_INDEX:
				addressFieldNames = new String[]{
						"AddressBusinessStreet",
						"AddressBusinessCity",
						"AddressBusinessState",
						"AddressBusinessPOBox",
						"AddressBusinessPostalCode",
						"AddressBusinessCountryEn_A",
						"AddressBusinessCountryEn_B",
				};
				break;
			case HOME_INDEX:
				addressFieldNames = new String[]{
						"AddressHomeStreet",
						"AddressHomeCity",
						"AddressHomeState",
						"AddressHomePOBox",
						"AddressHomePostalCode",
						"AddressHomeCountryEn_A",
						"AddressHomeCountryEn_B",
				};
				break;
			case OTHER_INDEX:
				addressFieldNames = new String[]{
						"AddressOtherStreet",
						"AddressOtherCity",
						"AddressOtherState",
						"AddressOtherPOBox",
						"AddressOtherPostalCode",
						"AddressOtherCountryEn_A",
						"AddressOtherCountryEn_B",
				};
				break;
			default:
				throw new IllegalArgumentException("Unsupported type " + index + ".");
		}

		// The vCard country text is looked up in the CountryCode enum first. When no country is
		// given, the region is tried as a country name, and if it resolves it is cleared from the
		// state column so it is not stored twice. A country that is given but does not resolve
		// leaves the GUID null and the region as the state.
		String region = address.getRegion();
		String country = address.getCountry();
		Guid countryGuid = null;
		if(!StringHelper.isNullOrWhitespace(country)){
			countryGuid = getCountryGuid(country);
		} else if(!StringHelper.isNullOrWhitespace(region)){
			countryGuid = getCountryGuid(region);
			if(countryGuid != null){
				region = null;
			}
		}

		// Every column of the slot is written, with nulls where the vCard field is absent, so this
		// replaces whatever the slot held before.
		values.put(addressFieldNames[STREET_INDEX], address.getStreetAddressFull());
		values.put(addressFieldNames[CITY_INDEX], address.getLocality());
		values.put(addressFieldNames[STATE_INDEX], region);
		values.put(addressFieldNames[PO_BOX_INDEX], address.getPoBox());
		values.put(addressFieldNames[POSTAL_CODE_INDEX], address.getPostalCode());
		ContentValuesHelper.putGuidOrNull(
				values,
				addressFieldNames[COUNTRY_A_INDEX],
				addressFieldNames[COUNTRY_B_INDEX],
				countryGuid
		);
	}

	/**
	 * Looks up a CountryCode enum value by its local value text and builds the GUID from the first
	 * two columns as longs; returns null when nothing matches, and a null cursor throws.
	 */
	private Guid getCountryGuid(String name){
		Uri countryUri = StructureContract.EnumValueEntry.buildByEnumTypeNameAndLocalValueUri(
				"CountryCode",
				name
		);
		Cursor cursor = getContentResolver().query(countryUri, ItemGuidProjection.PROJECTION, null, null, null);
		if(cursor == null) throw new NullPointerException("Cursor is null");
		Guid countryGuid = null;
		if(cursor.moveToNext()){
			countryGuid = new Guid(cursor.getLong(0), cursor.getLong(1));
		}
		cursor.close();
		return countryGuid;
	}

	/**
	 * A slot counts as empty when street, city and state are all null or whitespace. Postal code,
	 * PO box and country are not checked, so a slot holding only those counts as empty and
	 * putAddress may overwrite it.
	 */
	private static boolean isAddressEmpty(ContentValues values, int index) {
		String[] addressFieldNames;
		switch (index){
			case BUSINESS_INDEX:
				addressFieldNames = new String[]{
						"AddressBusinessStreet",
						"AddressBusinessCity",
						"AddressBusinessState",
				};
				break;
			case HOME_INDEX:
				addressFieldNames = new String[]{
						"AddressHomeStreet",
						"AddressHomeCity",
						"AddressHomeState",
				};
				break;
			case OTHER_INDEX:
				addressFieldNames = new String[]{
						"AddressOtherStreet",
						"AddressOtherCity",
						"AddressOtherState",
				};
				break;
			default:
				throw new IllegalArgumentException("Unsupported type " + index + ".");
		}

		for(String addressFieldName : addressFieldNames){
			String addressFieldValue = values.getAsString(addressFieldName);
			if(!StringHelper.isNullOrWhitespace(addressFieldValue)) return false;
		}
		return true;
	}

	/**
	 * Kept as a constant because FillAddressToContactFromCompanyConstraint in CONSTRAINTS refers
	 * to this same instance. It stores the company link in the split columns that
	 * bindNewContactFromCompany fills.
	 */
	private static final ForeignKeyOrTextEditField COMPANY_FIELD =
			(ForeignKeyOrTextEditField) new ForeignKeyOrTextEditField(
					R.id.contact_edit_company_field,
					"Company",
					FOLDER_ID,
					R.string.contact_detail_home_company_label,
					"Companies_HomeCompanyRelLongA",
					"Companies_HomeCompanyRelLongB",
					FolderId.COMPANIES,
					"Company")
			.withFixingMode(EditFieldFixingMode.FIXED);

	/**
	 * The three email fields are shared between the emails category and CONSTRAINTS, where each
	 * gets a CheckDuplicateContactConstraint; their keys match the columns bindNewFromVCard fills.
	 */
	private static final TextEditField EMAIL1_FIELD = (TextEditField) new TextEditField(
			"Email1Address",
			R.id.contact_edit_email_1_field,
			"Email1Address",
			FOLDER_ID,
			R.string.contact_detail_email1_label)
			.withFixingMode(EditFieldFixingMode.FIXED);

	private static final TextEditField EMAIL2_FIELD = new TextEditField(
			"Email2Address",
			R.id.contact_edit_email_2_field,
			"Email2Address",
			FOLDER_ID,
			R.string.contact_detail_email2_label);

	private static final TextEditField EMAIL3_FIELD = new TextEditField(
			"Email3Address",
			R.id.contact_edit_email_3_field,
			"Email3Address",
			FOLDER_ID,
			R.string.contact_detail_email3_label);

	/**
	 * The business address fields are constants because the company-address constraint refers to
	 * them; the home and other address fields are built inline in CATEGORIES because nothing else
	 * refers to them.
	 */
	private static final TextEditField BUSINESS_STREET_FIELD = new TextEditField(
			"AddressBusinessStreet",
			R.id.contact_edit_business_address_street_field,
			"BusinessAddressStreet",
			FOLDER_ID,
			R.string.street);

	private static final TextEditField BUSINESS_CITY_FIELD = new TextEditField(
			"AddressBusinessCity",
			R.id.contact_edit_business_address_city_field, "BusinessAddressCity",
			FOLDER_ID, R.string.city);

	private static final TextEditField BUSINESS_STATE_FIELD = new TextEditField(
			"AddressBusinessState",
			R.id.contact_edit_business_address_state_field, "BusinessAddressState",
			FOLDER_ID, R.string.state);

	private static final TextEditField BUSINESS_ZIP_FIELD = new TextEditField(
			"AddressBusinessPostalCode",
			R.id.contact_edit_business_address_postal_code_field, "BusinessAddressPostalCode",
			FOLDER_ID, R.string.zip);

	/**
	 * Country is an enum field over the CountryCode type, stored as a GUID split across the _A and
	 * _B columns that putAddress and bindNewContactFromCompany write.
	 */
	private static final EnumValueEditField BUSINESS_COUNTRY_FIELD = new EnumValueEditField(
			"AddressBusinessCountryEn_A",
			"AddressBusinessCountryEn_B",
			R.id.contact_edit_business_address_country_field,
			"BusinessAddressCountryEn",
			FOLDER_ID,
			R.string.country,
			"CountryCode");

	private static final TextEditField BUSINESS_PO_BOX_FIELD = new TextEditField(
			"AddressBusinessPOBox",
			R.id.contact_edit_business_address_po_box_field, "BusinessAddressPOBox",
			FOLDER_ID, R.string.pobox);

	/**
	 * Returned by getTypeEditField and also placed in the item category, so the base and the
	 * layout share one instance.
	 */
	private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField)
			new EnumValueEditField(
					"TypeEnLongA",
					"TypeEnLongB",
					R.id.contact_edit_type_field,
					"TypeEn",
					FOLDER_ID,
					R.string.contact_detail_type_label,
					"ContactType")
			.withFixingMode(EditFieldFixingMode.FIXED);

	/**
	 * Returned by getStateEditField and placed in the item category; besides StateEn it is given a
	 * changed-flag key and a previous-state key split into A and B, all prefixed __Aux_.
	 */
	private static final StateEditField STATE_FIELD = (StateEditField)
			new StateEditField(
					"__Aux_StateEnHasChanged",
					"__Aux_OrigPrevStateA",
					"__Aux_OrigPrevStateB",
					R.id.contact_edit_state_field,
					"StateEn",
					FOLDER_ID,
					R.string.contact_detail_state_label)
			.withFixingMode(EditFieldFixingMode.FIXED);

	/**
	 * Returned by getOwnerEditField, shown in the item category and required by
	 * NotEmptyForeignKeyConstraint in CONSTRAINTS; the owner is a user GUID split across two long
	 * columns.
	 */
	private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField)
			new ForeignKeyEditField(
					R.id.contact_edit_owner_field,
					"OwnerGUID",
					FolderId.CONTACTS,
					R.string.item_info_owner_label,
					"OwnerGUIDLongA",
					"OwnerGUIDLongB",
					FolderId.USERS)
			.withFixingMode(EditFieldFixingMode.FIXED);

	/**
	 * Screen layout in display order, returned by getFieldsCategories. Each category names a
	 * layout view id and its fields; addresses form a super category of three child categories, of
	 * which only the business one is fixed. Column keys here must match those written by the bind
	 * and save methods, such as ProfilePicture and its width and height columns.
	 */
	private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[]{
		new EditFieldCategory(
			R.id.contact_edit_profile_picture_category,
			new EditField[]{
				new ImagePickerEditField(
					R.id.contact_edit_profile_picture_field,
					"ProfilePicture",
					FOLDER_ID,
					R.string.contact_detail_profile_picture_label,
					"ProfilePicture",
					"ProfilePictureWidth",
					"ProfilePictureHeight")
				.withNoLabel()
				.withFixingMode(EditFieldFixingMode.FIXED)
			}),
		new EditFieldCategory(
			R.id.contact_edit_key_info_category,
			new EditField[]{
				new EnumValueEditField(
						"PrefixEn_A",
						"PrefixEn_B",
						R.id.contact_edit_prefix_field,
						"PrefixEn",
						FOLDER_ID,
						R.string.contact_detail_prefix_label,
						"PrefixType"),
				new TextEditField(
						"FirstName",
						R.id.contact_edit_first_name_field,
						"FirstName",
						FOLDER_ID,
						R.string.contact_detail_first_name_label)
					.withFixingMode(EditFieldFixingMode.FIXED),
				new TextEditField(
						"MiddleName",
						R.id.contact_edit_middle_name_field,
						"MiddleName",
						FOLDER_ID,
						R.string.contact_detail_middle_name_label),
				new TextEditField(
						"LastName",
						R.id.contact_edit_last_name_field,
						"LastName",
						FOLDER_ID,
						R.string.contact_detail_last_name_label)
					.withFixingMode(EditFieldFixingMode.FIXED),
				new EnumValueEditField(
						"SuffixEn_A",
						"SuffixEn_B",
						R.id.contact_edit_suffix_field,
						"SuffixEn",
						FOLDER_ID,
						R.string.contact_detail_suffix_label,
						"SuffixType"),
				COMPANY_FIELD,
				new TextEditField(
						"Department",
						R.id.contact_edit_department_field,
						"Department",
						FOLDER_ID,
						R.string.contact_detail_department_label),
				new TextEditField(
						"Title",
						R.id.contact_edit_title_field,
						"Title",
						FOLDER_ID,
						R.string.contact_detail_position_label),
				new MultiSelectEditField(
						"__Aux_Categories",
						R.id.contact_edit_categories_field,
						"__Categories",
						FOLDER_ID,
						R.string.categories,
						StructureContract.GroupEntry.buildCategoriesUri(),
						FolderId.GROUPS)
					.withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode.HIDEABLE))
			}),
		new EditFieldCategory(
			R.id.contact_edit_phones_category,
			new EditField[]{
				new TextEditField(
						"TelephoneNumber3",
						R.id.contact_edit_phone_mobile_field,
						"TelephoneNumber3",
						FOLDER_ID,
						R.string.contact_detail_phone_mobile_label)
					.withFixingMode(EditFieldFixingMode.FIXED),
				new TextEditField(
						"TelephoneNumber1",
						R.id.contact_edit_phone_business_field,
						"TelephoneNumber1",
						FOLDER_ID,
						R.string.contact_detail_phone_business_label),
				new TextEditField(
						"TelephoneNumber5",
						R.id.contact_edit_phone_business_2_field,
						"TelephoneNumber5",
						FOLDER_ID,
						R.string.contact_detail_phone_business2_label),
				new TextEditField(
						"TelephoneNumber2",
						R.id.contact_edit_phone_home_field,
						"TelephoneNumber2",
						FOLDER_ID,
						R.string.contact_detail_phone_home_label),
				new TextEditField(
						"TelephoneNumber6",
						R.id.contact_edit_phone_business_fax_field,
						"TelephoneNumber6",
						FOLDER_ID,
						R.string.contact_detail_fax_label),
				new TextEditField(
						"TelephoneNumber4",
						R.id.contact_edit_phone_other_field,
						"TelephoneNumber4",
						FOLDER_ID,
						R.string.contact_detail_phone_other_label)
			}),
		new EditFieldCategory(
			R.id.contact_edit_emails_category,
			new EditField[]{
					EMAIL1_FIELD,
					EMAIL2_FIELD,
					EMAIL3_FIELD
			}),
		new EditFieldCategory(
			R.id.contact_edit_instant_messaging_category,
			new EditField[] {
					new TextEditField(
							"ICQ",
							R.id.contact_edit_icq_field,
							"ICQ",
							FOLDER_ID,
							R.string.contact_detail_icq_label),
					new TextEditField(
							"MSN",
							R.id.contact_edit_msn_field,
							"MSN",
							FOLDER_ID,
							R.string.contact_detail_msn_label),
					new TextEditField(
							"Skype",
							R.id.contact_edit_skype_field,
							"Skype",
							FOLDER_ID,
							R.string.contact_detail_skype_label)
			}),
		new EditFieldSuperCategory(
			R.id.contact_edit_addresses_supercategory_header,
			R.string.add_address,
			new EditFieldChildCategory[]{
			new EditFieldChildCategory(
				R.id.contact_edit_business_address_category,
				R.string.contact_detail_address_business_address_label,
				new EditField[]{
					BUSINESS_STREET_FIELD,
					BUSINESS_CITY_FIELD,
					BUSINESS_STATE_FIELD,
					BUSINESS_ZIP_FIELD,
					BUSINESS_COUNTRY_FIELD,
					BUSINESS_PO_BOX_FIELD,
				})
				.withFixedFixingMode(),
			new EditFieldChildCategory(
					R.id.contact_edit_home_address_category,
					R.string.contact_detail_address_home_address_label,
					new EditField[]{
							new TextEditField(
									"AddressHomeStreet",
									R.id.contact_edit_home_address_street_field,
									"HomeAddressStreet",
									FOLDER_ID,
									R.string.street),
							new TextEditField(
									"AddressHomeCity",
									R.id.contact_edit_home_address_city_field,
									"HomeAddressCity",
									FOLDER_ID,
									R.string.city),
							new TextEditField(
									"AddressHomeState",
									R.id.contact_edit_home_address_state_field,
									"HomeAddressState",
									FOLDER_ID,
									R.string.state),
							new TextEditField(
									"AddressHomePostalCode",
									R.id.contact_edit_home_address_postal_code_field,
									"HomeAddressPostalCode",
									FOLDER_ID,
									R.string.zip),
							new EnumValueEditField(
									"AddressHomeCountryEn_A",
									"AddressHomeCountryEn_B",
									R.id.contact_edit_home_address_country_field,
									"HomeAddressCountryEn",
									FOLDER_ID,
									R.string.country,
									"CountryCode"),
							new TextEditField(
									"AddressHomePOBox",
									R.id.contact_edit_home_address_po_box_field,
									"HomeAddressPOBox",
									FOLDER_ID,
									R.string.pobox),
					}),
			new EditFieldChildCategory(
					R.id.contact_edit_other_address_category,
					R.string.contact_detail_address_other_address_label,
					new EditField[] {
							new TextEditField(
									"AddressOtherStreet",
									R.id.contact_edit_other_address_street_field,
									"OtherAddressStreet",
									FOLDER_ID,
									R.string.street),
							new TextEditField(
									"AddressOtherCity",
									R.id.contact_edit_other_address_city_field,
									"OtherAddressCity",
									FOLDER_ID,
									R.string.city),
							new TextEditField(
									"AddressOtherState",
									R.id.contact_edit_other_address_state_field,
									"OtherAddressState",
									FOLDER_ID,
									R.string.state),
							new TextEditField(
									"AddressOtherPostalCode",
									R.id.contact_edit_other_address_postal_code_field,
									"OtherAddressPostalCode",
									FOLDER_ID,
									R.string.zip),
							new EnumValueEditField(
									"AddressOtherCountryEn_A",
									"AddressOtherCountryEn_B",
									R.id.contact_edit_other_address_country_field,
									"OtherAddressCountryEn",
									FOLDER_ID,
									R.string.country,
									"CountryCode"),
							new TextEditField(
									"AddressOtherPOBox",
									R.id.contact_edit_other_address_po_box_field,
									"OtherAddressPOBox",
									FOLDER_ID,
									R.string.pobox)
					})
			}
		),
		new EditFieldCategory(
				R.id.contact_edit_rest_category,
				new EditField[]{
						new BooleanEditField(
								"NotSendNewsletter",
								R.id.contact_edit_not_send_newsletter_field,
								"DoNotSendNewsletter",
								FOLDER_ID,
								R.string.contact_detail_do_not_send_newsletter_label),
						new EnumValueEditField(
								"ImportanceEn_A",
								"ImportanceEn_B",
								R.id.contact_edit_importance_field,
								"ImportanceEn",
								FOLDER_ID,
								R.string.contact_detail_importance_label,
								"Importance"),
						new TextEditField(
								"WebPage",
								R.id.contact_edit_web_page_field,
								"WebPage",
								FOLDER_ID,
								R.string.contact_detail_www_label),
						new TextEditField(
								"Note",
								R.id.contact_edit_note_field,
								"Note",
								FOLDER_ID,
								R.string.contact_detail_note)
						.withFixingMode(EditFieldFixingMode.FIXED)
				}),
		new EditFieldCategory(
				R.id.contact_edit_item_category,
				new EditField[]{
						TYPE_FIELD,
						STATE_FIELD,
						OWNER_FIELD,
						createPrivateField("Private", R.id.contact_edit_private_field, FOLDER_ID)
								.withFixingMode(EditFieldFixingMode.FIXED)
				})

	};

	/**
	 * Cross-field rules returned by getStaticConstraints, built from the same field instances
	 * placed in CATEGORIES. The array is declared after those fields because static fields
	 * initialize in textual order, and an earlier declaration would see them as null.
	 */
	private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[]{
			new CheckDuplicateContactConstraint(EMAIL1_FIELD, false, false),
			new CheckDuplicateContactConstraint(EMAIL2_FIELD, false, false),
			new CheckDuplicateContactConstraint(EMAIL3_FIELD, false, false),
			new FillAddressToContactFromCompanyConstraint(
					COMPANY_FIELD,
					BUSINESS_STREET_FIELD,
					BUSINESS_CITY_FIELD,
					BUSINESS_STATE_FIELD,
					BUSINESS_ZIP_FIELD,
					BUSINESS_PO_BOX_FIELD,
					BUSINESS_COUNTRY_FIELD),
			new NotEmptyForeignKeyConstraint(
					OWNER_FIELD,
					false)
	};

}
