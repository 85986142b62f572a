/*
 * Names one standard by id and name and holds its divisions, the middle level between a section
 * and its divisions.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * One standard with its divisions.
 */
public class SchoolStandardData {

    private String standardId;
    private String standardName;
    /**
     * Stored by reference and null until set.
     */
    private ArrayList<SchoolDivisonData> schoolDivisonDatas;

    public String getStandardId() { return standardId; }
    public void setStandardId(String standardId) { this.standardId = standardId; }
    public String getStandardName() { return standardName; }
    public void setStandardName(String standardName) { this.standardName = standardName; }
    public ArrayList<SchoolDivisonData> getSchoolDivisonDatas() { return schoolDivisonDatas; }
    public void setSchoolDivisonDatas(ArrayList<SchoolDivisonData> schoolDivisonDatas) {
        this.schoolDivisonDatas = schoolDivisonDatas;
    }
}
