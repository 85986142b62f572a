/*
 * Holds one student's name, gender, roll number, age, weight, height, attendance count and
 * nutrition score; unlike most holders here the numbers are primitives, so unset ones read 0
 * rather than null.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One student's nutrition score for the month.
 */
public class NutritionScoreList {

    private String gender;
    private String studentName;
    /**
     * A double, so a fractional score such as 72.5 is kept as is rather than truncated.
     */
    private double nutritionScore;
    private int rollNo;
    private int age;
    /**
     * Weight and height are ints, so a fractional measure has to be rounded or cut before it is
     * passed in.
     */
    private int weight;
    private int height;
    /**
     * Count of days present, 0 for a new object.
     */
    private int totalPresentCount;

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
    public double getNutritionScore() { return nutritionScore; }
    public void setNutritionScore(double nutritionScore) { this.nutritionScore = nutritionScore; }
    public int getRollNo() { return rollNo; }
    public void setRollNo(int rollNo) { this.rollNo = rollNo; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getTotalPresentCount() { return totalPresentCount; }
    public void setTotalPresentCount(int totalPresentCount) { this.totalPresentCount = totalPresentCount; }
}
