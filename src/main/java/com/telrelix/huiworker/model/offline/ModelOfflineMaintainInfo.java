/*
 * Holds one offline maintenance task as plain mutable fields, each with a getter and a setter,
 * plus an empty constructor and one that sets every field at once. The task's per-device entries
 * live in the nested MaintainInfoBean list, which is a holder of the same plain kind. Nothing here
 * checks values or keeps fields in step with one another. Status strings, flags and times are
 * whatever the caller last set.
 */
package com.telrelix.huiworker.model.offline;

import java.util.List;

/**
 * A maintenance task downloaded for offline work (GET_OFFLINE_MAINTAIN_INFO "data"); stored in
 * MODEL_OFFLINE_MAINTAIN_INFO by ModelOfflineMaintainInfoDao, info as JSON via
 * MaintainInfo_Coventer. Times are epoch seconds in strings, "0" = not done.
 */
public class ModelOfflineMaintainInfo {

    /**
     * Boxed Long, so it can be null. getId hands back whatever was set, null included.
     */
    private Long id;
    private String equipment_plan_name;
    private String task_number;
    private String start_time;
    private String end_time;
    private String complete_time;
    /**
     * The three is_ flags are kept as text, not booleans, so readers must compare them with equals
     * against the exact strings that were stored.
     */
    private String is_start;
    private String is_off;
    private String is_upload_success;
    /**
     * Boxed like id. It is null until a caller sets it.
     */
    private Long uid;
    /**
     * The constructor and setInfo keep the caller's list itself, and getInfo returns that same
     * list. Changes made through either reference show up in both places.
     */
    private List<MaintainInfoBean> info;

    public ModelOfflineMaintainInfo() {
    }

    /**
     * Arguments follow the field order above. Many neighbouring arguments are Strings, so swapping
     * two of them still compiles, and each caller must match this order exactly.
     */
    public ModelOfflineMaintainInfo(Long id, String equipment_plan_name, String task_number, String start_time, String end_time, String complete_time, String is_start, String is_off, String is_upload_success, Long uid, List<MaintainInfoBean> info) {
        this.id = id;
        this.equipment_plan_name = equipment_plan_name;
        this.task_number = task_number;
        this.start_time = start_time;
        this.end_time = end_time;
        this.complete_time = complete_time;
        this.is_start = is_start;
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

    public String getEquipment_plan_name() {
        return equipment_plan_name;
    }

    public void setEquipment_plan_name(String equipment_plan_name) {
        this.equipment_plan_name = equipment_plan_name;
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

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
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

    public List<MaintainInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<MaintainInfoBean> info) {
        this.info = info;
    }

    /**
     * One device to maintain: status 待开始/已完成/已逾期; question is the form JSON, params the filled-in
     * form JSON; is_abnormal 1 normal, 2 abnormal.
     */
    public static class MaintainInfoBean {

        private String equipment_id;
        private String equipment_name;
        private String status;
        /**
         * Kept as raw JSON text and never parsed here. Whoever reads or writes it does the
         * conversion.
         */
        private String params;
        private String question;
        private String yichang;
        /**
         * Per-device completion time, kept apart from the task's own complete_time. Setting one
         * never changes the other.
         */
        private String complete_time;
        /**
         * A primitive int, so an entry whose value was never set reads 0, which is neither 1 nor
         * 2.
         */
        private int is_abnormal;

        public String getEquipment_id() {
            return equipment_id;
        }

        public void setEquipment_id(String equipment_id) {
            this.equipment_id = equipment_id;
        }

        public String getEquipment_name() {
            return equipment_name;
        }

        public void setEquipment_name(String equipment_name) {
            this.equipment_name = equipment_name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getYichang() {
            return yichang;
        }

        public void setYichang(String yichang) {
            this.yichang = yichang;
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
