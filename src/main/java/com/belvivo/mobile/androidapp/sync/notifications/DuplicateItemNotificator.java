/*
 * Builds and commits a sync-problem notification about a contact or company whose name conflicts
 * with another item. Both public methods follow the same path: format the message from a string
 * resource and the item name, get the folder's detail-screen intent from IntentFactory, mark its
 * data URI as a duplicate, wrap it in a PendingIntent, then fill the builder inherited from
 * Notificator and call commit(). Each call sets up that builder before committing it.
 */
package com.belvivo.mobile.androidapp.sync.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.detail.CompanyDetailTabActivity;
import com.belvivo.mobile.androidapp.activities.detail.ContactDetailTabAndImageActivity;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;

/**
 * Notificator creating notifications about
 * contacts and company with conflict name.
 *
 * Uses the {@link Channels#SYNC_PROBLEMS} notification channel.
 */
public final class DuplicateItemNotificator extends Notificator {

    public DuplicateItemNotificator(Context context) {
        super(context, Channels.SYNC_PROBLEMS);
    }

    @Override
    protected int getNotificationId() {
        // Fixed id 103. The other notificators in this package use 101, 102 and 104, so each kind
        // of notification has its own id.
        return 103;
    }

    /**
     * Notify about contact with conflict name.
     * Contains intent to contact tabbed detail.
     *
     * @param contactId id of contact
     */
    public void notifyAboutDuplicateContact(Guid contactId, String name) {
        final String contactNameFormatString = getContext().getString(R.string.contact_duplicate_notification_message);
        // The resource string is a format pattern. The name fills its argument exactly as given,
        // with no escaping.
        final String message = String.format(contactNameFormatString, name);

        final Intent openContactIntent;
        try {
            openContactIntent = IntentFactory.createIntentForItemDetailActivity(getContext(), FolderId.CONTACTS, contactId);
        } catch (UnsupportedFolderException e) {
            // UnsupportedFolderException is checked. Rethrowing it as the unchecked
            // UnsupportedOperationException keeps it out of the method signature, since the folder
            // here is a constant.
            throw new UnsupportedOperationException("Contacts folder is not supported.", e);
        }
        // The duplicate flag travels in the intent's data URI. The URI from the factory is read,
        // passed through the activity's helper and written back before the PendingIntent is
        // created from the intent.
        openContactIntent.setData(ContactDetailTabAndImageActivity.addDuplicateFlagToUri(openContactIntent.getData()));
        // FLAG_IMMUTABLE exists only from API 23 (M), so older devices pass 0. Request code 0 is
        // used on every call.
        final PendingIntent openContact = PendingIntent.getActivity(getContext(), 0, openContactIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        // One PendingIntent serves both the action button and the notification body. Auto-cancel
        // removes the notification when its body is tapped.
        getBuilder()
                .setContentTitle(getContext().getString(R.string.contact_duplicate_title))
                .setContentText(message)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_people_white_24dp, getContext().getString(R.string.call_notification_button_open_contact), openContact)
                .setContentIntent(openContact);
        commit();
    }

    /**
     * Notify about company with conflict name.
     * Contains intent to company tabbed detail.
     *
     * @param companyId id of company
     */
    public void notifyAboutDuplicateCompany(Guid companyId, String name) {
        final String contactNameFormatString = getContext().getString(R.string.company_duplicate_notification_message);
        final String message = String.format(contactNameFormatString, name);

        final Intent openCompanyIntent;
        try {
            openCompanyIntent = IntentFactory.createIntentForItemDetailActivity(getContext(), FolderId.COMPANIES, companyId);
        } catch (UnsupportedFolderException e) {
            throw new UnsupportedOperationException("Companiess folder is not supported.", e);
        }
        // The same steps as the contact path, but with the companies folder and the company detail
        // activity's URI helper.
        openCompanyIntent.setData(CompanyDetailTabActivity.addDuplicateFlagToUri(openCompanyIntent.getData()));
        final PendingIntent openCompany = PendingIntent.getActivity(getContext(), 0, openCompanyIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        getBuilder()
                .setContentTitle(getContext().getString(R.string.company_duplicate_title_general))
                .setContentText(message)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_people_white_24dp, getContext().getString(R.string.call_notification_button_open_company), openCompany)
                .setContentIntent(openCompany);
        commit();
    }
}
