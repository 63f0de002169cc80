/*
 * Plain record describing one piece of equipment: identifiers, owning company and community, type,
 * installation and lifecycle dates, repair and manufacturer contacts, responsible person, QR code
 * link and the tcUserName and tcUserPwd pair. Every field is a String starting at null, and each
 * getter or setter reads or overwrites exactly one field with no validation, trimming or
 * conversion. Dates, phone numbers and ids therefore keep whatever text was supplied, and paired
 * fields such as an id and its display name are never kept in step automatically.
 */
package com.telrelix.huiworker.model;

public class ModelDeviceDetail {

    /**
     * Record identifier as text; separate from equipment_number, keyId, place_id and deviceid,
     * with no link enforced among them.
     */
    private String id;
    private String name;
    private String equipment_number;
    /**
     * Owning company reference; only the id is stored, with no matching name field in this class.
     */
    private String company_id;
    private String community_id;
    /**
     * Display name for community_id; setting one leaves the other unchanged, so both must be
     * updated together when the community changes.
     */
    private String community_name;
    private String type_id;
    /**
     * Label for type_id, stored independently of it in the same way as community_name.
     */
    private String type_cn;
    private String specification;//规格型号
    private String install_addr;//安装地址
    /**
     * This and the following date fields, like purchaser_time and addtime, are plain Strings, so
     * comparing or sorting them requires parsing first and a malformed value is accepted as is.
     */
    private String production_time;//出厂日期
    private String install_time;//安装日期
    private String warranty_date;//保修日期
    private String use_date;//启用日期
    private String scrap_date;//报废日期
    private String repair_company;//维修单位
    /**
     * Phone numbers, here and in make_company_tel and person_liable_phone, are stored as text so
     * leading zeros and separators survive.
     */
    private String repair_company_tel;//维修单位电话
    private String make_company;//生产厂商
    private String make_company_tel;//生产厂商电话
    /**
     * Free text with no enumeration or check; any value passed to setState is kept.
     */
    private String state;//设备状态
    private String purchaser;//购置人
    private String purchaser_time;//购置时间
    private String person_liable;//负责人
    /**
     * Held apart from the person_liable name and phone fields, so the three can disagree if only
     * one of them is set.
     */
    private String person_liable_id;//负责人id
    private String person_liable_phone;//负责人手机号
    private String note;//备注
    private String qrcode;//二维码url
    /**
     * Creation time as text, in the same unchecked form as the other date fields.
     */
    private String addtime;
    private String keyId;
    private String place_id;
    private String deviceid;
    /**
     * Held as one String; any structure inside it is not parsed here.
     */
    private String buildingInfo;
    private String validateCode;
    /**
     * Stored and returned as plain text; getTcUserPwd returns exactly the string last passed to
     * setTcUserPwd, or null.
     */
    private String tcUserName ;
    private String tcUserPwd ;

    /**
     * Accessors follow one pattern throughout: a getter returns its field directly and a setter
     * overwrites it, accepting null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEquipment_number() {
        return equipment_number;
    }

    public void setEquipment_number(String equipment_number) {
        this.equipment_number = equipment_number;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_cn() {
        return type_cn;
    }

    public void setType_cn(String type_cn) {
        this.type_cn = type_cn;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getInstall_addr() {
        return install_addr;
    }

    public void setInstall_addr(String install_addr) {
        this.install_addr = install_addr;
    }

    public String getProduction_time() {
        return production_time;
    }

    public void setProduction_time(String production_time) {
        this.production_time = production_time;
    }

    public String getInstall_time() {
        return install_time;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public String getWarranty_date() {
        return warranty_date;
    }

    public void setWarranty_date(String warranty_date) {
        this.warranty_date = warranty_date;
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getScrap_date() {
        return scrap_date;
    }

    public void setScrap_date(String scrap_date) {
        this.scrap_date = scrap_date;
    }

    public String getRepair_company() {
        return repair_company;
    }

    public void setRepair_company(String repair_company) {
        this.repair_company = repair_company;
    }

    public String getRepair_company_tel() {
        return repair_company_tel;
    }

    public void setRepair_company_tel(String repair_company_tel) {
        this.repair_company_tel = repair_company_tel;
    }

    public String getMake_company() {
        return make_company;
    }

    public void setMake_company(String make_company) {
        this.make_company = make_company;
    }

    public String getMake_company_tel() {
        return make_company_tel;
    }

    public void setMake_company_tel(String make_company_tel) {
        this.make_company_tel = make_company_tel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(String purchaser) {
        this.purchaser = purchaser;
    }

    public String getPurchaser_time() {
        return purchaser_time;
    }

    public void setPurchaser_time(String purchaser_time) {
        this.purchaser_time = purchaser_time;
    }

    public String getPerson_liable_id() {
        return person_liable_id;
    }

    public void setPerson_liable_id(String person_liable_id) {
        this.person_liable_id = person_liable_id;
    }

    public String getPerson_liable() {
        return person_liable;
    }

    public void setPerson_liable(String person_liable) {
        this.person_liable = person_liable;
    }

    public String getPerson_liable_phone() {
        return person_liable_phone;
    }

    public void setPerson_liable_phone(String person_liable_phone) {
        this.person_liable_phone = person_liable_phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getBuildingInfo() {
        return buildingInfo;
    }

    public void setBuildingInfo(String buildingInfo) {
        this.buildingInfo = buildingInfo;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getTcUserName() {
        return tcUserName;
    }

    public void setTcUserName(String tcUserName) {
        this.tcUserName = tcUserName;
    }

    public String getTcUserPwd() {
        return tcUserPwd;
    }

    public void setTcUserPwd(String tcUserPwd) {
        this.tcUserPwd = tcUserPwd;
    }
}
