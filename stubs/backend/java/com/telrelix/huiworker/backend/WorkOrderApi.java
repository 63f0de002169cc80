package com.telrelix.huiworker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Work orders of the backend replacement. Table "work_orders": each order with its people
 * ("work_user": worker_id, attribute, status "1" until accepted) and its log ("work_log", photos in
 * img_list). A worker sees the orders he is on. work_status: 1 待派单 (no worker left), 2/5 待接单
 * (5 after more staff was sent), 3/6 待开工, 7 服务中, 8 待收款, 9 已完成, 10 已关闭. Accepting moves 2 to 3
 * and 5 to 6, starting 3 or 6 to 7, finishing 7 to 8 (own-use order with fees) or 9; cancelling
 * takes the worker off the order. Tables "communities", "rooms" (owners' houses),
 * "work_categories" (work_type 1 own-use, 2 public), "equipment_classes" (per community) feed the
 * forms; "pushes" records every notification the app asks for.
 */
class WorkOrderApi {

    private static final int PAGE_SIZE = 5;
    static final String[][] TABS = {{"2", "3", "5", "6"}, {"7"}, {"8"}, {"9", "10"}};
    private static final Map<String, String> STATUS_CN = Map.of("1", "待派单", "2", "待接单", "3", "待开工",
            "5", "待接单", "6", "待开工", "7", "服务中", "8", "待收款", "9", "已完成", "10", "已关闭");
    private static final String[] PUSHES = {"/worker/Jpush/worker_manage_jieshou", "/worker/Jpush/worker_manage_zengpai",
            "/worker/Jpush/worker_manage_wangong", "/worker/Jpush/manage_hui_paidan", "/worker/Jpush/manage_hui_kaigong",
            "/Worker/Jpush/worker_manage_kaigong", "/worker/Jpush/manage_hui_wangong", "/Worker/Jpush/worker_manage_quxiao",
            "/Worker/Jpush/worker_hui_quxiao"};

    private final BackendServer server;

    WorkOrderApi(BackendServer server) {
        this.server = server;
        server.route("/worker/property/get_community_list", this::communities);
        server.route("/worker/property/get_work_list", this::workList);
        server.route("/worker/property/work_details", this::details);
        server.route("/worker/property/workerConfirm", this::confirm);
        server.route("/worker/property/work_cancel", this::cancel);
        server.route("/worker/property/workerIncrease", this::increase);
        server.route("/worker/property/work_start", r -> start(r, true));
        server.route("/worker/property/work_start_public", r -> start(r, false));
        server.route("/worker/property/work_over", r -> over(r, true));
        server.route("/worker/property/work_over_public", r -> over(r, false));
        server.route("/worker/property/reportScore", this::report);
        server.route("/worker/property/uploadAutograph", this::sign);
        server.route("/worker/property/work_type", r -> categories(r.param("work_type")));
        server.route("/worker/property/work_public_type", r -> categories("2"));
        server.route("/worker/property/equipment_class", this::equipment);
        server.route("/Worker/Property/getRoomInfo", this::rooms);
        server.route("/Worker/Property/workSave", this::savePersonal);
        server.route("/worker/property/submit_work", this::submitPublic);
        for (String path : PUSHES) {
            server.route(path, r -> push(path, r));
        }
    }

    // ---- lists and detail ----

    private JsonObject communities(BackendServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("communities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("company_id").getAsString().equals(r.worker.get("company_id").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("name", c.get("name"));
                data.add(row);
            }
        }
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject workList(BackendServer.Request r) {
        int tab = Integer.parseInt(r.param("type"));
        if (tab < 0 || tab >= TABS.length) {
            return BackendServer.fail(0, "列表类型错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonArray orders = server.table("work_orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (workerRow(o, r) != null && List.of(TABS[tab]).contains(text(o, "work_status"))
                    && (r.param("work_type").equals("0") || r.param("work_type").equals(text(o, "work_type")))
                    && (r.param("community_id").equals("0") || r.param("community_id").equals(text(o, "community_id")))) {
                rows.add(o);
            }
        }
        int p = Math.max(1, Integer.parseInt(r.param("p")));
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(rows.size(), p * PAGE_SIZE); i++) {
            JsonObject o = rows.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "order_number", "work_status", "work_type", "content", "address_cn", "create_time"}) {
                row.add(key, o.get(key));
            }
            row.addProperty("work_status_cn", STATUS_CN.get(text(o, "work_status")));
            row.add("community_name", server.find("communities", "id", text(o, "community_id")).get("name"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject details(BackendServer.Request r) {
        JsonObject o = order(r.param("id"), r);
        if (o == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        JsonObject data = o.deepCopy();
        data.addProperty("work_status_cn", STATUS_CN.get(text(o, "work_status")));
        data.addProperty("work_user_status", text(workerRow(o, r), "status").equals("1") ? 0 : 1);
        data.addProperty("total_fee", fee(o).toPlainString());
        return BackendServer.ok("获取成功", data);
    }

    // ---- the worker's steps ----

    private JsonObject confirm(BackendServer.Request r) {
        JsonObject o = order(r.param("work_id"), r);
        if (o == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        JsonObject me = workerRow(o, r);
        if (!List.of("2", "5").contains(text(o, "work_status")) || !text(me, "status").equals("1")) {
            return BackendServer.fail(0, "工单已接受");
        }
        me.addProperty("status", "2");
        me.addProperty("acceptime", now());
        o.addProperty("work_status", text(o, "work_status").equals("2") ? "3" : "6");
        log(o, r, "接受工单", null);
        return BackendServer.ok("接单成功", null);
    }

    private JsonObject cancel(BackendServer.Request r) {
        JsonObject o = order(r.param("work_id"), r);
        if (o == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        if (!List.of("2", "3", "5", "6").contains(text(o, "work_status"))) {
            return BackendServer.fail(0, "工单已开工，不能取消");
        }
        if (r.param("reason").isEmpty()) {
            return BackendServer.fail(0, "请输入取消原因");
        }
        o.getAsJsonArray("work_user").remove(workerRow(o, r));
        log(o, r, "取消工单：" + r.param("reason"), null);
        boolean staffLeft = false;
        for (JsonElement e : o.getAsJsonArray("work_user")) {
            staffLeft |= text(e.getAsJsonObject(), "attribute").equals("2");
        }
        if (!staffLeft) {
            o.addProperty("work_status", "1");
        }
        return BackendServer.ok("取消成功", null);
    }

    private JsonObject increase(BackendServer.Request r) {
        JsonObject o = order(r.param("work_id"), r);
        if (o == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        if (!text(o, "work_status").equals("3") || o.get("send_status").getAsInt() == 1) {
            return BackendServer.fail(0, "当前工单不能增派");
        }
        if (r.param("reason").isEmpty()) {
            return BackendServer.fail(0, "请输入增派原因");
        }
        o.addProperty("send_status", 1);
        log(o, r, "申请增派：" + r.param("reason"), null);
        return BackendServer.ok("已申请增派", null);
    }

    private JsonObject start(BackendServer.Request r, boolean personal) {
        JsonObject o = order(r.param("id"), r);
        if (o == null || !text(o, "work_type").equals(personal ? "1" : "2")) {
            return BackendServer.fail(0, "工单不存在");
        }
        if (!List.of("3", "6").contains(text(o, "work_status")) || text(workerRow(o, r), "status").equals("1")) {
            return BackendServer.fail(0, "工单不能开工");
        }
        if (r.param("cate_pid").isEmpty() || r.param("cate_id").isEmpty()) {
            return BackendServer.fail(0, "请选择分类");
        }
        if (r.files.isEmpty()) {
            return BackendServer.fail(0, "请上传照片");
        }
        for (String key : new String[]{"cate_pid", "cate_pid_cn", "cate_id", "cate_id_cn"}) {
            o.addProperty(key, r.param(key));
        }
        if (personal) {
            fees(o, r);
        } else if (!r.param("equipment_id").isEmpty()) {
            o.addProperty("equipment_id", r.param("equipment_id"));
            o.addProperty("equipment_name", r.param("equipment_name"));
        }
        o.addProperty("work_status", "7");
        o.addProperty("start_at", System.currentTimeMillis());
        log(o, r, "开工", r);
        return BackendServer.ok("开工成功", null);
    }

    private JsonObject over(BackendServer.Request r, boolean personal) {
        JsonObject o = order(r.param("id"), r);
        if (o == null || !text(o, "work_type").equals(personal ? "1" : "2")) {
            return BackendServer.fail(0, "工单不存在");
        }
        if (!text(o, "work_status").equals("7")) {
            return BackendServer.fail(0, "工单未开工");
        }
        if (r.files.isEmpty()) {
            return BackendServer.fail(0, "请上传照片");
        }
        if (personal) {
            fees(o, r);
        }
        long minutes = (System.currentTimeMillis() - o.get("start_at").getAsLong()) / 60000;
        o.addProperty("serviceOften", minutes + "分钟");
        o.addProperty("work_status", personal && fee(o).signum() > 0 ? "8" : "9");
        log(o, r, "完工", r);
        return BackendServer.ok("完工成功", null);
    }

    private JsonObject report(BackendServer.Request r) {
        JsonObject o = order(r.param("work_id"), r);
        if (o == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        if (!text(o, "work_status").equals("7")) {
            return BackendServer.fail(0, "工单不在服务中");
        }
        if (r.param("report_content").isEmpty() && r.files.isEmpty()) {
            return BackendServer.fail(0, "请输入报备内容");
        }
        log(o, r, "报备：" + r.param("report_content"), r);
        return BackendServer.ok("报备成功", null);
    }

    private JsonObject sign(BackendServer.Request r) {
        JsonObject o = order(r.param("work_id"), r);
        if (o == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        if (!text(o, "work_status").equals("9") || !text(o, "work_type").equals("1") || !text(o, "is_autograph").equals("0")) {
            return BackendServer.fail(0, "工单不需要签名");
        }
        if (r.files.isEmpty()) {
            return BackendServer.fail(0, "请签名");
        }
        o.addProperty("is_autograph", "1");
        log(o, r, "客户已签名", r);
        return BackendServer.ok("签名成功", null);
    }

    // ---- forms ----

    private JsonObject categories(String workType) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("work_categories")) {
            if (text(e.getAsJsonObject(), "work_type").equals(workType)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("work_type");
                data.add(c);
            }
        }
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject equipment(BackendServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("equipment_classes")) {
            if (text(e.getAsJsonObject(), "community_id").equals(r.param("community_id"))) {
                data.add(e.getAsJsonObject().deepCopy());
            }
        }
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject rooms(BackendServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (text(room, "community_id").equals(r.param("community_id")) && text(room, "username").equals(r.param("username"))) {
                data.add(room.deepCopy());
            }
        }
        return data.isEmpty() ? BackendServer.fail(0, "未查到房屋信息") : BackendServer.ok("获取成功", data);
    }

    private JsonObject savePersonal(BackendServer.Request r) {
        JsonObject room = server.find("rooms", "room_id", r.param("room_id"));
        if (room == null || !text(room, "community_id").equals(r.param("community_id"))) {
            return BackendServer.fail(0, "请选择报修房屋");
        }
        JsonObject o = newOrder(r, "1");
        if (o == null) {
            return BackendServer.fail(0, "请填写报修类型和内容");
        }
        o.add("address_cn", room.get("address_cn"));
        o.add("nickname", room.get("nickname"));
        o.add("username", room.get("username"));
        return BackendServer.ok("提交成功", null);
    }

    private JsonObject submitPublic(BackendServer.Request r) {
        if (server.find("communities", "id", r.param("community_id")) == null) {
            return BackendServer.fail(0, "请选择小区");
        }
        JsonObject o = newOrder(r, "2");
        if (o == null) {
            return BackendServer.fail(0, "请填写报修类型和内容");
        }
        o.addProperty("address_cn", r.param("address"));
        o.addProperty("task_info_id", r.param("task_info_id"));
        JsonObject line = server.find("inspect_lines", "id", r.param("task_info_id"));
        if (line != null && line.get("is_work").getAsInt() == 1) {
            line.addProperty("is_work", 2); // the abnormal device's repair order is filed
        }
        // The equipment is an inspection device or one of the communities' equipment.
        JsonObject device = server.find("inspect_equipment", "id", r.param("equipment_id"));
        for (JsonElement c : server.table("equipment_classes")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("equipment")) {
                if (text(e.getAsJsonObject(), "id").equals(r.param("equipment_id"))) {
                    device = e.getAsJsonObject();
                }
            }
        }
        if (device != null) {
            o.addProperty("equipment_id", r.param("equipment_id"));
            o.add("equipment_name", device.get("name"));
        }
        return BackendServer.ok("提交成功", null);
    }

    /**
     * A new order filed by the worker, who is on it and has accepted it (待开工); null when the
     * category or the content is missing.
     */
    private JsonObject newOrder(BackendServer.Request r, String workType) {
        if (r.param("cate_id").isEmpty() || r.param("content").isEmpty()) {
            return null;
        }
        JsonArray orders = server.table("work_orders");
        int id = 0;
        for (JsonElement e : orders) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        id++;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_number", "WO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        o.addProperty("work_type", workType);
        o.addProperty("work_status", "3");
        o.addProperty("community_id", r.param("community_id"));
        for (String key : new String[]{"cate_pid", "cate_pid_cn", "cate_id", "cate_id_cn", "content"}) {
            o.addProperty(key, r.param(key));
        }
        o.addProperty("degree", r.param("degree").equals("1") ? "1" : "0");
        o.addProperty("nickname", "");
        o.addProperty("username", "");
        o.addProperty("equipment_id", "");
        o.addProperty("equipment_name", "");
        o.addProperty("labor_cost", "");
        o.addProperty("material_cost", "");
        o.addProperty("other_cost", "");
        o.addProperty("is_autograph", "0");
        o.addProperty("send_status", 0);
        o.addProperty("appointime", "");
        o.addProperty("appointime_end", "");
        o.addProperty("create_time", now());
        JsonObject me = new JsonObject();
        me.add("worker_id", r.worker.get("id"));
        me.add("name", r.worker.get("name"));
        me.add("head_img", r.worker.get("head_img"));
        me.addProperty("phone", r.worker.has("phone") ? text(r.worker, "phone") : "");
        me.addProperty("attribute", "2");
        me.addProperty("status", "2");
        me.addProperty("acceptime", now());
        JsonArray users = new JsonArray();
        users.add(me);
        o.add("work_user", users);
        o.add("work_log", new JsonArray());
        log(o, r, "创建工单", null);
        orders.add(o);
        return o;
    }

    private JsonObject push(String path, BackendServer.Request r) {
        if (server.find("work_orders", "id", r.param("work_id")) == null) {
            return BackendServer.fail(0, "工单不存在");
        }
        JsonObject push = new JsonObject();
        push.addProperty("path", path);
        push.addProperty("work_id", r.param("work_id"));
        push.addProperty("user", r.param("user"));
        push.addProperty("time", now());
        server.table("pushes").add(push);
        return BackendServer.ok("推送成功", null);
    }

    // ---- helpers ----

    /** The order with this id that the request's worker is on, or null. */
    private JsonObject order(String id, BackendServer.Request r) {
        JsonObject o = server.find("work_orders", "id", id);
        return o != null && workerRow(o, r) != null ? o : null;
    }

    static JsonObject workerRow(JsonObject o, BackendServer.Request r) {
        for (JsonElement e : o.getAsJsonArray("work_user")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("worker_id") && text(u, "worker_id").equals(text(r.worker, "id"))) {
                return u;
            }
        }
        return null;
    }

    /** Takes the fees the request sends (a blank one is left as it was). */
    private static void fees(JsonObject o, BackendServer.Request r) {
        for (String key : new String[]{"labor_cost", "material_cost", "other_cost"}) {
            if (!r.param(key).isEmpty()) {
                o.addProperty(key, new BigDecimal(r.param(key)).toPlainString());
            }
        }
    }

    private static BigDecimal fee(JsonObject o) {
        BigDecimal total = BigDecimal.ZERO;
        for (String key : new String[]{"labor_cost", "material_cost", "other_cost"}) {
            if (!text(o, key).isEmpty()) {
                total = total.add(new BigDecimal(text(o, key)));
            }
        }
        return total;
    }

    /** Adds a log entry by the worker; with files, the uploaded photos go with it. */
    private void log(JsonObject o, BackendServer.Request r, String content, BackendServer.Request upload) {
        JsonObject entry = new JsonObject();
        entry.addProperty("content", content);
        entry.addProperty("create_time", now());
        entry.add("name", r.worker.get("name"));
        entry.addProperty("phone", r.worker.has("phone") ? text(r.worker, "phone") : "");
        JsonArray imgs = new JsonArray();
        if (upload != null) {
            int n = 0;
            for (Map.Entry<String, Multipart.Upload> file : upload.files.entrySet()) {
                JsonObject img = new JsonObject();
                img.addProperty("img_path", "upload/work/");
                img.addProperty("img_name", text(o, "id") + "_" + o.getAsJsonArray("work_log").size() + "_" + n++ + "_" + file.getValue().filename());
                server.keep("upload/work/" + text(img, "img_name"), file.getValue());
                imgs.add(img);
            }
        }
        entry.add("img_list", imgs);
        o.getAsJsonArray("work_log").add(entry);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
