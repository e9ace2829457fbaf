package com.microsoft.clarity.trustdialog;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.ncheck.R;

/**
 * Asks the user whether to trust a server certificate that an EventPublisherEvent reports, and answers the event.
 */
public class TrustDialogUtil {

    public interface TrustDialogCallback {
        /**
         * false while the prompt is open, true once it is closed.
         */
        void onTrustDialogClosed(boolean closed);
    }

    public static void showTrustDialog(Activity activity, EventPublisherEvent event, TrustDialogCallback callback, FragmentManager fragmentManager) {
        showTrustDialogWithData(activity, event, callback, fragmentManager, null);
    }

    public static void showTrustDialogWithData(Activity activity, EventPublisherEvent event, TrustDialogCallback callback, FragmentManager fragmentManager, String data) {
        // A screen that is going away cannot ask: the connection is refused.
        if (activity.isFinishing() || fragmentManager.isStateSaved()) {
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            return;
        }
        callback.onTrustDialogClosed(false);
        activity.runOnUiThread(() -> {
            String message = activity.getString(R.string.trust_certificate_message);
            if (data != null) {
                message = data + System.lineSeparator() + message;
            }
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.trust_certificate_title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialog, which) -> event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE))
                    .setNegativeButton(R.string.no, (dialog, which) -> event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE))
                    .setOnDismissListener(dialog -> callback.onTrustDialogClosed(true))
                    .show();
        });
    }
}
