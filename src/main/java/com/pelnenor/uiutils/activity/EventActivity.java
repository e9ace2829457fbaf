/*
 * Shows a person's attendance events for a chosen date in a paged list, driven by EventViewModel.
 * The activity observes three LiveData streams: page results that are appended to the shared
 * EventList.events, a status stream that rebuilds the adapter and toggles the empty view, and a
 * thumbnail image. Loading starts in onStart and again whenever the date picker changes the date,
 * through updatePersonInfo; further pages load as the list scrolls. Between onStart and onStop the
 * activity is registered on the default EventBus, where onEvent routes trust-dialog events.
 */
package com.pelnenor.uiutils.activity;

import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelnenor.uiutils.databinding.ActivityEventBinding;
import org.greenrobot.eventbus.Subscribe;
import com.microsoft.clarity.dd.EndlessScrollListener;
import com.microsoft.clarity.zc.EventAdapter;
import com.microsoft.clarity.cd.EventList;
import com.microsoft.clarity.ed.EventViewModel;
import com.microsoft.clarity.trustdialog.TrustDialogUtil;
import com.pelnenor.uiutils.R;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class EventActivity extends SystemUiUpdateActivity {

    private static final String logTag = EventActivity.class.getSimpleName();
    private ActivityEventBinding binding;
    private Toolbar toolbar;
    private boolean trustDialogOpen;
    private EventViewModel viewModel;

    public EventActivity() {
        // Starts as true. While the flag is true, onEvent passes the event to TrustDialogUtil with the
        // setter, so the flag can be changed from there. While it is false, the event is answered
        // NEGATIVE at once.
        trustDialogOpen = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list EventList.events is static and shared. It is cleared on every create, so the
        // pages appended below start from an empty list.
        EventList.events.clear();
        this.binding = ActivityEventBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        toolbar = this.binding.viewAppBar.topAppBar;
        toolbar.setTitle(R.string.my_attendance);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // A ViewModelProvider scoped to this activity returns the same EventViewModel across
        // configuration changes, so selectedDate survives a rotation.
        viewModel = new ViewModelProvider(this).get(EventViewModel.class);

        toolbar.setNavigationOnClickListener(l -> finish());
        // The icon set above is tinted here; getNavigationIcon can return null, which is why it is
        // checked first.
        Drawable upArrow = toolbar.getNavigationIcon();
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.app_bar_icon), PorterDuff.Mode.SRC_ATOP);
        }

        // The empty view starts hidden; only a successful status with no events shows it.
        binding.viewContent.viewEmpty.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.viewContent.listEvents.setLayoutManager(linearLayoutManager);
        // The adapter is given EventList.events; pages appended in the page observer are shown
        // through notifyDataSetChanged.
        binding.viewContent.listEvents.setAdapter(new EventAdapter(EventList.events, this));

        binding.viewContent.layoutDate.setEndIconOnClickListener(l -> {
            // Calendar.MONTH is zero-based, and DatePickerDialog takes and returns months in the
            // same zero-based form, so the values pass through unconverted; for example, March is
            // 2 both ways.
            final int year  = viewModel.selectedDate.get(Calendar.YEAR);
            final int month = viewModel.selectedDate.get(Calendar.MONTH);
            final int day   = viewModel.selectedDate.get(Calendar.DATE);
            DatePickerDialog datePickerDialog = new DatePickerDialog(EventActivity.this, (dateView, year_1, month_1, day_1) -> {
                viewModel.selectedDate.set(Calendar.YEAR, year_1);
                viewModel.selectedDate.set(Calendar.MONTH, month_1);
                viewModel.selectedDate.set(Calendar.DATE, day_1);
                binding.viewContent.txtDate.setText(DateUtil.getYMDFormat().format(viewModel.selectedDate.getTime()));
                // Picking a date writes it into the view model's selectedDate, refreshes the date
                // text, and reloads the person info and events.
                updatePersonInfo();
            }, year, month, day);
            datePickerDialog.setTitle(getString(R.string.select_date));
            // Future dates are blocked by capping the picker at the current time.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.show();
        });

        binding.viewContent.listEvents.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItems) {
                LoggerUtil.log(logTag, "Page:" + page + " TotalItems:" + totalItems);
                // This only logs and delegates; the page numbering comes from
                // EndlessScrollListener.
                viewModel.loadPage(page);
            }
        });

        // Loading shows the spinner and Complete hides it, so the spinner stays visible through
        // error or success states until Complete arrives. A success with status SUCCESS appends
        // the page's data to the shared list. DEVICE_NOT_REGISTERED gets its own toast, and any
        // other status or a null response gets the generic load-failure toast.
        viewModel.getPageLiveData().observe(this, model -> {
            if (model instanceof ObserverLoading) {
                binding.viewContent.viewLoading.setVisibility(View.VISIBLE);
            } else if(model instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_load_events, EventActivity.this);
            } else if(model instanceof ObserverSuccess) {
                NCheckResponse currentResponse = ((ObserverSuccess<NCheckResponse>)model).getData();
                if (currentResponse != null){
                    if (currentResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // For a SUCCESS response, getReturnValue must be a PageData, or this cast
                        // throws ClassCastException.
                        EventList.events.addAll(((PageData)currentResponse.getReturnValue()).getData());
                        binding.viewContent.listEvents.getAdapter().notifyDataSetChanged();
                    } else if (currentResponse.getStatusCode() == NCheckResponseStatus.DEVICE_NOT_REGISTERED) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.device_not_registered, EventActivity.this);
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_load_events, EventActivity.this);
                    }
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_load_events, EventActivity.this);
                }
            } else if(model instanceof ObserverComplete) {
                binding.viewContent.viewLoading.setVisibility(View.GONE);
            }
        });

        // Reports the result of the person load. On SUCCESS, a new adapter over EventList.events
        // replaces the old one, and the empty view is shown when that list has no items. Any other
        // status shows an error and closes the activity.
        viewModel.getStatusLiveData().observe(this, model -> {
            if (model instanceof ObserverLoading) {
                binding.viewContent.viewLoading.setVisibility(View.VISIBLE);
            } else if(model instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_load_person_info, EventActivity.this);
            } else if(model instanceof ObserverSuccess) {
                NCheckResponseStatus statusIn = ((ObserverSuccess<NCheckResponseStatus>)model).getData();
                if (statusIn != null && statusIn.equals(NCheckResponseStatus.SUCCESS)) {
                    binding.viewContent.viewEmpty.setVisibility(View.GONE);
                    List list = EventList.events;
                    if (list != null && list.size() == 0) {
                        binding.viewContent.viewEmpty.setVisibility(View.VISIBLE);
                    }
                    EventAdapter adapter = new EventAdapter(EventList.events, this);
                    binding.viewContent.listEvents.setAdapter(adapter);
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_load_person_info, EventActivity.this);
                    finish();
                }
            } else if(model instanceof ObserverComplete) {
                binding.viewContent.viewLoading.setVisibility(View.GONE);
            }
        });

        // Only a successful, non-null byte array updates the photo; loading and error states are
        // ignored, which leaves the previous image in place.
        viewModel.getThumbnailLiveData().observe(this, model -> {
            if (model instanceof ObserverSuccess) {
                byte[] statusIn = ((ObserverSuccess<byte[]>)model).getData();
                if (statusIn != null) {
                    binding.viewContent.imgPerson.setImageBitmap(BitmapUtil.toBitmap(statusIn));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the binding releases the view tree; nothing may touch binding after this point.
        binding = null;
    }

    /**
     * POSTING delivers on the thread that posted the event, so this method may run off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPublisherEvent event) {
        if(trustDialogOpen) {
            TrustDialogUtil.showTrustDialog(this, event, this::setTrustDialogOpen, getSupportFragmentManager());
        } else {
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            LoggerUtil.log(logTag, "onEvent SSLTrustDialog is already open.");
        }
    }

    private void setTrustDialogOpen(boolean trustDialogOpen) {
        this.trustDialogOpen = trustDialogOpen;
    }

    /**
     * With no stored person the activity closes; otherwise the header is filled in and the
     * thumbnail and events are requested for that person.
     */
    private void updatePersonInfo() {
        Person person = DeviceSettings.getPerson();
        if (person != null) {
            binding.viewContent.txtPersonName.setText(getString(R.string.person_full_name, person.getFirstName(), person.getLastName()));
            binding.viewContent.txtEmail.setText(person.getEmail());
            viewModel.getPersonThumbnail(person);
            viewModel.loadEvents(person);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This registration pairs with the unregister in onStop, so events arrive only while the
        // activity is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        binding.viewContent.txtDate.setText(DateUtil.getYMDFormat().format(viewModel.selectedDate.getTime()));
        // Runs on every start, so returning to the activity reloads the person info and events.
        updatePersonInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
