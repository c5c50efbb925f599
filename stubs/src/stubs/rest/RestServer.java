/*
 * Keeps accounts, tokens, images, conversations, messages and notifications in in-memory maps and
 * answers the app's HTTP calls from them. The constructor only registers handlers keyed by method
 * and a slash path, where {} matches one segment. start must run before url() or any answer that
 * builds an image url, since both read the bound server. Every request goes through the
 * synchronized handle, which builds a Req and lets dispatch take the first route whose method and
 * segments match. handle turns an Err, or any other exception as VA.1.0, into a JSON error. Tests
 * read what users sent through reports, contactMessages, purchases, recovery and pushIds, and
 * clear it all with reset.
 */
package stubs.rest;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST server (App's api url): a small HTTP server on 127.0.0.1 that keeps everything in memory
 * and answers the endpoints of HttpInterface and BaseHttpInterface, with or without the "rest/" base path (url() gives
 * the base url to hand the app). The caller's token comes in the "accessToken" header. Errors answer
 * {"errorCode": "...", "message": "..."} (AndrisErrorWrapper): a missing or unknown token AC.1.0, a token ended by
 * logout-all CO.1.3. Images are served at url() + "image/<id>", blurred by the level their owner set for the viewer.
 * Each message is also written to the realtime database at conversations/<id>, as the real server does; the write
 * lands half a second after the answer, as the real one reaches the app after its HTTP answer.
 */
public class RestServer {

    private interface H { Object run(Req r) throws Exception; }

    private static class Err extends RuntimeException {
        final int status;
        final String code;
        Err(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    private static class Acc {
        String id, email, password, social, profileImage;
        final JsonObject f = new JsonObject();
        final Set<String> fav = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), push = new LinkedHashSet<>();
    }

    private static class Img {
        String id, owner;
        byte[] data;
        int blur;
        final Map<String, Integer> blurs = new LinkedHashMap<>();
        final Set<String> likers = new LinkedHashSet<>();
    }

    private static class Conv {
        String id;
        Set<String> members;
        Date created, modified;
        Msg last;
        final Set<String> seen = new HashSet<>(), muted = new HashSet<>(), blocked = new HashSet<>(), left = new HashSet<>();
    }

    private static class Msg { JsonObject o; String conv; final Set<String> hidden = new HashSet<>(); }

    private static class Noti { final JsonObject o = new JsonObject(); String to, from; boolean seen, hidden; }

    /** Fields of a user that update-me leaves to the server. */
    private static final Set<String> SERVER_OWNED = new HashSet<>(Arrays.asList("id", "email", "admin", "testUser",
            "enabled", "hasPassword", "premium", "profileImage", "images", "blockedByMe", "favoritByMe"));

    private final Gson gson = new Gson();
    /** Writes to the realtime database, in order, after a delay. */
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private final Map<String, H> routes = new LinkedHashMap<>();
    private final int port;
    private HttpServer http;
    private int seq;
    private final Map<String, Acc> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private final Map<String, Img> images = new LinkedHashMap<>();
    private final Map<String, Conv> convs = new LinkedHashMap<>();
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    private final Map<String, Noti> notis = new LinkedHashMap<>();
    /** id -> {token, userId, new password} */
    private final Map<String, String[]> recoveries = new LinkedHashMap<>();
    /** What users sent as reports, contact-us messages and purchases to verify, oldest first. */
    public final List<JsonObject> reports = new ArrayList<>(), contactMessages = new ArrayList<>(), purchases = new ArrayList<>();

    /** port 0 takes a free port. */
    public RestServer(int port) {
        this.port = port;

        // accounts and sessions
        on("POST user/create", r -> login(register(r.body), r.body));
        on("POST public/user/register", r -> login(register(r.body), r.body));
        on("POST login/emailpass", r -> login(check(str(r.body, "email"), str(r.body, "password")), r.body));
        on("POST public/user/login", r -> {
            String[] c = new String(Base64.getDecoder().decode(need(r.header("Authorization")).replaceFirst("^Basic ", "")),
                    StandardCharsets.UTF_8).split(":", 2);
            return login(check(c[0], c.length > 1 ? c[1] : null), r.body);
        });
        on("POST user/fb-login-or-create", r -> login(social("fb:" + need(str(r.body, "fbToken"))), r.body));
        on("POST public/user/login/facebook/{}", r -> login(social("fb:" + r.p(0)), r.body));
        on("POST public/user/login/google/{}", r -> login(social("google:" + r.p(0)), r.body));
        on("POST user/password/recover/create", r -> recover(str(r.body, "email"), password(str(r.body, "newPassword"))));
        on("GET public/user/forgottenPassword/{}", r -> recover(r.p(0), null));
        on("POST user/password/recover/finish", r -> {
            String[] rec = recoveries.get(r.q.get("id"));
            if (rec == null || !rec[0].equals(r.q.get("token"))) throw new Err(400, "AC.1.5", "Invalid recovery link");
            recoveries.remove(r.q.get("id"));
            if (rec[2] != null) users.get(rec[1]).password = rec[2];
            return ok();
        });
        on("POST user/password/update", r -> {
            Acc me = r.me();
            if (me.password != null && !me.password.equals(str(r.body, "oldPassword")))
                throw new Err(400, "AC.1.3", "Wrong old password");
            me.password = password(str(r.body, "newPassword"));
            return ok();
        });
        on("POST session/logout-all", r -> {
            Acc me = r.me();
            tokens.entrySet().removeIf(e -> e.getValue().equals(me.id) && revoked.add(e.getKey()));
            return ok();
        });
        on("POST logout", r -> {
            r.me();
            revoked.add(r.header("accessToken"));
            tokens.remove(r.header("accessToken"));
            return ok();
        });
        on("PUT session/push-token/merge", r -> { r.me().push.add(need(str(r.body, "playerId"))); return ok(); });
        on("PUT inapp/apply/android", r -> {
            JsonObject o = r.body.deepCopy();
            o.addProperty("userId", r.me().id);
            purchases.add(o);
            throw new Err(400, "PA.1.0", "The purchase can't be verified");
        });

        // profiles
        on("GET user/me", r -> user(r.me(), r.me()));
        on("GET profile", r -> wrap(r.me()));
        on("GET user/find/{}", r -> user(acc(r.p(0)), r.me()));
        on("PUT user/update-me", r -> user(update(r), r.me()));
        on("POST profile/update", r -> wrap(update(r)));
        on("PUT user/preferences/update", r -> set(r, "preferences", "preferences"));
        on("PUT user/preferences-wanted/update", r -> set(r, "preferencesWanted", "preferences"));
        on("PUT user/disabled-notifications/update", r -> set(r, "disabledNotificationTypes", "disabledNotificationTypes"));
        on("GET feed/users", r -> {
            Acc me = r.me();
            return page(users.values().stream().filter(u -> u != me && !blocks(me, u)).map(u -> user(u, me)), r);
        });

        // favourites, blocks, reports, contact us
        on("PUT user/favorite/{}", r -> flag(r, r.me().fav, true));
        on("PUT user/unfavorite/{}", r -> flag(r, r.me().fav, false));
        on("PUT user/block/{}", r -> flag(r, r.me().blocked, true));
        on("PUT user/unblock/{}", r -> flag(r, r.me().blocked, false));
        on("GET user/my-favorite-users", r -> userList(r.me().fav, r.me()));
        on("GET user/my-blocked-users", r -> userList(r.me().blocked, r.me()));
        on("POST user/report/create/{}", r -> {
            Acc me = r.me(), other = acc(r.p(0));
            Date now = new Date();
            JsonObject o = new JsonObject();
            o.addProperty("id", next());
            o.addProperty("created", dates.format(now));
            o.addProperty("createdEpoch", now.getTime() / 1000); // the app reads it as an Int: seconds
            o.addProperty("type", "USER");
            o.addProperty("subType", need(str(r.body, "subType")));
            o.add("reporter", user(me, me));
            o.add("user", user(other, me));
            o.addProperty("message", str(r.body, "message"));
            o.addProperty("resolved", false);
            reports.add(o);
            return o;
        });
        on("POST contact-us/create", r -> {
            JsonObject o = r.body.deepCopy();
            need(str(o, "message"));
            need(str(o, "subType"));
            o.addProperty("userId", r.me().id);
            o.addProperty("created", dates.format(new Date()));
            contactMessages.add(o);
            return ok();
        });

        // images
        on("POST user-image/create", r -> myImage(upload(r, Boolean.parseBoolean(r.q.get("profile")))));
        on("POST profilepic/upload", r -> { upload(r, true); return ok(); });
        on("GET image/{}", r -> blurred(img(r.p(0)).data, Integer.parseInt(r.q.getOrDefault("blur", "0"))));
        on("GET user-image/my-images", r -> page(imagesOf(r.me()).map(this::myImage), r));
        on("GET user-image/by-user/{}", r -> page(imagesOf(acc(r.p(0))).map(i -> image(i, r.me())), r));
        on("DELETE user-image/delete/{}", r -> {
            Acc me = r.me();
            Img i = myImg(r);
            images.remove(i.id);
            if (i.id.equals(me.profileImage)) me.profileImage = imagesOf(me).map(x -> x.id).findFirst().orElse(null);
            return ok();
        });
        on("PUT user-image/set-profile/{}", r -> { r.me().profileImage = myImg(r).id; return ok(); });
        on("PUT user-image/blur/update/{}", r -> {
            Img i = myImg(r);
            int level = Integer.parseInt(need(r.q.get("level")));
            if (level < 0 || level > 100) throw new Err(400, "VA.1.0", "Blur level must be 0..100");
            if (r.q.get("userId") == null) i.blur = level; else i.blurs.put(acc(r.q.get("userId")).id, level);
            return ok();
        });
        on("PUT user-image/like/{}", r -> {
            Acc me = r.me();
            Img i = img(r.p(0));
            if (i.likers.add(me.id)) notify("IMAGE_LIKE", i.owner, me, "New like", name(me) + " liked your image", null);
            return ok();
        });
        on("PUT user-image/dislike/{}", r -> { img(r.p(0)).likers.remove(r.me().id); return ok(); });
        on("GET user-image/likers/{}", r -> userList(img(r.p(0)).likers, r.me()));

        // conversations and messages
        on("POST conversation/get-or-create", r -> {
            Acc me = r.me();
            Set<String> members = new TreeSet<>(strings(r.body, "memberSet"));
            if (!members.contains(me.id) || members.size() < 2) throw new Err(400, "VA.1.0", "The member set must hold you and others");
            for (String id : members) if (blocks(me, acc(id))) throw new Err(403, "FO.1.0", "Blocked");
            Conv c = convs.values().stream().filter(x -> x.members.equals(members)).findFirst().orElse(null);
            if (c == null) {
                c = new Conv();
                c.id = next();
                c.members = members;
                c.created = c.modified = new Date();
                convs.put(c.id, c);
            }
            c.left.remove(me.id);
            return conv(c, me);
        });
        on("GET conversation/my-conversations", r -> result(myConvs(r.me()).map(c -> conv(c, r.me())), null));
        on("GET conversation/unseen-count", r ->
                count(myConvs(r.me()).filter(c -> c.last != null && !c.seen.contains(r.me().id)).count()));
        on("PUT conversation/set-seen-default/{}", r -> { conv(r.p(0), r.me()).seen.add(r.me().id); return ok(); });
        on("PUT conversation/set-unseen-default/{}", r -> { conv(r.p(0), r.me()).seen.remove(r.me().id); return ok(); });
        for (String action : new String[]{"block", "unblock", "mute", "unmute", "leave"}) {
            on("PUT conversation/" + action, r -> {
                for (String id : strings(r.body, "conversationIds")) {
                    Conv c = conv(id, r.me());
                    Set<String> set = action.endsWith("block") ? c.blocked : action.endsWith("mute") ? c.muted : c.left;
                    if (action.startsWith("un")) set.remove(r.me().id); else set.add(r.me().id);
                }
                return ok();
            });
        }
        on("GET message/search/{}", r -> {
            Conv c = conv(r.p(0), r.me());
            List<JsonObject> l = messages.values().stream().filter(m -> m.conv.equals(c.id) && !m.hidden.contains(r.me().id))
                    .map(m -> m.o).collect(Collectors.toList());
            Collections.reverse(l); // newest first
            return result(l.stream(), null);
        });
        on("PUT message/hide/{}", r -> {
            Msg m = messages.get(r.p(0));
            if (m == null) throw new Err(404, "NF.1.0", "No such message");
            conv(m.conv, r.me());
            m.hidden.add(r.me().id);
            return ok();
        });
        on("POST message/create/{}", r -> {
            Acc me = r.me();
            Conv c = conv(r.p(0), me);
            if (!c.blocked.isEmpty() || c.members.stream().anyMatch(id -> blocks(me, users.get(id))))
                throw new Err(403, "FO.1.0", "The conversation is blocked");
            Date now = new Date();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", next());
            m.put("created", dates.format(now));
            m.put("createdEpoch", now.getTime());
            m.put("senderId", me.id);
            m.put("senderName", name(me));
            m.put("message", need(str(r.body, "message")));
            m.put("conversationId", c.id);
            Msg msg = new Msg();
            msg.o = gson.toJsonTree(m).getAsJsonObject();
            msg.conv = c.id;
            messages.put((String) m.get("id"), msg);
            c.last = msg;
            c.modified = now;
            c.seen.clear();
            c.seen.add(me.id);
            c.left.clear();
            for (String id : c.members)
                if (!c.muted.contains(id)) notify("MESSAGE", id, me, name(me), (String) m.get("message"), msg.o);
            Map<String, Object> fb = new LinkedHashMap<>();
            fb.put("id", c.id);
            fb.put("created", dates.format(c.created));
            fb.put("modified", dates.format(now));
            fb.put("lastMessage", m);
            String path = "conversations/" + c.id;
            later.schedule(() -> FirebaseDatabase.getInstance().getReference(path).setValue(fb), 500, TimeUnit.MILLISECONDS);
            return msg.o;
        });

        // notifications
        on("GET notification/my-notifications", r -> result(myNotis(r.me()).map(n -> noti(n, r.me())), null));
        on("GET notification/unseen-count", r -> count(myNotis(r.me()).filter(n -> !n.seen).count()));
        on("PUT notification/hide", r -> {
            for (String id : strings(r.body, "ids")) {
                Noti n = notis.get(id);
                if (n == null || !n.to.equals(r.me().id)) throw new Err(404, "NF.1.0", "No such notification");
                n.hidden = true;
            }
            return ok();
        });
        on("PUT notification/set-seen-all", r -> { myNotis(r.me()).forEach(n -> n.seen = true); return ok(); });
    }

    /** Starts serving; returns the port. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The base url to give the app as its api url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/rest/";
    }

    /** Forgets every user, token, image, conversation, message, notification, report, contact message and purchase. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(users, tokens, images, convs, messages, notis, recoveries)) m.clear();
        revoked.clear();
        reports.clear();
        contactMessages.clear();
        purchases.clear();
    }

    /** The {id, token} of the user's latest pending password recovery: what the e-mail would carry; null if none. */
    public synchronized String[] recovery(String email) {
        String[] found = null;
        for (Map.Entry<String, String[]> e : recoveries.entrySet())
            if (email.equalsIgnoreCase(users.get(e.getValue()[1]).email)) found = new String[]{e.getKey(), e.getValue()[0]};
        return found;
    }

    /** The push ids a user has registered. */
    public synchronized Set<String> pushIds(String userId) {
        return new LinkedHashSet<>(acc(userId).push);
    }

    private class Req {
        final HttpExchange ex;
        final Map<String, String> q = new HashMap<>();
        final byte[] raw;
        JsonObject body = new JsonObject();
        List<String> p;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            raw = ex.getRequestBody().readAllBytes();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                String[] s = kv.split("=", 2);
                q.put(dec(s[0]), s.length > 1 ? dec(s[1]) : "");
            }
            String type = header("Content-Type");
            if (raw.length > 0 && (type == null || !type.startsWith("multipart"))) {
                JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            }
        }

        String p(int i) { return p.get(i); }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        /** The caller, by the accessToken header. */
        Acc me() {
            String t = header("accessToken");
            if (revoked.contains(t)) throw new Err(401, "CO.1.3", "Session expired, please log in again");
            Acc a = t == null ? null : users.get(tokens.get(t));
            if (a == null) throw new Err(401, "AC.1.0", "Login required");
            return a;
        }
    }

    private void on(String route, H h) {
        routes.put(route, h);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Object res = dispatch(new Req(ex));
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = "image/jpeg";
            } else out = gson.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Err err = e instanceof Err ? (Err) e : new Err(400, "VA.1.0", "Invalid input: " + e);
            status = err.status;
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", err.code);
            o.addProperty("message", err.getMessage());
            out = o.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object dispatch(Req r) throws Exception {
        String[] seg = r.ex.getRequestURI().getRawPath().replaceFirst("^/(rest/)?", "").split("/");
        for (Map.Entry<String, H> e : routes.entrySet()) {
            String[] key = e.getKey().split(" "), pattern = key[1].split("/");
            if (!key[0].equals(r.ex.getRequestMethod()) || pattern.length != seg.length) continue;
            List<String> p = new ArrayList<>();
            for (int i = 0; i < pattern.length && p != null; i++)
                if (pattern[i].equals("{}")) p.add(dec(seg[i]));
                else if (!pattern[i].equals(seg[i])) p = null;
            if (p != null) {
                r.p = p;
                return e.getValue().run(r);
            }
        }
        throw new Err(404, "NF.1.1", "Path not found");
    }

    // accounts

    private Acc register(JsonObject b) {
        String email = str(b, "email"), password = password(str(b, "password"));
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(400, "VA.1.1", "Wrong e-mail format");
        if (byEmail(email) != null) throw new Err(400, "AC.1.2", "E-mail already used");
        Acc a = newAcc(str(b, "name"));
        a.email = email;
        a.password = password;
        return a;
    }

    private Acc check(String email, String password) {
        Acc a = byEmail(email);
        if (a == null || a.password == null || !a.password.equals(password)) throw new Err(401, "AC.1.1", "Wrong e-mail or password");
        return a;
    }

    /** Facebook or Google: the token names the account, which is made at its first login. */
    private Acc social(String token) {
        Acc a = users.values().stream().filter(u -> token.equals(u.social)).findFirst().orElse(null);
        if (a == null) {
            a = newAcc(null);
            a.social = token;
        }
        return a;
    }

    private Acc newAcc(String name) {
        Acc a = new Acc();
        a.id = next();
        if (name != null) a.f.addProperty("name", name);
        users.put(a.id, a);
        return a;
    }

    private JsonObject login(Acc a, JsonObject b) {
        String push = str(obj(b, "pushToken"), "playerId");
        if (push != null) a.push.add(push);
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        JsonObject o = wrap(a);
        o.addProperty("accessToken", token);
        o.addProperty("firebaseAccessToken", UUID.randomUUID().toString());
        return o;
    }

    private JsonObject recover(String email, String newPassword) {
        Acc a = byEmail(email);
        if (a == null) throw new Err(404, "NF.1.0", "No such user");
        recoveries.put(next(), new String[]{UUID.randomUUID().toString(), a.id, newPassword});
        return ok();
    }

    private Acc update(Req r) {
        Acc me = r.me();
        for (Map.Entry<String, JsonElement> e : r.body.entrySet())
            if (!SERVER_OWNED.contains(e.getKey())) me.f.add(e.getKey(), e.getValue());
        return me;
    }

    private JsonObject set(Req r, String field, String key) {
        JsonElement v = r.body.get(key);
        r.me().f.add(field, v == null || v.isJsonNull() ? new JsonArray() : v);
        return ok();
    }

    private JsonObject flag(Req r, Set<String> set, boolean on) {
        Acc other = acc(r.p(0));
        if (other == r.me()) throw new Err(400, "VA.1.0", "Not with yourself");
        if (on) set.add(other.id); else set.remove(other.id);
        return ok();
    }

    private Acc byEmail(String email) {
        return users.values().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private Acc acc(String id) {
        Acc a = users.get(id);
        if (a == null) throw new Err(404, "NF.1.0", "No such user");
        return a;
    }

    private boolean blocks(Acc a, Acc b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }

    private String name(Acc a) {
        return str(a.f, "name");
    }

    private JsonObject user(Acc a, Acc viewer) {
        JsonObject o = a.f.deepCopy();
        o.addProperty("id", a.id);
        if (a == viewer) o.addProperty("email", a.email);
        o.addProperty("hasPassword", a.password != null);
        o.addProperty("blockedByMe", viewer.blocked.contains(a.id));
        o.addProperty("favoritByMe", viewer.fav.contains(a.id));
        JsonArray imgs = new JsonArray();
        imagesOf(a).forEach(i -> imgs.add(image(i, viewer)));
        o.add("images", imgs);
        if (a.profileImage != null) o.add("profileImage", image(images.get(a.profileImage), viewer));
        return o;
    }

    private JsonObject userList(Set<String> ids, Acc viewer) {
        return result(ids.stream().map(id -> user(users.get(id), viewer)), null);
    }

    /** BaseHttpInterface's ProfileWrapper: {user} (plus the tokens after a login). */
    private JsonObject wrap(Acc a) {
        JsonObject o = new JsonObject();
        o.add("user", user(a, a));
        return o;
    }

    // images

    private Img upload(Req r, boolean profile) {
        byte[] b = r.raw;
        int eol = indexOf(b, "\r\n".getBytes(), 0), start = indexOf(b, "\r\n\r\n".getBytes(), eol) + 4;
        byte[] boundary = ("\r\n" + new String(b, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        Img i = new Img();
        i.id = next();
        i.owner = r.me().id;
        i.data = Arrays.copyOfRange(b, start, indexOf(b, boundary, start));
        images.put(i.id, i);
        if (profile) r.me().profileImage = i.id;
        return i;
    }

    private static int indexOf(byte[] b, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (b[i + j] != part[j]) continue outer;
            return i;
        }
        throw new Err(400, "VA.1.0", "Malformed multipart body");
    }

    /** Scales down and back up: the higher the level (0..100), the blurrier. */
    private static byte[] blurred(byte[] data, int level) throws IOException {
        BufferedImage src = level > 0 ? ImageIO.read(new ByteArrayInputStream(data)) : null;
        if (src == null) return data;
        int w = src.getWidth(), h = src.getHeight(), f = 1 + Math.min(level, 100) / 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scale(scale(src, Math.max(1, w / f), Math.max(1, h / f)), w, h), "jpg", out);
        return out.toByteArray();
    }

    private static BufferedImage scale(BufferedImage src, int w, int h) {
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return dst;
    }

    private Img img(String id) {
        Img i = images.get(id);
        if (i == null) throw new Err(404, "NF.1.0", "No such image");
        return i;
    }

    private Img myImg(Req r) {
        Img i = img(r.p(0));
        if (!i.owner.equals(r.me().id)) throw new Err(403, "FO.1.0", "Not your image");
        return i;
    }

    /** Newest first. */
    private Stream<Img> imagesOf(Acc a) {
        List<Img> l = images.values().stream().filter(i -> i.owner.equals(a.id)).collect(Collectors.toList());
        Collections.reverse(l);
        return l.stream();
    }

    private JsonObject image(Img i, Acc viewer) {
        int blur = i.owner.equals(viewer.id) ? 0 : i.blurs.getOrDefault(viewer.id, i.blur);
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("vikisUrl", url() + "image/" + i.id + (blur > 0 ? "?blur=" + blur : ""));
        o.addProperty("likeCount", i.likers.size());
        o.addProperty("likedByMe", i.likers.contains(viewer.id));
        return o;
    }

    private JsonObject myImage(Img i) {
        JsonObject o = new JsonObject();
        JsonArray blurs = new JsonArray();
        o.addProperty("id", i.id);
        o.addProperty("vikisUrl", url() + "image/" + i.id);
        o.addProperty("defaultBlurLevel", i.blur);
        i.blurs.forEach((u, level) -> {
            JsonObject b = new JsonObject();
            b.addProperty("imageId", i.id);
            b.add("user", user(users.get(u), users.get(i.owner)));
            b.addProperty("level", level);
            blurs.add(b);
        });
        o.add("blurs", blurs);
        return o;
    }

    // conversations, notifications

    private Conv conv(String id, Acc me) {
        Conv c = convs.get(id);
        if (c == null) throw new Err(404, "NF.1.0", "No such conversation");
        if (!c.members.contains(me.id)) throw new Err(403, "FO.1.0", "Not your conversation");
        return c;
    }

    /** Newest activity first. */
    private Stream<Conv> myConvs(Acc me) {
        return convs.values().stream().filter(c -> c.members.contains(me.id) && !c.left.contains(me.id))
                .sorted((a, b) -> b.modified.compareTo(a.modified));
    }

    private JsonObject conv(Conv c, Acc viewer) {
        JsonObject o = new JsonObject();
        JsonArray members = new JsonArray();
        c.members.forEach(id -> members.add(user(users.get(id), viewer)));
        o.addProperty("id", c.id);
        o.addProperty("created", dates.format(c.created));
        o.addProperty("modified", dates.format(c.modified));
        o.add("memberSet", members);
        if (c.last != null) o.add("lastMessage", c.last.o);
        o.addProperty("blocked", c.blocked.contains(viewer.id));
        o.addProperty("seenByMe", c.last == null || c.seen.contains(viewer.id));
        o.addProperty("mutedByMe", c.muted.contains(viewer.id));
        return o;
    }

    /** Skipped for oneself and for types the receiver disabled. */
    private void notify(String type, String to, Acc from, String title, String body, JsonObject payload) {
        JsonElement off = users.get(to).f.get("disabledNotificationTypes");
        if (to.equals(from.id) || off != null && off.isJsonArray() && off.getAsJsonArray().contains(new JsonPrimitive(type))) return;
        Date now = new Date();
        Noti n = new Noti();
        n.to = to;
        n.from = from.id;
        n.o.addProperty("id", next());
        n.o.addProperty("created", dates.format(now));
        n.o.addProperty("createdEpoch", now.getTime());
        n.o.addProperty("notificationType", type);
        n.o.addProperty("alertTitle", title);
        n.o.addProperty("alertBody", body);
        n.o.addProperty("silent", false);
        n.o.addProperty("visible", true);
        if (payload != null) n.o.add("payloadMessage", payload);
        notis.put(n.o.get("id").getAsString(), n);
    }

    /** Newest first. */
    private Stream<Noti> myNotis(Acc me) {
        List<Noti> l = notis.values().stream().filter(n -> n.to.equals(me.id) && !n.hidden).collect(Collectors.toList());
        Collections.reverse(l);
        return l.stream();
    }

    private JsonObject noti(Noti n, Acc viewer) {
        JsonObject o = n.o.deepCopy();
        o.add("receiver", user(users.get(n.to), viewer));
        o.add("initiator", user(users.get(n.from), viewer));
        o.addProperty("seen", n.seen);
        return o;
    }

    // JSON

    /** nextPage is the offset of the next page, null after the last one; a request without one starts at 0. */
    private JsonObject page(Stream<? extends JsonElement> s, Req r) {
        List<JsonElement> all = s.collect(Collectors.toList());
        String next = r.q.get("nextPage"), max = r.q.get("maxCount");
        int from = next == null || next.isEmpty() ? 0 : Integer.parseInt(next);
        int to = Math.min(all.size(), from + (max == null ? all.size() : Integer.parseInt(max)));
        return result(all.subList(Math.min(from, to), to).stream(), to < all.size() ? String.valueOf(to) : null);
    }

    private JsonObject result(Stream<? extends JsonElement> s, String nextPage) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        o.add("resultList", a);
        o.addProperty("nextPage", nextPage);
        return o;
    }

    private static JsonObject count(long n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("message", "OK");
        return o;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) throw new Err(400, "VA.1.0", "Missing " + key);
        List<String> l = new ArrayList<>();
        e.getAsJsonArray().forEach(x -> l.add(x.getAsString()));
        return l;
    }

    private static String need(String s) {
        if (s == null || s.trim().isEmpty()) throw new Err(400, "VA.1.0", "Missing input");
        return s;
    }

    private static String password(String p) {
        if (p == null || !p.matches("\\S{6,}")) throw new Err(400, "VA.1.2", "The password needs 6 or more characters, no spaces");
        return p;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
