/*
 * Gathers what must be handled after a sync: whole modules, single items per module, and hub
 * items. A module added as a whole supersedes its single items. addModule drops any items already
 * gathered for that module, and addItem ignores items of such a module. Hub items are kept
 * separately and deduplicated by item GUID alone.
 */
package com.belvivo.mobile.androidapp.sync;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PostSyncedCollection
{
    private final Map<FolderId, Set<Guid>> items = new HashMap<>();
    private final Set<FolderId> modules = new HashSet<>();
    private final Set<HubItem> hubItems = new HashSet<>();

    public PostSyncedCollection()
    {
    }

    public boolean containsModule(FolderId folderId)
    {
        return modules.contains(folderId);
    }

    public boolean containsItemsOfModule(FolderId folderId)
    {
        return items.containsKey(folderId);
    }

    public List<Guid> getItemsOfModule(FolderId folderId)
    {
        // Returns a copy; for a module with no gathered items the map gives null and the copy
        // throws, so check containsItemsOfModule first.
        return new ArrayList<>(items.get(folderId));
    }

    public void addItem(FolderId folderId, Guid itemGuid)
    {
        if(modules.contains(folderId)) return;

        Set<Guid> set;
        if(items.containsKey(folderId)) set = items.get(folderId);
        else
        {
            set = new HashSet<>();
            items.put(folderId, set);
        }
        if(!set.contains(itemGuid)) set.add(itemGuid);
    }

    public void addModule(FolderId folderId)
    {
        if(modules.contains(folderId)) return;
        modules.add(folderId);
        if(items.containsKey(folderId)) items.remove(folderId);
    }

    public void addHubItem(FolderId folderId, Guid itemGuid)
    {
        HubItem hubItem = new HubItem(folderId, itemGuid);
        if(!hubItems.contains(hubItem)) hubItems.add(hubItem);
    }

    public void addHubItems(FolderId folderId, Iterable<Guid> itemGuids)
    {
        for(Guid itemGuid : itemGuids) addHubItem(folderId, itemGuid);
    }

    public Set<HubItem> getHubItems()
    {
        // Returns the live set, so any change the caller makes affects this collection.
        return hubItems;
    }

    static final class HubItem
    {
        final FolderId folderId;
        final Guid itemGuid;

        public HubItem(FolderId folderId, Guid itemGuid) {
            this.folderId = folderId;
            this.itemGuid = itemGuid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            HubItem hubItem = (HubItem) o;

            // Equality and the hash use only the GUID, so the same GUID under two folders counts
            // once, and the first folder added is the one kept.
            return itemGuid.equals(hubItem.itemGuid);
        }

        @Override
        public int hashCode() {
            return itemGuid.hashCode();
        }
    }
}
