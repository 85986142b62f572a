/*
 * Keeps the logged-in parent's id and name, their children and the selected child index in static
 * fields, so there is one copy for the whole process, shared by every caller.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * The logged-in parent, their children and the child selected in the app.
 */
public class ParentDetails {

    /**
     * Id and name have setters but no getters here.
     */
    private static String parent_reg_id;
    private static String parent_name;
    /**
     * Starts at 0; nothing checks it against the size of childDatas, so callers must keep it
     * within the list's bounds before using it as an index.
     */
    private static int selected_child_index;
    /**
     * Null until set; the same list object is handed to every caller.
     */
    private static ArrayList<ChildData> childDatas;

    public static void setParent_reg_id(String parent_reg_id) { ParentDetails.parent_reg_id = parent_reg_id; }
    public static void setParent_name(String parent_name) { ParentDetails.parent_name = parent_name; }
    public static int getSelected_child_index() { return selected_child_index; }
    public static void setSelected_child_index(int selected_child_index) {
        ParentDetails.selected_child_index = selected_child_index;
    }
    public static ArrayList<ChildData> getChildDatas() { return childDatas; }
    public static void setChildDatas(ArrayList<ChildData> childDatas) { ParentDetails.childDatas = childDatas; }
}
