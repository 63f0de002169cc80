/*
 * Serializable event payload describing a work order: its id, status code and text label, a jump
 * type, an event type and a send type. Fields are protected and start non-null ("" for strings,
 * "1" for jump_type, -1 for event_type, 0 for send_type), so a freshly built event can be read
 * without null checks.
 */
package com.telrelix.huiworker.model;

import java.io.Serializable;

public class ModelWorkOrderEvent implements Serializable {
    protected String work_id = "";
    protected String jump_type = "1";
    protected int event_type = -1;

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getWork_status_cn() {
        return work_status_cn;
    }

    public void setWork_status_cn(String work_status_cn) {
        this.work_status_cn = work_status_cn;
    }

    public String getWork_status() {
        return work_status;
    }

    public void setWork_status(String work_status) {
        this.work_status = work_status;
    }

    /**
     * Declared after the accessors that use them; field position has no effect on these defaults.
     */
    protected String work_status = "";
    protected String work_status_cn = "";
    protected int send_type = 0;

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }


    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }
}
