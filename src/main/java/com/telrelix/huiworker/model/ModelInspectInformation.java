/*
 * Describes one inspection form field and its options. form_type decides how form_val is read, and
 * each CheckBean carries one option together with whether the user has picked it.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * One field of the inspection form: form_type "1" single choice, "2" multiple choice, "3" text,
 * "4" photos; form_val holds the options, or the stored text or image paths of a submitted form.
 */
public class ModelInspectInformation {
    private String id;
    private String form_type;
    private String form_title;
    /**
     * One list serves every form_type: it holds options for the choice types, and the stored text
     * or image paths for text and photo fields, so check form_type before treating val as an
     * option.
     */
    private List<CheckBean> form_val;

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

    public String getForm_title() {
        return form_title;
    }

    public void setForm_title(String form_title) {
        this.form_title = form_title;
    }

    public List<CheckBean> getForm_val() {
        return form_val;
    }

    public void setForm_val(List<CheckBean> form_val) {
        this.form_val = form_val;
    }

    /**
     * An option (or a stored value): status 2 marks an abnormal option; selected comes from a
     * submitted form and is set by the user's taps.
     */
    public static class CheckBean {
        private String id;
        private String val;
        /**
         * A primitive, so a missing status reads 0, which is not the abnormal mark 2.
         */
        private int status;
        /**
         * Defaults to false when absent, so a form that was never submitted starts with nothing
         * chosen.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
