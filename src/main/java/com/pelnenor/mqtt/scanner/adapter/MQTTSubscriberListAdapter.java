/*
 * Binds each subscriber in the given list to a row showing its topic and capture type name, with
 * edit and remove buttons. The adapter keeps the caller's list object. A removal changes that list
 * in place and notifies the RecyclerView, and setMQTTSubscribers swaps in a new list with a full
 * refresh. Edits are only reported through the callbacks; the adapter changes nothing for them.
 */
package com.pelnenor.mqtt.scanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.mqtt.databinding.MqttTopicBinding;
import com.pelnenor.mqtt.scanner.bo.MQTTSubscriber;

import java.util.List;

/**
 * Rows of the configured subscribers (topic and capture type) with edit and remove. Remove takes
 * the entry out of the list the adapter was given.
 */
public class MQTTSubscriberListAdapter extends RecyclerView.Adapter<MQTTSubscriberListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Shared with whoever passed it in; a null list shows no rows.
     */
    private List<MQTTSubscriber> mMQTTSubscribers;
    /**
     * Optional; without it, edit clicks do nothing, and removals still happen.
     */
    private MQTTSubscriberListAdapterCallBacks mCallBacks;

    public MQTTSubscriberListAdapter(List<MQTTSubscriber> mqttSubscribers, Context context) {
        mMQTTSubscribers = mqttSubscribers;
        mContext = context;
    }

    public void setMQTTSubscribers(List<MQTTSubscriber> mqttSubscribers) {
        mMQTTSubscribers = mqttSubscribers;
        // A full refresh, since the new list may differ at any position.
        notifyDataSetChanged();
    }

    public void setMQTTSubscriberListAdapterCallBacks(MQTTSubscriberListAdapterCallBacks callBacks) {
        mCallBacks = callBacks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(MqttTopicBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MQTTSubscriber mqttSubscriber = mMQTTSubscribers.get(position);
        holder.mBinding.textPath.setText(mqttSubscriber.getTopic());
        // The enum name, or empty when no type is set.
        holder.mBinding.txtType.setText(mqttSubscriber.getCaptureDataType() == null ? "" : mqttSubscriber.getCaptureDataType().name());
        holder.mBinding.imgEdit.setOnClickListener(view -> {
            // The position is read at click time, not at bind time, because earlier removals shift
            // rows without rebinding this one; NO_POSITION means the row is being removed or not
            // yet laid out.
            int index = holder.getAdapterPosition();
            if (mCallBacks != null && index != RecyclerView.NO_POSITION) {
                // Passes the subscriber captured at bind time together with the current index.
                mCallBacks.onMQTTSubscriberEdit(mqttSubscriber, index);
            }
        });
        holder.mBinding.imgRemove.setOnClickListener(view -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // The list shrinks before notifyItemRemoved, so the item count already matches when
            // the RecyclerView reacts; removing index 1 of three rows leaves two, and the row
            // below becomes index 1.
            mMQTTSubscribers.remove(index);
            notifyItemRemoved(index);
            if (mCallBacks != null) {
                // Called after the list has changed, and it carries no index.
                mCallBacks.onRemove();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMQTTSubscribers == null ? 0 : mMQTTSubscribers.size();
    }

    public interface MQTTSubscriberListAdapterCallBacks {
        void onMQTTSubscriberEdit(MQTTSubscriber mqttSubscriber, int position);

        void onRemove();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MqttTopicBinding mBinding;

        ViewHolder(MqttTopicBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
