/*
 * Holds a community's equipment classes and the equipment in each. Neither class has setters or a
 * constructor, so every field is set only by reflection when JSON is parsed, and a field stays
 * null when its key is absent.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * An equipment class of a community (GET_WORK_EQUIPMENT_LIST) with its equipment.
 */
public class ModelEquipmentList {

    private String id;
    private String name;
    private List<EquipmentBean> equipment;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<EquipmentBean> getEquipment() {
        return equipment;
    }

    /**
     * One piece of equipment.
     */
    public static class EquipmentBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
