/*
 * Self-nesting count holder: the top-level instance carries four child ModelIndex objects (work,
 * inspection, maintain, patrol), and each child fills only the count fields that apply to it. In
 * the sample shape documented below, the work child fills wait, service, payment, over, complete
 * and open, while the other three fill open, complete and notover; any field not filled stays
 * null.
 */
package com.telrelix.huiworker.model;

/**
 * 主界面消息数量
 */
public class ModelIndex {
    /**
     * work : {"wait":"20","service":"30","payment":"10","over":"8","complete":"20","open":"2"}
     * inspection : {"open":"2","complete":"5","notover":"3"}
     * maintain : {"open":"2","complete":"5","notover":"3"}
     * patrol : {"open":"2","complete":"5","notover":"3"}
     */

    private ModelIndex work;
    /**
     * These references have the same type as their parent; in the sample shape the child objects
     * carry no nested entries, so at that level they stay null.
     */
    private ModelIndex inspection;
    private ModelIndex maintain;
    private ModelIndex patrol;
    /**
     * Counts are Strings such as "20", so callers must parse them before any arithmetic, and a
     * field left unset reads as null.
     */
    private String wait;
    private String service;
    private String payment;
    private String over;
    private String complete;
    private String open;
    private String notover;


    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getNotover() {
        return notover;
    }

    public void setNotover(String notover) {
        this.notover = notover;
    }


    /**
     * Each child getter returns null when that child was never set.
     */
    public ModelIndex getWork() {
        return work;
    }

    public void setWork(ModelIndex work) {
        this.work = work;
    }

    public ModelIndex getInspection() {
        return inspection;
    }

    public void setInspection(ModelIndex inspection) {
        this.inspection = inspection;
    }

    public ModelIndex getMaintain() {
        return maintain;
    }

    public void setMaintain(ModelIndex maintain) {
        this.maintain = maintain;
    }

    public ModelIndex getPatrol() {
        return patrol;
    }

    public void setPatrol(ModelIndex patrol) {
        this.patrol = patrol;
    }
}
