/*
 * Shows the about dialog and, when the configured license mode is UNKNOWN, looks up the trial
 * period off the main thread and turns the result into an extra line under the version info.
 * onViewCreated starts the LicenseTrial task, onPause cancels it and drops it, and onPostExecute
 * writes into mTxtAdditionalInfo, a view inherited from AboutDialogFragment.
 */
package com.pelnenor.licenseutils.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;

import androidx.core.text.HtmlCompat;
import com.pelnenor.commonutils.dialog.AboutDialogFragment;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.licenseutils.R;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.licenseutils.util.LicensingUtil;

public class AboutLicenseDialogFragment extends AboutDialogFragment {

    public static String LOG_TAG = AboutLicenseDialogFragment.class.getSimpleName();
    public static final String TAG = "AboutDialogFragment_version";

    /**
     * Running trial lookup; null when none was started or after onPause has cancelled it.
     */
    private LicenseTrial mLicenceTrial;

    /**
     * Sets the inherited fields directly rather than through fragment arguments, starting with an
     * empty additional-info string.
     */
    public static AboutLicenseDialogFragment newInstance(final String strVersion) {
        AboutLicenseDialogFragment aboutDialogFragment = new AboutLicenseDialogFragment();
        aboutDialogFragment.mStrVersion = strVersion;
        aboutDialogFragment.mAdditionalInfo = "";
        return aboutDialogFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling lets onPostExecute see isCancelling or isCancelled and hide the extra line
        // instead of filling it; the field is cleared afterwards.
        if (mLicenceTrial != null) {
            mLicenceTrial.cancel();
        }
        mLicenceTrial = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NCheckLicenseType mLicenseMode = ConfigUtil.getLicenseConfig(getActivity()).getLicenseMode();
        // Only the UNKNOWN mode starts the trial lookup; any other mode, or a null one, leaves the
        // additional-info view as the base class set it up.
        if (mLicenseMode != null && mLicenseMode == NCheckLicenseType.UNKNOWN) {
            mLicenceTrial = new LicenseTrial();
            mLicenceTrial.execute();
        }

    }

    private class LicenseTrial extends AsyncTaskExecutorService<Void, Void, Pair<Integer, Integer>> {

        @Override
        protected Pair<Integer, Integer> doInBackground(final Void params) {
                return LicensingUtil.getTrialPeriod();
        }

        @Override
        protected void onPostExecute(final Pair<Integer, Integer> pair) {
            // A first value of -1, or a cancelled task, hides the line; otherwise the line is
            // shown and the first value picks the message.
            if (pair.first == -1 || isCancelling() || isCancelled()) {
                mTxtAdditionalInfo.setVisibility(View.GONE);
            } else {
                mTxtAdditionalInfo.setVisibility(View.VISIBLE);
                switch (pair.first) {
                    // 0 shows the expired message in the danger color, and LinkMovementMethod
                    // makes its HTML link clickable; 1 shows the less-than-a-day message in the
                    // same way but in the warning color.
                    case 0:
                        mTxtAdditionalInfo.setText(HtmlCompat.fromHtml(getActivity().getString(R.string.license_expired_buy_now2), 0));
                        mTxtAdditionalInfo.setMovementMethod(LinkMovementMethod.getInstance());
                        mTxtAdditionalInfo.setTextColor(getActivity().getResources().getColor(R.color.danger));
                        break;
                    case 1:
                        mTxtAdditionalInfo.setText(HtmlCompat.fromHtml(getActivity().getString(R.string.license_expired_in_less_than_a_day_buy_now2), 0));
                        mTxtAdditionalInfo.setMovementMethod(LinkMovementMethod.getInstance());
                        mTxtAdditionalInfo.setTextColor(getActivity().getResources().getColor(R.color.warning));
                        break;
                    // 2 fills the weeks message with the second value, e.g. pair (2, 3) passes
                    // "3"; color and link handling keep their earlier settings. Any other code
                    // leaves the now-visible view unchanged.
                    case 2:
                        mTxtAdditionalInfo.setText(getActivity().getString(R.string.license_expiration_in_weeks2, pair.second.toString()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
