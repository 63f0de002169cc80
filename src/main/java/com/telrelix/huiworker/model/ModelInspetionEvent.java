/*
 * Serializable carrier of one task id, which starts as an empty string rather than null.
 */
package com.telrelix.huiworker.model;

import java.io.Serializable;

public class ModelInspetionEvent implements Serializable {
    protected String task_id = "";

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
