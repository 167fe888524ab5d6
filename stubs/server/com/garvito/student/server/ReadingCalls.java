/*
 * Part of the backend stand-in (see StubServer): textbooks, the read-along (pages, sentence attempts scored from
 * the speech engine's result, the final submission), the mixed recording (the recording stored unchanged: mixing
 * media is beyond the stand-in), and homework.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ReadingCalls {
    private ReadingCalls() {
    }

    static void register(StubServer server) {
        server.register("textbook/list", (request, student) -> books(server, request));
        server.register("textbook/units", (request, student) -> units(server, request));
        server.register("textbook/pages", (request, student) -> pages(server, request, student));
        server.register("textbook/audios", (request, student) -> audios(server, request));
        server.register("textbook/read", (request, student) -> read(server, request, student));
        server.register("textbook/submit", (request, student) -> submit(server, request, student));
        server.register("audio/mix", (request, student) -> mix(server, request));
        server.register("homework/list", (request, student) -> homeworkList(server, request, student));
        server.register("homework/detail", (request, student) -> homeworkDetail(server, request, student));
    }

    /** The books of the class, a page of them. */
    private static JsonObject books(StubServer server, JsonObject request) {
        JsonObject clazz = StubServer.find(server.list("classes"), "id", request.get("classId").getAsLong());
        List<JsonObject> books = new ArrayList<>();
        if (clazz != null) {
            for (JsonElement id : clazz.getAsJsonArray("bookIds")) books.add(StubServer.find(server.list("books"), "id", id.getAsLong()));
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject book : books) {
            JsonObject record = new JsonObject();
            record.add("id", book.get("id"));
            record.add("name", book.get("name"));
            record.addProperty("coverPicUrl", server.url(book.get("coverPicUrl").getAsString()));
            records.add(record);
        }
        return StubServer.page(records, request);
    }

    private static JsonObject units(StubServer server, JsonObject request) {
        // type 3: a word book's units
        String books = request.get("type").getAsInt() == 3 ? "wordBooks" : "books";
        JsonObject book = StubServer.find(server.list(books), "id", request.get("id").getAsLong());
        if (book == null) return StubServer.refuse(1, "教材不存在");
        JsonArray units = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("units")) {
            JsonObject unit = new JsonObject();
            unit.add("id", e.getAsJsonObject().get("id"));
            unit.add("name", e.getAsJsonObject().get("name"));
            units.add(unit);
        }
        return StubServer.ok(units);
    }

    private static JsonObject unit(StubServer server, long id) {
        for (JsonElement book : server.list("books")) {
            JsonObject unit = StubServer.find(book.getAsJsonObject().getAsJsonArray("units"), "id", id);
            if (unit != null) return unit;
        }
        return null;
    }

    /** The student's attempts of a reading: a homework's (source 0) or a study's. */
    static JsonObject record(JsonObject student, int source, long taskId, long studyId) {
        JsonObject records = student.getAsJsonObject("records");
        if (records == null) student.add("records", records = new JsonObject());
        String key = source == 0 ? "task-" + taskId : "study-" + studyId;
        if (!records.has(key)) records.add(key, new JsonObject());
        return records.getAsJsonObject(key);
    }

    /** The pages of a lesson, each sentence with the student's last attempt in this reading. */
    private static JsonObject pages(StubServer server, JsonObject request, JsonObject student) {
        JsonObject unit = unit(server, request.get("listenId").getAsLong());
        if (unit == null) return StubServer.refuse(1, "课文不存在");
        JsonObject record = record(student, request.get("source").getAsInt(), request.get("taskId").getAsLong(),
                request.get("studyId").getAsLong());
        JsonArray pages = new JsonArray();
        for (JsonElement e : unit.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            page.addProperty("picUrl", server.url(page.get("picUrl").getAsString()));
            for (JsonElement a : page.getAsJsonArray("areaList")) {
                JsonObject area = a.getAsJsonObject();
                area.addProperty("audioUrl", server.url(area.get("audioUrl").getAsString()));
                JsonObject attempt = record.getAsJsonObject(area.get("id").getAsString());
                area.addProperty("score", attempt == null ? -1 : attempt.get("score").getAsInt());
                area.add("redWordList", attempt == null ? new JsonArray() : attempt.get("redWordList"));
                if (attempt != null) area.add("submitAudioUrl", attempt.get("audioUrl"));
            }
            pages.add(page);
        }
        return StubServer.ok(pages);
    }

    /** The lesson's original audio in playing order: its other pieces and its sentences. */
    private static JsonObject audios(StubServer server, JsonObject request) {
        JsonObject unit = unit(server, request.get("listenId").getAsLong());
        if (unit == null) return StubServer.refuse(1, "课文不存在");
        List<JsonObject> audios = new ArrayList<>();
        for (JsonElement e : unit.getAsJsonArray("audios")) audios.add(e.getAsJsonObject());
        for (JsonElement page : unit.getAsJsonArray("pages")) {
            for (JsonElement a : page.getAsJsonObject().getAsJsonArray("areaList")) {
                JsonObject audio = new JsonObject();
                audio.add("startNode", a.getAsJsonObject().get("beginTime"));
                audio.add("audioUrl", a.getAsJsonObject().get("audioUrl"));
                audios.add(audio);
            }
        }
        audios.sort(Comparator.comparing(a -> a.get("startNode").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject audio : audios) {
            JsonObject copy = audio.deepCopy();
            copy.addProperty("audioUrl", server.url(audio.get("audioUrl").getAsString()));
            list.add(copy);
        }
        return StubServer.ok(list);
    }

    /**
     * One sentence attempt, scored from the engine's result: its overall score, and the words it scored under 60 as
     * red words. A reading without a record yet (studyId -1) gets one; a homework's record is the homework.
     */
    private static JsonObject read(StubServer server, JsonObject request, JsonObject student) {
        int source = request.get("source").getAsInt();
        long taskId = request.get("taskId").getAsLong(), studyId = request.get("studyId").getAsLong();
        if (source != 0 && studyId == -1) studyId = server.nextId();
        JsonObject attempt = attempt(request.get("readResult").getAsString(), request.get("audioUrl"));
        if (attempt == null) return StubServer.refuse(1, "评测结果无效");
        JsonObject record = record(student, source, taskId, studyId);
        record.add(request.get("areaId").getAsString(), attempt);
        JsonObject data = attempt.deepCopy();
        data.addProperty("id", source == 0 ? taskId : studyId);
        return StubServer.ok(data);
    }

    /** A recording and its score from the engine's result: the overall score, and the words under 60 as red words. */
    static JsonObject attempt(String engineResult, JsonElement audioUrl) {
        JsonObject result = JsonParser.parseString(engineResult).getAsJsonObject().getAsJsonObject("result");
        if (result == null) return null;
        JsonArray redWords = new JsonArray();
        for (JsonElement w : result.getAsJsonArray("words")) {
            if (w.getAsJsonObject().get("score").getAsInt() >= 60) continue;
            JsonObject red = new JsonObject();
            red.add("beginIndex", w.getAsJsonObject().get("beginIndex"));
            red.add("endIndex", w.getAsJsonObject().get("endIndex"));
            redWords.add(red);
        }
        JsonObject attempt = new JsonObject();
        attempt.add("audioUrl", audioUrl);
        attempt.add("score", result.get("overall"));
        attempt.add("redWordList", redWords);
        return attempt;
    }

    /** The mean score of a record's attempts. */
    static int mean(JsonObject record) {
        int total = 0;
        for (String key : record.keySet()) total += record.getAsJsonObject(key).get("score").getAsInt();
        return Math.round((float) total / record.size());
    }

    /** Marks the student's homework submitted, with its score and result. */
    static void submitHomework(JsonObject student, long id, int score, JsonElement result) {
        JsonObject homework = homeworkState(student, id);
        homework.addProperty("state", 1);
        homework.addProperty("score", score);
        homework.add("audioUrl", result);
    }

    /**
     * The whole reading: its score is the mean of its sentences'; a homework is marked submitted with it. The
     * lessons' list holds the lesson of the reading with that score.
     */
    private static JsonObject submit(StubServer server, JsonObject request, JsonObject student) {
        long taskId = request.get("taskId").getAsLong(), studyId = request.get("studyId").getAsLong();
        int source = taskId != -1 ? 0 : 1;
        JsonObject record = record(student, source, taskId, studyId);
        if (record.size() == 0) return StubServer.refuse(1, "还没有跟读记录");
        int score = mean(record);
        long areaId = Long.parseLong(record.keySet().iterator().next());
        long id = source == 0 ? taskId : studyId;
        if (source == 0) submitHomework(student, taskId, score, request.get("audioUrl"));
        String unit = unitOfArea(server, areaId).get("name").getAsString();
        MineCalls.addWork(server, student, 1, unit, score);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("name", unit);
        lesson.addProperty("score", score);
        JsonArray lessons = new JsonArray();
        lessons.add(lesson);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("score", score);
        data.add("audioUrl", request.get("audioUrl"));
        data.addProperty("shareUrl", server.baseUrl() + "share/" + id);
        data.add("childLessonList", lessons);
        return StubServer.ok(data);
    }

    private static JsonObject unitOfArea(StubServer server, long areaId) {
        for (JsonElement book : server.list("books")) {
            for (JsonElement unit : book.getAsJsonObject().getAsJsonArray("units")) {
                for (JsonElement page : unit.getAsJsonObject().getAsJsonArray("pages")) {
                    if (StubServer.find(page.getAsJsonObject().getAsJsonArray("areaList"), "id", areaId) != null) {
                        return unit.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The mixed piece, once both files are there: a copy of the student's recording unchanged. */
    private static JsonObject mix(StubServer server, JsonObject request) {
        String url = request.get("audioUrl").getAsString();
        byte[] recording = server.file(url);
        if (recording == null || server.file(request.get("sourceUrl").getAsString()) == null) {
            return StubServer.refuse(1, "音频不存在");
        }
        JsonObject reply = StubServer.ok(null);
        reply.addProperty("data", server.store("mix.mp3", recording));
        return reply;
    }

    static JsonObject homeworkState(JsonObject student, long id) {
        JsonObject states = student.getAsJsonObject("homework");
        if (states == null) student.add("homework", states = new JsonObject());
        if (!states.has(String.valueOf(id))) {
            JsonObject state = new JsonObject();
            state.addProperty("state", 0);
            states.add(String.valueOf(id), state);
        }
        return states.getAsJsonObject(String.valueOf(id));
    }

    /** A homework as the student sees it: with the student's state, score and recording. */
    private static JsonObject homework(JsonObject homework, JsonObject student) {
        JsonObject copy = homework.deepCopy();
        JsonObject state = homeworkState(student, homework.get("id").getAsLong());
        for (String key : state.keySet()) copy.add(key, state.get(key));
        return copy;
    }

    private static JsonObject homeworkList(StubServer server, JsonObject request, JsonObject student) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("homework")) {
            if (e.getAsJsonObject().get("classId").getAsLong() == request.get("classId").getAsLong()) {
                list.add(homework(e.getAsJsonObject(), student));
            }
        }
        return StubServer.ok(list);
    }

    private static JsonObject homeworkDetail(StubServer server, JsonObject request, JsonObject student) {
        JsonObject homework = StubServer.find(server.list("homework"), "id", request.get("id").getAsLong());
        return homework == null ? StubServer.refuse(1, "作业不存在") : StubServer.ok(homework(homework, student));
    }
}
