/*
 * Names one division by its standard-division id and its name, both strings stored as set.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One division of a standard.
 */
public class SchoolDivisonData {

    private String stdDivId;
    private String divisonName;

    public String getStdDivId() { return stdDivId; }
    public void setStdDivId(String stdDivId) { this.stdDivId = stdDivId; }
    public String getDivisonName() { return divisonName; }
    public void setDivisonName(String divisonName) { this.divisonName = divisonName; }
}
