/*
 * Shows one weekday's lessons as a vertical list read from the local database through
 * DbHandler.getTimeTableOfDay. The weekday name comes in through the fragment arguments:
 * newInstance stores it and onCreate reads it back before onCreateView uses it. The adapter is
 * picked by the role saved in shared preferences, teacher or parents. When the chosen weekday is
 * today, the list scrolls to one past the adapter's static current_lect.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.ParentTimeTableAdapter;
import com.sellanex.gloryenglishhighschool.adapter.TeacherTimeTableAdapter;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.support.DateUtility;

import java.util.ArrayList;
import java.util.Date;

public class FragmentTimeTable extends Fragment {
    private RecyclerView recyclerView;

    private ArrayList<TimeTableData> timeTableClasses;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private DbHandler dbHandler;
    private String weekdayname;

    public FragmentTimeTable() {

    }

    /**
     * Stores the name under the "weekdayname" key, which onCreate reads back, so both places must
     * use the same key.
     */
    public static FragmentTimeTable newInstance(String weekdayname) {
        FragmentTimeTable fragment = new FragmentTimeTable();
        Bundle args = new Bundle();
        args.putString("weekdayname", weekdayname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments weekdayname stays null and is passed to getTimeTableOfDay unchanged.
        if (getArguments() != null) {
            weekdayname = getArguments().getString("weekdayname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_time_table, container, false);
        try {
            recyclerView = v.findViewById(R.id.recycler_view);


            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);


            dbHandler = new DbHandler(getActivity());

            timeTableClasses = dbHandler.getTimeTableOfDay(weekdayname);
            // An empty result hides the list instead of attaching an adapter.
            if (timeTableClasses.size() > 0) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);

                // The role is compared ignoring case, so "Teacher" and "teacher" both match. A
                // role matching neither branch leaves the list without an adapter, so nothing is
                // shown.
                if (sharedPreferences.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    adapter = new TeacherTimeTableAdapter(getContext(), timeTableClasses, weekdayname);
                    recyclerView.setAdapter(adapter);

                    // Scroll to the current lecture when showing today's timetable
                    if (DateUtility.getDayNo(weekdayname) == DateUtility.getDayNo(new Date()))
                        recyclerView.smoothScrollToPosition(TeacherTimeTableAdapter.current_lect + 1);

                } else if (sharedPreferences.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    adapter = new ParentTimeTableAdapter(getContext(), timeTableClasses, weekdayname);
                    recyclerView.setAdapter(adapter);

                    // Both sides are reduced to day numbers, so the scroll only happens on the
                    // matching weekday. A timetable for any other weekday opens at the top.
                    if (DateUtility.getDayNo(weekdayname) == DateUtility.getDayNo(new Date()))
                        recyclerView.smoothScrollToPosition(ParentTimeTableAdapter.current_lect + 1);
                }

            } else {
                recyclerView.setVisibility(View.GONE);
            }
            // The handler is used for this one query only and is not kept afterwards.
            dbHandler = null;
            getActivity().setTitle("Timetable");
        } catch (Exception e) {
            // Any exception in the setup, including a null activity, only shows its message as a
            // toast. The inflated view is still returned, possibly with an empty list.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }


}
