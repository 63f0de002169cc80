package com.telrelix.huiworker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality scoring of the backend replacement. Table "quality_tasks": a worker's scoring tasks with a
 * "status" of wait, doing, over or overdue; table "quality_items": each task's items ("t_id"), with a
 * full mark "score" and, once scored, "actual" and "note". Scoring an item moves its task to doing,
 * or to over when every item has a score.
 */
class QualityApi {

    private final BackendServer server;

    QualityApi(BackendServer server) {
        this.server = server;
        server.route("/worker/quality/get_task_list", this::taskList);
        server.route("/worker/quality/task_details", this::taskDetails);
        server.route("/worker/quality/set_task_score", this::setTaskScore);
    }

    private JsonObject task(BackendServer.Request r) {
        JsonObject task = server.find("quality_tasks", "id", r.param("t_id"));
        return task != null && task.get("worker_id").getAsString().equals(r.worker.get("id").getAsString()) ? task : null;
    }

    private List<JsonObject> items(String t_id) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.table("quality_items")) {
            if (e.getAsJsonObject().get("t_id").getAsString().equals(t_id)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private JsonObject taskList(BackendServer.Request r) {
        String status = r.param("type");
        if (!List.of("wait", "doing", "over", "overdue").contains(status)) {
            return BackendServer.fail(0, "任务类型错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("quality_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("worker_id").getAsString().equals(r.worker.get("id").getAsString())
                    && t.get("status").getAsString().equals(status)) {
                rows.add(t);
            }
        }
        return MessageApi.page(rows, r.param("p"), "id", "p_name", "number", "startime", "endtime", "status");
    }

    private JsonObject taskDetails(BackendServer.Request r) {
        JsonObject task = task(r);
        if (task == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        JsonObject data = task.deepCopy();
        data.remove("worker_id");
        JsonArray items = new JsonArray();
        for (JsonObject item : items(task.get("id").getAsString())) {
            items.add(item.deepCopy());
        }
        data.add("items", items);
        return BackendServer.ok("获取成功", data);
    }

    private JsonObject setTaskScore(BackendServer.Request r) {
        JsonObject task = task(r);
        if (task == null) {
            return BackendServer.fail(0, "任务不存在");
        }
        if (task.get("status").getAsString().equals("overdue")) {
            return BackendServer.fail(0, "任务已过期，不能评分");
        }
        JsonObject item = null;
        for (JsonObject i : items(task.get("id").getAsString())) {
            if (i.get("id").getAsString().equals(r.param("id"))) {
                item = i;
            }
        }
        if (item == null) {
            return BackendServer.fail(0, "评分项不存在");
        }
        if (!item.get("actual").getAsString().isEmpty()) {
            return BackendServer.fail(0, "该项已评分");
        }
        int actual;
        try {
            actual = Integer.parseInt(r.param("actual"));
        } catch (NumberFormatException e) {
            return BackendServer.fail(0, "评分不能为空");
        }
        if (actual < 0 || actual > item.get("score").getAsInt()) {
            return BackendServer.fail(0, "评分不能高于总分");
        }
        item.addProperty("actual", String.valueOf(actual));
        item.addProperty("note", r.param("note"));
        boolean all = true;
        for (JsonObject i : items(task.get("id").getAsString())) {
            all &= !i.get("actual").getAsString().isEmpty();
        }
        task.addProperty("status", all ? "over" : "doing");
        return BackendServer.ok("评分成功", null);
    }
}
