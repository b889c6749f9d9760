/*
 * Lists the host activity's nearby stations in a RecyclerView built in code, with no layout file.
 * The host must be BusTripHomeActivity, or the cast in refreshList throws. refreshList is public
 * so the host can push new stations; before onCreateView the adapter is null and a call does
 * nothing.
 */
package com.fenvolin.bustrip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.activity.BusTripHomeActivity;
import com.fenvolin.bustrip.activity.NearStationAdapter;

// The nearby-stations tab of BusTripHomeActivity: the stations its map shows, as a list.
public class NearStationFragment extends Fragment {
    private NearStationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new NearStationAdapter(this);
        list.setAdapter(adapter);
        // Fills the list at once, so stations loaded before the view existed show up.
        refreshList();
        return list;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.setData(((BusTripHomeActivity) requireActivity()).getNearByStations());
            adapter.notifyDataSetChanged();
        }
    }
}
