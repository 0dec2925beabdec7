/*
 * Stand-in for the app vendor's user service (api.scanner-vendor.example) that
 * UserDetailsActivity posts the profile to. Serves the one endpoint the app calls,
 * {@code POST /api/MyCode/cortexscanusers} with {@code Authorization: Bearer <token>} and a JSON
 * profile: creates a user for the token with the profile's fields and answers 201
 * {@code {"userId": ...}}; no bearer token gives 401, a body that is no profile (no userType)
 * 400. The token is not checked further: the sign-in service that issues it is not part of this
 * code. Served through {@link StandInServer}.
 */
package com.quasavex.cortex_scan.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class UserServiceStandIn extends Dispatcher {
    public static final String HOST = "api.scanner-vendor.example";

    /** A created user: its id, the bearer token it was created for, and the profile sent. */
    public static class User {
        public final String userId;
        public final String token;
        public final JsonObject profile;

        User(String userId, String token, JsonObject profile) {
            this.userId = userId;
            this.token = token;
            this.profile = profile;
        }
    }

    private final List<User> mUsers = new CopyOnWriteArrayList<>();

    public List<User> users() {
        return mUsers;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"/api/MyCode/cortexscanusers".equals(request.getPath())) return answer(404, "message", "Not found");
        if (!"POST".equals(request.getMethod())) return answer(405, "message", "Method not allowed");
        String auth = request.getHeader("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty()) return answer(401, "message", "Authorization has been denied for this request.");
        JsonObject profile;
        try {
            profile = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(400, "message", "The request body is not valid JSON");
        }
        if (!profile.has("userType")) return answer(400, "message", "userType is required");
        User user = new User(UUID.randomUUID().toString(), token, profile);
        mUsers.add(user);
        return answer(201, "userId", user.userId);
    }

    private static MockResponse answer(int status, String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
