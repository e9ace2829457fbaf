/*
 * Builds the about dialog from fields set in newInstance: the version line, an optional extra line
 * and one update link chosen by mStoreVersion. These are plain member fields, not fragment
 * arguments, so only newInstance fills them. onCreateView reads them, and onDismiss passes the
 * close on to the optional callback.
 */
package com.pelnenor.commonutils.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnenor.commonutils.R;

/**
 * Shows the app's version, an additional line (for example the licence state) and where to get
 * updates: the app store page or the download page.
 */
public class AboutDialogFragment extends DialogFragment {

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * These fields are protected, so subclasses can set mAdditionalInfo and reach
     * mTxtAdditionalInfo once onCreateView has assigned it.
     */
    protected String mStrVersion;
    protected String mAdditionalInfo;
    protected TextView mTxtAdditionalInfo;
    private boolean mStoreVersion;
    private String mStoreUrl;
    private String mDownloadUrl;
    private DismissCallback mDismissCallback;

    public static AboutDialogFragment newInstance(String strVersion, boolean storeVersion, String storeUrl, String downloadUrl) {
        AboutDialogFragment fragment = new AboutDialogFragment();
        fragment.mStrVersion = strVersion;
        // Starts empty, which keeps the extra line hidden unless something sets text before the
        // view is created.
        fragment.mAdditionalInfo = "";
        fragment.mStoreVersion = storeVersion;
        fragment.mStoreUrl = storeUrl;
        fragment.mDownloadUrl = downloadUrl;
        return fragment;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_about, container, false);
        ((TextView) view.findViewById(R.id.txt_version)).setText(getString(R.string.about_version, mStrVersion));
        mTxtAdditionalInfo = view.findViewById(R.id.txt_additional_info);
        mTxtAdditionalInfo.setText(mAdditionalInfo);
        // Both null and empty text hide the line, so it takes space only when there is something
        // to show.
        mTxtAdditionalInfo.setVisibility(mAdditionalInfo == null || mAdditionalInfo.isEmpty() ? View.GONE : View.VISIBLE);
        TextView link = view.findViewById(R.id.txt_update_link);
        // Exactly one link is shown: the store URL for a store build, otherwise the download URL.
        // A null URL hides the link, but an empty one stays visible.
        String url = mStoreVersion ? mStoreUrl : mDownloadUrl;
        link.setText(url);
        link.setVisibility(url == null ? View.GONE : View.VISIBLE);
        // LinkMovementMethod makes links inside the text respond to taps.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissCallback != null) {
            mDismissCallback.onDismiss();
        }
    }
}
