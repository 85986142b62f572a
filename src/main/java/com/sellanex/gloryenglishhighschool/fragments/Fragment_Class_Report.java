package com.sellanex.gloryenglishhighschool.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** The class-teacher's attendance report, opened from the dashboard's month trend on the class picked there. No file holds its content: it opens with its title. */
public class Fragment_Class_Report extends Fragment {

    /** The class-teacher class (index into Teacher.getClassTeacherClassDatas()) picked on the dashboard. */
    public static int selected_std_div_index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        return new View(getActivity());
    }
}
