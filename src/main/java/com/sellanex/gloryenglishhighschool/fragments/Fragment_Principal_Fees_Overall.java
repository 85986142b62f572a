package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/**
 * The school's overall fees, a platform Fragment that Fragment_PrincipalFees places through the activity's
 * FragmentManager. No file holds its content: it opens with its title.
 */
public class Fragment_Principal_Fees_Overall extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        return new View(getActivity());
    }
}
