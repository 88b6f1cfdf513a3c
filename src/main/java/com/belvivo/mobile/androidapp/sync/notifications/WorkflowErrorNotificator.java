/*
 * Raises a sync-problem notification when the server rejects a change to an item with a workflow
 * error. notifyAboutWorkflowError builds a PendingIntent to the item's detail screen through
 * IntentFactory. It replaces a missing title, message or icon with module-level defaults, then
 * commits the inherited builder with an Open action.
 */
package com.belvivo.mobile.androidapp.sync.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.presentation.images.IconType;
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;

/**
 * Notificator showing a notification with error message when server returns workflow error.
 */
public final class WorkflowErrorNotificator extends Notificator {

    public WorkflowErrorNotificator(Context context) {
        super(context, Channels.SYNC_PROBLEMS);
    }

    @Override
    protected int getNotificationId() {
        return 104;
    }


    /**
     * Notify about workflow error on an item.
     * Contains intent to the item detail.
     *
     * @param itemId id of item
     */
    public void notifyAboutWorkflowError(Guid itemId, FolderId folderId, String itemTitle, String errorMessage) {
        final Intent openItemIntent;
        try {
            openItemIntent = IntentFactory.createIntentForItemDetailActivity(getContext(), folderId, itemId);
        } catch (UnsupportedFolderException e) {
            // An unsupported folder ends the call here with an unchecked exception, before any
            // notification content is set.
            throw new UnsupportedOperationException("Contacts folder is not supported.", e);
        }
        final PendingIntent openItem = PendingIntent.getActivity(getContext(), 0, openItemIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        // A null or empty title falls back to the folder's module name, so an untitled item still
        // shows which module it belongs to.
        if (StringHelper.isNullOrEmpty(itemTitle)) {
            itemTitle = folderId.getModuleName(getContext());
        }

        if (StringHelper.isNullOrEmpty(errorMessage)) {
            errorMessage = getContext().getString(R.string.workflow_violation_general_message);
        }

        // When tryGetModuleIcon yields null, the generic hub icon is used instead, so the Open
        // action always has an icon.
        Integer icon = ModuleIcons.tryGetModuleIcon(folderId, IconType.White24dp);
        if (icon == null) {
            icon = R.drawable.ic_hub_white_24dp;
        }

        getBuilder()
                .setContentTitle(itemTitle)
                .setContentText(errorMessage)
                .setAutoCancel(true)
                .addAction(icon, getContext().getString(R.string.open), openItem)
                .setContentIntent(openItem);
        commit();
    }
}
