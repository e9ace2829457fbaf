package com.pelnenor.commonutils.util;

import android.content.DialogInterface;

/** Answers of the app's dialogs, told apart by the dialog's tag. */
public interface DialogClickListeners {

    void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData data);

    void onNegativeButtonClick(String dialogTag, DialogInterface dialog, DialogData data);

    void onDialogDismiss(String dialogTag);

    class DialogData<T> {

        private final T data;

        public DialogData(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
