package com.telrelix.huiworker.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Pass checks of the backend replacement. Table "passes": the passes ("type" 1 temporary, 2 long-term,
 * 3 visitor); table "pass_access": each check a worker records, letting someone in or out
 * ("access_type" 2 in, 1 out), confirmed ("access_status" 1) or rejected (2).
 */
class PassApi {

    private final BackendServer server;

    PassApi(BackendServer server) {
        this.server = server;
        server.route("/worker/Pass/pass_check_details", this::details);
        server.route("/worker/Pass/pass_check_release", this::release);
    }

    private JsonObject details(BackendServer.Request r) {
        JsonObject pass = server.find("passes", "id", r.param("pc_id"));
        if (pass == null) {
            return BackendServer.fail(0, "通行证不存在");
        }
        return BackendServer.ok("获取成功", pass.deepCopy());
    }

    private JsonObject release(BackendServer.Request r) {
        JsonObject pass = server.find("passes", "id", r.param("pass_check_id"));
        if (pass == null || !pass.get("type").getAsString().equals(r.param("type"))) {
            return BackendServer.fail(0, "通行证不存在");
        }
        if (!List.of("1", "2").contains(r.param("access_type")) || !List.of("1", "2").contains(r.param("access_status"))) {
            return BackendServer.fail(0, "参数错误");
        }
        JsonObject access = new JsonObject();
        access.addProperty("id", server.table("pass_access").size() + 1);
        access.add("pass_check_id", pass.get("id"));
        access.add("worker_id", r.worker.get("id"));
        access.addProperty("access_type", r.param("access_type"));
        access.addProperty("access_status", r.param("access_status"));
        access.addProperty("note", r.param("note"));
        access.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.table("pass_access").add(access);
        return BackendServer.ok(r.param("access_status").equals("1") ? "已放行" : "已驳回", access);
    }
}
