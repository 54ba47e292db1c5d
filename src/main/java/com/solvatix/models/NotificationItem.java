/*
 * Plain holder for one message's date, title, text, optional answer, id and numeric type; every
 * setter stores its value as given and every getter returns it unchanged, with nothing tying type
 * to whether answer is set.
 */
package com.solvatix.models;

/**
 * One message of User/Notification: type 1 (NotificationList), 2 (AdminNotificationList) or
 * 3 (ContactusList, the only one with an answer).
 */
public class NotificationItem {
    String date, title, message, answer;
    /**
     * Both ints default to 0 until their setters run, so an item whose type was never set reports
     * 0, none of the three listed types.
     */
    int id, type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
