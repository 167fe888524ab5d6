/*
 * Part of the backend stand-in (see StubServer): exchanges and their records, feedback, the class's ranking and
 * schedule, the student's flower history, agreements, registering and resetting passwords, and WeChat binding.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AccountCalls {
    private AccountCalls() {
    }

    static void register(StubServer server) {
        server.register("exchange/list", (request, student) -> exchanges(request, student));
        server.register("exchange/detail", (request, student) -> {
            JsonObject exchange = StubServer.find(array(student, "exchanges"), "id", request.get("id").getAsLong());
            return exchange == null ? StubServer.refuse(1, "兑换记录不存在") : StubServer.ok(exchange);
        });
        server.register("feedback", (request, student) -> {
            if (request.get("content").getAsString().trim().isEmpty()) return StubServer.refuse(1, "反馈内容不能为空");
            JsonObject feedback = request.deepCopy();
            feedback.add("studentId", student.get("id"));
            server.list("feedback").add(feedback);
            return StubServer.ok(null);
        });
        server.register("class/ranking", (request, student) -> ranking(server, request));
        server.register("class/schedule", (request, student) -> {
            JsonObject clazz = StubServer.find(server.list("classes"), "id", request.get("classId").getAsLong());
            return lines(clazz == null ? new JsonArray() : clazz.getAsJsonArray("schedule"), 0);
        });
        server.register("student/flowers", (request, student) -> lines(array(student, "flowerHistory"), student.get("flowers").getAsInt()));
        server.registerOpen("agreement", (request, student) -> {
            JsonObject reply = StubServer.ok(null);
            reply.add("data", server.list("agreements").get(request.get("type").getAsInt()));
            return reply;
        });
        server.registerOpen("auth/register", (request, student) -> registerStudent(server, request));
        server.registerOpen("auth/reset", (request, student) -> reset(server, request));
        server.register("student/bindwx", (request, student) -> {
            student.add("unionId", request.get("unionId"));
            return StubServer.ok(null);
        });
        server.register("student/unbindwx", (request, student) -> {
            student.addProperty("unionId", "");
            return StubServer.ok(null);
        });
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name)) object.add(name, new JsonArray());
        return object.getAsJsonArray(name);
    }

    /** The student's exchanges, newest first, a page of them. */
    private static JsonObject exchanges(JsonObject request, JsonObject student) {
        List<JsonElement> all = new ArrayList<>();
        array(student, "exchanges").forEach(e -> all.add(0, e));
        return StubServer.page(all, request);
    }

    private static JsonObject lines(JsonArray list, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("list", list);
        return StubServer.ok(data);
    }

    /** The class's students by their flowers, most first. */
    private static JsonObject ranking(StubServer server, JsonObject request) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement e : server.list("students")) {
            if (e.getAsJsonObject().getAsJsonArray("classIds").contains(request.get("classId"))) students.add(e.getAsJsonObject());
        }
        students.sort((a, b) -> Integer.compare(flowers(b), flowers(a)));
        JsonArray list = new JsonArray();
        for (JsonObject student : students) {
            JsonObject line = new JsonObject();
            line.add("name", student.get("name"));
            line.addProperty("num", flowers(student));
            list.add(line);
        }
        return lines(list, 0);
    }

    private static int flowers(JsonObject student) {
        return student.has("flowers") ? student.get("flowers").getAsInt() : 0;
    }

    private static JsonObject studentByMobile(StubServer server, String mobile) {
        for (JsonElement e : server.list("students")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject registerStudent(StubServer server, JsonObject request) {
        String mobile = request.get("mobile").getAsString();
        if (studentByMobile(server, mobile) != null) return StubServer.refuse(1, "该手机号已注册");
        JsonObject student = new JsonObject();
        student.addProperty("id", server.nextId());
        student.addProperty("mobile", mobile);
        student.add("password", request.get("password"));
        student.add("name", request.get("name"));
        student.addProperty("englishName", "");
        student.addProperty("unionId", "");
        student.addProperty("flowers", 0);
        student.add("classIds", new JsonArray());
        student.addProperty("isConfig", 0);
        server.list("students").add(student);
        return StubServer.ok(null);
    }

    private static JsonObject reset(StubServer server, JsonObject request) {
        JsonObject student = studentByMobile(server, request.get("mobile").getAsString());
        if (student == null) return StubServer.refuse(1, "该手机号未注册");
        student.add("password", request.get("password"));
        return StubServer.ok(null);
    }
}
