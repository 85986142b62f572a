package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One push notification kept for the notification list.
 */
public class NotificationData {

    private String title;
    private String message;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
