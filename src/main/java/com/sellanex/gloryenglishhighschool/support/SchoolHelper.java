package com.sellanex.gloryenglishhighschool.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;

/** The school's API bases and details, filled from the local database and the preferences. */
public class SchoolHelper {
    public static String backend_path, teacher_api_path, parent_api_path, principal_api_path, ftp_prefix;
    public static String school_logo, school_name, principal_name, email_id, phone_no, address, website;

    /** Copies the stored API paths and school details in, as the parent's home does, for the other homes. */
    public static void initialize(Context context) {
        DbHandler dbHandler = new DbHandler(context);
        SharedPreferences sPref = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE);
        backend_path = dbHandler.getSchoolBackendPath();
        teacher_api_path = dbHandler.getTeacherApiPath();
        parent_api_path = dbHandler.getParentApiPath();
        principal_api_path = dbHandler.getPrincipalApiPath();
        ftp_prefix = backend_path.replace("http://", "");
        school_logo = sPref.getString("school_logo", "");
        school_name = sPref.getString("school_name", "");
        principal_name = sPref.getString("principal_name", "");
        email_id = sPref.getString("emailid", "");
        phone_no = sPref.getString("phone_no", "");
        address = sPref.getString("address", "");
        website = sPref.getString("website", "");
    }
}
