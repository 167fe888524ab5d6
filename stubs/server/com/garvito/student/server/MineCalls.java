/*
 * Part of the backend stand-in (see StubServer): the students of a login, the profile, the works with the study
 * report and medals made from them, and the class's messages with their read marks.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineCalls {
    private MineCalls() {
    }

    static void register(StubServer server) {
        server.register("student/list", (request, student) -> students(server, student));
        server.register("student/info", (request, student) -> info(server, student));
        server.register("student/works", (request, student) -> {
            JsonArray works = new JsonArray();
            newestFirst(works(student), "time").forEach(works::add);
            return StubServer.ok(works);
        });
        server.register("student/report", (request, student) -> report(student));
        server.register("student/medals", (request, student) -> medals(server, student));
        server.register("message/list", (request, student) -> messages(server, request, student));
        server.register("message/read", (request, student) -> {
            array(student, "readMessages").add(request.get("id"));
            return StubServer.ok(null);
        });
    }

    private static JsonArray array(JsonObject student, String name) {
        if (!student.has(name)) student.add(name, new JsonArray());
        return student.getAsJsonArray(name);
    }

    /** A finished reading (type 1) or dubbing (type 2) of today. */
    static void addWork(StubServer server, JsonObject student, int type, String name, int score) {
        JsonObject work = new JsonObject();
        work.addProperty("id", server.nextId());
        work.addProperty("type", type);
        work.addProperty("name", name);
        work.addProperty("score", score);
        work.addProperty("time", LocalDate.now().toString());
        works(student).add(work);
    }

    private static JsonArray works(JsonObject student) {
        return array(student, "works");
    }

    /** The items, newest first: by the date under key, and of one day the one added last first. */
    private static List<JsonObject> newestFirst(JsonArray items, String key) {
        List<JsonObject> sorted = new ArrayList<>();
        items.forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort(Comparator.comparing((JsonObject o) -> o.get(key).getAsString())
                .thenComparing(o -> o.get("id").getAsLong()).reversed());
        return sorted;
    }

    /** The students with this login's phone number, each with a session of its own. */
    private static JsonObject students(StubServer server, JsonObject current) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("students")) {
            JsonObject student = e.getAsJsonObject();
            if (!student.get("mobile").equals(current.get("mobile"))) continue;
            JsonObject item = new JsonObject();
            item.add("id", student.get("id"));
            item.add("name", student.get("name"));
            item.addProperty("headPortrait", server.url("files/cover.png"));
            item.addProperty("isLogin", student == current ? 1 : 0);
            item.addProperty("token", server.tokenFor(student));
            list.add(item);
        }
        return StubServer.ok(list);
    }

    private static JsonObject info(StubServer server, JsonObject student) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"name", "englishName", "mobile", "unionId", "flowers"}) info.add(key, student.get(key));
        info.addProperty("headPortrait", server.url("files/cover.png"));
        JsonArray classIds = student.getAsJsonArray("classIds");
        JsonObject clazz = classIds.size() == 0 ? null : StubServer.find(server.list("classes"), "id", classIds.get(0).getAsLong());
        info.addProperty("className", clazz == null ? "" : clazz.get("name").getAsString());
        return StubServer.ok(info);
    }

    /** The works by year, month and day, newest first; a day lists what was done with its scores. */
    private static JsonObject report(JsonObject student) {
        Map<String, Map<String, Map<String, List<String>>>> years = new LinkedHashMap<>();
        for (JsonObject work : newestFirst(works(student), "time")) {
            LocalDate date = LocalDate.parse(work.get("time").getAsString());
            years.computeIfAbsent(date.getYear() + "年", k -> new LinkedHashMap<>())
                    .computeIfAbsent(date.getMonthValue() + "月", k -> new LinkedHashMap<>())
                    .computeIfAbsent(date.getMonthValue() + "月" + date.getDayOfMonth() + "日", k -> new ArrayList<>())
                    .add((work.get("type").getAsInt() == 2 ? "趣配音 " : "教材跟读 ") + work.get("name").getAsString()
                            + " " + work.get("score").getAsInt() + "分");
        }
        JsonArray report = new JsonArray();
        years.forEach((year, months) -> {
            JsonArray monthList = new JsonArray();
            months.forEach((month, days) -> {
                JsonArray dayList = new JsonArray();
                days.forEach((day, done) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("day", day);
                    item.addProperty("content", String.join("；", done));
                    dayList.add(item);
                });
                JsonObject item = new JsonObject();
                item.addProperty("month", month);
                item.addProperty("intervalTime", "练习 " + dayList.size() + " 天");
                item.add("dayList", dayList);
                monthList.add(item);
            });
            JsonObject item = new JsonObject();
            item.addProperty("year", year);
            item.add("monthList", monthList);
            report.add(item);
        });
        return StubServer.ok(report);
    }

    /** A medal is the student's once the student has as many works as it asks for. */
    private static JsonObject medals(StubServer server, JsonObject student) {
        JsonArray medals = new JsonArray();
        for (JsonElement e : server.list("medals")) {
            JsonObject medal = new JsonObject();
            medal.add("name", e.getAsJsonObject().get("name"));
            medal.addProperty("obtain", works(student).size() >= e.getAsJsonObject().get("works").getAsInt());
            medals.add(medal);
        }
        return StubServer.ok(medals);
    }

    /** A page of the class's messages, newest first, marked read as the student has read them. */
    private static JsonObject messages(StubServer server, JsonObject request, JsonObject student) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject e : newestFirst(server.list("messages"), "taskTime")) {
            if (e.get("classId").getAsLong() != request.get("classId").getAsLong()) continue;
            JsonObject message = e.deepCopy();
            message.addProperty("isRead", array(student, "readMessages").contains(message.get("id")) ? 1 : 0);
            messages.add(message);
        }
        return StubServer.page(messages, request);
    }
}
