/*
 * Uses one class for both a message page and the messages on it. The page uses list and totalPages
 * and each row uses the other fields, so on a row list is null and totalPages is 0.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * MESSAGE_LIST: a page (list, totalPages) and each of its rows; state "1" unread, "2" read.
 */
public class ModelMessage {

    private List<ModelMessage> list;
    private int totalPages;
    private String id;
    private String title;
    private String content;
    private String date;
    /**
     * Kept as text. Use "1".equals(state) so that a row missing the key gives false instead of
     * throwing.
     */
    private String state;

    public List<ModelMessage> getList() {
        return list;
    }

    public void setList(List<ModelMessage> list) {
        this.list = list;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
