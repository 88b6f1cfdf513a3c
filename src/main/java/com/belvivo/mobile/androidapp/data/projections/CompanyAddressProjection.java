/*
 * Projection for a company's invoice and postal addresses, with seven columns each in the same
 * order: city, street, state, country A/B pair, PO box and postal code. Indices 0 to 6 cover the
 * invoice group and 7 to 13 the postal group. Each postal index is therefore its invoice
 * counterpart plus 7; for example, INVOICE_STATE is 2 and POST_STATE is 9.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class CompanyAddressProjection {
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
            "AddressPostPostalCode"
    };
}
