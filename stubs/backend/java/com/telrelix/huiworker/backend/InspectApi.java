package com.telrelix.huiworker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's HTTP backend: inspection (kind 0), patrol (kind 1) and
 * maintenance (kind 2) rounds, from seed-inspect.json. A task's "tab" is the app's list tab (0 to
 * start, 1 in progress, 2 completed, 3 missed); inspection and maintenance tasks have equipment
 * lines (status labels as the app shows them, answers and photos), patrol tasks have points
 * (location_status "1".."6"). A submitted line or point is done and moves its task to in progress,
 * or to completed once all are done; a cancel application marks a missed task "awaiting review"
 * (examine "2"). Scanned codes are JSON {"type":"1","id":equipment id} or {"type":"2","id":point id}.
 */
final class InspectApi {

    static final int PAGE_SIZE = 5;
    /** list_type of each tab, per kind. */
    private static final String[][] LIST_TYPES = {
            {"begin", "hand", "complete", "examination"},
            {"wait", "service", "complete", "open"},
            {"begin", "hand", "complete"}};

    private final BackendServer server;

    InspectApi(BackendServer server) {
        this.server = server;
        server.route("/worker/inspection/inspectionList", r -> taskList(r, 0));
        server.route("/worker/Patrol/get_patrol_task_list", r -> taskList(r, 1));
        server.route("/worker/inspection/maintainList", r -> taskList(r, 2));
        server.route("/worker/inspection/inspectionDetails", r -> lines(r, 0));
        server.route("/worker/inspection/maintainDetails", r -> lines(r, 2));
        server.route("/worker/Inspection/deviceDetails", this::deviceDetails);
        server.route("/worker/inspection/contrast", this::contrast);
        server.route("/worker/inspection/standard", r -> form(r, false));
        server.route("/worker/inspection/standardDis", r -> form(r, true));
        server.route("/worker/inspection/answerAdd", this::answerAdd);
        server.route("/worker/inspection/inspectionCancel", r -> cancel(r, 0, r.param("id"), r.param("reason")));
        server.route("/worker/Patrol/get_cancel", r -> cancel(r, 1, r.param("task_id"), r.param("operation")));
        server.route("/worker/Patrol/get_patrol_task_info_list", this::patrolDetail);
        server.route("/worker/Patrol/contrast", this::patrolContrast);
        server.route("/Worker/Patrol/patrol_info_add", this::patrolInfoAdd);
        server.route("/worker/Patrol/get_patrol_info", this::patrolInfo);
        server.route("/Worker/Jpush/xunjian_manage_quxiao", r -> push(r, 0));
        server.route("/Worker/Jpush/patrol_manage_quxiao", r -> push(r, 1));
    }

    // ---- task lists ----

