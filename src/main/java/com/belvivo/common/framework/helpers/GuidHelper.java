/*
 * Converts between plain Guid arrays and ItemGuid arrays that pair each Guid with a FolderId. A
 * null input gives a null result in both directions.
 */
package com.belvivo.common.framework.helpers;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;

public final class GuidHelper {
    /**
     * Every created ItemGuid gets the one given folderId; e.g. three guids give three ItemGuids in
     * the same order.
     */
    public static ItemGuid[] createItemGuids(Guid[] guids, FolderId folderId) {
        if (guids == null) {
            return null;
        }
        ItemGuid[] result = new ItemGuid[guids.length];
        for (int i = 0; i < guids.length; i++) {
            result[i] = new ItemGuid(guids[i], folderId);
        }
        return result;
    }

    public static Guid[] extractGuidsOfSameFolderId(ItemGuid[] itemGuids) {
        if (itemGuids == null) {
            return null;
        }
        if (itemGuids.length == 0) {
            return new Guid[0];
        }

        // The first element's FolderId is the reference; every element, the first included, is
        // compared to it by reference, and the first mismatch throws.
        FolderId folderId = itemGuids[0].getFolderId();
        Guid[] ids = new Guid[itemGuids.length];

        for (int i = 0; i < itemGuids.length; i++) {
            if (folderId != itemGuids[i].getFolderId()) {
                throw new IllegalArgumentException("All the item guids must be from the same module.");
            }
            ids[i] = itemGuids[i].getGuid();
        }

        return ids;
    }
}
