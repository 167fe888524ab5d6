/*
 * Part of the backend stand-in (see StubServer): dubbing categories and videos, a video's detail with the class's
 * ranking, line recordings scored from the speech engine's result, the dubbed video (the video stored unchanged:
 * mixing media is beyond the stand-in), and the final submission.
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class DubbingCalls {
    private DubbingCalls() {
    }

    static void register(StubServer server) {
        server.register("dubbing/types", (request, student) -> types(server, request));
        server.register("dubbing/list", (request, student) -> videos(server, request));
        server.register("dubbing/detail", (request, student) -> detail(server, request, student));
        server.register("dubbing/fragment", (request, student) -> fragment(server, request, student));
        server.register("dubbing/join", (request, student) -> join(server, request));
        server.register("dubbing/submit", (request, student) -> submit(server, request, student));
    }

    private static JsonObject types(StubServer server, JsonObject request) {
        JsonArray types = new JsonArray();
        for (JsonElement e : server.list("dubbingTypes")) {
            if (e.getAsJsonObject().get("type").getAsInt() != request.get("type").getAsInt()) continue;
            JsonObject type = new JsonObject();
            type.add("id", e.getAsJsonObject().get("id"));
            type.add("name", e.getAsJsonObject().get("name"));
            types.add(type);
        }
        return StubServer.ok(types);
    }

    /** A page of the category's videos. */
    private static JsonObject videos(StubServer server, JsonObject request) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement e : server.list("videos")) {
            if (e.getAsJsonObject().getAsJsonArray("typeIds").contains(request.get("id"))) videos.add(e.getAsJsonObject());
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject video : videos) {
            JsonObject record = new JsonObject();
            for (String key : new String[]{"id", "name", "duration"}) record.add(key, video.get(key));
            record.addProperty("coverPicUrl", server.url(video.get("coverPicUrl").getAsString()));
            records.add(record);
        }
        return StubServer.page(records, request);
    }

    /** The video with its lines, each with the student's last recording in this dubbing, and the ranking. */
    private static JsonObject detail(StubServer server, JsonObject request, JsonObject student) {
        JsonObject video = StubServer.find(server.list("videos"), "id", request.get("interestingId").getAsLong());
        if (video == null) return StubServer.refuse(1, "视频不存在");
        JsonObject data = video.deepCopy();
        for (String key : new String[]{"coverPicUrl", "videoUrl"}) data.addProperty(key, server.url(video.get(key).getAsString()));
        for (JsonElement e : data.getAsJsonArray("audioFragmentList")) {
            e.getAsJsonObject().addProperty("audioUrl", server.url(e.getAsJsonObject().get("audioUrl").getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("rankingList")) {
            e.getAsJsonObject().addProperty("headPortrait", server.url(e.getAsJsonObject().get("headPortrait").getAsString()));
        }
        JsonObject record = ReadingCalls.record(student, request.get("source").getAsInt(), request.get("taskId").getAsLong(),
                request.get("studyId").getAsLong());
        for (JsonElement e : data.getAsJsonArray("fragmentList")) {
            JsonObject fragment = e.getAsJsonObject();
            JsonObject attempt = record.getAsJsonObject(fragment.get("id").getAsString());
            fragment.addProperty("score", attempt == null ? -1 : attempt.get("score").getAsInt());
            if (attempt != null) {
                fragment.add("submitAudioUrl", attempt.get("audioUrl"));
                fragment.add("redWordList", attempt.get("redWordList"));
            }
        }
        return StubServer.ok(data);
    }

    /** One line's recording, scored from the engine's result; a dubbing without a record yet gets one. */
    private static JsonObject fragment(StubServer server, JsonObject request, JsonObject student) {
        int source = request.get("source").getAsInt();
        long taskId = request.get("taskId").getAsLong(), studyId = request.get("studyId").getAsLong();
        if (source != 0 && studyId == -1) studyId = server.nextId();
        JsonObject attempt = ReadingCalls.attempt(request.get("result").getAsString(), request.get("audioUrl"));
        if (attempt == null) return StubServer.refuse(1, "评测结果无效");
        JsonObject record = ReadingCalls.record(student, source, taskId, studyId);
        record.add(request.get("fragmentId").getAsString(), attempt);
        JsonObject data = attempt.deepCopy();
        data.addProperty("id", source == 0 ? taskId : studyId);
        return StubServer.ok(data);
    }

    /** The dubbed video, once the sound is there: a copy of the video unchanged, with no dubbed sound put in. */
    private static JsonObject join(StubServer server, JsonObject request) {
        byte[] video = server.file(request.get("videoUrl").getAsString());
        if (video == null || server.file(request.get("audioUrl").getAsString()) == null) {
            return StubServer.refuse(1, "音视频不存在");
        }
        JsonObject reply = StubServer.ok(null);
        reply.addProperty("data", server.store("dubbing.mp4", video));
        return reply;
    }

    /** The whole dubbing: its score is the mean of its lines'; it joins the video's ranking, and a homework is marked. */
    private static JsonObject submit(StubServer server, JsonObject request, JsonObject student) {
        long taskId = request.get("taskId").getAsLong(), studyId = request.get("studyId").getAsLong();
        int source = taskId != -1 ? 0 : 1;
        JsonObject record = ReadingCalls.record(student, source, taskId, studyId);
        if (record.size() == 0) return StubServer.refuse(1, "还没有配音记录");
        int score = ReadingCalls.mean(record);
        long id = source == 0 ? taskId : studyId;
        if (source == 0) ReadingCalls.submitHomework(student, taskId, score, request.get("videoUrl"));
        long fragmentId = Long.parseLong(record.keySet().iterator().next());
        for (JsonElement video : server.list("videos")) {
            if (StubServer.find(video.getAsJsonObject().getAsJsonArray("fragmentList"), "id", fragmentId) == null) continue;
            JsonObject entry = new JsonObject();
            entry.add("name", student.get("name"));
            entry.addProperty("headPortrait", "files/cover.png");
            entry.addProperty("publishTime", LocalDate.now().toString());
            entry.addProperty("likeCount", 0);
            entry.addProperty("isLike", 0);
            video.getAsJsonObject().getAsJsonArray("rankingList").add(entry);
            MineCalls.addWork(server, student, 2, video.getAsJsonObject().get("name").getAsString(), score);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("score", score);
        data.add("videoUrl", request.get("videoUrl"));
        data.addProperty("shareUrl", server.baseUrl() + "share/" + id);
        return StubServer.ok(data);
    }
}
