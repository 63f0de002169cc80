/*
 * Holds one page of the work order list. With no setters, fields are filled only by reflection
 * from JSON. Each ListBean keeps a shorter summary of one order than ModelNewWorkOrder does.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * One page of GET_WORK_LIST: the orders (list) and the number of pages (totalPages).
 */
public class ModelWorkOrder {

    /**
     * Null rather than empty when the key is absent, so check it before iterating.
     */
    private List<ListBean> list;
    /**
     * A primitive, so it reads 0 when absent.
     */
    private int totalPages;

    public List<ListBean> getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * One order of the list.
     */
    public static class ListBean {

        private String id;
        private String order_number;
        /**
         * A status code, with work_status_cn holding its display text.
         */
        private String work_status;
        private String work_status_cn;
        private String work_type;
        private String content;
        private String address_cn;
        private String community_name;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getWork_status() {
            return work_status;
        }

        public String getWork_status_cn() {
            return work_status_cn;
        }

        public String getWork_type() {
            return work_type;
        }

        public String getContent() {
            return content;
        }

        public String getAddress_cn() {
            return address_cn;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
