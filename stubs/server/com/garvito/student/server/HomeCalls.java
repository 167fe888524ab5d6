/*
 * Part of the backend stand-in (see StubServer): the phone login and the profile completed after it, the class's
 * home page (banners, today's homework, the student's medals), the unread messages, and the flower mall.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class HomeCalls {
    private HomeCalls() {
    }

    static void register(StubServer server) {
        server.registerOpen("auth/login", (request, student) -> login(server, request));
        server.register("student/improve", (request, student) -> {
            for (String key : new String[]{"name", "englishName"}) if (request.has(key)) student.add(key, request.get(key));
            student.addProperty("isConfig", 1);
            return StubServer.ok(null);
        });
        server.register("home/data", (request, student) -> home(server, request, student));
        server.register("message/count", (request, student) -> {
            int unread = 0;
            for (JsonElement e : server.list("messages")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("classId").equals(request.get("classId"))
                        && !(student.has("readMessages") && student.getAsJsonArray("readMessages").contains(message.get("id")))) unread++;
            }
            JsonObject reply = StubServer.ok(null);
            reply.addProperty("data", unread);
            return reply;
        });
        server.register("mall/list", (request, student) -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement e : server.list("goods")) {
                if (e.getAsJsonObject().get("type").getAsInt() != request.get("type").getAsInt()) continue;
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.remove("imgTxtList");
                item.addProperty("coverPicUrl", server.url(item.get("coverPicUrl").getAsString()));
                goods.add(item);
            }
            return StubServer.page(goods, request);
        });
        server.register("mall/detail", (request, student) -> {
            JsonObject goods = StubServer.find(server.list("goods"), "id", request.get("id").getAsLong());
            if (goods == null) return StubServer.refuse(1, "商品不存在");
            JsonObject detail = goods.deepCopy();
            detail.addProperty("coverPicUrl", server.url(goods.get("coverPicUrl").getAsString()));
            for (JsonElement e : detail.getAsJsonArray("imgTxtList")) {
                e.getAsJsonObject().addProperty("picUrl", server.url(e.getAsJsonObject().get("picUrl").getAsString()));
            }
            return StubServer.ok(detail);
        });
        server.register("mall/exchange", (request, student) -> exchange(server, request, student));
    }

    /** The first student with this phone number and password; isConfig 0 until the profile is completed. */
    private static JsonObject login(StubServer server, JsonObject request) {
        String token = request.has("mobile") && request.has("password")
                ? server.login(request.get("mobile").getAsString(), request.get("password").getAsString()) : null;
        if (token == null) return StubServer.refuse(1, "账号或密码错误");
        return session(server, server.studentOf(token), token);
    }

    /** A login's reply: the session, name and head, whether the profile is complete and a phone bound. */
    static JsonObject session(StubServer server, JsonObject student, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("name", student.get("name"));
        data.addProperty("headPortrait", server.url("files/cover.png"));
        data.addProperty("isConfig", student.has("isConfig") ? student.get("isConfig").getAsInt() : 1);
        data.addProperty("isBind", student.get("mobile").getAsString().isEmpty() ? 0 : 1);
        return StubServer.ok(data);
    }

    /** The class's banners, its homework set for today with the student's state, and the medals won. */
    private static JsonObject home(StubServer server, JsonObject request, JsonObject student) {
        JsonArray banners = new JsonArray(), tasks = new JsonArray(), achievements = new JsonArray();
        for (JsonElement e : server.list("banners")) {
            if (!e.getAsJsonObject().get("classId").equals(request.get("classId"))) continue;
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("picUrl", server.url(banner.get("picUrl").getAsString()));
            banners.add(banner);
        }
        for (JsonElement e : server.list("homework")) {
            JsonObject homework = e.getAsJsonObject();
            if (!homework.get("classId").equals(request.get("classId"))
                    || !homework.get("time").getAsString().equals(LocalDate.now().toString())) continue;
            JsonObject task = new JsonObject();
            for (String key : new String[]{"id", "type", "time", "practiceRequirements"}) task.add(key, homework.get(key));
            task.add("state", ReadingCalls.homeworkState(student, homework.get("id").getAsLong()).get("state"));
            tasks.add(task);
        }
        // a medal is won by the work that brings the student's works to its count, on that work's day
        List<String> days = new ArrayList<>();
        if (student.has("works")) student.getAsJsonArray("works").forEach(w -> days.add(w.getAsJsonObject().get("time").getAsString()));
        days.sort(null);
        for (JsonElement e : server.list("medals")) {
            int works = e.getAsJsonObject().get("works").getAsInt();
            if (days.size() < works) continue;
            JsonObject achievement = new JsonObject();
            achievement.add("name", e.getAsJsonObject().get("name"));
            achievement.addProperty("addTime", days.get(works - 1));
            achievement.addProperty("content", "完成 " + works + " 次练习");
            achievement.addProperty("picUrl", server.url("files/cover.png"));
            achievements.add(achievement);
        }
        JsonObject data = new JsonObject();
        data.add("bannerList", banners);
        data.add("todayTaskList", tasks);
        data.add("achievementList", achievements);
        return StubServer.ok(data);
    }

    /** Flowers for goods: the price is taken from the student's flowers and the exchange recorded, waiting to be sent. */
    private static JsonObject exchange(StubServer server, JsonObject request, JsonObject student) {
        JsonObject goods = StubServer.find(server.list("goods"), "id", request.get("id").getAsLong());
        if (goods == null) return StubServer.refuse(1, "商品不存在");
        int price = goods.get("price").getAsInt(), flowers = student.has("flowers") ? student.get("flowers").getAsInt() : 0;
        if (flowers < price) return StubServer.refuse(1, "小红花不足");
        student.addProperty("flowers", flowers - price);
        goods.addProperty("sellCount", goods.get("sellCount").getAsInt() + 1);
        JsonObject record = new JsonObject();
        record.addProperty("id", server.nextId());
        record.add("goodsName", goods.get("name"));
        record.addProperty("goodsPicUrl", server.url(goods.get("coverPicUrl").getAsString()));
        record.addProperty("flowers", price);
        record.addProperty("time", LocalDate.now().toString());
        record.addProperty("state", 0);
        if (!student.has("exchanges")) student.add("exchanges", new JsonArray());
        student.getAsJsonArray("exchanges").add(record);
        return StubServer.ok(record);
    }
}
