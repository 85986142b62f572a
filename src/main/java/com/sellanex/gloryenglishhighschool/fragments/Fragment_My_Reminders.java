/*
 * Lists the reminders saved in the local database in an expandable list. onCreateView finds the
 * views through FindComponents, reads every note through DbHandler and, if there is at least one,
 * hands the list to MyNotesAdapter. With no notes it shows a toast and leaves the list without an
 * adapter. The group-expand listener collapses the previously opened group so that only one
 * reminder stays expanded.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.MyNotesAdapter;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.util.ArrayList;

public class Fragment_My_Reminders extends Fragment {


    private Context context;
    private ExpandableListView my_notes_elv;
    private DbHandler dbHandler;
    private ArrayList<NotesData> notesDatas;
    private MyNotesAdapter myNotesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_reminders, container, false);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_reminder_list));
        // Must run before the DbHandler is created, because it sets context, which is null until
        // then.
        FindComponents(v);

        dbHandler = new DbHandler(context);

        notesDatas = dbHandler.getAllNotes();
        if (notesDatas.size() > 0) {
            // The fragment's context is its host activity, so the cast holds while the fragment is
            // attached.
            myNotesAdapter = new MyNotesAdapter(((Activity) context),  notesDatas );
            my_notes_elv.setAdapter(myNotesAdapter);
        }
        else
            Toast.makeText(context, "No reminder found.", Toast.LENGTH_SHORT).show();
        return v;
    }

    public void FindComponents(View v){
        TextView titleTv = getActivity().findViewById(R.id.toolbar_title);
        titleTv.setText(Helper.getPri_title());

        context = getContext();
        my_notes_elv = v.findViewById(R.id.my_notes_elv);
        my_notes_elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // The anonymous listener keeps the last expanded position across calls; -1 means no
            // group has been expanded yet.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition != previousItem ) {
                    // collapse the old expanded group, if not the same
                    // as new group to expand

                    my_notes_elv.collapseGroup(previousItem);

                    // The position is recorded only when it differs, so expanding the same group
                    // again leaves previousItem unchanged.
                    previousItem = groupPosition;
                }
                // Expanding the recorded group again, after its header collapsed it, leaves it open.
            }
        });
    }

}
