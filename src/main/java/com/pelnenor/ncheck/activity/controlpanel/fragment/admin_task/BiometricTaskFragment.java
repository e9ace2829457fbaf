/*
 * Starts a re-enrollment of templates through AdminTaskViewModel and shows its progress. A cancel
 * button only sets the view model's cancelRenRoll flag; stopping the job is up to the view model.
 * The progress LiveData drives the screen: Loading swaps the start button for cancel and shows the
 * progress bar, Success with an Integer moves the bar, and Error or Complete restore the start
 * button and show a toast.
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.AdminTaskViewModel;

public class BiometricTaskFragment extends Fragment {

    /**
     * Assigned in onViewCreated; the click listeners set in onCreateView read it only when
     * clicked, by which time onViewCreated has run.
     */
    private AdminTaskViewModel mAdminTaskViewModel;

    private Button btnReExtract;
    private Button btnCancel;
    private CircularProgressBar progressBar;


    public static BiometricTaskFragment newInstance() {
        return new BiometricTaskFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_biometric, container, false);
        btnReExtract = rootView.findViewById(R.id.btn_re_extract);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        progressBar = rootView.findViewById(R.id.progress);
        btnReExtract.setOnClickListener(view -> {
            mAdminTaskViewModel.reEnrollTemplates();
        });
        btnCancel.setOnClickListener(view -> {
            // Just a field write on the view model; the running job must read it for cancelling to
            // have any effect.
            mAdminTaskViewModel.cancelRenRoll = true;
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so a re-enrollment state held by the view model lasts as long
        // as this fragment, not beyond it.
        mAdminTaskViewModel = new ViewModelProvider(this).get(AdminTaskViewModel.class);

        mAdminTaskViewModel.getReEnrollProgressLiveData().observe(getViewLifecycleOwner(), observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                btnReExtract.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (observerResource instanceof ObserverError) {
                btnReExtract.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                EventToast.showToast(EventToast.EventToastLevel.ERROR, "Re-enrollment failed!", getActivity());
            } else if (observerResource instanceof ObserverSuccess) {
                // The Success payload is the current progress value; a null payload leaves the bar
                // where it was.
                Integer pos = ((ObserverSuccess<Integer>) observerResource).getData();
                if (pos != null) {
                    progressBar.setProgress(pos);
                }
            } else if (observerResource instanceof ObserverComplete) {
                // Complete, like Error, brings back the start button and hides both cancel and
                // progress.
                btnReExtract.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                EventToast.showToast(EventToast.EventToastLevel.INFO, "Re-enrollment completed!", getActivity());
            }
        });
    }

}
