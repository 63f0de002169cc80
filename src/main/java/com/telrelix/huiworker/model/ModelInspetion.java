/*
 * A single catch-all shape for every rounds response, so any one instance fills only the fields
 * its JSON carries and the rest stay null or zero. Lists nest the same class: a page holds tasks
 * in list, and a patrol detail holds its header in dataInfo and its points in infoList. Nothing in
 * the object records which response produced it, so readers must already know the shape they asked
 * for.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * One class for the rounds' JSON shapes, as ModelIndex does: a task list page (list, totalPages),
 * a task row (id, task_number, plan names, start/end/complete_time as epoch seconds, examine), an
 * equipment row of a task (id = task_info_id, task_id, equipment_id, equipment_name, status label,
 * is_work), a patrol detail (dataInfo with the times, infoList of points), a patrol point
 * (location_status "1".."6", location_status_cn, location_name, longitude, latitude, order_num) and
 * the home scan's answer (type, task_id, id, equipment_id, pc_id).
 */
public class ModelInspetion {
    /**
     * id changes meaning with the shape: the task id on a task row, the task_info_id on an
     * equipment row, and the scanned record's id on a scan answer.
     */
    private String id;
    private String examine;
    private String task_number;
    private String equipment_plan_name;
    private String plan_name;
    /**
     * Times are epoch seconds held in strings, so they must be parsed to a number first. Multiply
     * them by 1000 for Java millisecond APIs, so "90" becomes 90000.
     */
    private String start_time;
    private String end_time;
    private String complete_time;
    private String task_id;
    private String equipment_id;
    private String equipment_name;
    private String status;
    /**
     * A primitive int, so a row without the key reads 0 rather than null.
     */
    private int is_work;
    /**
     * A code from "1" to "6" kept as a string, so compare it with equals rather than ==.
     */
    private String location_status;
    private String location_status_cn;
    private String location_name;
    /**
     * Coordinates stay strings and must be parsed, for example with Double.parseDouble, before any
     * numeric use. A missing key leaves them null.
     */
    private String longitude;
    private String latitude;
    /**
     * order_num is a string, so sorting points by it as text would put "10" before "2". Parse it
     * to sort by number.
     */
    private String order_num;
    private String type;
    private String pc_id;
    /**
     * A primitive, so it reads 0 on every shape but a task list page.
     */
    private int totalPages;
    /**
     * list, dataInfo and infoList hold this same class, so a nested instance can carry these
     * fields in turn. All three are null when their key is absent, so check them before iterating.
     */
    private List<ModelInspetion> list;
    private ModelInspetion dataInfo;
    private List<ModelInspetion> infoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public String getTask_number() {
        return task_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public String getEquipment_plan_name() {
        return equipment_plan_name;
    }

    public void setEquipment_plan_name(String equipment_plan_name) {
        this.equipment_plan_name = equipment_plan_name;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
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

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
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

    public int getIs_work() {
        return is_work;
    }

    public void setIs_work(int is_work) {
        this.is_work = is_work;
    }

    public String getLocation_status() {
        return location_status;
    }

    public void setLocation_status(String location_status) {
        this.location_status = location_status;
    }

    public String getLocation_status_cn() {
        return location_status_cn;
    }

    public void setLocation_status_cn(String location_status_cn) {
        this.location_status_cn = location_status_cn;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPc_id() {
        return pc_id;
    }

    public void setPc_id(String pc_id) {
        this.pc_id = pc_id;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<ModelInspetion> getList() {
        return list;
    }

    public void setList(List<ModelInspetion> list) {
        this.list = list;
    }

    public ModelInspetion getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(ModelInspetion dataInfo) {
        this.dataInfo = dataInfo;
    }

    public List<ModelInspetion> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<ModelInspetion> infoList) {
        this.infoList = infoList;
    }
}
