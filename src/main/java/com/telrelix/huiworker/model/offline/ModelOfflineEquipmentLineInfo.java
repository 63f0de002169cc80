/*
 * Holds one downloaded equipment-line task and its devices so that the forms can be filled without
 * a connection. The task row keeps its progress flags as strings (is_start, is_off,
 * is_upload_success). info nests one EquipmentLineInfoBean per device, holding the blank form in
 * question and the filled form in params. The all-field constructor takes its arguments in the
 * order the fields are declared.
 */
package com.telrelix.huiworker.model.offline;

import java.util.List;

/**
 * An equipment-line inspection task downloaded for offline work (GET_OFFLINE_EQUIPMENT_LINE_INFO
 * "data"); stored in MODEL_OFFLINE_EQUIPMENT_LINE_INFO by ModelOfflineEquipmentLineInfoDao, info as
 * JSON via EquipmentLineInfo_Coventer. Times are epoch seconds in strings, "0" = not done.
 */
public class ModelOfflineEquipmentLineInfo {

    /**
     * A boxed Long, so it can be null. It is distinct from task_number.
     */
    private Long id;
    private String equipment_plan_name;
    private String task_number;
    /**
     * Times stay strings. Test for "0" with equals before parsing, then multiply the parsed
     * seconds by 1000 for Java millisecond APIs, so "90" gives 90000.
     */
    private String start_time;
    private String end_time;
    private String examine;
    private String community_id;
    private String community_name;
    private String complete_time;
    /**
     * String flags. Compare them with equals, since == on strings checks identity rather than
     * content.
     */
    private String is_start;
    private String is_off;
    private String is_upload_success;
    /**
     * A boxed Long, so it may be null.
     */
    private Long uid;
    /**
     * Stored as one JSON value through the converter, so changing EquipmentLineInfoBean's fields
     * changes what is written and how older stored rows read back.
     */
    private List<EquipmentLineInfoBean> info;

    public ModelOfflineEquipmentLineInfo() {
    }

    /**
     * Many adjacent parameters are Strings, so swapping two of them, such as start_time and
     * end_time, still compiles but stores the values in the wrong fields.
     */
    public ModelOfflineEquipmentLineInfo(Long id, String equipment_plan_name, String task_number, String start_time, String end_time, String examine, String community_id, String community_name, String complete_time, String is_start, String is_off, String is_upload_success, Long uid, List<EquipmentLineInfoBean> info) {
        this.id = id;
        this.equipment_plan_name = equipment_plan_name;
        this.task_number = task_number;
        this.start_time = start_time;
        this.end_time = end_time;
        this.examine = examine;
        this.community_id = community_id;
        this.community_name = community_name;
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

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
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

    public List<EquipmentLineInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<EquipmentLineInfoBean> info) {
        this.info = info;
    }

    /**
     * One device of the line: status 待开始/待巡/已巡/异常/旷检; question is the form JSON, params the
     * filled-in form JSON; is_abnormal 1 normal, 2 abnormal.
     */
    public static class EquipmentLineInfoBean {

        private String id;
        private String equipment_id;
        private String equipment_name;
        /**
         * Holds the label text itself rather than a code, so comparisons must match the exact
         * text, for example "已巡".
         */
        private String status;
        /**
         * params and question are JSON held in strings. They must be parsed before use and written
         * back as a whole string after each edit.
         */
        private String params;
        private String question;
        private String yichang;
        /**
         * This is the device's own completion time, separate from the task's complete_time.
         */
        private String complete_time;
        /**
         * A primitive, so an unset device reads 0, which matches neither 1 nor 2 until a value is
         * set.
         */
        private int is_abnormal;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
