package com.telrelix.huiworker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Message centre of the backend replacement. Table "messages": a worker's messages, "type" 1 task,
 * 2 system, 3 internal, "state" "1" unread / "2" read; a task message's "msg_type" and "additional"
 * name what it is about. Reading a message marks it read, which the unread counts then leave out.
 */
class MessageApi {

    static final int PAGE_SIZE = 5;

    private final BackendServer server;

    MessageApi(BackendServer server) {
        this.server = server;
        server.route("/worker/message/messageList", this::messageList);
        server.route("/worker/message/messageSee", this::messageSee);
        server.route("/worker/message/socialSee", this::socialSee);
        server.route("/worker/message/get_unread_message_quantity", this::unreadQuantity);
    }

    /** The worker's messages of one type, newest first. */
    private List<JsonObject> messages(BackendServer.Request r, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("worker_id").getAsString().equals(r.worker.get("id").getAsString())
                    && m.get("type").getAsString().equals(type)) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).reversed());
        return rows;
    }

    private JsonObject messageList(BackendServer.Request r) {
        return page(messages(r, r.param("type")), r.param("p"), "id", "title", "content", "date", "state");
    }

    /** One page ("p" from 1) of rows, each cut to the keys; {list, totalPages}. */
    static JsonObject page(List<JsonObject> rows, String p, String... keys) {
        int page;
        try {
            page = Integer.parseInt(p);
        } catch (NumberFormatException e) {
            return BackendServer.fail(0, "页码错误");
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject row = new JsonObject();
            for (String key : keys) {
                row.add(key, rows.get(i).get(key));
            }
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return BackendServer.ok("获取成功", data);
    }

    /** Marks the worker's message of that type read and returns it. */
    private JsonObject see(BackendServer.Request r, String type) {
        for (JsonObject m : messages(r, type)) {
            if (m.get("id").getAsString().equals(r.param("id"))) {
                m.addProperty("state", "2");
                JsonObject data = new JsonObject();
                data.add("title", m.get("title"));
                data.add("date", m.get("date"));
                data.add("content", m.get("content"));
                if (m.has("msg_type")) {
                    data.add("type", m.get("msg_type"));
                    data.add("additional", m.get("additional"));
                }
                return BackendServer.ok("获取成功", data);
            }
        }
        return BackendServer.fail(0, "消息不存在");
    }

    private JsonObject messageSee(BackendServer.Request r) {
        return see(r, "1");
    }

    /** A notice: "type" 1 system, 2 internal (the list's type less one). */
    private JsonObject socialSee(BackendServer.Request r) {
        if (!r.param("type").equals("1") && !r.param("type").equals("2")) {
            return BackendServer.fail(0, "消息类型错误");
        }
        return see(r, String.valueOf(Integer.parseInt(r.param("type")) + 1));
    }

    private JsonObject unreadQuantity(BackendServer.Request r) {
        int[] unread = new int[4];
        for (int type = 1; type <= 3; type++) {
            for (JsonObject m : messages(r, String.valueOf(type))) {
                if (!m.get("state").getAsString().equals("2")) {
                    unread[type]++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(unread[1] + unread[2] + unread[3]));
        data.addProperty("backlog", String.valueOf(unread[1]));
        data.addProperty("system", String.valueOf(unread[2]));
        data.addProperty("interior", String.valueOf(unread[3]));
        return BackendServer.ok("获取成功", data);
    }
}
