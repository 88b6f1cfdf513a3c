/*
 * Projection of a company's invoice and postal address, followed by phone, mobile, note and email.
 * The fourteen address columns use the same names and indices 0 to 13 as CompanyAddressProjection.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class CompanyLeadInfoProjection {
    public static final int INVOICE_CITY = 0;
    public static final int INVOICE_STREET = 1;
    public static final int INVOICE_STATE = 2;
    public static final int INVOICE_COUNTRY_EN_A = 3;
    public static final int INVOICE_COUNTRY_EN_B = 4;
    public static final int INVOICE_PO_BOX = 5;
    public static final int INVOICE_POSTAL_CODE = 6;
    public static final int POST_CITY = 7;
    public static final int POST_STREET = 8;
    public static final int POST_STATE = 9;
    public static final int POST_COUNTRY_EN_A = 10;
    public static final int POST_COUNTRY_EN_B = 11;
    public static final int POST_PO_BOX = 12;
    public static final int POST_POSTAL_CODE = 13;
    /**
     * Contact columns follow the address block, from PHONE at 14 through EMAIL at 17, so adding an
     * address column shifts all four.
     */
    public static final int PHONE = 14;
    public static final int MOBILE = 15;
    public static final int NOTE = 16;
    public static final int EMAIL = 17;

    public static final String[] PROJECTION = {
            "AddressInvoiceCity",
            "AddressInvoiceStreet",
            "AddressInvoiceState",
            "AddressInvoiceCountryEn_A",
            "AddressInvoiceCountryEn_B",
            "AddressInvoicePOBox",
            "AddressInvoicePostalCode",
            "AddressPostCity",
            "AddressPostStreet",
            "AddressPostState",
            "AddressPostCountryEn_A",
            "AddressPostCountryEn_B",
            "AddressPostPOBox",
            "AddressPostPostalCode",
            "Phone",
            "Mobile",
            "Note",
            "Email"
    };
}
