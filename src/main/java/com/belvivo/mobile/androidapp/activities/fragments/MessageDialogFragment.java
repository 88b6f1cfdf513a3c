/*
 * Shows an alert with a title, a message body and up to three optional buttons, all given as
 * resource ids in the arguments bundle. Button clicks go to the host context when it implements
 * ButtonsHandler; otherwise they do nothing. The handler is set on attach and cleared on detach,
 * and every read or write of it holds one lock.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;

public final class MessageDialogFragment extends CustomDialogFragment {
    public interface ButtonsHandler {
        void onPositiveClick(final DialogInterface dialog, final int which);

        void onNegativeClick(final DialogInterface dialog, final int which);

        void onNeutralClick(final DialogInterface dialog, final int which);
    }

    /**
     * title and message are string resource ids, read back in onCreatingDialogBody and
     * onCreateDialog. A null button text leaves its key out of the bundle, so that button is not
     * added. For example, passing null for neutralBtnText yields only the positive and negative
     * buttons.
     */
    public static MessageDialogFragment Create(final int title,
                                               final int message,
                                               final Integer positiveBtnText,
                                               final Integer negativeBtnText,
                                               final Integer neutralBtnText) {
        final MessageDialogFragment fragment = new MessageDialogFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt(TITLE_ARGUMENT_KEY, title);
        arguments.putInt(MESSAGE_ARGUMENT_KEY, message);

        if (positiveBtnText != null) {
            arguments.putInt(POSITIVE_ARGUMENT_KEY, positiveBtnText);
        }
        if (negativeBtnText != null) {
            arguments.putInt(NEGATIVE_ARGUMENT_KEY, negativeBtnText);
        }
        if (neutralBtnText != null) {
            arguments.putInt(NEUTRAL_ARGUMENT_KEY, neutralBtnText);
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    private static final String TITLE_ARGUMENT_KEY = "tit";
    private static final String MESSAGE_ARGUMENT_KEY = "mes";
    private static final String POSITIVE_ARGUMENT_KEY = "pos";
    private static final String NEGATIVE_ARGUMENT_KEY = "neg";
    private static final String NEUTRAL_ARGUMENT_KEY = "neu";

    /**
     * Receives button clicks. It is null while detached or when the host does not implement
     * ButtonsHandler, and every access is guarded by buttonsHandlerSyncRoot.
     */
    private ButtonsHandler buttonsHandler = null;
    private final Object buttonsHandlerSyncRoot = new Object();

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        // Takes the host as the handler only if it implements the interface. Otherwise it clears
        // any earlier handler, so clicks are ignored.
        if (context != null && context instanceof ButtonsHandler) {
            synchronized (buttonsHandlerSyncRoot) {
                buttonsHandler = (ButtonsHandler) context;
            }
        } else {
            synchronized (buttonsHandlerSyncRoot) {
                buttonsHandler = null;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach, so a click that arrives afterwards finds null and is dropped.
        synchronized (buttonsHandlerSyncRoot) {
            buttonsHandler = null;
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog result = super.onCreateDialog(savedInstanceState);

        final Bundle arguments = getArguments();

        // The message is a string resource id. It is set on the body view, which is looked up
        // after the base dialog is built.
        final int message = arguments.getInt(MESSAGE_ARGUMENT_KEY);

        final View view = findViewById(R.id.message);
        if (view == null) {
            throw new NullPointerException("The message body textview was not found.");
        }
        final TextView messageTextView = (TextView) view;

        messageTextView.setText(message);

        return result;
    }

    @Override
    protected void onCreatingDialogBody(final AlertDialog.Builder builder) {
        super.onCreatingDialogBody(builder);

        final Bundle arguments = getArguments();

        builder.setTitle(arguments.getInt(TITLE_ARGUMENT_KEY));

        // -1 marks an absent button: a key Create left out reads back as -1 and no button is
        // added. Passing -1 as a button text id also suppresses that button.
        if (arguments.getInt(POSITIVE_ARGUMENT_KEY, -1) != -1) {
            builder.setPositiveButton(arguments.getInt(POSITIVE_ARGUMENT_KEY), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    // Reads the handler under the lock, so attach or detach cannot change it
                    // between the null check and the call. The negative and neutral buttons
                    // forward the same way.
                    synchronized (buttonsHandlerSyncRoot) {
                        if (buttonsHandler != null) {
                            buttonsHandler.onPositiveClick(dialog, which);
                        }
                    }
                }
            });
        }

        if (arguments.getInt(NEGATIVE_ARGUMENT_KEY, -1) != -1) {
            builder.setNegativeButton(arguments.getInt(NEGATIVE_ARGUMENT_KEY), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    synchronized (buttonsHandlerSyncRoot) {
                        if (buttonsHandler != null) {
                            buttonsHandler.onNegativeClick(dialog, which);
                        }
                    }
                }
            });
        }

        if (arguments.getInt(NEUTRAL_ARGUMENT_KEY, -1) != -1) {
            builder.setNeutralButton(arguments.getInt(NEUTRAL_ARGUMENT_KEY), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    synchronized (buttonsHandlerSyncRoot) {
                        if (buttonsHandler != null) {
                            buttonsHandler.onNeutralClick(dialog, which);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getInflatedLayout() {
        return R.layout.fragment_dialog_message;
    }
}
