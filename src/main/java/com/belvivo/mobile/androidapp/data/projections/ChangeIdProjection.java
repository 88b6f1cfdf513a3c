/*
 * Single-column projection that reads ChangeID at cursor index 0.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class ChangeIdProjection {
    public static final int CHANGE_ID = 0;

    public static final String[] PROJECTION = {
            "ChangeID"
    };
}
