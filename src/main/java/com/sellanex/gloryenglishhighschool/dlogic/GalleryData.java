/*
 * Describes one gallery album by title, description, date and weekday name, each stored as given,
 * plus the list of its image file names.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * One gallery album with its image file names.
 */
public class GalleryData {

    private String title;
    private String description;
    private String date;
    private String weekday_name;
    /**
     * Kept by reference and null until set; the getter returns that same list, so an album whose
     * images were never set reads null rather than an empty list.
     */
    private ArrayList<String> image_list;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getWeekday_name() { return weekday_name; }
    public void setWeekday_name(String weekday_name) { this.weekday_name = weekday_name; }
    public ArrayList<String> getImage_list() { return image_list; }
    public void setImage_list(ArrayList<String> image_list) { this.image_list = image_list; }
}
