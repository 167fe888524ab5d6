/*
 * Part of the backend stand-in (see StubServer): the student's classes and the study circle: posts of results,
 * per class and the student's own, likes, and comments (only one's own may be deleted).
 */
package com.garvito.student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class CircleCalls {
    private CircleCalls() {
    }

    static void register(StubServer server) {
        server.register("student/classes", (request, student) -> classes(server, student));
        server.register("circle/publish/read", (request, student) -> publish(server, request, student));
        server.register("circle/publish/dubbing", (request, student) -> publish(server, request, student));
        server.register("circle/list", (request, student) -> page(server, request, student,
                post -> classIds(server, post).contains(request.get("classId"))));
        server.register("circle/mine", (request, student) -> page(server, request, student,
                post -> post.get("studentId").equals(student.get("id"))));
        server.register("circle/like", (request, student) -> like(server, request, student));
        server.register("circle/detail", (request, student) -> {
            JsonObject post = StubServer.find(server.list("circle"), "id", request.get("id").getAsLong());
            return post == null ? StubServer.refuse(1, "动态不存在") : StubServer.ok(shown(server, post, student));
        });
        server.register("circle/comments", (request, student) -> comments(server, request, student));
        server.register("circle/comment/add", (request, student) -> comment(server, request, student));
        server.register("circle/comment/delete", (request, student) -> uncomment(server, request, student));
    }

    private static JsonObject classes(StubServer server, JsonObject student) {
        JsonArray classes = new JsonArray();
        for (JsonElement id : student.getAsJsonArray("classIds")) {
            JsonObject clazz = StubServer.find(server.list("classes"), "id", id.getAsLong());
            JsonObject item = new JsonObject();
            item.add("id", clazz.get("id"));
            item.add("name", clazz.get("name"));
            classes.add(item);
        }
        return StubServer.ok(classes);
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name)) object.add(name, new JsonArray());
        return object.getAsJsonArray(name);
    }

    /** A result of the student's, posted to the classes the student is in. */
    private static JsonObject publish(StubServer server, JsonObject request, JsonObject student) {
        JsonObject post = new JsonObject();
        post.addProperty("id", server.nextId());
        post.add("studentId", student.get("id"));
        post.add("type", request.get("type"));
        post.add("objectId", request.get("objectId"));
        post.add("content", request.get("content"));
        post.addProperty("time", LocalDate.now().toString());
        server.list("circle").add(post);
        return StubServer.ok(null);
    }

    private static JsonObject author(StubServer server, JsonObject post) {
        return StubServer.find(server.list("students"), "id", post.get("studentId").getAsLong());
    }

    private static JsonArray classIds(StubServer server, JsonObject post) {
        return author(server, post).getAsJsonArray("classIds");
    }

    /** A post as the student sees it: its author, its likes and whether the student is among them. */
    private static JsonObject shown(StubServer server, JsonObject post, JsonObject student) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "studentId", "content", "time"}) shown.add(key, post.get(key));
        shown.add("name", author(server, post).get("name"));
        shown.addProperty("headPortrait", server.url("files/cover.png"));
        JsonArray likes = array(post, "likes");
        JsonArray names = new JsonArray();
        for (JsonElement id : likes) names.add(StubServer.find(server.list("students"), "id", id.getAsLong()).get("name"));
        shown.add("likeStudentList", names);
        shown.addProperty("likeCount", likes.size());
        shown.addProperty("isLike", likes.contains(student.get("id")) ? 1 : 0);
        return shown;
    }

    /** A page of the posts that pass, newest first. */
    private static JsonObject page(StubServer server, JsonObject request, JsonObject student, Predicate<JsonObject> filter) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : server.list("circle")) {
            if (filter.test(e.getAsJsonObject())) posts.add(0, shown(server, e.getAsJsonObject(), student));
        }
        return StubServer.page(posts, request);
    }

    /** type 0 likes the post, 1 takes the like back. */
    private static JsonObject like(StubServer server, JsonObject request, JsonObject student) {
        JsonObject post = StubServer.find(server.list("circle"), "id", request.get("circleId").getAsLong());
        if (post == null) return StubServer.refuse(1, "动态不存在");
        JsonArray likes = array(post, "likes");
        if (request.get("type").getAsInt() == 0) {
            if (!likes.contains(student.get("id"))) likes.add(student.get("id"));
        } else {
            likes.remove(student.get("id"));
        }
        return StubServer.ok(null);
    }

    private static JsonObject comments(StubServer server, JsonObject request, JsonObject student) {
        JsonObject post = StubServer.find(server.list("circle"), "id", request.get("circleId").getAsLong());
        if (post == null) return StubServer.refuse(1, "动态不存在");
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : array(post, "comments")) {
            JsonObject comment = e.getAsJsonObject().deepCopy();
            comment.add("name", StubServer.find(server.list("students"), "id", comment.get("studentId").getAsLong()).get("name"));
            comment.addProperty("isMine", comment.get("studentId").equals(student.get("id")) ? 1 : 0);
            comments.add(comment);
        }
        return StubServer.page(comments, request);
    }

    private static JsonObject comment(StubServer server, JsonObject request, JsonObject student) {
        JsonObject post = StubServer.find(server.list("circle"), "id", request.get("circleId").getAsLong());
        String content = request.get("content").getAsString().trim();
        if (post == null) return StubServer.refuse(1, "动态不存在");
        if (content.isEmpty()) return StubServer.refuse(1, "评论内容不能为空");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", server.nextId());
        comment.add("studentId", student.get("id"));
        comment.addProperty("content", content);
        comment.addProperty("time", LocalDate.now().toString());
        array(post, "comments").add(comment);
        return StubServer.ok(null);
    }

    private static JsonObject uncomment(StubServer server, JsonObject request, JsonObject student) {
        for (JsonElement post : server.list("circle")) {
            JsonArray comments = array(post.getAsJsonObject(), "comments");
            JsonObject comment = StubServer.find(comments, "id", request.get("id").getAsLong());
            if (comment == null) continue;
            if (!comment.get("studentId").equals(student.get("id"))) return StubServer.refuse(1, "只能删除自己的评论");
            comments.remove(comment);
            return StubServer.ok(null);
        }
        return StubServer.refuse(1, "评论不存在");
    }
}
