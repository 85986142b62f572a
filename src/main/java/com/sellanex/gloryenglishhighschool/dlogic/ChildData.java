/*
 * Carries one child's details, which DbHandler writes to and reads from the children table.
 * addChild passes the getters in CHILD_COLUMNS order, and getMyChildrens fills the setters back by
 * the same positions. Every field is a plain string and no value is checked or converted here.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One child of the logged-in parent, as stored at login.
 */
public class ChildData {

    /**
     * The primary key of the children table, so two objects with the same value replace each other
     * when added.
     */
    private String std_div_roll_id;
    /**
     * Stored and read back as is; nothing in this class relates it to the other ids.
     */
    private String std_div_id;
    private String std_id;
    private String std_div_name;
    private String roll_no;
    private String student_name;
    /**
     * Kept apart from profile_pic: DbHandler.updateProfilePic changes only profile_pic and leaves
     * this path as it was.
     */
    private String profile_pic_path;
    /**
     * Overwritten by DbHandler.updateProfilePic for every row whose student_id matches.
     */
    private String profile_pic;
    /**
     * The value updateProfilePic matches on; a child whose student_id is null is never matched
     * there.
     */
    private String student_id;
    private String father_name;
    private String mother_name;
    private String gender;
    /**
     * Kept as the text it was set with; no date format is enforced, so readers must parse it
     * themselves.
     */
    private String dob;
    private String mobile_no;
    private String blood_group;
    private String residential_address;
    private String city_name;
    private String state_name;
    private String country_name;
    private String nationality;

    public String getStd_div_roll_id() { return std_div_roll_id; }
    public void setStd_div_roll_id(String std_div_roll_id) { this.std_div_roll_id = std_div_roll_id; }
    public String getStd_div_id() { return std_div_id; }
    public void setStd_div_id(String std_div_id) { this.std_div_id = std_div_id; }
    public String getStd_id() { return std_id; }
    public void setStd_id(String std_id) { this.std_id = std_id; }
    public String getStd_div_name() { return std_div_name; }
    public void setStd_div_name(String std_div_name) { this.std_div_name = std_div_name; }
    public String getRoll_no() { return roll_no; }
    public void setRoll_no(String roll_no) { this.roll_no = roll_no; }
    public String getStudent_name() { return student_name; }
    public void setStudent_name(String student_name) { this.student_name = student_name; }
    public String getProfile_pic_path() { return profile_pic_path; }
    public void setProfile_pic_path(String profile_pic_path) { this.profile_pic_path = profile_pic_path; }
    public String getProfile_pic() { return profile_pic; }
    public void setProfile_pic(String profile_pic) { this.profile_pic = profile_pic; }
    public String getStudent_id() { return student_id; }
    public void setStudent_id(String student_id) { this.student_id = student_id; }
    public String getFather_name() { return father_name; }
    public void setFather_name(String father_name) { this.father_name = father_name; }
    public String getMother_name() { return mother_name; }
    public void setMother_name(String mother_name) { this.mother_name = mother_name; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getMobile_no() { return mobile_no; }
    public void setMobile_no(String mobile_no) { this.mobile_no = mobile_no; }
    public String getBlood_group() { return blood_group; }
    public void setBlood_group(String blood_group) { this.blood_group = blood_group; }
    public String getResidential_address() { return residential_address; }
    public void setResidential_address(String residential_address) { this.residential_address = residential_address; }
    public String getCity_name() { return city_name; }
    public void setCity_name(String city_name) { this.city_name = city_name; }
    public String getState_name() { return state_name; }
    public void setState_name(String state_name) { this.state_name = state_name; }
    public String getCountry_name() { return country_name; }
    public void setCountry_name(String country_name) { this.country_name = country_name; }
    public String getNationality() { return nationality; }
    public void setNationality(String nationality) { this.nationality = nationality; }
}
