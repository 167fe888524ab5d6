/*
 * Part of the backend stand-in (see StubServer): the study tab's data, word books with dictation, sharpen-ear
 * items, break-through levels with their reports, and the month's sign-in made from the day's submitted works.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class StudyCalls {
    private StudyCalls() {
    }

    static void register(StubServer server) {
        server.register("study/data", (request, student) -> studyData(server, request));
        server.register("word/books", (request, student) -> page(server, request, "wordBooks", e -> true));
        server.register("word/words", (request, student) -> words(server, request));
        server.register("word/dictation", (request, student) -> dictation(server, request, student));
        server.register("sharpen/list", (request, student) -> page(server, request, "sharpen",
                e -> e.get("type").equals(request.get("type"))));
        server.register("breakthrough/list", (request, student) -> page(server, request, "levels", e -> true));
        server.register("breakthrough/report", (request, student) -> report(server, request, student));
        server.register("sign/list", (request, student) -> signList(server, request, student));
        server.register("sign/rules", (request, student) -> StubServer.ok(server.list("pointRules")));
    }

    /** A copy of the item, its files at their addresses. */
    private static JsonObject shown(StubServer server, JsonObject item) {
        JsonObject shown = new JsonObject();
        for (String key : item.keySet()) {
            if (item.get(key).isJsonArray()) continue;
            boolean file = key.endsWith("Url") && item.get(key).getAsString().startsWith("files/");
            shown.add(key, file ? new com.google.gson.JsonPrimitive(server.url(item.get(key).getAsString())) : item.get(key));
        }
        return shown;
    }

    /** A page of the list's items that pass. */
    private static JsonObject page(StubServer server, JsonObject request, String list, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.list(list)) if (filter.test(e.getAsJsonObject())) items.add(shown(server, e.getAsJsonObject()));
        return StubServer.page(items, request);
    }

    /** The class's first textbooks and the first dubbing videos. */
    private static JsonObject studyData(StubServer server, JsonObject request) {
        JsonObject clazz = StubServer.find(server.list("classes"), "id", request.get("classId").getAsLong());
        if (clazz == null) return StubServer.refuse(1, "班级不存在");
        JsonArray books = new JsonArray();
        for (JsonElement id : clazz.getAsJsonArray("bookIds")) {
            if (books.size() < 3) books.add(shown(server, StubServer.find(server.list("books"), "id", id.getAsLong())));
        }
        JsonArray videos = new JsonArray();
        for (JsonElement e : server.list("videos")) {
            if (videos.size() < 4 && e.getAsJsonObject().getAsJsonArray("fragmentList").size() > 0) videos.add(shown(server, e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.add("followReadList", books);
        data.add("dubbingList", videos);
        return StubServer.ok(data);
    }

    static JsonObject wordUnit(StubServer server, long id) {
        for (JsonElement book : server.list("wordBooks")) {
            JsonObject unit = StubServer.find(book.getAsJsonObject().getAsJsonArray("units"), "id", id);
            if (unit != null) return unit;
        }
        return null;
    }

    private static JsonObject words(StubServer server, JsonObject request) {
        JsonObject unit = wordUnit(server, request.get("unitId").getAsLong());
        if (unit == null) return StubServer.refuse(1, "单元不存在");
        JsonArray words = new JsonArray();
        for (JsonElement e : unit.getAsJsonArray("words")) words.add(shown(server, e.getAsJsonObject()));
        return StubServer.ok(words);
    }

    /** The answers against the unit's words, in order, letter case aside: the score and the words written wrong. */
    private static JsonObject dictation(StubServer server, JsonObject request, JsonObject student) {
        JsonObject unit = wordUnit(server, request.get("unitId").getAsLong());
        if (unit == null) return StubServer.refuse(1, "单元不存在");
        JsonArray words = unit.getAsJsonArray("words"), answers = request.getAsJsonArray("answers");
        JsonArray wrong = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i).getAsJsonObject().get("word").getAsString();
            String answer = i < answers.size() ? answers.get(i).getAsString().trim() : "";
            if (word.equalsIgnoreCase(answer)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("originalAnswer", word);
            item.addProperty("submitAnswer", answer);
            wrong.add(item);
        }
        int score = Math.round(100f * (words.size() - wrong.size()) / words.size());
        if (request.get("source").getAsInt() == 0) ReadingCalls.submitHomework(student, request.get("taskId").getAsLong(), score, null);
        JsonObject data = new JsonObject();
        data.addProperty("score", score);
        data.add("wrongList", wrong);
        return StubServer.ok(data);
    }

    /** The student's result of a level: its questions right; a homework gets that score. */
    private static JsonObject report(StubServer server, JsonObject request, JsonObject student) {
        JsonObject level = StubServer.find(server.list("levels"), "id", request.get("id").getAsLong());
        if (level == null) return StubServer.refuse(1, "关卡不存在");
        JsonObject results = student.getAsJsonObject("levelResults");
        int total = level.get("questions").getAsInt();
        int right = results != null && results.has(level.get("id").getAsString()) ? results.get(level.get("id").getAsString()).getAsInt() : 0;
        int score = Math.round(100f * right / total);
        if (request.get("source").getAsInt() == 0) ReadingCalls.submitHomework(student, request.get("taskId").getAsLong(), score, null);
        JsonObject data = new JsonObject();
        data.add("name", level.get("name"));
        data.addProperty("rightCount", right);
        data.addProperty("totalCount", total);
        data.addProperty("score", score);
        return StubServer.ok(data);
    }

    /**
     * This month's sign-in: a day is signed when a work of the class's sign type (0 a dubbing, else a reading) was
     * submitted on it.
     */
    private static JsonObject signList(StubServer server, JsonObject request, JsonObject student) {
        JsonObject clazz = StubServer.find(server.list("classes"), "id", request.get("classId").getAsLong());
        int signType = clazz == null ? 1 : clazz.get("signType").getAsInt();
        LocalDate today = LocalDate.now();
        JsonArray days = new JsonArray();
        int signed = 0;
        for (int day = 1; day <= today.lengthOfMonth(); day++) {
            String date = today.withDayOfMonth(day).toString();
            boolean sign = false;
            for (JsonElement e : student.has("works") ? student.getAsJsonArray("works") : new JsonArray()) {
                JsonObject work = e.getAsJsonObject();
                sign |= work.get("time").getAsString().equals(date) && (work.get("type").getAsInt() == 2) == (signType == 0);
            }
            JsonObject item = new JsonObject();
            item.addProperty("day", day);
            item.addProperty("isSign", sign ? 1 : 0);
            days.add(item);
            if (sign) signed++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("signType", signType);
        data.addProperty("signCount", signed);
        data.addProperty("totalCount", today.lengthOfMonth());
        data.add("daySign", server.list("pointRules").get(0).getAsJsonObject().get("num"));
        data.add("monthSign", server.list("pointRules").get(1).getAsJsonObject().get("num"));
        data.add("signList", days);
        return StubServer.ok(data);
    }
}
