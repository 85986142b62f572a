/*
 * Shows the school's contact details, read from static fields of SchoolHelper, and turns four
 * icons into intents for a map search, an email, the dialer and a browser. onCreateView records a
 * screen view, binds the views in findComponents and then fills them in setText. findComponents
 * must run first, because setText and onClick both use the fields it assigns. The click handlers
 * read the text back from the TextViews, so each link uses exactly what is displayed.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.squareup.picasso.Picasso;

/**
 * Implementing the listener lets one onClick serve all four icons, which are told apart by view
 * id.
 */
public class Fragment_About_School extends Fragment implements View.OnClickListener {

    private ImageView school_logo;
    private TextView school_name;
    private TextView address;
    private TextView contact;
    private TextView email_id;
    private TextView principal_name;
    private TextView web_address;
    private ImageView call, mail, map, web;
    private TextView slogan;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_about_school, container, false);
        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_about_school));

            findComponents(v);
            setText();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Also sets the toolbar title, which lives in the activity's layout rather than in the
     * inflated view.
     */
    private void findComponents(View v) {

        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());

        school_name = (TextView) v.findViewById(R.id.school_name);
        principal_name = (TextView) v.findViewById(R.id.principal_name);
        address = (TextView) v.findViewById(R.id.address);
        email_id = (TextView) v.findViewById(R.id.email_id);
        contact = (TextView) v.findViewById(R.id.contact);

        school_logo = (ImageView) v.findViewById(R.id.school_logo);

        web_address = (TextView) v.findViewById(R.id.web_address);

        map = (ImageView) v.findViewById(R.id.map);
        map.setOnClickListener(this);

        call = (ImageView) v.findViewById(R.id.call);
        call.setOnClickListener(this);

        mail = (ImageView) v.findViewById(R.id.mail);
        mail.setOnClickListener(this);

        web = (ImageView) v.findViewById(R.id.web);
        web.setOnClickListener(this);
    }

    private void setText() {
        try {

            // The logo URL is the base path from resources plus the file name, with only spaces
            // escaped. For example, "main logo.png" becomes "main%20logo.png" appended to the base
            // path.
            String logopath = getResources().getString(R.string.school_logo_path) + SchoolHelper.school_logo;
            logopath = logopath.replace(" ", "%20");
            Log.e("testschool", "" + logopath);
            // Picasso is only called when a logo name is present. Otherwise the image view keeps
            // whatever the layout gives it.
            if (SchoolHelper.school_logo != null && !SchoolHelper.school_logo.equalsIgnoreCase("")) {
                Picasso
                        .with(getContext())
                        .load(logopath)
                        .placeholder(R.drawable.school)
                        .into(school_logo);
            }
            school_name.setText(SchoolHelper.school_name);
            principal_name.setText(SchoolHelper.principal_name);
            address.setText(SchoolHelper.address);
            contact.setText(SchoolHelper.phone_no);
            email_id.setText(SchoolHelper.email_id);
            web_address.setText(SchoolHelper.website);


        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.map:
                    // Uri.encode escapes the address so that its spaces and commas survive as the
                    // q query value.
                    String url = "http://maps.google.com/?q=" + Uri.encode(address.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                    break;
                case R.id.mail:
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // email. The subject and body are left blank for the user to fill in.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email_id.getText().toString()));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    getContext().startActivity(Intent.createChooser(emailIntent, "Send Email"));
                    break;
                case R.id.call:
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call itself.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + contact.getText().toString()));
                    getContext().startActivity(dialIntent);
                    break;
                case R.id.web:
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(getURL(web_address.getText().toString())));
                    getContext().startActivity(i);
                    break;
            }
        } catch (Exception e) {
            // If no installed app can handle an intent, the resulting exception is caught here and
            // its message is shown as a toast.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Prefixes a scheme when the address has none
    private String getURL(String url) {
        if(url.contains("http")){
            return url;
        }else {
            return "http://"+url;
        }
    }
}
