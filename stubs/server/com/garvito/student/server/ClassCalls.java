/*
 * Part of the backend stand-in (see StubServer): the student's classes.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ClassCalls {
    static void register(StubServer server) {
        server.register("student/class/join", (request, student) -> joinClass(server, request, student));
    }

    /** A known code adds its class to the student's classes. */
    private static JsonObject joinClass(StubServer server, JsonObject request, JsonObject student) {
        String code = request.has("code") ? request.get("code").getAsString().trim() : "";
        for (JsonElement e : server.list("classes")) {
            JsonObject clazz = e.getAsJsonObject();
            if (!clazz.get("code").getAsString().equals(code)) continue;
            JsonArray classIds = student.getAsJsonArray("classIds");
            if (classIds.contains(clazz.get("id"))) return StubServer.refuse(1, "你已在该班级中");
            classIds.add(clazz.get("id"));
            return StubServer.ok(null);
        }
        return StubServer.refuse(1, "班级码不存在");
    }
}
