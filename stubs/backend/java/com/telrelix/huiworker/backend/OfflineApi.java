package com.telrelix.huiworker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's HTTP backend: offline rounds. A task of the inspection
 * tables (inspect_tasks, inspect_lines, inspect_forms, inspect_equipment, patrol_points; see
 * InspectApi) is handed out whole for offline work, in the words the offline screens use
 * (equipment lines "待巡"/"已巡"/"异常"/"旷检", maintenance "待开始"/"已完成"/"已逾期", patrol points
 * location_status 1..6), and an offline upload is applied to the task it belongs to: each line or
 * point done offline and still open here takes its answers, photos and time, and the task moves on.
 * Photos come as img0, img1... in the order the app lists them (patrol: one per point done offline).
 */
final class OfflineApi {

    /** Line states of the inspection tables still open for work. */
    private static final List<String> OPEN_LINES = List.of("待检", "待开始", "进行中", "已逾期");
    private static final List<String> OPEN_POINTS = List.of("1", "2");

    private final BackendServer server;

    OfflineApi(BackendServer server) {
        this.server = server;
        server.route("/worker/OffLine/get_equipment_line_info", r -> equipmentTask(r, 0));
        server.route("/worker/OffLine/get_maintain_list_info", r -> equipmentTask(r, 2));
        server.route("/worker/OffLine/get_patrol_line_info", this::patrolTask);
        server.route("/worker/OffLine/set_equipment_line_info", this::setEquipmentTask);
        server.route("/worker/OffLine/set_patrol_line_info", this::setPatrolTask);
        server.route("/Worker/Inspection/abnormalEquipment", this::abnormalEquipment);
    }

    // ---- download ----

