package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * The logged-in principal's staff id (the pref "teacher_id" that Login stores).
 */
public class PrincipalData {

    private static String principal_id;

    public static String getPrincipal_id() { return principal_id; }
    public static void setPrincipal_id(String principal_id) { PrincipalData.principal_id = principal_id; }
}
