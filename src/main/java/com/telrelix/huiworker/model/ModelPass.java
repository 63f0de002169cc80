/*
 * Holds one pass record. It implements Serializable, so a whole pass can travel in an Intent extra
 * or Bundle. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding or removing a field makes copies serialized under the old shape unreadable.
 */
package com.telrelix.huiworker.model;

import java.io.Serializable;

/**
 * PASS_DETAIL: a pass; type "1" temporary, "2" long-term, otherwise a visitor's pass.
 */
public class ModelPass implements Serializable {

    private String id;
    /**
     * Compared as text: "1" and "2" pick the temporary and long-term kinds, and any other value,
     * null included, falls to the visitor case.
     */
    private String type;
    private String title;
    /**
     * These are display strings and none of them is split or parsed.
     */
    private String community_name;
    private String room_info;
    private String address;
    private String note;
    private String owner_name;
    /**
     * Personal details are kept exactly as received. Nothing here masks or validates them.
     */
    private String id_card;
    private String phone;
    private String car_number;
    private String urgent_person;
    private String urgent_phone;
    /**
     * Free text from the server, kept unparsed.
     */
    private String healthy_info;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getRoom_info() {
        return room_info;
    }

    public void setRoom_info(String room_info) {
        this.room_info = room_info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getUrgent_person() {
        return urgent_person;
    }

    public void setUrgent_person(String urgent_person) {
        this.urgent_person = urgent_person;
    }

    public String getUrgent_phone() {
        return urgent_phone;
    }

    public void setUrgent_phone(String urgent_phone) {
        this.urgent_phone = urgent_phone;
    }

    public String getHealthy_info() {
        return healthy_info;
    }

    public void setHealthy_info(String healthy_info) {
        this.healthy_info = healthy_info;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
