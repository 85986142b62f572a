/*
 * Holds one checklist item and its score as strings, plus the overall profile score as an int.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One item of the child's profile checklist and the profile score.
 */
public class ParentProfileCompletionData {

    /**
     * An int that reads 0 until set, so 0 cannot tell an unset score from a real zero.
     */
    private int profileScore;
    private String parameter;
    private String parameterScore;

    public int getProfileScore() { return profileScore; }
    public void setProfileScore(int profileScore) { this.profileScore = profileScore; }
    public String getParameter() { return parameter; }
    public void setParameter(String parameter) { this.parameter = parameter; }
    public String getParameterScore() { return parameterScore; }
    public void setParameterScore(String parameterScore) { this.parameterScore = parameterScore; }
}
