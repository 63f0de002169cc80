/*
 * Carries one filled-in answer of the inspection form. equals and hashCode use the field id alone,
 * so a set or list lookup finds the earlier answer for the same field whatever its value.
 */
package com.telrelix.huiworker.model;

/**
 * One answer of the inspection form, sent by Gson in the "params" array: the field id, its
 * form_type and form_val (an option id, option ids joined by commas, or the text). Two answers
 * are the same answer when their field ids are equal.
 */
public class ModelInspectCommit {
    private String id;
    private String form_type;
    private String form_val;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getForm_type() {
        return form_type;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public String getForm_val() {
        return form_val;
    }

    public void setForm_val(String form_val) {
        this.form_val = form_val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModelInspectCommit)) {
            return false;
        }
        // A null id never equals anything but the same object, so two answers that both lack an id
        // stay apart.
        return id != null && id.equals(((ModelInspectCommit) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