    /** An inspection (kind 0) or maintenance (kind 2) task with its lines and their forms. */
    private JsonObject equipmentTask(BackendServer.Request r, int kind) {
        JsonObject task = task(r, r.param("id"));
        if (task == null || task.get("kind").getAsInt() != kind) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonObject data = head(task);
        data.add("equipment_plan_name", task.get("equipment_plan_name"));
        data.add("complete_time", task.get("complete_time"));
        data.addProperty("is_start", task.get("tab").getAsInt() == 0 ? "0" : "1");
        if (kind == 0) {
            data.add("examine", task.get("examine"));
        }
        JsonArray info = new JsonArray();
        for (JsonObject line : rows("inspect_lines", task)) {
            JsonObject item = new JsonObject();
            if (kind == 0) {
                item.add("id", line.get("id"));
            }
            item.add("equipment_id", line.get("equipment_id"));
            item.add("equipment_name", server.find("inspect_equipment", "id", line.get("equipment_id").getAsString()).get("name"));
            item.addProperty("status", offlineStatus(line.get("status").getAsString()));
            item.addProperty("question", server.find("inspect_forms", "id", line.get("form_id").getAsString()).get("fields").toString());
            item.add("complete_time", line.get("complete_time"));
            item.addProperty("is_abnormal", 1);
            info.add(item);
        }
        data.add("info", info);
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject patrolTask(BackendServer.Request r) {
        JsonObject task = task(r, r.param("id"));
        if (task == null || task.get("kind").getAsInt() != 1) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonObject data = head(task);
        data.add("plan_name", task.get("plan_name"));
        data.add("over_time", task.get("complete_time"));
        List<JsonObject> points = rows("patrol_points", task);
        points.sort((a, b) -> Integer.compare(a.get("order_num").getAsInt(), b.get("order_num").getAsInt()));
        JsonArray info = new JsonArray();
        for (JsonObject p : points) {
            JsonObject item = new JsonObject();
            item.add("location_id", p.get("id"));
            item.add("location_name", p.get("location_name"));
            item.addProperty("location_status", p.get("location_status").getAsInt());
            item.add("location_status_cn", p.get("location_status_cn"));
            item.add("order_num", p.get("order_num"));
            item.add("remarks", p.get("remarks"));
            item.add("complete_time", p.get("complete_time"));
            item.addProperty("is_abnormal", p.get("is_abnormal").getAsInt());
            info.add(item);
        }
        data.add("info", info);
        return BackendServer.ok("获取成功", data);
    }

    private static JsonObject head(JsonObject task) {
        JsonObject data = new JsonObject();
        data.addProperty("id", task.get("id").getAsLong());
        data.add("task_number", task.get("task_number"));
        data.add("start_time", task.get("start_time"));
        data.add("end_time", task.get("end_time"));
        data.addProperty("is_off", "0");
        data.addProperty("is_upload_success", "0");
        return data;
    }

    /** The offline screens' word for a line state of the inspection tables. */
    private static String offlineStatus(String status) {
        switch (status) {
            case "待检":
                return "待巡";
            case "已检":
                return "已巡";
            default:
                return status;
        }
    }

    // ---- upload ----

    /**
     * Inspection and maintenance uploads alike: "data" is the whole offline task. Each line done
     * offline (已巡/异常, or 已完成 for maintenance) and still open here takes its answers, its
     * photo (form_type 4) and its time.
     */
    private JsonObject setEquipmentTask(BackendServer.Request r) {
        JsonObject data = data(r);
        JsonObject task = data == null ? null : task(r, text(data, "id"));
        if (task == null || task.get("kind").getAsInt() == 1) {
            return BackendServer.fail(0, "任务不存在");
        }
        int kind = task.get("kind").getAsInt();
        int img = 0;
        boolean applied = false;
        for (JsonElement e : array(data, "info")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray answers = parseArray(text(item, "params"));
            List<String> images = new ArrayList<>();
            for (JsonElement a : answers) {
                JsonObject answer = a.getAsJsonObject();
                if ("4".equals(text(answer, "form_type")) && !text(answer, "form_val").isEmpty()) {
                    if (!r.files.containsKey("img" + img)) {
                        return BackendServer.fail(0, "图片上传失败");
                    }
                    images.add(server.keep("upload/offline/" + task.get("id").getAsString() + "_" + img + ".jpg", r.files.get("img" + img)));
                    img++;
                }
            }
            String status = text(item, "status");
            boolean done = kind == 0 ? status.equals("已巡") || status.equals("异常") : status.equals("已完成");
            JsonObject line = line(task, kind == 0 ? "id" : "equipment_id", text(item, kind == 0 ? "id" : "equipment_id"));
            if (!done || line == null || !OPEN_LINES.contains(line.get("status").getAsString())) {
                continue;
            }
            JsonArray imageArray = new JsonArray();
            images.forEach(imageArray::add);
            line.add("answers", answers);
            line.add("images", imageArray);
            line.addProperty("complete_time", text(item, "complete_time"));
            if (kind == 0) {
                boolean abnormal = status.equals("异常");
                line.addProperty("status", abnormal ? "异常" : "已检");
                line.addProperty("is_work", abnormal ? 1 : 0);
            } else {
                line.addProperty("status", "已完成");
            }
            applied = true;
        }
        if (applied) {
            advance(task, "inspect_lines", "status", OPEN_LINES);
        }
        return BackendServer.ok("上传成功", null);
    }

    /**
     * A patrol upload: each point done offline (location_status 3, with its local photo) and still
     * open here is recorded. Points done online before the download carry no local photo.
     */
    private JsonObject setPatrolTask(BackendServer.Request r) {
        JsonObject data = data(r);
        JsonObject task = data == null ? null : task(r, text(data, "id"));
        if (task == null || task.get("kind").getAsInt() != 1) {
            return BackendServer.fail(0, "任务不存在");
        }
        int img = 0;
        boolean applied = false;
        for (JsonElement e : array(data, "info")) {
            JsonObject item = e.getAsJsonObject();
            if (!"3".equals(text(item, "location_status")) || text(item, "img").isEmpty()) {
                continue;
            }
            String key = "img" + img++;
            JsonObject point = line(task, "id", text(item, "location_id"), "patrol_points");
            if (point == null || !OPEN_POINTS.contains(point.get("location_status").getAsString())) {
                continue;
            }
            if (!r.files.containsKey(key)) {
                return BackendServer.fail(0, "请上传图片");
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("id", point.get("id").getAsString() + "_0");
            photo.add("task_info_id", point.get("id"));
            photo.addProperty("img", server.keep("upload/patrol/" + point.get("id").getAsString() + "_0.jpg", r.files.get(key)));
            JsonArray photos = new JsonArray();
            photos.add(photo);
            point.addProperty("location_status", "3");
            point.addProperty("location_status_cn", "已巡");
            point.addProperty("remarks", text(item, "remarks"));
            point.addProperty("is_abnormal", "2".equals(text(item, "is_abnormal")) ? "2" : "1");
            point.add("img", photos);
            point.addProperty("complete_time", text(item, "complete_time"));
            applied = true;
        }
        if (applied) {
            advance(task, "patrol_points", "location_status", OPEN_POINTS);
        }
        return BackendServer.ok("上传成功", null);
    }

    // ---- abnormal equipment, for repair orders ----

    /** The abnormal lines among the comma-separated task_info_id, as rows of the equipment list. */
    private JsonObject abnormalEquipment(BackendServer.Request r) {
        JsonArray data = new JsonArray();
        for (String id : r.param("task_info_id").split(",")) {
            JsonObject line = id.isEmpty() ? null : server.find("inspect_lines", "id", id);
            if (line == null || !line.get("status").getAsString().equals("异常")
                    || task(r, line.get("task_id").getAsString()) == null || contains(data, id)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("id", line.get("id"));
            row.add("task_id", line.get("task_id"));
            row.add("equipment_id", line.get("equipment_id"));
            row.add("equipment_name", server.find("inspect_equipment", "id", line.get("equipment_id").getAsString()).get("name"));
            row.add("status", line.get("status"));
            data.add(row);
        }
        return BackendServer.ok("获取成功", data);
    }

    // ---- helpers ----

    /** A task of the worker of the request, or null. */
    private JsonObject task(BackendServer.Request r, String id) {
        JsonObject task = server.find("inspect_tasks", "id", id);
        return task != null && task.get("worker_id").getAsString().equals(r.worker.get("id").getAsString()) ? task : null;
    }

    private List<JsonObject> rows(String table, JsonObject task) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get("task_id").getAsString().equals(task.get("id").getAsString())) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject line(JsonObject task, String key, String value) {
        return line(task, key, value, "inspect_lines");
    }

    /** The row of the task in table whose key reads as value, or null. */
    private JsonObject line(JsonObject task, String key, String value, String table) {
        for (JsonObject row : rows(table, task)) {
            if (row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** In progress while any of the task's rows is still open, else completed. */
    private void advance(JsonObject task, String table, String statusKey, List<String> open) {
        boolean anyOpen = false;
        for (JsonObject row : rows(table, task)) {
            anyOpen |= open.contains(row.get(statusKey).getAsString());
        }
        if (anyOpen) {
            task.addProperty("tab", 1);
        } else {
            task.addProperty("tab", 2);
            task.addProperty("examine", "1");
            task.addProperty("complete_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    private static JsonObject data(BackendServer.Request r) {
        try {
            return JsonParser.parseString(r.param("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray parseArray(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean contains(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
