/*
 * Copies a company address into a lead's address fields, only when the global leads address source
 * is the companies folder, and reveals each target field that receives a non-empty value.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;

import com.belvivo.core.data.CompanyAddressType;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

public final class FillAddressToLeadFromCompanyConstraint extends FillAddressFromCompanyConstraint {
	
	public FillAddressToLeadFromCompanyConstraint(ForeignKeyEditField companyField,
	                                              TextEditField targetStreetField,
	                                              TextEditField targetCityField,
	                                              TextEditField targetStateField,
	                                              TextEditField targetZipField,
	                                              TextEditField targetPoBoxField,
	                                              EnumValueEditField targetCountryField) {
		super(companyField, targetStreetField, targetCityField, targetStateField, targetZipField, targetPoBoxField, targetCountryField);
	}
	
	@Override
	protected CompanyAddressType onInstanceActivated(Context context) {
		GlobalSettingsProvider provider = new GlobalSettingsProvider(context);
		// Any other leads address source, such as contacts, returns null, which
		// onSourceFieldFilled treats as nothing to fill; FillAddressToLeadFromContactConstraint
		// handles the contacts case.
		if (provider.getLeadsAddressSource() != FolderId.COMPANIES) {
			return null;
		}
		// The customer address setting then chooses between the invoice and postal columns.
		return provider.getLeadsCustomerAddressSource();
	}
	
	/**
	 * true: fields that receive a non-empty company value become visible.
	 */
	@Override
	protected boolean showFieldsWhenFilled() {
		return true;
	}
}
