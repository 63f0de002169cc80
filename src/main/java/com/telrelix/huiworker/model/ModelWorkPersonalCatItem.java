/*
 * Holds a two-level category tree: each item is a top category with its sub-categories. onChoose
 * is the only field set locally, through setOnChoose, while the rest come from the response.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * A repair category (GET_WORK_TYPE_LIST, GET_PUBLIC_WORK_TYPE_LIST) with its sub-categories;
 * onChoose marks the expanded group.
 */
public class ModelWorkPersonalCatItem {

    private String id;
    private String name;
    /**
     * Defaults to false, so every group starts collapsed after parsing.
     */
    private boolean onChoose;
    private List<ListsBean> lists;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOnChoose() {
        return onChoose;
    }

    public void setOnChoose(boolean onChoose) {
        this.onChoose = onChoose;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * A category under this one.
     */
    public static class ListsBean {

        private String id;
        private String name;
        /**
         * A string, so it must be parsed before any arithmetic.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
