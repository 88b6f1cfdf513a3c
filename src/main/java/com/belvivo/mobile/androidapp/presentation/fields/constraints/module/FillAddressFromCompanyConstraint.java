/*
 * Copies a company's invoice or postal address into six address edit fields once the company
 * foreign-key field gets a value. A subclass picks the address block through the
 * CompanyAddressType passed to onSourceFieldFilled, and decides through showFieldsWhenFilled
 * whether filled fields are revealed. getTargetEditFields fixes the order street, city, state,
 * zip, PO box, country, and onSourceFieldFilled casts targetInstances by the same positions, so
 * the two must change together. The company row is read with a content resolver query over
 * CompanyAddressProjection.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.CompanyAddressType;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompanyAddressProjection;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FillRelatedForeignItemsConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

public abstract class FillAddressFromCompanyConstraint extends FillRelatedForeignItemsConstraint<CompanyAddressType> {
	
	private final TextEditField targetStreetField;
	private final TextEditField targetCityField;
	private final TextEditField targetStateField;
	private final TextEditField targetZipField;
	private final TextEditField targetPoBoxField;
	private final EnumValueEditField targetCountryField;
	
	public FillAddressFromCompanyConstraint(ForeignKeyEditField companyField,
	                                        TextEditField targetStreetField,
	                                        TextEditField targetCityField,
	                                        TextEditField targetStateField,
	                                        TextEditField targetZipField,
	                                        TextEditField targetPoBoxField,
	                                        EnumValueEditField targetCountryField) {
		super(companyField);
		this.targetStreetField = targetStreetField;
		this.targetCityField = targetCityField;
		this.targetStateField = targetStateField;
		this.targetZipField = targetZipField;
		this.targetPoBoxField = targetPoBoxField;
		this.targetCountryField = targetCountryField;
	}
	
	/**
	 * Builds a new array on each call; positions 0 to 5 are the ones onSourceFieldFilled casts, so
	 * reordering here makes the casts fail or puts values in the wrong field.
	 */
	@Override
	protected final EditField[] getTargetEditFields() {
		return new EditField[] {
			targetStreetField, targetCityField, targetStateField, targetZipField, targetPoBoxField, targetCountryField
		};
	}
	
	@Override
	protected void onSourceFieldFilled(FolderId sourceFolder,
	                                   Guid companyGuid,
	                                   EditFieldInstance[] targetInstances,
	                                   Context context,
	                                   CompanyAddressType addressSource) {
		// Nothing is filled when the folder, the company Guid or the address source is missing; a
		// null addressSource is how FillAddressToLeadFromCompanyConstraint switches the copy off.
		if (sourceFolder == null || companyGuid == null || addressSource == null) {
			return;
		}
		
		final TextEditField.Instance streetInstance = (TextEditField.Instance)targetInstances[0];
		final TextEditField.Instance cityInstance = (TextEditField.Instance)targetInstances[1];
		final TextEditField.Instance stateInstance = (TextEditField.Instance)targetInstances[2];
		final TextEditField.Instance zipInstance = (TextEditField.Instance)targetInstances[3];
		final TextEditField.Instance poBoxInstance = (TextEditField.Instance)targetInstances[4];
		final EnumValueEditField.Instance countryInstance = (EnumValueEditField.Instance)targetInstances[5];
		
		// get the company data from the DB
		
		final Uri contactUri = StructureContract.CompanyEntry.buildItemByGuidUri(companyGuid);
		// Looks up the single company by its Guid URI; only the first row is read, and with no row
		// the targets keep their current values.
		final Cursor cursor = context.getContentResolver().query(contactUri,
			CompanyAddressProjection.PROJECTION,
		null, null, null);
		if (cursor == null) {
			throw new NullPointerException("Invalid state. Contact cursor is null");
		}
		
		if (cursor.moveToNext()) {
			String street, city, state, zip, poBox;
			Guid country;
			// column indexes follow CompanyAddressProjection.PROJECTION
			switch (addressSource) {
					
				case INVOICE:
					// The invoice block uses columns 0 to 6: city 0, street 1, state 2, country
					// Guid halves 3 and 4, PO box 5, zip 6.
					street = cursor.getString(1);
					city = cursor.getString(0);
					state = cursor.getString(2);
					zip = cursor.getString(6);
					poBox = cursor.getString(5);
					// The country Guid is built from two long columns, and a NULL in either gives
					// a null country; for example, column 3 set but column 4 NULL yields null.
					country = cursor.isNull(3) ||
						cursor.isNull(4) ? null :
						new Guid(cursor.getLong(3),
							cursor.getLong(4));
					break;
					
				case POST:
					// The postal block has the invoice layout shifted by 7: city 7, street 8,
					// state 9, country 10 and 11, PO box 12, zip 13.
					street = cursor.getString(8);
					city = cursor.getString(7);
					state = cursor.getString(9);
					zip = cursor.getString(13);
					poBox = cursor.getString(12);
					country = cursor.isNull(10) ||
						cursor.isNull(11) ? null :
						new Guid(cursor.getLong(10),
							cursor.getLong(11));
					break;
					
				default:
					// Any CompanyAddressType other than INVOICE or POST ends here with an
					// exception.
					throw new UnsupportedOperationException("Unsupported address source for contact address '" + addressSource + "'.");
			}
			
			// Every target is written, even when its column held NULL or an empty string;
			// visibility is handled separately below.
			streetInstance.setValue(street, true);
			cityInstance.setValue(city, true);
			stateInstance.setValue(state, true);
			zipInstance.setValue(zip, true);
			poBoxInstance.setValue(poBox, true);
			countryInstance.setEnValue(country, true);
			
			// Fields are only ever unhidden here: a non-empty value reveals its field, and an
			// empty one leaves the hidden state as it was.
			if (showFieldsWhenFilled()) {
				
				if (!StringHelper.isNullOrEmpty(street)) streetInstance.setHidden(false);
				if (!StringHelper.isNullOrEmpty(city)) cityInstance.setHidden(false);
				if (!StringHelper.isNullOrEmpty(state)) stateInstance.setHidden(false);
				if (!StringHelper.isNullOrEmpty(zip)) zipInstance.setHidden(false);
				if (!StringHelper.isNullOrEmpty(poBox)) poBoxInstance.setHidden(false);
				if (country != null) countryInstance.setHidden(false);
			}
		}
		
		// release
		cursor.close();
	}
	
	/**
	 * Subclass hook; true makes onSourceFieldFilled reveal each target that received a non-empty
	 * value.
	 */
	protected abstract boolean showFieldsWhenFilled();
}
