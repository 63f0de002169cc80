package com.telrelix.huiworker.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Home of the backend replacement: the counts of every section (INDEX), the home scan
 * (INDEX_CONTRAST: a code {"type":"1","id":equipment id}, {"type":"2","id":patrol point id} or
 * {"type":"3","id":pass id}) and the worker's password (ACCOUNT).
 */
class HomeApi {

    /** The keys of the inspection sections' tabs: 待开始, 进行中, 已完成, and 旷检 / 旷巡. */
    private static final String[] TASK_KEYS = {"wait", "service", "complete"};
    private static final String[] WORK_KEYS = {"wait", "service", "payment", "over"};

    private final BackendServer server;

    HomeApi(BackendServer server) {
        this.server = server;
        server.route("/worker/index/index", this::index);
        server.route("/worker/index/scanning", this::scanning);
        server.route("/worker/site/account", this::account);
    }

    private JsonObject index(BackendServer.Request r) {
        JsonObject work = new JsonObject();
        for (int tab = 0; tab < WORK_KEYS.length; tab++) {
            int count = 0;
            for (JsonElement e : server.table("work_orders")) {
                JsonObject order = e.getAsJsonObject();
                if (WorkOrderApi.workerRow(order, r) != null
                        && List.of(WorkOrderApi.TABS[tab]).contains(order.get("work_status").getAsString())) {
                    count++;
                }
            }
            work.addProperty(WORK_KEYS[tab], String.valueOf(count));
        }
        JsonObject data = new JsonObject();
        data.add("work", work);
        data.add("inspection", tasks(r, 0, "open"));
        data.add("patrol", tasks(r, 1, "notover"));
        data.add("maintain", tasks(r, 2, null));
        return BackendServer.ok("获取成功", data);
    }

    /** The worker's tasks of a kind counted per tab; the missed ones under missedKey. */
    private JsonObject tasks(BackendServer.Request r, int kind, String missedKey) {
        int[] counts = new int[4];
        for (JsonElement e : server.table("inspect_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("kind").getAsInt() == kind
                    && task.get("worker_id").getAsString().equals(r.worker.get("id").getAsString())) {
                counts[task.get("tab").getAsInt()]++;
            }
        }
        JsonObject section = new JsonObject();
        for (int tab = 0; tab < TASK_KEYS.length; tab++) {
            section.addProperty(TASK_KEYS[tab], String.valueOf(counts[tab]));
        }
        if (missedKey != null) {
            section.addProperty(missedKey, String.valueOf(counts[3]));
        }
        return section;
    }

    /** What a scanned code names, for the worker: an equipment's open line, a patrol point, a pass. */
    private JsonObject scanning(BackendServer.Request r) {
        JsonObject code = InspectApi.code(r.param("information"));
        String type = code == null || !code.has("type") ? "" : code.get("type").getAsString();
        String id = code == null || !code.has("id") ? "" : code.get("id").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        if (type.equals("1")) {
            for (JsonElement e : server.table("inspect_lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject task = server.find("inspect_tasks", "id", line.get("task_id").getAsString());
                if (line.get("equipment_id").getAsString().equals(id) && line.get("status").getAsString().equals("待检")
                        && task.get("tab").getAsInt() < 2 && task.get("kind").getAsInt() != 1
                        && task.get("worker_id").getAsString().equals(r.worker.get("id").getAsString())) {
                    data.add("task_id", line.get("task_id"));
                    data.add("id", line.get("id"));
                    data.add("equipment_id", line.get("equipment_id"));
                    return BackendServer.ok("获取成功", data);
                }
            }
            return BackendServer.fail(0, "该设备没有待检任务");
        }
        if (type.equals("2")) {
            JsonObject point = server.find("patrol_points", "id", id);
            JsonObject task = point == null ? null : server.find("inspect_tasks", "id", point.get("task_id").getAsString());
            if (task == null || task.get("tab").getAsInt() >= 2
                    || !task.get("worker_id").getAsString().equals(r.worker.get("id").getAsString())) {
                return BackendServer.fail(0, "该巡更点没有待巡任务");
            }
            data.addProperty("id", id);
            return BackendServer.ok("获取成功", data);
        }
        if (type.equals("3") && server.find("passes", "id", id) != null) {
            data.addProperty("pc_id", id);
            return BackendServer.ok("获取成功", data);
        }
        return BackendServer.fail(0, "无法识别的二维码");
    }

    /** Changes the worker's password when the old one is right. */
    private JsonObject account(BackendServer.Request r) {
        if (!r.worker.get("password").getAsString().equals(r.param("old_password"))) {
            return BackendServer.fail(0, "原密码错误");
        }
        if (r.param("password").isEmpty()) {
            return BackendServer.fail(0, "请输入新密码");
        }
        r.worker.addProperty("password", r.param("password"));
        return BackendServer.ok("修改成功", null);
    }
}
