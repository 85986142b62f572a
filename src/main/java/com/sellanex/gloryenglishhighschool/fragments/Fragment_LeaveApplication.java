/*
 * Inflates the leave layout, writes the shared title from Helper into the activity's toolbar, and
 * wires the past-leaves button to start MyPastLeaves.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.activity.MyPastLeaves;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** The parent's leave screen: shows its title and opens the child's past leaves. */
public class Fragment_LeaveApplication extends Fragment {

    /**
     * The hosting activity's layout must contain toolbar_title, or the cast line that sets the
     * title throws NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_leave_application, container, false);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        view.findViewById(R.id.past_leaves_btn).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyPastLeaves.class)));
        return view;
    }
}
