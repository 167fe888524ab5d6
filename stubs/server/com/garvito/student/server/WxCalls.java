/*
 * Part of the backend stand-in (see StubServer): WeChat's OAuth server, answering its three calls as WeChat documents
 * them with tokens of its own (a WeChat account is named by the authorization's code), and the app server's login by
 * a WeChat account and the phone bound to it afterwards.
 */
package com.garvito.student.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Keeps each issued WeChat token as a JSON record in the server's wxTokens list, which the check
 * and refresh calls search by token value, while auth/third matches or creates a student by
 * unionId.
 */
final class WxCalls {
    private WxCalls() {
    }

    static void register(StubServer server) {
        server.registerOpen("sns/oauth2/access_token", (request, student) -> {
            // Any non-empty code is accepted as often as it comes and always maps to the same
            // openid and unionid, unlike WeChat, where a code works only once and lapses within
            // minutes.
            String code = request.has("code") ? request.get("code").getAsString() : "";
            if (code.isEmpty()) return error(40029, "invalid code");
            JsonObject token = new JsonObject();
            token.addProperty("openid", "o-" + code);
            token.addProperty("unionid", "u-" + code);
            server.list("wxTokens").add(token);
            return issue(token, true);
        });
        server.registerOpen("sns/auth", (request, student) -> {
            JsonObject token = token(server, "access_token", request.get("access_token").getAsString());
            if (token == null) return error(40001, "invalid credential, access_token is invalid or not latest");
            if (!token.get("openid").getAsString().equals(request.get("openid").getAsString())) return error(40003, "invalid openid");
            if (token.has("expired") && token.get("expired").getAsBoolean()) return error(42001, "access_token expired");
            return error(0, "ok");
        });
        server.registerOpen("sns/oauth2/refresh_token", (request, student) -> {
            JsonObject token = token(server, "refresh_token", request.get("refresh_token").getAsString());
            if (token == null) return error(42002, "refresh_token expired");
            token.addProperty("expired", false);
            return issue(token, false);
        });
        server.registerOpen("auth/third", (request, student) -> {
            JsonObject account = null;
            for (JsonElement e : server.list("students")) {
                JsonObject s = e.getAsJsonObject();
                if (s.has("unionId") && s.get("unionId").equals(request.get("unionId"))) account = s;
            }
            if (account == null) {
                account = new JsonObject();
                account.addProperty("id", server.nextId());
                account.addProperty("mobile", "");
                account.addProperty("password", "");
                account.addProperty("name", "");
                account.add("classIds", new com.google.gson.JsonArray());
                account.add("unionId", request.get("unionId"));
                account.addProperty("isConfig", 0);
                server.list("students").add(account);
            }
            return HomeCalls.session(server, account, server.tokenFor(account));
        });
        server.register("student/bindmobile", (request, student) -> {
            student.add("mobile", request.get("mobile"));
            student.add("password", request.get("password"));
            return StubServer.ok(null);
        });
    }

    /** New tokens for the account; the first issue names the account's unionid too. */
    private static JsonObject issue(JsonObject token, boolean withUnionId) {
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        JsonObject reply = new JsonObject();
        reply.add("access_token", token.get("access_token"));
        reply.addProperty("expires_in", 7200);
        reply.add("refresh_token", token.get("refresh_token"));
        reply.add("openid", token.get("openid"));
        reply.addProperty("scope", "snsapi_userinfo");
        if (withUnionId) reply.add("unionid", token.get("unionid"));
        return reply;
    }

    private static JsonObject token(StubServer server, String key, String value) {
        for (JsonElement e : server.list("wxTokens")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
