/*
 * Record for one task_info_id holding free-text remarks and a list of attached images. Each
 * ImgBean repeats task_info_id so an image can be matched to its entry, with nothing here
 * enforcing that the two agree.
 */
package com.telrelix.huiworker.model;

import java.util.List;

public class ModelXungengDetail {
    private String task_info_id;
    private String remarks;

    /**
     * Null until set; the getter returns this same list object, so changes made through it reach
     * this record.
     */
    private List<ImgBean> img;

    public String getTask_info_id() {
        return task_info_id;
    }

    public void setTask_info_id(String task_info_id) {
        this.task_info_id = task_info_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    public void setImg(List<ImgBean> img) {
        this.img = img;
    }

    /**
     * Static nested, so it can be created without an outer instance; img holds the image reference
     * as text.
     */
    public static class ImgBean {
        private String id;
        private String task_info_id;
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTask_info_id() {
            return task_info_id;
        }

        public void setTask_info_id(String task_info_id) {
            this.task_info_id = task_info_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
