/*
 * Holds one opened message: its title, date and body, plus a type and an additional value that
 * together point to a related task or order.
 */
package com.telrelix.huiworker.model;

/**
 * MESSAGE_SEE / SOCIAL_SEE: one message. type (task messages only) says what additional names:
 * 1 and 21 a work order, 2 a patrol task, 3 an inspection task, 4 a maintenance task.
 */
public class ModelMessageDetail {

    private String title;
    private String date;
    private String content;
    /**
     * A primitive, so a message without the key reads 0, which matches none of the listed task
     * codes.
     */
    private int type;
    private String additional;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }
}
