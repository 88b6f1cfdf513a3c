/*
 * Copies a contact's address into six lead address fields when the contact foreign-key field is
 * filled, but only if the global leads address source is the contacts folder. onInstanceActivated
 * turns that setting into a Boolean, and onSourceFieldFilled returns early unless the Boolean it
 * receives is true. getTargetEditFields and the casts in onSourceFieldFilled share one positional
 * order: street, city, state, zip, PO box, country. The contact row comes from a content resolver
 * query over ContactLeadInfoProjection, and each non-empty value also unhides its field.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactLeadInfoProjection;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FillRelatedForeignItemsConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

public final class FillAddressToLeadFromContactConstraint extends FillRelatedForeignItemsConstraint<Boolean> {
	
	private final TextEditField targetStreetField;
	private final TextEditField targetCityField;
	private final TextEditField targetStateField;
	private final TextEditField targetZipField;
	private final TextEditField targetPoBoxField;
	private final EnumValueEditField targetCountryField;
	
	public FillAddressToLeadFromContactConstraint(ForeignKeyEditField contactField,
	                                              TextEditField targetStreetField,
	                                              TextEditField targetCityField,
	                                              TextEditField targetStateField,
	                                              TextEditField targetZipField,
	                                              TextEditField targetPoBoxField,
	                                              EnumValueEditField targetCountryField) {
		super(contactField);
		this.targetStreetField = targetStreetField;
		this.targetCityField = targetCityField;
		this.targetStateField = targetStateField;
		this.targetZipField = targetZipField;
		this.targetPoBoxField = targetPoBoxField;
		this.targetCountryField = targetCountryField;
	}
	
	/**
	 * Builds a new array on each call; positions 0 to 5 must match the casts in
	 * onSourceFieldFilled.
	 */
	@Override
	protected EditField[] getTargetEditFields() {
		return new EditField[] {
			targetStreetField, targetCityField, targetStateField, targetZipField, targetPoBoxField, targetCountryField
		};
	}
	
	@Override
	protected Boolean onInstanceActivated(Context context) {
		// Evaluated from the current setting on each call; for example, a leads address source of
		// COMPANIES gives false, which leaves the address to
		// FillAddressToLeadFromCompanyConstraint.
		GlobalSettingsProvider provider = new GlobalSettingsProvider(context);
		return provider.getLeadsAddressSource() == FolderId.CONTACTS;
	}
	
	@Override
	protected void onSourceFieldFilled(FolderId sourceFolder,
	                                   Guid contactGuid,
	                                   EditFieldInstance[] targetInstances,
	                                   Context context,
	                                   Boolean showFields) {
		// A null or false flag stops the fill, as does a missing folder or contact Guid; the
		// targets then keep their values.
		if (sourceFolder == null || contactGuid == null || showFields == null || !showFields) {
			return;
		}
		
		final TextEditField.Instance streetInstance = (TextEditField.Instance)targetInstances[0];
		final TextEditField.Instance cityInstance = (TextEditField.Instance)targetInstances[1];
		final TextEditField.Instance stateInstance = (TextEditField.Instance)targetInstances[2];
		final TextEditField.Instance zipInstance = (TextEditField.Instance)targetInstances[3];
		final TextEditField.Instance poBoxInstance = (TextEditField.Instance)targetInstances[4];
		final EnumValueEditField.Instance countryInstance = (EnumValueEditField.Instance)targetInstances[5];
		
		// get the contact data from the DB
		
		final Uri contactUri = StructureContract.ContactEntry.buildItemByGuidUri(contactGuid);
		// Looks up the one contact by its Guid; when no row matches, nothing is written.
		final Cursor cursor = context.getContentResolver().query(contactUri,
			ContactLeadInfoProjection.PROJECTION,
		null, null, null);
		if (cursor == null) {
			throw new NullPointerException("Invalid state. Contact cursor is null");
		}
		
		if (cursor.moveToNext()) {
			// column indexes follow ContactLeadInfoProjection.PROJECTION
			final String street = cursor.getString(15);
			final String city = cursor.getString(9);
			final String state = cursor.getString(14);
			final String zip = cursor.getString(13);
			final String poBox = cursor.getString(12);
			final Guid country = CursorHelper.getGuid(cursor,
				10,
				11);
			
			// All six fields are written, even when the contact's column is empty.
			streetInstance.setValue(street, true);
			cityInstance.setValue(city, true);
			stateInstance.setValue(state, true);
			zipInstance.setValue(zip, true);
			poBoxInstance.setValue(poBox, true);
			countryInstance.setEnValue(country, true);
			
			// There is no showFieldsWhenFilled switch here: a non-empty value always reveals its
			// field, and an empty one leaves it as it was.
			if (!StringHelper.isNullOrEmpty(street)) streetInstance.setHidden(false);
			if (!StringHelper.isNullOrEmpty(city)) cityInstance.setHidden(false);
			if (!StringHelper.isNullOrEmpty(state)) stateInstance.setHidden(false);
			if (!StringHelper.isNullOrEmpty(zip)) zipInstance.setHidden(false);
			if (!StringHelper.isNullOrEmpty(poBox)) poBoxInstance.setHidden(false);
			if (country != null) countryInstance.setHidden(false);
		}
		
		// release
		cursor.close();
	}
}
