// Stand-in for the Galdano platform server (the REST API behind RequestManager/HttpManager).
// Serves every endpoint RequestManager calls on 127.0.0.1 from in-memory state seeded from platform-data.json.
package com.galdano.stubs.server;

import com.galdano.sdk.managers.RequestManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {

    private static final int OK = 1;
    private static final int FAILED = -1;
    private static final int ACCOUNT_NOT_EXISTS = -101;
    private static final int ACCOUNT_ALREADY_EXISTS = -103;
    private static final int UNAUTHORIZED_USER = -993;
    private static final int PERMISSIONS_REVOKED = -1023;
    private static final int TRANSACTION_TYPE_GOOGLE_PLAY = 0;
    private static final int TRANSACTION_TYPE_AXCASH = 1;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer server;
    private String base;
    private JsonObject data;
    // accounts by lower-case loginId; "password" holds the MD5 the client signs in with
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> transactions = new HashMap<>();
    private final Set<String> purchaseTokens = new HashSet<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> pushes = new ArrayList<>();
    private String registrationId;
    private int requestCount;

    // per request
    private final List<String> args = new ArrayList<>();
    private String[] path;
    private String method;
    private String gameId;

    public static PlatformServer start() throws IOException {
        final PlatformServer platform = new PlatformServer();
        InputStream in = PlatformServer.class.getResourceAsStream("platform-data.json");
        platform.data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (JsonElement e : platform.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            user.addProperty("password", md5(user.get("password").getAsString()));
            platform.users.put(user.get("loginId").getAsString().toLowerCase(), user);
        }
        platform.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        platform.server.createContext("/galdano/", exchange -> platform.handle(exchange));
        platform.server.start();
        platform.base = "http://127.0.0.1:" + platform.getPort() + "/galdano";
        return platform;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points RequestManager at this server; call before the first request. */
    public void pointAppAtThis() {
        RequestManager.BASE_SCHEME = "http";
        RequestManager.BASE_URL = RequestManager.BASE_URL_PRO = RequestManager.BASE_URL_DEV = "127.0.0.1:" + getPort() + "/galdano";
    }

    public synchronized boolean isTransactionIssued(String id) {
        return id != null && transactions.containsKey(id);
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }

    /** How many requests reached this server. */
    public synchronized int getRequestCount() {
        return requestCount;
    }

    /** Adds accounts prefix1..prefixN (password prefixN-secret), each a friend of loginId or, when pending, a request to it. */
    public synchronized void addUsers(String loginId, String prefix, int count, boolean pending) {
        JsonObject user = user(loginId);
        for (int i = 1; i <= count; i++) {
            JsonObject other = newUser(prefix + i, md5(prefix + i + "-secret"), "", null, null);
            if (pending) {
                user.getAsJsonArray("pending").add(other.get("loginId"));
            } else {
                user.getAsJsonArray("friends").add(other.get("loginId"));
                other.getAsJsonArray("friends").add(user.get("loginId"));
            }
        }
    }

    /** Sets (or adds) a setting that device/settings hands out. */
    public synchronized void setSetting(String type, String value) {
        JsonObject setting = find(data.getAsJsonArray("settings"), "type", type);
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("type", type);
            data.getAsJsonArray("settings").add(setting);
        }
        setting.addProperty("value", value);
    }

    /** Takes loginId's avatar away, as for a player who never chose one. */
    public synchronized void removeAvatar(String loginId) {
        user(loginId).remove("avatarUrl");
    }

    /** Marks loginId as playing gameId, as a signed-in access to the game does. */
    public synchronized void addPlayer(String loginId, String gameId) {
        user(loginId).getAsJsonArray("games").add(gameId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        requestCount++;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            path = exchange.getRequestURI().getPath().substring("/galdano/".length()).split("/");
            method = exchange.getRequestMethod();
            gameId = exchange.getRequestHeaders().getFirst("GAMEID");
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject me = token == null || !tokens.containsKey(token) ? null : user(tokens.get(token));
            JsonElement request = JsonParser.parseString(readBody(exchange.getRequestBody()));
            JsonObject in = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();

            if (is("GET", "pages/*")) {
                type = "text/html; charset=utf-8";
                body = webPage(args.get(0), exchange.getRequestURI().getRawQuery());
                if (body == null) {
                    code = 404;
                    body = "<html><body>Not found</body></html>";
                }
            } else if (needsUser() && me == null) {
                // no session yet is a plain failure (MainActivity asks for the user at every start);
                // an unknown or expired token is unauthorized
                code = token == null ? 200 : 401;
                body = token == null ? reply(FAILED, "Please sign in") : reply(UNAUTHORIZED_USER, "Your session has expired");
            } else {
                body = route(in, me);
                if (body == null) {
                    code = 404;
                    body = reply(404, "Unknown endpoint");
                }
            }
        } catch (Exception e) {
            code = 500;
            body = reply(500, e.toString());
        }
        send(exchange, code, type, body.replace("{base}", base));
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean needsUser() {
        return is("GET", "user") || is("GET", "user/balance") || is("GET", "user/friendstoinvite") || is("POST", "user/invitetogame")
                || is("GET", "user/friendsbygame/*/*/*") || is("POST", "user/sendmessage") || is("POST", "credits/deliverpendingcredits")
                || is("POST", "credits/bundles/*/*") || is("GET", "community/getpendinglinx/*/*") || is("POST", "community/*");
    }

    private String route(JsonObject in, JsonObject me) {
        if (is("POST", "device/activate")) {
            registrationId = str(in, "registrationId");
            return reply(OK, "Device activated");
        } else if (is("POST", "push/generic")) {
            pushes.add(in);
            return reply(OK, "Push queued for " + str(in, "registrationId"));
        } else if (is("POST", "device/login")) {
            // a signed-in access to a game marks the user as playing it
            if (me != null && gameId != null && game(gameId) != null && !has(me.getAsJsonArray("games"), gameId)) {
                me.getAsJsonArray("games").add(gameId);
            }
            return reply(OK, "Access logged");
        } else if (is("GET", "device/settings")) {
            return reply(OK, data.get("settings"));

        } else if (is("GET", "user/*/validateusername") || is("GET", "user/*/validateusername/*")) {
            String name = args.get(0);
            if (user(name) != null) {
                return reply(ACCOUNT_ALREADY_EXISTS, suggestions(name, args.size() > 1 ? args.get(1) : null));
            }
            return reply(OK, "Username available");
        } else if (is("GET", "user/*/validateusermail")) {
            return userBy("email", args.get(0)) != null ? reply(ACCOUNT_ALREADY_EXISTS, "This email is already in use") : reply(OK, "Email available");
        } else if (is("POST", "user/signup")) {
            if (user(str(in, "loginId")) != null || userBy("email", str(in, "email")) != null) {
                return reply(ACCOUNT_ALREADY_EXISTS, "The account already exists");
            }
            newUser(str(in, "loginId"), md5(str(in, "password")), str(in, "email"), null, null);
            return reply(OK, "Account created");
        } else if (is("POST", "user/login")) {
            JsonObject user = user(str(in, "loginId"));
            if (user == null) {
                user = userBy("email", str(in, "loginId"));
            }
            if (user == null) {
                return reply(ACCOUNT_NOT_EXISTS, "The account does not exist");
            }
            if (!user.get("password").getAsString().equalsIgnoreCase(str(in, "password"))) {
                return reply(FAILED, "Wrong username or password");
            }
            return reply(OK, session(user));
        } else if (is("POST", "user/loginbyfacebook")) {
            JsonObject user = userBy("facebookId", str(in, "facebookId"));
            return user == null ? reply(ACCOUNT_NOT_EXISTS, "The account does not exist") : reply(OK, session(user));
        } else if (is("POST", "user/loginbygoogle")) {
            // a revoked grant is reported once; the client then asks for the permissions again
            JsonArray revoked = data.getAsJsonArray("revokedGoogleIds");
            if (revoked.remove(new JsonPrimitive(String.valueOf(str(in, "googleId"))))) {
                return reply(PERMISSIONS_REVOKED, "Google permissions have been revoked");
            }
            JsonObject user = userBy("googlePlusId", str(in, "googleId"));
            return user == null ? reply(ACCOUNT_NOT_EXISTS, "The account does not exist") : reply(OK, session(user));
        } else if (is("POST", "user/signupandloginbyfacebook") || is("POST", "user/signupandloginbygoogle")) {
            String name = str(in, "loginId");
            if (user(name) != null) {
                return reply(ACCOUNT_ALREADY_EXISTS, "The username is already in use");
            }
            return reply(OK, session(newUser(name, "", "", str(in, "facebookId"), str(in, "googleId"))));
        } else if (is("GET", "user/userrecoveryurl")) {
            return reply(OK, "{base}/pages/recover?mail=[USERMAIL]");
        } else if (is("GET", "user/passwordrecoveryurl")) {
            return reply(OK, "{base}/pages/recover?user=[USERNAME]");

        } else if (is("GET", "user")) {
            return reply(OK, userOut(me, me));
        } else if (is("GET", "user/balance")) {
            return reply(OK, me.get("balance"));
        } else if (is("GET", "user/friendstoinvite")) {
            JsonArray list = new JsonArray();
            for (JsonObject user : users.values()) {
                if (user != me && !has(me.getAsJsonArray("friends"), user.get("loginId").getAsString())
                        && !has(user.getAsJsonArray("pending"), me.get("loginId").getAsString())) {
                    JsonObject xplayer = new JsonObject();
                    xplayer.add("loginId", user.get("loginId"));
                    xplayer.add("avatarUrl", user.get("avatarUrl"));
                    list.add(xplayer);
                }
            }
            return reply(OK, list);
        } else if (is("POST", "user/invitetogame")) {
            return linkRequest(me, str(in, "friend"));
        } else if (is("GET", "user/friends/*/*/*")) {
            JsonObject user = user(args.get(0));
            if (user == null) {
                return reply(ACCOUNT_NOT_EXISTS, "The account does not exist");
            }
            return reply(OK, page(logins(user.getAsJsonArray("friends"), null), args.get(1), args.get(2), me));
        } else if (is("GET", "user/friendsbygame/*/*/*")) {
            return reply(OK, page(logins(me.getAsJsonArray("friends"), args.get(0)), args.get(1), args.get(2), me));
        } else if (is("POST", "user/sendmessage")) {
            if (user(str(in, "loginId")) == null) {
                return reply(ACCOUNT_NOT_EXISTS, "The account does not exist");
            }
            in.addProperty("from", me.get("loginId").getAsString());
            messages.add(in);
            return reply(OK, "Message sent");
        } else if (is("GET", "user/*")) {
            JsonObject user = user(args.get(0));
            return user == null ? reply(ACCOUNT_NOT_EXISTS, "The account does not exist") : reply(OK, userOut(user, me));

        } else if (is("GET", "content/menu-items")) {
            return reply(OK, data.get("menuItems"));
        } else if (is("GET", "content/notificationstatus/*/*")) {
            JsonObject status = new JsonObject();
            JsonArray items = new JsonArray();
            items.add(notification(1, data.getAsJsonArray("news"), Integer.parseInt(args.get(0))));
            items.add(notification(2, data.getAsJsonArray("events"), Integer.parseInt(args.get(1))));
            status.add("menuItems", items);
            status.addProperty("linx", me == null ? 0 : me.getAsJsonArray("pending").size());
            status.addProperty("gameId", maxId(data.getAsJsonArray("games")));
            return reply(OK, status);
        } else if (is("GET", "content/newsurl")) {
            return reply(OK, "{base}/pages/news");
        } else if (is("GET", "content/about")) {
            return reply(OK, "{base}/pages/about");
        } else if (is("GET", "content/disclaimer")) {
            return reply(OK, "{base}/pages/disclaimer");

        } else if (is("GET", "credits/redeempinurl")) {
            return reply(OK, "{base}/pages/redeem");
        } else if (is("POST", "credits/deliverpendingcredits")) {
            long credits = me.get("pendingCredits").getAsLong();
            me.addProperty("pendingCredits", 0);
            return reply(OK, credits + " credits delivered");
        } else if (is("GET", "credits/bundles/walletbundles/*")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("bundles")) {
                JsonObject bundle = e.getAsJsonObject().deepCopy();
                JsonObject prices = bundle.remove("prices").getAsJsonObject();
                JsonObject price = prices.has(args.get(0)) ? prices.getAsJsonObject(args.get(0)) : prices.getAsJsonObject("US");
                bundle.add("price", price.get("price"));
                bundle.add("currency", price.get("currency"));
                list.add(bundle);
            }
            return reply(OK, list);
        } else if (is("POST", "credits/bundles/purchaseax/*")) {
            JsonObject bundle = bundle(str(in, "productId"));
            if (bundle == null) {
                return reply(FAILED, "Unknown product");
            }
            long balance = me.get("balance").getAsLong();
            long price = bundle.get("axPrice").getAsLong();
            if (balance < price) {
                return reply(FAILED, "Not enough AxCash");
            }
            me.addProperty("balance", balance - price);
            return reply(OK, transaction(bundle, TRANSACTION_TYPE_AXCASH));
        } else if (is("POST", "credits/bundles/purchasewallet/*")) {
            // Google Play can't be asked here (the billing service is the gate): a known bundle and an unseen token
            JsonObject bundle = bundle(str(in, "productId"));
            if (bundle == null || str(in, "token") == null || !purchaseTokens.add(str(in, "token"))) {
                return reply(FAILED, bundle == null ? "Unknown product" : "The purchase token is missing or already used");
            }
            return reply(OK, transaction(bundle, TRANSACTION_TYPE_GOOGLE_PLAY));

        } else if (is("GET", "games/filters")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("filters")) {
                list.add(e);
            }
            return reply(OK, list);
        } else if (is("GET", "games/overview")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("sections")) {
                JsonObject section = new JsonObject();
                JsonArray games = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("games")) {
                    games.add(gameModel(game(id.getAsString())));
                }
                section.add("title", e.getAsJsonObject().get("title"));
                section.add("gamesList", games);
                list.add(section);
            }
            return reply(OK, list);
        } else if (is("GET", "games/popularamongfriends")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("games")) {
                String id = e.getAsJsonObject().get("id").getAsString();
                List<JsonObject> players = me != null ? logins(me.getAsJsonArray("friends"), id) : playersOf(id);
                if (!players.isEmpty()) {
                    JsonObject game = gameModel(e.getAsJsonObject());
                    // the two friends the row names; friendsCount is all of them
                    JsonArray playing = new JsonArray();
                    for (JsonObject user : players.subList(0, Math.min(2, players.size()))) {
                        playing.add(userOut(user, me));
                    }
                    game.addProperty("friendsCount", players.size());
                    game.add("friendsPlaying", playing);
                    list.add(game);
                }
            }
            return reply(OK, list);
        } else if (is("GET", "games/search/*")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("games")) {
                if (has(e.getAsJsonObject().getAsJsonArray("filters"), args.get(0))) {
                    list.add(gameModel(e.getAsJsonObject()));
                }
            }
            return reply(OK, list);
        } else if (is("GET", "games/*")) {
            JsonObject game = game(args.get(0));
            if (game == null) {
                return reply(FAILED, "Unknown game");
            }
            JsonObject detail = game.deepCopy();
            detail.remove("filters");
            detail.addProperty("totalPlayers", playersOf(args.get(0)).size());
            return reply(OK, detail);

        } else if (is("GET", "community/overview")) {
            List<JsonObject> people = new ArrayList<>(users.values());
            if (me != null) {
                people = logins(me.getAsJsonArray("friends"), null);
                people.add(me);
            }
            List<JsonObject> actions = new ArrayList<>();
            for (JsonObject user : people) {
                for (JsonElement e : user.getAsJsonArray("activities")) {
                    JsonObject action = activity(e.getAsJsonObject());
                    action.add("userName", user.get("loginId"));
                    action.add("avatarUrl", user.get("avatarUrl"));
                    action.add("plattformImage", data.get("platformImage"));
                    actions.add(action);
                }
            }
            actions.sort((a, b) -> b.get("actionDate").getAsString().compareTo(a.get("actionDate").getAsString()));
            return reply(OK, gson.toJsonTree(actions));
        } else if (is("GET", "community/getpendinglinx/*/*")) {
            return reply(OK, page(logins(me.getAsJsonArray("pending"), null), args.get(0), args.get(1), me));
        } else if (is("POST", "community/addlinx")) {
            return linkRequest(me, str(in, "loginId"));
        } else if (is("POST", "community/confirmlinx") || is("POST", "community/rejectlinx")) {
            JsonObject other = user(str(in, "loginId"));
            if (other == null || !me.getAsJsonArray("pending").remove(other.get("loginId"))) {
                return reply(FAILED, "There is no request from " + str(in, "loginId"));
            }
            if (path[1].equals("rejectlinx")) {
                return reply(OK, "Request rejected");
            }
            me.getAsJsonArray("friends").add(other.get("loginId"));
            other.getAsJsonArray("friends").add(me.get("loginId"));
            other.getAsJsonArray("pending").remove(me.get("loginId"));
            return reply(OK, "You and " + other.get("loginId").getAsString() + " are now friends");
        } else if (is("POST", "community/deletelinx")) {
            JsonObject other = user(str(in, "loginId"));
            if (other == null || !me.getAsJsonArray("friends").remove(other.get("loginId"))) {
                return reply(FAILED, "You are not friends with " + str(in, "loginId"));
            }
            other.getAsJsonArray("friends").remove(me.get("loginId"));
            return reply(OK, "Friend removed");
        } else if (is("GET", "community/search/*")) {
            JsonObject user = user(args.get(0));
            return user == null ? reply(ACCOUNT_NOT_EXISTS, "The account does not exist") : reply(OK, userOut(user, me));
        }
        return null;
    }

    /** the web pages behind the URLs this server hands out */
    private String webPage(String name, String query) throws IOException {
        String text;
        if (name.equals("news") || name.equals("events")) {
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonElement e : data.getAsJsonArray(name)) {
                list.append("<li>").append(e.getAsJsonObject().get("title").getAsString()).append("</li>");
            }
            text = list.append("</ul>").toString();
        } else if (name.equals("recover") && query != null) {
            String value = URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
            JsonObject user = query.startsWith("mail=") ? userBy("email", value) : user(value);
            text = user == null ? "There is no account for " + value : "A recovery link was sent to the email of " + user.get("loginId").getAsString();
        } else if (data.getAsJsonObject("pages").has(name)) {
            text = data.getAsJsonObject("pages").get(name).getAsString();
        } else {
            return null;
        }
        return "<html><body>" + text + "</body></html>";
    }

    private String linkRequest(JsonObject me, String loginId) {
        JsonObject other = user(loginId);
        if (other == null) {
            return reply(ACCOUNT_NOT_EXISTS, "The account does not exist");
        }
        if (other == me || has(me.getAsJsonArray("friends"), other.get("loginId").getAsString())) {
            return reply(FAILED, "You are already friends with " + other.get("loginId").getAsString());
        }
        if (!has(other.getAsJsonArray("pending"), me.get("loginId").getAsString())) {
            other.getAsJsonArray("pending").add(me.get("loginId"));
        }
        return reply(OK, "Request sent to " + other.get("loginId").getAsString());
    }

    private JsonObject transaction(JsonObject bundle, int transactionType) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("galdaNoTransactionId", UUID.randomUUID().toString());
        transaction.addProperty("gameTransactionId", gameId + "-" + (transactions.size() + 1));
        transaction.addProperty("transactionType", transactionType);
        transaction.add("prodType", bundle.get("prodType"));
        transaction.addProperty("productQuantity", 1);
        transaction.add("credits", bundle.get("credits"));
        transactions.put(transaction.get("galdaNoTransactionId").getAsString(), transaction);
        return transaction;
    }

    private JsonObject newUser(String loginId, String password, String email, String facebookId, String googleId) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", users.size() + 1);
        user.addProperty("loginId", loginId);
        user.addProperty("password", password);
        user.addProperty("email", email);
        user.addProperty("avatarUrl", "{base}/img/avatar.png");
        user.addProperty("balance", 0);
        user.addProperty("pendingCredits", 0);
        user.addProperty("country", 26);
        user.addProperty("facebookId", facebookId == null ? "" : facebookId);
        user.addProperty("googlePlusId", googleId == null ? "" : googleId);
        for (String key : new String[]{"gender", "firstName", "lastName", "city", "backupEmail"}) {
            user.addProperty(key, "");
        }
        user.addProperty("joinDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        for (String list : new String[]{"games", "friends", "pending", "activities"}) {
            user.add(list, new JsonArray());
        }
        users.put(loginId.toLowerCase(), user);
        return user;
    }

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("loginId").getAsString());
        JsonObject session = new JsonObject();
        session.addProperty("Token", token);
        session.add("User", userOut(user, user));
        return session;
    }

    /** a user as UserPrivate JSON, as seen by viewer (null when nobody is signed in) */
    private JsonObject userOut(JsonObject user, JsonObject viewer) {
        JsonObject out = user.deepCopy();
        for (String key : new String[]{"password", "pendingCredits", "games", "friends", "pending"}) {
            out.remove(key);
        }
        if (user != viewer) {
            for (String key : new String[]{"email", "backupEmail", "balance", "facebookId", "googlePlusId"}) {
                out.remove(key);
            }
        }
        out.addProperty("isFriend", viewer != null && has(viewer.getAsJsonArray("friends"), user.get("loginId").getAsString()));
        out.addProperty("playing", gameId != null && has(user.getAsJsonArray("games"), gameId));
        JsonArray games = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("games")) {
            games.add(gameModel(game(id.getAsString())));
        }
        out.add("gamesPlaying", games);
        JsonArray activities = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("activities")) {
            activities.add(activity(e.getAsJsonObject()));
        }
        out.add("activities", activities);
        return out;
    }

    private JsonObject activity(JsonObject stored) {
        JsonObject activity = stored.deepCopy();
        activity.add("gameTitle", game(stored.get("gameId").getAsString()).get("title"));
        return activity;
    }

    private JsonObject gameModel(JsonObject game) {
        JsonObject model = new JsonObject();
        for (String key : new String[]{"id", "title", "thumb"}) {
            model.add(key, game.get(key));
        }
        return model;
    }

    /** one page of a FriendsList; pageId is the page index, previous/next are -1 at the ends */
    private JsonObject page(List<JsonObject> all, String friendsByPage, String pageId, JsonObject viewer) {
        int size = Integer.parseInt(friendsByPage);
        int index = Integer.parseInt(pageId);
        JsonArray friends = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            friends.add(userOut(all.get(i), viewer));
        }
        JsonObject page = new JsonObject();
        page.addProperty("friendsNumber", all.size());
        page.addProperty("previous", index > 0 ? index - 1 : -1);
        page.addProperty("next", (index + 1) * size < all.size() ? index + 1 : -1);
        page.add("friends", friends);
        return page;
    }

    private JsonObject notification(int id, JsonArray items, int lastIdObtained) {
        int notRead = 0;
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() > lastIdObtained) {
                notRead++;
            }
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("id", id);
        notification.addProperty("lastId", maxId(items));
        notification.addProperty("notReadCount", notRead);
        return notification;
    }

    private JsonObject suggestions(String name, String email) {
        JsonArray suggested = new JsonArray();
        if (email != null && user(email.split("@")[0]) == null) {
            suggested.add(email.split("@")[0]);
        }
        for (int i = 1; suggested.size() < 3; i++) {
            if (user(name + i) == null) {
                suggested.add(name + i);
            }
        }
        JsonObject suggestion = new JsonObject();
        suggestion.add("suggested", suggested);
        return suggestion;
    }

    /** users named in loginIds, only those playing gameId when it is given */
    private List<JsonObject> logins(JsonArray loginIds, String gameId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : loginIds) {
            JsonObject user = user(e.getAsString());
            if (gameId == null || has(user.getAsJsonArray("games"), gameId)) {
                list.add(user);
            }
        }
        return list;
    }

    private List<JsonObject> playersOf(String gameId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (has(user.getAsJsonArray("games"), gameId)) {
                list.add(user);
            }
        }
        return list;
    }

    private JsonObject user(String loginId) {
        return loginId == null ? null : users.get(loginId.toLowerCase());
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject game(String id) {
        return find(data.getAsJsonArray("games"), "id", id);
    }

    private JsonObject bundle(String productId) {
        return find(data.getAsJsonArray("bundles"), "productId", productId);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int maxId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max;
    }

    private static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** matches the request against "a/b/*", collecting the * segments in args */
    private boolean is(String method, String pattern) {
        String[] parts = pattern.split("/");
        if (!method.equals(this.method) || parts.length != path.length) {
            return false;
        }
        args.clear();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("*")) {
                args.add(path[i]);
            } else if (!parts[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    private static String reply(int status, Object message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.add("message", message instanceof JsonElement ? (JsonElement) message : new JsonPrimitive(String.valueOf(message)));
        return gson.toJson(envelope);
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
