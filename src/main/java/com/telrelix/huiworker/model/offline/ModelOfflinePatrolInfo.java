/*
 * Holds one offline patrol task as plain mutable fields with getters and setters, plus an empty
 * constructor and one that fills every field. The nested InfoBean list carries one entry per
 * patrol point. Unlike the maintenance task there is no is_start field; over_time takes that place
 * in the argument order. No field is checked or derived from another, so each value stays as the
 * caller last set it.
 */
package com.telrelix.huiworker.model.offline;

import java.util.List;

/**
 * A patrol task downloaded for offline work (GET_OFFLINE_PATROL_INFO "data"); stored in
 * MODEL_OFFLINE_PATROL_INFO by ModelOfflinePatrolInfoDao, info as JSON via Info_Coventer. Times are
 * epoch seconds in strings, "0" = not done.
 */
public class ModelOfflinePatrolInfo {

    /**
     * Boxed Long, so it may be null. Nothing here assigns it.
     */
    private Long id;
    private String plan_name;
    private String task_number;
    private String start_time;
    private String end_time;
    private String over_time;
    private String is_off;
    /**
     * Kept as text, like is_off. Compare it with equals against the stored string, not by
     * identity.
     */
    private String is_upload_success;
    private Long uid;
    /**
     * Held by reference. The constructor and setInfo keep the caller's list, and getInfo returns
     * it unchanged.
     */
    private List<InfoBean> info;

    public ModelOfflinePatrolInfo() {
    }

    /**
     * Ten arguments in field order, most of them Strings. A swapped pair still compiles, so
     * callers must keep to this exact order.
     */
    public ModelOfflinePatrolInfo(Long id, String plan_name, String task_number, String start_time, String end_time, String over_time, String is_off, String is_upload_success, Long uid, List<InfoBean> info) {
        this.id = id;
        this.plan_name = plan_name;
        this.task_number = task_number;
        this.start_time = start_time;
        this.end_time = end_time;
        this.over_time = over_time;
        this.is_off = is_off;
        this.is_upload_success = is_upload_success;
        this.uid = uid;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getTask_number() {
        return task_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public String getIs_off() {
        return is_off;
    }

    public void setIs_off(String is_off) {
        this.is_off = is_off;
    }

    public String getIs_upload_success() {
        return is_upload_success;
    }

    public void setIs_upload_success(String is_upload_success) {
        this.is_upload_success = is_upload_success;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One patrol point: location_status 1..6 (2 to scan, 3 done, 5 missed); img is the local
     * photo path; is_abnormal 1 normal, 2 abnormal.
     */
    public static class InfoBean {

        private String location_id;
        private String location_name;
        /**
         * An int that defaults to 0 when never set, which is outside the documented 1..6 range.
         */
        private int location_status;
        /**
         * Display text stored next to the numeric status. Setting location_status does not update
         * this, so the two can disagree.
         */
        private String location_status_cn;
        /**
         * Stored as text. Any numeric ordering needs the reader to parse it first.
         */
        private String order_num;
        private String img;
        private String remarks;
        /**
         * The point's own completion time, separate from the task-level times above.
         */
        private String complete_time;
        /**
         * Defaults to 0 when unset, which is neither 1 nor 2.
         */
        private int is_abnormal;

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public int getLocation_status() {
            return location_status;
        }

        public void setLocation_status(int location_status) {
            this.location_status = location_status;
        }

        public String getLocation_status_cn() {
            return location_status_cn;
        }

        public void setLocation_status_cn(String location_status_cn) {
            this.location_status_cn = location_status_cn;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(String complete_time) {
            this.complete_time = complete_time;
        }

        public int getIs_abnormal() {
            return is_abnormal;
        }

        public void setIs_abnormal(int is_abnormal) {
            this.is_abnormal = is_abnormal;
        }
    }
}
