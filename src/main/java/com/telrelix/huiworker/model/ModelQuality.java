/*
 * Uses one class for both a quality task page and a task. The page shape fills list and
 * totalPages, a task row fills id, names, times and status, and a task detail also adds items. The
 * event posted after scoring carries only the id, so a receiver gets nothing else from it.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * Quality scoring: a GET_TASK_LIST page (list, totalPages) and each task in it; TASK_DETAILS fills
 * a task with its items. Posted as an event (id set) after an item is scored.
 */
public class ModelQuality {

    private List<ModelQuality> list;
    private int totalPages;
    private String id;
    private String p_name;
    /**
     * Kept as a string, so leading zeros survive.
     */
    private String number;
    /**
     * Passed through exactly as sent, with no parsing.
     */
    private String startime;
    private String endtime;
    /**
     * A string code, so compare it with equals.
     */
    private String status;
    /**
     * Stays null on list rows, so check it before iterating.
     */
    private List<ItemBean> items;

    public List<ModelQuality> getList() {
        return list;
    }

    public void setList(List<ModelQuality> list) {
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

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * One item of a task: score is its full mark, type its check standard (see PinfenActivity);
     * actual and note are empty until it is scored.
     */
    public static class ItemBean {

        private String id;
        private String name;
        /**
         * A primitive int, so a missing key reads 0.
         */
        private int type;
        /**
         * score is an int but actual is a string, so comparing the two needs parsing, for example
         * "8" against a full mark of 10.
         */
        private int score;
        private String actual;
        /**
         * Null until it is set.
         */
        private String note;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getActual() {
            return actual;
        }

        public void setActual(String actual) {
            this.actual = actual;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
