package com.sellanex.gloryenglishhighschool.support;

/** The school's API bases and details, filled from the local database and the preferences. */
public class SchoolHelper {
    public static String backend_path, teacher_api_path, parent_api_path, principal_api_path, ftp_prefix;
    public static String school_logo, school_name, principal_name, email_id, phone_no, address, website;
}
