/*
 * Shows recent events as plain text lines in a ListView backed by an ArrayAdapter. It observes the
 * activity-scoped RecentEventViewModel with the view's lifecycle, so updates stop when the view is
 * destroyed and each new view registers again. Each update rebuilds every line and replaces the
 * adapter's contents, keeping the order in which the list arrives.
 */
package com.microsoft.clarity.ic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.microsoft.clarity.recentevent.RecentEventViewModel;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of recent events on the client screen, the latest first.
 */
public class RecentEventFragment extends Fragment {
    public static final String TAG = "RecentEventFragment_TAG";

    public static RecentEventFragment newInstance() {
        return new RecentEventFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The view's lifecycle owner, not the fragment, is used so that an observer from a
        // destroyed view never writes to a dead adapter.
        new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class).getRecentEventsLiveData().observe(getViewLifecycleOwner(), events -> {
            List<String> lines = new ArrayList<>();
            for (RecentEvent event : events) {
                // A missing first name shows as "?". A missing type or time becomes empty text,
                // and the three parts are separated by two spaces.
                String name = event.getFirstName() != null ? event.getFirstName() + " " + event.getLastName() : "?";
                lines.add(name + "  " + (event.getEventType() != null ? event.getEventType() : "") + "  "
                        + (event.getEventTime() != null ? DateUtil.getYMDHMSSFormat().format(event.getEventTime()) : ""));
            }
            // clear and addAll replace the whole list; with ArrayAdapter's default settings each
            // call notifies the list view.
            adapter.clear();
            adapter.addAll(lines);
        });
        return listView;
    }
}
