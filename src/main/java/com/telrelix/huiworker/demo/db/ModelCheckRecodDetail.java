/*
 * A plain entity of an id, a description, a list of ECG image entries and an info object.
 * ModelCheckRecodDetailDao reads and writes it through the all-fields constructor and the setters.
 * The two nested classes each carry one string, and the converters turn them into JSON text for
 * their columns.
 */
package com.telrelix.huiworker.demo.db;

import java.util.List;

/**
 * Demo entity of DBDemoActivity; stored in MODEL_CHECK_RECOD_DETAIL by ModelCheckRecodDetailDao,
 * ecg_img via Ecg_Coventer and info via InfoBean_Coventer.
 */
public class ModelCheckRecodDetail {

    /**
     * A boxed Long, so null can mean not yet stored; the DAO then lets SQLite assign the key and
     * writes it back.
     */
    private Long id;
    private String describe;
    /**
     * Stored as one TEXT column; null here leaves the column NULL and reads back as null.
     */
    private List<EcgImgBean> ecg_img;
    private InfoBean info;

    public ModelCheckRecodDetail() {
    }

    /**
     * The DAO's readEntity calls this with the four columns in column order.
     */
    public ModelCheckRecodDetail(Long id, String describe, List<EcgImgBean> ecg_img, InfoBean info) {
        this.id = id;
        this.describe = describe;
        this.ecg_img = ecg_img;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<EcgImgBean> getEcg_img() {
        return ecg_img;
    }

    public void setEcg_img(List<EcgImgBean> ecg_img) {
        this.ecg_img = ecg_img;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * One ECG image entry.
     */
    public static class EcgImgBean {

        /**
         * Kept as the text received; no date parsing is done here.
         */
        private String addtime;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }

    /**
     * Body data of the record.
     */
    public static class InfoBean {

        private String height;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }
}
