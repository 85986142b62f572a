/*
 * Keeps the logged-in teacher's details in static fields, so one set of values is shared across
 * the whole process and each caller sees the last value set. There are no instances to pass
 * around. Values stay null, or zero for the count, until the setters run.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * The logged-in teacher and the classes of which they are class teacher.
 */
public class Teacher {

    private static String teacher_id;
    private static String teacher_name;
    private static String image_path;
    /**
     * Stored apart from the list's size; setClass_teacher_count does not touch
     * classTeacherClassDatas, so the two agree only if callers set both.
     */
    private static int class_teacher_count;
    private static ArrayList<ClassTeacherClassData> classTeacherClassDatas;

    public static String getTeacher_id() { return teacher_id; }
    public static void setTeacher_id(String teacher_id) { Teacher.teacher_id = teacher_id; }
    public static void setTeacher_name(String teacher_name) { Teacher.teacher_name = teacher_name; }
    public static String getImage_path() { return image_path; }
    public static void setImage_path(String image_path) { Teacher.image_path = image_path; }
    public static int getClass_teacher_count() { return class_teacher_count; }
    public static void setClass_teacher_count(int class_teacher_count) {
        Teacher.class_teacher_count = class_teacher_count;
    }
    public static ArrayList<ClassTeacherClassData> getClassTeacherClassDatas() { return classTeacherClassDatas; }
    public static void setClassTeacherClassDatas(ArrayList<ClassTeacherClassData> classTeacherClassDatas) {
        Teacher.classTeacherClassDatas = classTeacherClassDatas;
    }
}
