/*
 * Hosts the principal's fee screens. A radio group switches a container between an overall view
 * and a per-standard view, starting with the overall one. The container is driven through the
 * activity's platform FragmentManager, and each switch uses a fresh transaction that replaces the
 * current content. A missing network connection only produces a toast, and the screens are still
 * set up.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;

public class Fragment_PrincipalFees extends Fragment
{
    RadioButton overAll,standard,section;
    RadioGroup options;

    TextView principal_fees_heading;
    RelativeLayout principal_fees_data;
    LinearLayout principal_fees_overall;
    FragmentManager manager;
    FragmentTransaction transaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View v=inflater.inflate(R.layout.fragment_principal_fees, container, false);

        overAll = (RadioButton)v.findViewById(R.id.overAll);
        standard = (RadioButton)v.findViewById(R.id.standard);
        options = (RadioGroup)v.findViewById(R.id.options);
        principal_fees_data = (RelativeLayout)v.findViewById(R.id.principal_fees_data);
        principal_fees_heading = (TextView)v.findViewById(R.id.principal_fees_heading);
        principal_fees_overall = (LinearLayout)v.findViewById(R.id.principal_fees_overall);

        // This is the platform manager from getFragmentManager, not the support one, so the
        // fragments placed in principal_fees_data are platform fragments. The overall view is
        // added here as the starting content.
        manager = getActivity().getFragmentManager();
        transaction = manager.beginTransaction();
        transaction.add(R.id.principal_fees_data,new Fragment_Principal_Fees_Overall());
        transaction.commit();

        try
        {
            // The title and the radio listener are set before the network check, so they stay in
            // place even when the check fails and the toast shows.
            findComponents(v);
            addListenerToOptions();
            if (!NetworkDetails.isNetworkAvailable(getContext()))
            {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        }
        catch (Exception e)
        {
            // The no-internet message travels as the exception's message and is shown here.
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    private void findComponents(View v)
    {
        TextView toolbar = (TextView)getActivity().findViewById(R.id.toolbar_title);
        toolbar.setText(Helper.getPri_title());
    }

    public void addListenerToOptions()
    {
        // Each branch begins a new transaction because a FragmentTransaction can be committed only
        // once.
        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any other checked id leaves the container unchanged.
                switch (checkedId)
                {
                    case R.id.standard:
                    {
                        principal_fees_data.removeAllViews();
                        transaction = manager.beginTransaction();
                        // The tags "standard" and "Overall" let the manager find the current
                        // fragment by tag.
                        transaction.replace(R.id.principal_fees_data, new Fragment_Principal_Fees_SecStd(),"standard");
                        transaction.commit();
                        break;
                    }
                    case R.id.overAll:
                    {
                        principal_fees_data.removeAllViews();
                        transaction=manager.beginTransaction();
                        transaction.replace(R.id.principal_fees_data,new Fragment_Principal_Fees_Overall(),"Overall");
                        transaction.commit();
                        break;
                    }
                }
            }
        });
    }
}
