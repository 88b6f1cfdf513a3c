/*
 * Reads the additional-field definitions for an object-type content URI through the content
 * resolver and caches them in a static map keyed by that URI. Subclasses call getAfDefinitions:
 * the first call for a URI runs the query, and later calls return the cached list until
 * invalidateAfDefinitionsCache empties the map. SYNC_ROOT is held only while the map is read or
 * written, not during the query.
 */
package com.belvivo.mobile.androidapp.data.db.transfers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.AdditionalFieldsProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Načítá a cachuje AF definice podle URI typu objektu
 */
public abstract class DataFactory {
    private final static Object SYNC_ROOT = new Object();
    /**
     * Guarded by SYNC_ROOT; it stores the same list instances that are returned, so every caller
     * for a URI gets one shared list until the cache is cleared.
     */
    private final static Map<Uri, List<AfDefinition>> AF_CACHE = new HashMap<>();

    protected static List<AfDefinition> getAfDefinitions(final Context context, final Uri objectTypeUri) {
        synchronized (DataFactory.SYNC_ROOT) {
            // Only the lookup is locked, so the query below runs outside the lock and two threads
            // may query the same URI at once.
            if(DataFactory.AF_CACHE.containsKey(objectTypeUri)) {
                return DataFactory.AF_CACHE.get(objectTypeUri);
            }
        }

        // Column 0 is read as the field id and column 1 as its type, so the projection's column
        // order matters.
        final Cursor c = context.getContentResolver().query(objectTypeUri, AdditionalFieldsProjection.PROJECTION, null, null, null);
        final List<AfDefinition> result = new ArrayList<>(c.getCount());
        while(c.moveToNext()) {
            final int id = c.getInt(0);
            final short type = c.getShort(1);
            result.add(new AfDefinition(id, type));
        }
        c.close();

        synchronized (DataFactory.SYNC_ROOT) {
            // Another thread may have stored a list while this one was querying; the first stored
            // list wins and this result is dropped, so all callers share one instance.
            if (!DataFactory.AF_CACHE.containsKey(objectTypeUri)) {
                DataFactory.AF_CACHE.put(objectTypeUri, result);
                return result;
            } else {
                return DataFactory.AF_CACHE.get(objectTypeUri);
            }
        }
    }



    /**
     * Clears the entries for every URI, so the next getAfDefinitions call for any URI queries
     * again.
     */
    public static void invalidateAfDefinitionsCache() {
        synchronized (DataFactory.SYNC_ROOT) {
            DataFactory.AF_CACHE.clear();
        }
    }



    static class AfDefinition {

        // ========================================================================================
        // Properties
        // ========================================================================================

        final int id;
        final short type;
        final String fieldName;
        final String primaryColumnName;
        final String secondaryColumnName;


        // ========================================================================================
        // Construction
        // ========================================================================================

        AfDefinition(final int id, final short type) {
            this.id = id;
            this.type = type;

            // All three names are derived from the id alone through StructureContract and computed
            // once, when the definition is built.
            fieldName = StructureContract.getAdditionalFieldFieldName(id);
            primaryColumnName = StructureContract.getAdditionalFieldPrimaryColumnName(id);
            secondaryColumnName = StructureContract.getAdditionalFieldSecondaryColumnName(id);
        }
    }
}