    private JsonObject taskList(BackendServer.Request r, int kind) {
        int tab = indexOf(LIST_TYPES[kind], r.param("list_type"));
        if (tab < 0) {
            return BackendServer.fail(0, "列表类型错误");
        }
        int page = Math.max(1, parseInt(r.param("p"), 1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("inspect_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("kind").getAsInt() == kind && t.get("tab").getAsInt() == tab && isMine(r, t)) {
                rows.add(t);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject row = rows.get(i).deepCopy();
            row.remove("kind");
            row.remove("tab");
            row.remove("worker_id");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return BackendServer.ok("获取成功", data);
    }

    // ---- inspection and maintenance ----

    private JsonObject lines(BackendServer.Request r, int kind) {
        JsonObject task = task(r, r.param("id"), kind);
        if (task == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("inspect_lines")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("task_id").getAsString().equals(task.get("id").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("id", line.get("id"));
                row.add("task_id", line.get("task_id"));
                row.add("equipment_id", line.get("equipment_id"));
                row.add("equipment_name", server.find("inspect_equipment", "id", line.get("equipment_id").getAsString()).get("name"));
                row.add("status", line.get("status"));
                row.add("is_work", line.get("is_work"));
                data.add(row);
            }
        }
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject deviceDetails(BackendServer.Request r) {
        JsonObject device = server.find("inspect_equipment", "id", r.param("id"));
        if (device == null) {
            return BackendServer.fail(0, "设备不存在");
        }
        return BackendServer.ok("获取成功", device.deepCopy());
    }

    /** The scanned code must name the equipment of the line the worker is about to check. */
    private JsonObject contrast(BackendServer.Request r) {
        JsonObject code = code(r.param("information"));
        if (code == null || !"1".equals(text(code, "type")) || !r.param("id").equals(text(code, "id"))) {
            return BackendServer.fail(0, "二维码和设备不匹配");
        }
        return BackendServer.ok("匹配成功", null);
    }

    /** The line's form; answered (standardDis) with the stored answers selected or filled in. */
    private JsonObject form(BackendServer.Request r, boolean answered) {
        JsonObject line = line(r);
        if (line == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonArray fields = server.find("inspect_forms", "id", line.get("form_id").getAsString()).getAsJsonArray("fields").deepCopy();
        if (answered) {
            for (JsonElement e : fields) {
                JsonObject field = e.getAsJsonObject();
                String answer = answerOf(line, field.get("id").getAsString());
                String type = field.get("form_type").getAsString();
                if (type.equals("1") || type.equals("2")) {
                    List<String> chosen = List.of(answer.split(","));
                    for (JsonElement o : field.getAsJsonArray("form_val")) {
                        o.getAsJsonObject().addProperty("selected", chosen.contains(o.getAsJsonObject().get("id").getAsString()));
                    }
                } else {
                    JsonArray vals = new JsonArray();
                    if (type.equals("3")) {
                        vals.add(value(answer));
                    } else {
                        for (JsonElement img : line.getAsJsonArray("images")) {
                            vals.add(value(img.getAsString()));
                        }
                    }
                    field.add("form_val", vals);
                }
            }
        }
        return BackendServer.ok("获取成功", fields);
    }

    /**
     * Stores the answers and photos of a line: it becomes checked ("已检"; "已完成" for
     * maintenance), or abnormal ("异常", a work order can follow) when an abnormal option is chosen
     * or the device was reported abnormal; its task moves on.
     */
    private JsonObject answerAdd(BackendServer.Request r) {
        JsonObject line = line(r);
        if (line == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonObject task = server.find("inspect_tasks", "id", line.get("task_id").getAsString());
        int kind = task.get("kind").getAsInt();
        String status = line.get("status").getAsString();
        if (kind == 0 ? !status.equals("待检") : !List.of("待开始", "进行中", "已逾期").contains(status)) {
            return BackendServer.fail(0, "该设备当前不能提交");
        }
        JsonArray answers;
        try {
            answers = JsonParser.parseString(r.param("params")).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail(0, "提交内容有误");
        }
        JsonArray fields = server.find("inspect_forms", "id", line.get("form_id").getAsString()).getAsJsonArray("fields");
        boolean abnormal = r.param("is_abnormal").equals("2");
        for (JsonElement e : fields) {
            JsonObject field = e.getAsJsonObject();
            String type = field.get("form_type").getAsString();
            String answer = answerIn(answers, field.get("id").getAsString());
            if (answer.isEmpty() && !type.equals("4")) {
                return BackendServer.fail(0, field.get("form_title").getAsString() + "未填写");
            }
            if (type.equals("1") || type.equals("2")) {
                List<String> chosen = List.of(answer.split(","));
                for (JsonElement o : field.getAsJsonArray("form_val")) {
                    JsonObject option = o.getAsJsonObject();
                    if (chosen.contains(option.get("id").getAsString()) && option.get("status").getAsInt() == 2) {
                        abnormal = true;
                    }
                }
            }
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < parseInt(r.param("img_num"), 0); i++) {
            if (r.files.containsKey("img" + i)) {
                images.add(server.keep("upload/inspect/" + line.get("id").getAsString() + "_" + i + ".jpg", r.files.get("img" + i)));
            }
        }
        line.add("answers", answers);
        line.add("images", images);
        line.addProperty("complete_time", now());
        if (kind == 0) {
            line.addProperty("status", abnormal ? "异常" : "已检");
            line.addProperty("is_work", abnormal ? 1 : 0);
        } else {
            line.addProperty("status", "已完成");
        }
        advance(task, "inspect_lines", "task_id", "status", List.of("待检", "待开始", "进行中", "已逾期"));
        return BackendServer.ok("提交成功", null);
    }

    // ---- patrol ----

    private JsonObject patrolDetail(BackendServer.Request r) {
        JsonObject task = task(r, r.param("task_id"), 1);
        if (task == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonObject dataInfo = new JsonObject();
        dataInfo.add("start_time", task.get("start_time"));
        dataInfo.add("end_time", task.get("end_time"));
        List<JsonObject> points = points(task);
        points.sort((a, b) -> Integer.compare(a.get("order_num").getAsInt(), b.get("order_num").getAsInt()));
        JsonArray infoList = new JsonArray();
        for (JsonObject p : points) {
            JsonObject row = p.deepCopy();
            row.remove("remarks");
            row.remove("img");
            infoList.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("dataInfo", dataInfo);
        data.add("infoList", infoList);
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject patrolContrast(BackendServer.Request r) {
        JsonObject point = point(r, r.param("id"));
        if (point == null) {
            return BackendServer.fail(0, "巡更点不存在");
        }
        JsonObject code = code(r.param("information"));
        if (code == null || !"2".equals(text(code, "type")) || !r.param("id").equals(text(code, "id"))) {
            return BackendServer.fail(0, "二维码和巡更点不匹配");
        }
        return BackendServer.ok("匹配成功", null);
    }

    /** Records a point's report: it is done ("已巡") at the worker's position; its task moves on. */
    private JsonObject patrolInfoAdd(BackendServer.Request r) {
        JsonObject point = point(r, r.param("id"));
        if (point == null) {
            return BackendServer.fail(0, "巡更点不存在");
        }
        if (!point.get("location_status").getAsString().equals("2")) {
            return BackendServer.fail(0, "该巡更点当前不能提交");
        }
        JsonObject task = server.find("inspect_tasks", "id", point.get("task_id").getAsString());
        for (JsonObject other : points(task)) {
            if (other.get("order_num").getAsInt() < point.get("order_num").getAsInt()
                    && other.get("location_status").getAsString().equals("2")) {
                return BackendServer.fail(0, "请按顺序巡更");
            }
        }
        JsonArray img = new JsonArray();
        for (int i = 0; i < parseInt(r.param("img_num"), 0); i++) {
            if (r.files.containsKey("img" + i)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", point.get("id").getAsString() + "_" + i);
                row.add("task_info_id", point.get("id"));
                row.addProperty("img", server.keep("upload/patrol/" + point.get("id").getAsString() + "_" + i + ".jpg", r.files.get("img" + i)));
                img.add(row);
            }
        }
        if (img.size() == 0) {
            return BackendServer.fail(0, "请上传图片");
        }
        point.addProperty("location_status", "3");
        point.addProperty("location_status_cn", "已巡");
        point.addProperty("longitude", r.param("longitude"));
        point.addProperty("latitude", r.param("latitude"));
        point.addProperty("remarks", r.param("remarks"));
        point.addProperty("is_abnormal", r.param("is_abnormal").equals("2") ? "2" : "1");
        point.add("img", img);
        point.addProperty("complete_time", now());
        advance(task, "patrol_points", "task_id", "location_status", List.of("1", "2"));
        return BackendServer.ok("提交成功", null);
    }

    private JsonObject patrolInfo(BackendServer.Request r) {
        JsonObject point = point(r, r.param("id"));
        if (point == null || !point.get("location_status").getAsString().equals("3")) {
            return BackendServer.fail(0, "暂无巡更记录");
        }
        JsonObject data = new JsonObject();
        data.add("task_info_id", point.get("id"));
        data.add("remarks", point.get("remarks"));
        data.add("img", point.get("img").deepCopy());
        return BackendServer.ok("获取成功", data);
    }

    // ---- missed tasks ----

    /** A missed task (tab 3) that may be cancelled (examine "1") awaits review (examine "2"). */
    private JsonObject cancel(BackendServer.Request r, int kind, String taskId, String reason) {
        JsonObject task = task(r, taskId, kind);
        if (task == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        if (task.get("tab").getAsInt() != 3 || !task.get("examine").getAsString().equals("1")) {
            return BackendServer.fail(0, "该任务不能申请取消");
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < parseInt(r.param("img_num"), 0); i++) {
            if (r.files.containsKey("img" + i)) {
                images.add(server.keep("upload/cancel/" + taskId + "_" + i + ".jpg", r.files.get("img" + i)));
            }
        }
        JsonObject application = new JsonObject();
        application.addProperty("task_id", taskId);
        application.addProperty("kind", kind);
        application.add("worker_id", r.worker.get("id"));
        application.addProperty("reason", reason);
        application.add("images", images);
        application.addProperty("time", now());
        server.table("inspect_cancels").add(application);
        task.addProperty("examine", "2");
        return BackendServer.ok("申请成功，等待审核", null);
    }

    /** The notice to the managers that a cancel application waits for them. */
    private JsonObject push(BackendServer.Request r, int kind) {
        JsonObject task = task(r, r.param("task_id"), kind);
        if (task == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("kind", kind);
        notice.addProperty("task_id", r.param("task_id"));
        notice.addProperty("user", r.param("user"));
        notice.addProperty("time", now());
        server.table("inspect_pushes").add(notice);
        return BackendServer.ok("推送成功", null);
    }

    // ---- helpers ----

    /** A task of the worker of the request, of the given kind, or null. */
    private JsonObject task(BackendServer.Request r, String id, int kind) {
        JsonObject task = server.find("inspect_tasks", "id", id);
        return task != null && task.get("kind").getAsInt() == kind && isMine(r, task) ? task : null;
    }

    /** The line named by task_info_id, when it belongs to task id of the worker. */
    private JsonObject line(BackendServer.Request r) {
        JsonObject line = server.find("inspect_lines", "id", r.param("task_info_id"));
        if (line == null || !line.get("task_id").getAsString().equals(r.param("id"))) {
            return null;
        }
        JsonObject task = server.find("inspect_tasks", "id", r.param("id"));
        return task != null && isMine(r, task) ? line : null;
    }

    private JsonObject point(BackendServer.Request r, String id) {
        JsonObject point = server.find("patrol_points", "id", id);
        return point != null && task(r, point.get("task_id").getAsString(), 1) != null ? point : null;
    }

    private List<JsonObject> points(JsonObject task) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement e : server.table("patrol_points")) {
            if (e.getAsJsonObject().get("task_id").getAsString().equals(task.get("id").getAsString())) {
                points.add(e.getAsJsonObject());
            }
        }
        return points;
    }

    /** In progress while any of the task's rows is still open, else completed. */
    private void advance(JsonObject task, String table, String key, String statusKey, List<String> open) {
        boolean anyOpen = false;
        for (JsonElement e : server.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(key).getAsString().equals(task.get("id").getAsString()) && open.contains(row.get(statusKey).getAsString())) {
                anyOpen = true;
            }
        }
        if (anyOpen) {
            task.addProperty("tab", 1);
        } else {
            task.addProperty("tab", 2);
            task.addProperty("examine", "1");
            task.addProperty("complete_time", now());
        }
    }

    private boolean isMine(BackendServer.Request r, JsonObject task) {
        return task.get("worker_id").getAsString().equals(r.worker.get("id").getAsString());
    }

    private static String answerOf(JsonObject line, String fieldId) {
        return answerIn(line.getAsJsonArray("answers"), fieldId);
    }

    private static String answerIn(JsonArray answers, String fieldId) {
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (fieldId.equals(text(a, "id"))) {
                return text(a, "form_val");
            }
        }
        return "";
    }

    private static JsonObject value(String val) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "");
        o.addProperty("val", val);
        return o;
    }

    static JsonObject code(String information) {
        try {
            return JsonParser.parseString(information).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
