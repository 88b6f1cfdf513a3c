/*
 * Shows a dialog listing X.509 certificates and lets the user either trust or refuse them. The
 * static create method packs the certificates into the fragment arguments, and both the list
 * adapter built in onCreateDialog and the trust button read them back through
 * getCertificatesFromArguments. When the attached context implements ResultListener it becomes the
 * listener, and both buttons report to it through onResult, with that field guarded by a single
 * lock. Each list row shows subject, expiry, issuer and a SHA-1 fingerprint rendered by
 * toHexString.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.SerializablesParcel;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class CertificatesDialogFragment extends CustomDialogFragment {

    /**
     * Callbacks the host context implements to learn the outcome; each button click invokes one of
     * them, and only while a listener is attached.
     */
    public interface ResultListener {

        void onCertificatesTrusted();

        void onCertificatesRefused();

    }

    /**
     * Lets each button hand the callback it wants to onResult, so the null check and the locking
     * live in one place.
     */
    private interface ResultListenerAction {

        void act(ResultListener listener);

    }

    private static final String CERTIFICATES_ARGUMENT_KEY = "certificates";

    /**
     * Lock for listener; every write in onAttach and every read in onResult happens while holding
     * it.
     */
    private final Object listenerSyncRoot = new Object();
    private ResultListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A context that does not implement ResultListener clears any earlier listener, so
        // onResult then drops results silently.
        if(context != null && context instanceof ResultListener) {
            synchronized (listenerSyncRoot) {
                listener = (ResultListener) context;
            }
        }else {
            synchronized (listenerSyncRoot) {
                listener = null;
            }
        }
    }

    /**
     * The supported way to build the fragment: getCertificatesFromArguments throws if the parcel
     * stored here is missing, so a fragment made with the plain constructor fails once its dialog
     * or trust button needs the certificates.
     */
    public static CertificatesDialogFragment create(X509Certificate[] certificates) {
        CertificatesDialogFragment fragment = new CertificatesDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(CERTIFICATES_ARGUMENT_KEY,
                new SerializablesParcel<X509Certificate>(ListHelper.fromArray(certificates)));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getInflatedLayout() {
        return R.layout.fragment_dialog_certificates;
    }

    @Override
    protected void onCreatingDialogBody(AlertDialog.Builder builder) {
        super.onCreatingDialogBody(builder);

        builder.setTitle(R.string.certificates_dialog_title);

        // The positive button carries the dialog_no label and reports refusal; trusting is wired
        // to the negative button below.
        builder.setPositiveButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onResult(new ResultListenerAction() {
                    @Override
                    public void act(ResultListener listener) {
                        listener.onCertificatesRefused();
                    }
                });

                dismiss();
            }
        });

        builder.setNegativeButton(R.string.certificates_dialog_trust, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each certificate is trusted separately; a failure is logged and shown as a
                // toast, and the loop continues with the remaining certificates.
                for(X509Certificate certificate : getCertificatesFromArguments()) {
                    try {
                        CertStore.trustCertificate(certificate);
                    } catch (Exception ex) {
                        Log.Companion.e("Unable to trust certificate.", ex);
                        Toast.makeText(getContext(), R.string.certificates_dialog_error_trust, Toast.LENGTH_SHORT).show();
                    }
                }

                // The trusted callback fires after the loop even when one or more certificates
                // could not be trusted.
                onResult(new ResultListenerAction() {
                    @Override
                    public void act(ResultListener listener) {
                        listener.onCertificatesTrusted();
                    }
                });

                dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Views are looked up only after super.onCreateDialog has built the dialog; a missing list
        // or anchor view throws rather than producing a dialog without them.
        X509Certificate[] certificates = getCertificatesFromArguments();

        final ListView list = (ListView) findViewById(R.id.certificates_dialog_list);
        if(list == null) {
            throw new NullPointerException("Unable to find certificates list view.");
        }

        list.setAdapter(new CertificatesAdapter(getContext(), certificates));

        View certificatesView = findViewById(R.id.certificates_dialog_view);
        if(certificatesView == null) {
            throw new NullPointerException("Unable to find certificates anchor view.");
        }

        // Tapping the anchor view hides it and shows the certificate list in its place.
        certificatesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        });

        return dialog;
    }

    /**
     * Rebuilds the array from the parcel on every call, so each caller gets its own array; throws
     * when no parcel was stored under the key, i.e. when create was not used.
     */
    private X509Certificate[] getCertificatesFromArguments() {
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        SerializablesParcel<X509Certificate> certificatesParcel = args.getParcelable(CERTIFICATES_ARGUMENT_KEY);

        if(certificatesParcel == null) {
            throw new NullPointerException("There is no certificates parcel in arguments. Use static create method.");
        }

        List<X509Certificate> certificates = certificatesParcel.getCastedSerializables();

        return certificates.toArray(new X509Certificate[0]);
    }

    private static final char[] HEXDIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Renders each byte as two uppercase hex digits followed by a space, so the result has a
     * trailing space and the builder is sized at three chars per byte. The high nibble is masked
     * with 0xff first because byte is signed: for b = -1, (b & 0xff) >> 4 is 15, giving 'F',
     * whereas b >> 4 would be -1 and fail as an index. Bytes {0x3C, -1} become "3C FF ".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            sb.append(HEXDIGITS[(b & 0xff) >> 4]);
            sb.append(HEXDIGITS[b & 15]);
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Runs the action while holding the lock so onAttach cannot swap the listener mid-call; with
     * no listener the result is discarded.
     */
    private void onResult(ResultListenerAction action) {
        synchronized (listenerSyncRoot) {
            if(listener != null) {
                action.act(listener);
            }
        }
    }

    /**
     * Binds each certificate to a list row made of four label/value field views.
     */
    private static final class CertificatesAdapter extends ArrayAdapter<X509Certificate> {

        /**
         * One digest per adapter, reused for every row; digest() resets it after each use, so one
         * row's bytes never carry into the next.
         */
        private final MessageDigest sha1;

        public CertificatesAdapter(Context context, X509Certificate[] objects) {
            super(context, R.layout.list_item_certificate, objects);

            try {
                // If SHA-1 is unavailable the adapter cannot be built, which makes onCreateDialog
                // throw.
                this.sha1 = MessageDigest.getInstance("SHA1");
            } catch (NoSuchAlgorithmException ex) {
                throw new UnsupportedOperationException("SHA1 digest algorithm not found.", ex);
            }
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            X509Certificate certificate = getItem(position);
            if(certificate == null) {
                throw new UnsupportedOperationException("The certificate shouldn't be null");
            }

            // Reuses the recycled row when one is given; labels and values are written again on
            // every bind.
            View certificatesItemView = convertView;
            if(certificatesItemView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                certificatesItemView = inflater.inflate(R.layout.list_item_certificate, parent, false);
            }

            View subjectFieldView = certificatesItemView.findViewById(R.id.list_item_certificate_subject_field);
            View validToFieldView = certificatesItemView.findViewById(R.id.list_item_certificate_valid_to_field);
            View issuerFieldView = certificatesItemView.findViewById(R.id.list_item_certificate_issuer_field);
            View sha1FieldView = certificatesItemView.findViewById(R.id.list_item_certificate_sha1_field);

            ((TextView) subjectFieldView.findViewById(R.id.field_label))
                    .setText(R.string.certificates_dialog_subject);

            ((TextView) validToFieldView.findViewById(R.id.field_label))
                    .setText(R.string.certificates_dialog_valid_to);

            ((TextView) issuerFieldView.findViewById(R.id.field_label))
                    .setText(R.string.certificates_dialog_issuer);

            ((TextView) sha1FieldView.findViewById(R.id.field_label))
                    .setText(R.string.certificates_dialog_sha1);


            Date notAfter = certificate.getNotAfter();
            // Shifts the expiry instant by the default zone's raw offset, which ignores daylight
            // saving; with a +02:00 zone the value moves forward by 7,200,000 ms before
            // formatting.
            Date withTimeZone = new Date(notAfter.getTime() + TimeZone.getDefault().getRawOffset());
            String sha1Value;
            try {
                // getEncoded throws before update runs, so a failed row leaves the digest
                // untouched and shows an empty fingerprint.
                sha1.update(certificate.getEncoded());
                sha1Value = toHexString(sha1.digest());
            } catch (CertificateEncodingException ex) {
                Log.Companion.e("Unable to encode certificate.", ex);
                sha1Value = "";
            }

            ((TextView) subjectFieldView.findViewById(R.id.field_textview)).setText(certificate.getSubjectDN().toString());
            ((TextView) validToFieldView.findViewById(R.id.field_textview)).setText(Formats.getDateFormat().format(withTimeZone));
            ((TextView) issuerFieldView.findViewById(R.id.field_textview)).setText(certificate.getIssuerDN().toString());
            ((TextView) sha1FieldView.findViewById(R.id.field_textview)).setText(sha1Value);

            return certificatesItemView;
        }
    }

}
