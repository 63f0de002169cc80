/*
 * Holds one work order's full detail and is read-only once parsed. With no setters or constructor,
 * every field is set by reflection from the response and stays null or 0 when absent. Nested beans
 * carry the people on the order and its log, so reaching a log photo takes three levels: the
 * order, a WorkLogBean, then its ImgListBean items.
 */
package com.telrelix.huiworker.model;

import java.util.List;

/**
 * An order's detail (GET_WORK_DETAIL). work_user_status is 0 while the logged-in worker has not
 * accepted it; send_status 1 once more staff was asked for.
 */
public class ModelNewWorkOrder {

    private String id;
    private String order_number;
    /**
     * work_status is a code and work_status_cn its display text, both strings. Branch on the code,
     * not on the text.
     */
    private String work_status;
    private String work_status_cn;
    private String work_type;
    private String community_id;
    /**
     * The appointment bounds are kept as strings and are not parsed here.
     */
    private String appointime;
    private String appointime_end;
    private String cate_pid;
    private String cate_pid_cn;
    private String cate_id;
    private String cate_id_cn;
    private String degree;
    private String content;
    private String nickname;
    private String address_cn;
    private String username;
    private String serviceOften;
    private String is_autograph;
    /**
     * Both stay null when the order names no equipment.
     */
    private String equipment_id;
    private String equipment_name;
    /**
     * Costs are strings, so summing them needs parsing: new BigDecimal("12.50") plus new
     * BigDecimal("3.00") gives 15.50. total_fee is sent on its own and is not computed here.
     */
    private String labor_cost;
    private String material_cost;
    private String other_cost;
    private String total_fee;
    /**
     * Primitives, so absent keys read 0, and a missing work_user_status looks the same as not yet
     * accepted.
     */
    private int work_user_status;
    private int send_status;
    /**
     * Null when absent rather than empty, so check them before iterating.
     */
    private List<WorkUserBean> work_user;
    private List<WorkLogBean> work_log;

    public String getId() {
        return id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getWork_status() {
        return work_status;
    }

    public String getWork_status_cn() {
        return work_status_cn;
    }

    public String getWork_type() {
        return work_type;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public String getAppointime() {
        return appointime;
    }

    public String getAppointime_end() {
        return appointime_end;
    }

    public String getCate_pid() {
        return cate_pid;
    }

    public String getCate_pid_cn() {
        return cate_pid_cn;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_id_cn() {
        return cate_id_cn;
    }

    public String getDegree() {
        return degree;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAddress_cn() {
        return address_cn;
    }

    public String getUsername() {
        return username;
    }

    public String getServiceOften() {
        return serviceOften;
    }

    public String getIs_autograph() {
        return is_autograph;
    }

    public String getEquipment_id() {
        return equipment_id;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public String getLabor_cost() {
        return labor_cost;
    }

    public String getMaterial_cost() {
        return material_cost;
    }

    public String getOther_cost() {
        return other_cost;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public int getWork_user_status() {
        return work_user_status;
    }

    public int getSend_status() {
        return send_status;
    }

    public List<WorkUserBean> getWork_user() {
        return work_user;
    }

    public List<WorkLogBean> getWork_log() {
        return work_log;
    }

    /**
     * A person on the order: attribute 1 客服, 2 维修工, 3 经纪人, 4 工单派发; status "1" not yet accepted.
     */
    public static class WorkUserBean {

        private String head_img;
        private String name;
        /**
         * Both are string codes, so compare with equals, for example "2".equals(attribute) for a
         * 维修工.
         */
        private String attribute;
        private String status;
        private String acceptime;
        private String phone;

        public String getHead_img() {
            return head_img;
        }

        public String getName() {
            return name;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getStatus() {
            return status;
        }

        public String getAcceptime() {
            return acceptime;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * One entry of the order's log, with the photos sent with it.
     */
    public static class WorkLogBean {

        private String content;
        private String create_time;
        private String name;
        private String phone;
        /**
         * Null for an entry that has no photos key.
         */
        private List<ImgListBean> img_list;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public List<ImgListBean> getImg_list() {
            return img_list;
        }
    }

    /**
     * A photo of a log entry: IMG_URL + img_path + img_name.
     */
    public static class ImgListBean {

        /**
         * The parts are joined by plain concatenation with nothing added between them: path "a/b/"
         * and name "c.jpg" give IMG_URL + "a/b/c.jpg".
         */
        private String img_path;
        private String img_name;

        public String getImg_path() {
            return img_path;
        }

        public String getImg_name() {
            return img_name;
        }
    }
}
