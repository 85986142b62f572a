/*
 * Builds the profile view from the ChildData at ParentDetails' selected index. It fills in the
 * name, a class and roll line, and one multi-line text of family, personal and address details.
 * The picture URL joins the backend path, the profilepic_path resource and the child's file name,
 * with spaces escaped, and Picasso loads it with a user placeholder.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.squareup.picasso.Picasso;

/** The selected child's details as the parent login stored them, with the profile picture. */
public class Fragment_Student_Profile extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_student_profile, container, false);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        // The selected index must lie within getChildDatas(); an index out of range throws
        // IndexOutOfBoundsException before anything is shown.
        ChildData child = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index());
        ((TextView) v.findViewById(R.id.student_name_tv)).setText(child.getStudent_name());
        ((TextView) v.findViewById(R.id.class_name)).setText(child.getStd_div_name() + ", Roll No. " + child.getRoll_no());
        ((TextView) v.findViewById(R.id.profile_details)).setText("Father's Name: " + child.getFather_name()
                + "\nMother's Name: " + child.getMother_name()
                + "\nGender: " + child.getGender()
                + "\nDate of Birth: " + child.getDob()
                + "\nBlood Group: " + child.getBlood_group()
                + "\nMobile No.: " + child.getMobile_no()
                + "\nAddress: " + child.getResidential_address() + ", " + child.getCity_name() + ", " + child.getState_name() + ", " + child.getCountry_name()
                + "\nNationality: " + child.getNationality());
        // Only spaces are escaped, to %20: a file name "my pic.jpg" becomes "my%20pic.jpg", and
        // every other character passes through unchanged.
        String imgUrl = (SchoolHelper.backend_path + getString(R.string.profilepic_path) + child.getProfile_pic()).replace(" ", "%20");
        // The user drawable shows while the picture loads.
        Picasso.with(getActivity()).load(imgUrl).placeholder(R.drawable.user).into((ImageView) v.findViewById(R.id.imageView_round));
        return v;
    }
}
