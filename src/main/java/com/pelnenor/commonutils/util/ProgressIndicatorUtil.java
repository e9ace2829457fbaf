package com.pelnenor.commonutils.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnenor.commonutils.R;

/**
 * One modal progress dialog at a time: a spinner with a message, optionally cancellable with a
 * button.
 */
public class ProgressIndicatorUtil {

    public interface CancellationCallback {
        void onCancel();
    }

    private static AlertDialog sDialog;

    public static void showProgressIndicator(Context context, String title, String message, boolean cancellable, String cancelText) {
        showProgressIndicator(context, title, message, cancellable, cancelText, null);
    }

    public static void showProgressIndicator(Context context, String title, String message, boolean cancellable,
                                             String cancelText, CancellationCallback callback) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_progress, null, false);
        ((TextView) view.findViewById(R.id.txt_progress_status)).setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (cancellable && cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            });
        }
        sDialog = builder.create();
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
