/*
 * Pairs one subject's id and name with the id and name of the teacher who takes it, all strings
 * stored as set.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One subject of the child's class with its teacher.
 */
public class MySubjectData {

    private String subject_id;
    private String subject_name;
    /**
     * Teacher id and name have independent setters; nothing keeps them matching each other or the
     * subject.
     */
    private String teacher_id;
    private String teacher_name;

    public String getSubject_id() { return subject_id; }
    public void setSubject_id(String subject_id) { this.subject_id = subject_id; }
    public String getSubject_name() { return subject_name; }
    public void setSubject_name(String subject_name) { this.subject_name = subject_name; }
    public String getTeacher_id() { return teacher_id; }
    public void setTeacher_id(String teacher_id) { this.teacher_id = teacher_id; }
    public String getTeacher_name() { return teacher_name; }
    public void setTeacher_name(String teacher_name) { this.teacher_name = teacher_name; }
}
