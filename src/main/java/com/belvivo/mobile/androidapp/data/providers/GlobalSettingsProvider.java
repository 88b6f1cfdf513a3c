/*
 * Reads global settings from the content resolver's global-setting table and turns their stored
 * string values into typed results. getValue runs one query per call and every other getter builds
 * on it: getValueAsInteger parses the string, and the remaining methods map numbers or strings
 * onto enum-like types or compute a journal lock date. No values are cached, so each getter
 * queries again and sees the current stored value.
 */
package com.belvivo.mobile.androidapp.data.providers;

import android.content.Context;
import android.database.Cursor;

import com.belvivo.common.framework.helpers.DateHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.CompanyAddressType;
import com.belvivo.core.data.ContactsSyncGlobalSettingValue;
import com.belvivo.core.data.DuplicateCompanyCheckType;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.GlobalSettingValueProjection;

import java.util.Date;

/**
 * The provider has all the shortcuts needed for easier acquirement of the GSs.
 */
public final class GlobalSettingsProvider {

    /**
     * Used only to reach the content resolver for each query.
     */
    private final Context context;

    public GlobalSettingsProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the GS value.
     */
    public String getValue(GlobalSettingName key, String defaultValue) {

        // Filters by the setting's name through a bound parameter; only the first matching row is
        // read, and column 0 of the projection holds the value.
        Cursor cursor = context.getContentResolver().query(
            StructureContract.GlobalSettingEntry.CONTENT_URI,
            GlobalSettingValueProjection.PROJECTION,
            "Name = ?",
            new String[]{key.getName()}, null);

        // A null cursor is a hard failure rather than a reason to fall back to the default value.
        if (cursor == null)
            throw new NullPointerException("Cursor is null");

        // The default applies only when no row matches; a row that exists always supplies the
        // value from column 0.
        String value = defaultValue;

        if (cursor.moveToNext()) {
            value = cursor.getString(0);
        }

        cursor.close();

        return value;
    }

    public Integer getValueAsInteger(GlobalSettingName key, Integer defaultValue) {

        // A null default lets a missing setting and an empty stored string both resolve to
        // defaultValue; any other non-numeric text makes parseInt throw NumberFormatException.
        String value = getValue(key, null);

        if (StringHelper.isNullOrEmpty(value)) {
            return defaultValue;
        }

        return Integer.parseInt(value);
    }

    public DuplicateCompanyCheckType getDuplicateCompanyCheckType() {

        return DuplicateCompanyCheckType.fromGsNumber(getValueAsInteger(GlobalSettingName.COMPANY_DUPLICITY_CHECK_ENABLED, 0));
    }

    public CompanyAddressType getContactsAddressSource() {

        return CompanyAddressType.fromGsNumber(getValueAsInteger(GlobalSettingName.CONTACTS_ADDRESS_SOURCE, 0));
    }

    public FolderId getLeadsAddressSource() {

        // The default of 0 means a missing setting gives COMPANIES; any number other than 0 or 1
        // throws.
        int asInteger = getValueAsInteger(GlobalSettingName.LEADS_ADDRESS_SOURCE, 0);

        switch (asInteger) {
            case 0:
                return FolderId.COMPANIES;
            case 1:
                return FolderId.CONTACTS;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public CompanyAddressType getLeadsCustomerAddressSource() {

        return CompanyAddressType.fromGsNumber(getValueAsInteger(GlobalSettingName.LEADS_ADDRESS_TYPE_TO_COPY_FROM_CUSTOMER, 0));
    }

    public ContactsSyncGlobalSettingValue getContactsSyncGlobalSettingValue(FolderId contactsFolderId) {
        GlobalSettingName gs;

        switch (contactsFolderId) {
            case CONTACTS:
                gs = GlobalSettingName.ENABLE_CONTACTS_SYNC_INTO_MOBILE_DEVICE;
                break;
            case COMPANIES:
                gs = GlobalSettingName.ENABLE_COMPANIES_SYNC_INTO_MOBILE_DEVICE_CONTACTS;
                break;
            case LEADS:
                gs = GlobalSettingName.ENABLE_LEADS_SYNC_INTO_MOBILE_DEVICE_CONTACTS;
                break;
            case USERS:
                gs = GlobalSettingName.ENABLE_USERS_SYNC_INTO_MOBILE_DEVICE_CONTACTS;
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // Passes the raw string, which is null when the setting has no row, so fromGs must accept
        // null.
        return ContactsSyncGlobalSettingValue.Companion.fromGs(getValue(gs, null));
    }

    public Date getJournalFirstAcceptableDate() {
        // A missing or zero lock day means journals are not locked, and the result is null.
        Integer lockDay = getValueAsInteger(GlobalSettingName.JOURNAL_LOCK_DAY, null);

        if (lockDay == null || lockDay == 0)
            return null;

        Integer lockInterval = getValueAsInteger(GlobalSettingName.JOURNAL_LOCK_INTERVAL, null);

        // Only interval 1 (weekly branch) and 2 (monthly branch) are handled; anything else, or a
        // missing value, gives null.
        if (lockInterval == null || lockInterval <= 0 || lockInterval > 2)
            return null;

        Date todayDate = DateHelper.getTodayMidnight();

        if (lockInterval == 1) {
            int todayWeekDay = DateHelper.getWeekDay(todayDate);

            // The offset is 0 once today is past the lock day, otherwise -1. For example, with
            // lockDay 5 and today the 10th of the month, 5 < 10, so the start of the current month
            // is returned; on the 3rd or the 5th, the start of the previous month is returned.
            int lastSubmittedWeeks = -1;
            if (lockDay < todayWeekDay)
                lastSubmittedWeeks = 0;

            Date date = DateHelper.addWeeks(todayDate, lastSubmittedWeeks);

            return DateHelper.getStartOfWeek(date);
        } else if (lockInterval == 2) {

            int todayMonthDay = DateHelper.getMonthDay(todayDate);

            int lastSubmittedMonths = -1;
            if (lockDay < todayMonthDay)
                lastSubmittedMonths = 0;

            Date date = DateHelper.addMonths(todayDate, lastSubmittedMonths);

            return DateHelper.getStartOfMonth(date);
        }

        return null;
    }
}
