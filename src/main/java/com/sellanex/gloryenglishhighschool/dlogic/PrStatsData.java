/*
 * Names one class by standard id and name, division id and name, and a combined standard-division
 * id, all strings kept as set.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * The class (standard and division) of a principal attendance row.
 */
public class PrStatsData {

    private String std_id;
    private String std_name;
    private String div_id;
    private String div_name;
    /**
     * Set apart from std_id and div_id; nothing here derives it from them or checks that they
     * agree.
     */
    private String std_div_id;

    public String getStd_id() { return std_id; }
    public void setStd_id(String std_id) { this.std_id = std_id; }
    public String getStd_name() { return std_name; }
    public void setStd_name(String std_name) { this.std_name = std_name; }
    public String getDiv_id() { return div_id; }
    public void setDiv_id(String div_id) { this.div_id = div_id; }
    public String getDiv_name() { return div_name; }
    public void setDiv_name(String div_name) { this.div_name = div_name; }
    public String getStd_div_id() { return std_div_id; }
    public void setStd_div_id(String std_div_id) { this.std_div_id = std_div_id; }
}
