/*
 * Describes one school section by id and name, with a selected flag and the list of its standards,
 * forming the top level of a section, standard and division tree.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * One section of the school with its standards.
 */
public class SchoolSectionsData {

    private String sectionId;
    private String sectionName;
    private boolean selected;
    /**
     * Stored by reference and null until set; changes made through the returned list show here
     * too.
     */
    private ArrayList<SchoolStandardData> schoolStandardDatas;

    public String getSectionId() { return sectionId; }
    public void setSectionId(String sectionId) { this.sectionId = sectionId; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public ArrayList<SchoolStandardData> getSchoolStandardDatas() { return schoolStandardDatas; }
    public void setSchoolStandardDatas(ArrayList<SchoolStandardData> schoolStandardDatas) {
        this.schoolStandardDatas = schoolStandardDatas;
    }
}
