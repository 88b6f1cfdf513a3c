/*
 * Fetches the wanted items through an ItemsLoader in blocks of 192 GUIDs, saves each block with an
 * ItemsSaver and reports progress. Every GUID the loader did not return is collected across all
 * blocks and handed to the ItemsDeleter in a single call at the end. A failure partway through
 * therefore deletes nothing. When breaking is enabled, the loader checks before each block whether
 * an upload break is scheduled and, if so, stops with UploadBreakScheduledException.
 */
package com.belvivo.mobile.androidapp.sync;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.exceptions.InvalidDataManipulationException;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;
import com.belvivo.mobile.androidapp.sync.exceptions.UploadBreakScheduledException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class BlockLoader<ItemType extends ItemIdentifier>
{
    private static final int BLOCK_SIZE = 192;

    private final List<Guid> wantedItemsGuids;
    private final ItemsLoader<ItemType> itemLoader;
    private final ItemsSaver<ItemType> itemSaver;
    private final ItemsDeleter itemsDeleter;
    private final ProgressCallBack progressCallBack;
    /**
     * Passed unchanged to saveItems with every block.
     */
    private final boolean bulkInsertMode;
    private final boolean breakOnUploadScheduled;

    BlockLoader(List<Guid> wantedItemsGuids, ItemsLoader<ItemType> itemLoader, ItemsSaver<ItemType> itemSaver, ItemsDeleter itemsDeleter, ProgressCallBack progressCallBack, boolean bulkInsertMode, boolean breakOnUploadScheduled)
	{
        this.wantedItemsGuids = wantedItemsGuids;
        this.itemLoader = itemLoader;
        this.itemSaver = itemSaver;
        this.itemsDeleter = itemsDeleter;
        this.progressCallBack = progressCallBack;
        this.bulkInsertMode = bulkInsertMode;
        this.breakOnUploadScheduled = breakOnUploadScheduled;
	}

	void loadAndSave() throws InvalidDataManipulationException, SynchronizationException, UploadBreakScheduledException
	{
		int itemsCount = wantedItemsGuids.size();

		List<ItemType> loadedItems;
		List<Guid> notLoadedItems = new ArrayList<>();

		for(int currentBlockBeginning = 0; itemsCount > currentBlockBeginning; currentBlockBeginning += BLOCK_SIZE)
		{
			int currentBlockEnd = currentBlockBeginning + BLOCK_SIZE;
			if(currentBlockEnd > itemsCount) currentBlockEnd = itemsCount;

			// The check happens before each block loads, so blocks already saved stay saved when
			// the break is thrown.
			if(breakOnUploadScheduled && WcfSyncAdapter.isUploadBreakScheduled()) throw new UploadBreakScheduledException();

            Guid[] itemGuids = wantedItemsGuids.subList(currentBlockBeginning, currentBlockEnd).toArray(new Guid[currentBlockEnd - currentBlockBeginning]);

			try
			{
				loadedItems = itemLoader.loadItems(itemGuids);
			}
			catch(RemoteStoreException e)
			{
                Log.Companion.e("Loading block of items failed due to the remote store error.", e);
                throw new SynchronizationException("Loading block of items failed due to the remote store error.", e);
			}

            // Receiving more items than requested aborts the sync; the duplicate scan only serves
            // to name a repeated GUID in the message.
            if(itemGuids.length < loadedItems.size())
            {
                Guid duplicateGuid = debugFindTheSameItemTwice(itemGuids, loadedItems);
                if(duplicateGuid != null)
                    throw new SynchronizationException("The item " + duplicateGuid + " is here twice.");
                throw new SynchronizationException("The loader has loaded more items than the wanted list size.");
            }

            // For example, requesting A, B and C and receiving A and C adds B to notLoadedItems,
            // to be deleted after the last block.
            if(itemGuids.length > loadedItems.size())
            {
                HashSet<Guid> guids = new HashSet<>(loadedItems.size());
                for(ItemIdentifier item : loadedItems) guids.add(item.itemGuid);

                for(Guid itemGuid : itemGuids)
                {
                    if(!guids.contains(itemGuid)) notLoadedItems.add(itemGuid);
                }
            }

			try
			{
				itemSaver.saveItems(loadedItems, bulkInsertMode);
			}
			catch(ParseException e)
			{
                Log.Companion.e("Saving block of items failed due to parsing problem.", e);
                throw new SynchronizationException("Parsing error has occurred during saving the loaded items.", e);
			}
			// Progress is the number of GUIDs processed so far, for example 192, then 384, up to
			// the total.
			if(progressCallBack != null) progressCallBack.registerProgress(currentBlockEnd);
		}

		// The deleter is called even with an empty list; BlockDeleter then runs no statement.
		itemsDeleter.delete(notLoadedItems);
	}

	/**
	 * Returns the guid of the first wanted item that was loaded more than once, or null if there is none.
	 */
	private Guid debugFindTheSameItemTwice(Guid[] itemGuids, List<ItemType> loadedItems)
    {
        // Compares every wanted GUID against every loaded item; this runs only when the loader
        // returned too many items.
        for(Guid guid : itemGuids)
        {
            boolean found = false;
            for(ItemType itemType : loadedItems)
            {
                if(guid.equals(itemType.itemGuid))
                {
                    if(found) return itemType.itemGuid;
                    else found = true;
                }
            }
        }
        return null;
    }

    public interface ItemsLoader<ItemType>
    {
        /**
         * May return fewer items than requested; loadAndSave treats the missing ones as items to
         * delete.
         */
        List<ItemType> loadItems(Guid[] itemGuids) throws RemoteStoreException;
    }

	interface ItemsSaver<ItemType>
	{
		void saveItems(List<ItemType> loadedItems, boolean bulkinsert) throws ParseException, InvalidDataManipulationException;
	}

	interface ItemsDeleter
	{
		void delete(List<Guid> itemGuids) throws InvalidDataManipulationException;
	}

    /**
     * Receives the number of wanted GUIDs handled so far, after each block is saved.
     */
    interface ProgressCallBack
	{
		void registerProgress(int currentProgress);
	}
}
