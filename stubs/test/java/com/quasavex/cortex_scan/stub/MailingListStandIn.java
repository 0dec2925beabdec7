/*
 * Stand-in for the mailing-list service (api.getdrip.com) that QuestionnaireActivity and
 * UserDetailsActivity post subscribers to. Serves the one endpoint the app calls,
 * {@code POST /v2/<account>/subscribers} with Basic authorization and a body
 * {@code {"subscribers":[{"email", "tags", "custom_fields"}]}}: each subscriber is kept per
 * account under its email (tags and custom fields merged into an existing one) and answered 200;
 * one without a valid email is refused with 422 and {@code {"errors":[{"message": ...}]}}.
 * Served through {@link StandInServer}.
 */
package com.quasavex.cortex_scan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MailingListStandIn extends Dispatcher {
    public static final String HOST = "api.getdrip.com";
    private static final Pattern PATH = Pattern.compile("/v2/([^/]+)/subscribers");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Map<String, Map<String, JsonObject>> mAccounts = new ConcurrentHashMap<>();

    /** The subscriber kept for this account and email, or null. */
    public JsonObject subscriber(String account, String email) {
        Map<String, JsonObject> list = mAccounts.get(account);
        return list == null ? null : list.get(email.toLowerCase());
    }

    public int count() {
        int n = 0;
        for (Map<String, JsonObject> list : mAccounts.values()) n += list.size();
        return n;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Matcher m = PATH.matcher(request.getPath());
        if (!m.matches()) return error(404, "not_found", "Not found");
        if (!"POST".equals(request.getMethod())) return error(405, "method_not_allowed", "Method not allowed");
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || !hasToken(auth.substring(6))) {
            return error(401, "authentication_error", "You must be authenticated to access this resource");
        }
        JsonArray subscribers;
        try {
            subscribers = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().getAsJsonArray("subscribers");
        } catch (RuntimeException e) {
            return error(400, "bad_request", "The request body is not valid JSON");
        }
        if (subscribers == null || subscribers.size() == 0) return error(422, "validation_error", "Subscribers is missing");
        // Validate all before keeping any.
        for (JsonElement s : subscribers) {
            JsonElement email = s.isJsonObject() ? s.getAsJsonObject().get("email") : null;
            if (email == null || !email.isJsonPrimitive() || !EMAIL.matcher(email.getAsString()).matches()) {
                return error(422, "validation_error", "Email is invalid");
            }
        }
        // The account id from the path is used as it is, while the real service refuses an account
        // the token cannot reach.
        Map<String, JsonObject> list = mAccounts.computeIfAbsent(m.group(1), k -> new ConcurrentHashMap<>());
        JsonArray kept = new JsonArray();
        for (JsonElement s : subscribers) kept.add(keep(list, s.getAsJsonObject()));
        JsonObject answer = new JsonObject();
        answer.add("subscribers", kept);
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    private static synchronized JsonObject keep(Map<String, JsonObject> list, JsonObject in) {
        String email = in.get("email").getAsString().toLowerCase();
        JsonObject s = list.get(email);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("email", in.get("email").getAsString());
            s.add("tags", new JsonArray());
            s.add("custom_fields", new JsonObject());
            list.put(email, s);
        }
        JsonArray tags = s.getAsJsonArray("tags");
        if (in.get("tags") instanceof JsonArray) {
            for (JsonElement t : in.getAsJsonArray("tags")) if (!tags.contains(t)) tags.add(t);
        }
        if (in.get("custom_fields") instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> f : in.getAsJsonObject("custom_fields").entrySet()) {
                s.getAsJsonObject("custom_fields").add(f.getKey(), f.getValue());
            }
        }
        // The answer holds only email, tags and custom fields, whereas the real service's
        // subscribers also carry an id, a status and more.
        return s.deepCopy();
    }

    /** Basic credentials are "token:password"; the token is the part before the colon. */
    private static boolean hasToken(String base64) {
        // Any credentials with text before a colon pass, unlike the real service, which answers
        // 401 to a token it does not know.
        try {
            String credentials = new String(java.util.Base64.getDecoder().decode(base64.trim()), "UTF-8");
            int colon = credentials.indexOf(':');
            return colon > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static MockResponse error(int status, String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
