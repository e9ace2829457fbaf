/*
 * Builds an alert dialog with a topic field and spinners for capture type and QoS, filled in from
 * the subscriber given to newInstance. The OK button checks the trimmed topic for emptiness and
 * against the topics in the given list. It then hands a new MQTTSubscriber and the position to the
 * callback and closes the dialog, while cancel closes it with no call. The list, subscriber,
 * position and callback live only in fields, so setMQTTSubscriberCallBacks has to be called before
 * the dialog is shown.
 */
package com.pelnenor.mqtt.scanner.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.mqtt.R;
import com.pelnenor.mqtt.databinding.FragmentDialogMqttSubscriberBinding;
import com.pelnenor.mqtt.scanner.bo.MQTTSubscriber;
import com.pelnenor.ncheck.device.CaptureDataType;

import java.util.List;

/**
 * Adds (position -1) or edits one subscriber: topic, capture type and QoS. A topic must be given
 * and may not be one of another subscriber in the list.
 */
public class MQTTSubscriberDialogFragment extends DialogFragment {
    public static final String TAG = MQTTSubscriberDialogFragment.class.getSimpleName();
    /**
     * Each entry's index equals its level, so a QoS value can be used directly as a spinner
     * position.
     */
    private static final Integer[] QOS_LEVELS = {0, 1, 2};
    /**
     * Only read here, for the duplicate check.
     */
    private List<MQTTSubscriber> mMQTTSubscribers;
    private MQTTSubscriber mMQTTSubscriber;
    /**
     * Index in mMQTTSubscribers of the entry being edited; the duplicate check skips it.
     */
    private int mPosition;
    private MQTTSubscriberCallBacks mCallBacks;

    public static MQTTSubscriberDialogFragment newInstance(List<MQTTSubscriber> mqttSubscribers, MQTTSubscriber mqttSubscriber, int position) {
        MQTTSubscriberDialogFragment fragment = new MQTTSubscriberDialogFragment();
        fragment.mMQTTSubscribers = mqttSubscribers;
        fragment.mMQTTSubscriber = mqttSubscriber;
        fragment.mPosition = position;
        return fragment;
    }

    public void setMQTTSubscriberCallBacks(MQTTSubscriberCallBacks callBacks) {
        mCallBacks = callBacks;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated (rotation, process restore) without newInstance's list and the callback: with
        // nowhere to report the subscriber, the dialog closes.
        if (mCallBacks == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        FragmentDialogMqttSubscriberBinding binding = FragmentDialogMqttSubscriberBinding.inflate(getLayoutInflater());
        // The items are CaptureDataType.values() in ordinal order, so an ordinal is a valid
        // position below.
        binding.spnScannerType.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, CaptureDataType.values()));
        binding.spnSubscriberQos.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, QOS_LEVELS));
        // Defaults to QoS 1, matching MQTTSubscriber's default.
        binding.spnSubscriberQos.setSelection(1);
        if (mMQTTSubscriber != null) {
            binding.textTopic.setText(mMQTTSubscriber.getTopic());
            if (mMQTTSubscriber.getCaptureDataType() != null) {
                binding.spnScannerType.setSelection(mMQTTSubscriber.getCaptureDataType().ordinal());
            }
            // Works because a QOS_LEVELS index equals its level: QoS 2 selects position 2.
            binding.spnSubscriberQos.setSelection(mMQTTSubscriber.getQos());
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.mqtt_subscriber)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The OK listener is set once shown, so an invalid topic keeps the dialog open.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // Trimmed, so "  a/b " is saved and compared as "a/b".
            String topic = binding.textTopic.getText() == null ? "" : binding.textTopic.getText().toString().trim();
            if (topic.isEmpty()) {
                binding.textTopic.setError(getString(R.string.topic_can_not_be_empty));
                return;
            }
            // With a null list there is no duplicate check.
            for (int i = 0; mMQTTSubscribers != null && i < mMQTTSubscribers.size(); i++) {
                // The edited entry is skipped so it may keep its own topic: in [a, b], editing
                // position 1 with topic b passes and with topic a fails; for an add (-1) every
                // entry is checked, with exact, case-sensitive matching.
                if (i != mPosition && topic.equals(mMQTTSubscribers.get(i).getTopic())) {
                    binding.textTopic.setError(getString(R.string.topic_already_subscribed));
                    return;
                }
            }
            if (mCallBacks != null) {
                // A new object is created rather than the edited one changed, and the list is left
                // as it is; the QoS Integer unboxes to int.
                mCallBacks.onMQTTSubscriberSaved(new MQTTSubscriber(topic, (Integer) binding.spnSubscriberQos.getSelectedItem(),
                        (CaptureDataType) binding.spnScannerType.getSelectedItem()), mPosition);
            }
            // Closes only after a valid save; each error returns earlier and keeps the dialog
            // open.
            dismiss();
        }));
        return dialog;
    }

    public interface MQTTSubscriberCallBacks {
        /**
         * editIndex is the position given to newInstance, -1 for a new subscriber.
         */
        void onMQTTSubscriberSaved(MQTTSubscriber mqttSubscriber, int editIndex);
    }
}
