/*
 * Plain bean for one row of the pending-fees list; every field, amounts included, is a String set
 * and read through paired accessors, with no parsing or checks.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One student with fees pending: fee, fine and their total.
 */
public class StudentsListItem {

    private String rollNo;
    private String name;
    /**
     * Fee, fine and total are kept as text; no arithmetic is done here, so totalamt is only what
     * setTotalamt stored and is never a sum of amount and fine.
     */
    private String amount;
    private String fine;
    private String totalamt;
    private String student_Mapping_StandardDivisionRollNoId;

    public String getRollNo() { return rollNo; }
    public void setRollNo(String rollNo) { this.rollNo = rollNo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getFine() { return fine; }
    public void setFine(String fine) { this.fine = fine; }
    public String getTotalamt() { return totalamt; }
    public void setTotalamt(String totalamt) { this.totalamt = totalamt; }
    public String getStudent_Mapping_StandardDivisionRollNoId() { return student_Mapping_StandardDivisionRollNoId; }
    public void setStudent_Mapping_StandardDivisionRollNoId(String student_Mapping_StandardDivisionRollNoId) {
        this.student_Mapping_StandardDivisionRollNoId = student_Mapping_StandardDivisionRollNoId;
    }
}
