/*
 * Copies a company address into a contact's address fields, picking the company address block from
 * the global contacts address-source setting and leaving the target fields' visibility unchanged.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;

import com.belvivo.core.data.CompanyAddressType;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

public final class FillAddressToContactFromCompanyConstraint extends FillAddressFromCompanyConstraint {
	
	public FillAddressToContactFromCompanyConstraint(ForeignKeyEditField companyField,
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
		// Reads the setting on each call through a new GlobalSettingsProvider; the returned
		// CompanyAddressType selects the INVOICE or POST columns, and a null makes
		// onSourceFieldFilled fill nothing.
		GlobalSettingsProvider provider = new GlobalSettingsProvider(context);
		return provider.getContactsAddressSource();
	}
	
	/**
	 * false: copied values are written, but no hidden field is revealed.
	 */
	@Override
	protected boolean showFieldsWhenFilled() {
		return false;
	}
}
