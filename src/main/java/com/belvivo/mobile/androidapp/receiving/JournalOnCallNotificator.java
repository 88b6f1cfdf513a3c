/*
 * Builds and posts the notification shown after a phone call with a number that matches a stored
 * item. notifyAboutCall first builds two immutable pending intents: one opens the journal editor
 * prefilled with the call's number, times and item, and the other opens the item's detail screen.
 * It then picks the notification text and large icon from the item's name and photo, and adds a
 * second button for contact, company and lead folders. The notification id from getNotificationId
 * is put both into the intents' URIs and into the notification itself. Finally, commit() hands the
 * result to the base Notificator.
 */
package com.belvivo.mobile.androidapp.receiving;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;
import com.belvivo.mobile.common.framework.helpers.BitmapHelper;

import java.util.Date;

/**
 * Doing the job of notification of an item related to a just ended call.
 */
public final class JournalOnCallNotificator extends Notificator {
    public JournalOnCallNotificator(Context appContext) {
        super(appContext, Channels.JOURNAL_ON_CALL);
    }

    /**
     * relatedFolderId must be an id that FolderId.fromId accepts; otherwise the method throws
     * before anything is added to the builder.
     */
    public void notifyAboutCall(
            String number,
            Date callStart,
            Date callEnd,
            byte relatedFolderId,
            Guid relatedItemId,
            String relatedItemFullName,
            Bitmap relatedItemPhoto)
    {
        // Prepare a journal creation calling activity intent
        Intent journalIntent = JournalEditActivity.getIntentForNewFromPhoneCall(
                getContext(), relatedFolderId, relatedItemId, callStart, callEnd, number);
        // Tags the URI with this notificator's id so that the opened activity can refer back to
        // the notification it came from.
        journalIntent.setData(ActivityBase.addNotificationCancellationFlagToIntentUri(
                journalIntent.getData(), getNotificationId()));
        // Set the journal editor activity as the intent action:
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Immutable pending intents need API 23; older platforms get only the update flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE; }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so the
        // journal button always carries the latest call's data.
        PendingIntent editJournalPendingIntent =
                PendingIntent.getActivity(getContext(), 0, journalIntent, pendingIntentFlags);
        // Prepare intent for a detail of the related item
        Intent itemDetailIntent;
        try {
            itemDetailIntent = IntentFactory.createIntentForItemDetailActivity(
                    getContext(), FolderId.fromId(relatedFolderId), relatedItemId);
        }
        catch (final UnsupportedFolderException ex) {
            // The checked folder error is rethrown unchecked, so a folder without a detail screen
            // aborts the whole notification.
            throw new UnsupportedOperationException("Unable to create item detail intent for folder " +
                    relatedFolderId + ".", ex);
        }
        itemDetailIntent.setData(ActivityBase.addNotificationCancellationFlagToIntentUri(
                itemDetailIntent.getData(), getNotificationId()));
        // This intent has no update flag; on platforms before API 23 the flags are simply 0.
        PendingIntent viewItemPendingIntent =
                PendingIntent.getActivity(getContext(), 0, itemDetailIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? PendingIntent.FLAG_IMMUTABLE
                                : 0);

        final String notificationText;
        final String notificationTextTicker;
        // With name "Ann" and number "123", the message gets "Ann (123)" and the ticker gets only
        // "Ann". A null or blank name falls back to the number for both.
        if (!StringHelper.isNullOrWhitespace(relatedItemFullName)) {
            final String notificationContent = relatedItemFullName + " (" + number + ")";
            notificationText = String.format(getContext().getString(R.string.call_notification_message), notificationContent);
            notificationTextTicker = String.format(getContext().getString(R.string.call_notification_ticker), relatedItemFullName);
        }
        else {
            notificationText = String.format(getContext().getString(R.string.call_notification_message), number);
            notificationTextTicker = String.format(getContext().getString(R.string.call_notification_ticker), number);
        }
        final Bitmap notificationPhoto;
        // Without a photo the large icon is set to null, so no item picture is shown.
        if (relatedItemPhoto == null) { notificationPhoto = null; }
        else {
            // The photo is scaled to the platform large-icon width in both dimensions, then
            // cropped to a square and finally to a circle.
            int largeIconSize = getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            notificationPhoto = BitmapHelper.cropToCircle(
                    BitmapHelper.cropToSquare(
                            BitmapHelper.scale(relatedItemPhoto, largeIconSize, largeIconSize)));
        }

        // Create a notification
        getBuilder()
                .setAutoCancel(true)
                .setContentTitle(getContext().getString(R.string.call_notification_title))
                .setContentText(notificationText)
                .addAction(R.drawable.ic_journal_white_24dp,
                        getContext().getString(R.string.call_notification_button_create_journal),
                        editJournalPendingIntent)
                .setTicker(notificationTextTicker)
                .setLargeIcon(notificationPhoto)
                .setContentIntent(editJournalPendingIntent);
        // The journal action is always present, and tapping the body also opens the journal
        // editor. Only these three folder ids get a second button for opening the item; other
        // folders get none.
        switch (relatedFolderId) {
            case 4: // Contacts
                getBuilder().addAction(R.drawable.ic_people_white_24dp,
                        getContext().getString(R.string.call_notification_button_open_contact),
                        viewItemPendingIntent);
                break;
            case 3: // Companies
                getBuilder().addAction(R.drawable.ic_business_white_24dp,
                        getContext().getString(R.string.call_notification_button_open_company),
                        viewItemPendingIntent);
                break;
            case 11: // Leads
                getBuilder().addAction(R.drawable.ic_lead_white_24dp,
                        getContext().getString(R.string.call_notification_button_open_lead),
                        viewItemPendingIntent);
                break;
        }
        this.commit();
    }

    @Override
    protected int getNotificationId() {
        // The same fixed id is embedded in both intent URIs above.
        return 205;
    }
}
