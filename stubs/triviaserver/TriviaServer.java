// Stand-in for the app's server (the real one can't be reached; the app's hosts end in .example).
// A small in-memory HTTP server on 127.0.0.1 answering the app's .../appfiles/MovieTriva/admin/ requests
// from a fresh copy of stubs/triviaserver/seed.json. The app reaches it through the JVM proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); requests are matched by path only.
package triviaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TriviaServer {
    static final String ADMIN = "/appfiles/MovieTriva/admin/";
    static final String JSON_PATH = ADMIN + "JSON/";
    static final int NEW_ACCOUNT_STARS = 20;

    interface Api {
        Object answer(Map<String, String> p) throws Exception;
    }

    private final HttpServer http;
    private final Path dir;
    private final JSONArray accounts, categories, results, votes;

    private TriviaServer(HttpServer http, Path dir, JSONObject seed) throws JSONException {
        this.http = http;
        this.dir = dir;
        accounts = seed.getJSONArray("accounts");
        categories = seed.getJSONArray("categories");
        results = seed.getJSONArray("results");
        votes = seed.getJSONArray("votes");
    }

    public static TriviaServer start(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("triviaserver.dir", "stubs/triviaserver"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TriviaServer s;
        try {
            s = new TriviaServer(http, dir, new JSONObject(new String(Files.readAllBytes(dir.resolve("seed.json")), UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
        s.routes();
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TriviaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Trivia server stand-in listening on 127.0.0.1:" + s.port());
        System.out.println("JVM flags: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
        System.out.println("curl: curl -s -x http://127.0.0.1:" + s.port()
                + " http://trivia-api.example" + JSON_PATH + "get_category.php");
    }

    /** A copy of the account with that email (uid, nick_name, email, password, stars, points, premium), or null. */
    public synchronized JSONObject account(String email) {
        JSONObject a = byEmail(email);
        return a == null ? null : copy(a);
    }

    /** A copy of the stored results: [{hid, uid, quiz_id, tot_score, answers: [{question_id, ans, score, time}]}]. */
    public synchronized JSONArray results() {
        try {
            return new JSONArray(results.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes() {
        http.createContext("/", ex -> send(ex, 404, "text/plain", "Not found".getBytes(UTF_8)));
        http.createContext(JSON_PATH + "category_image/", ex -> image(ex, JSON_PATH + "category_image/"));
        http.createContext(ADMIN + "uploads/", ex -> image(ex, ADMIN + "uploads/"));
        http.createContext(ADMIN + "facebook_share_question.php", ex -> {
            String html;
            synchronized (this) {
                html = sharePage(params(ex));
            }
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>Question not found</body></html>" : html).getBytes(UTF_8));
        });

        json("login.php", p -> {
            JSONObject a = byEmail(p.get("user_name"));
            if (a == null || a.getString("password").isEmpty() || !a.getString("password").equals(p.get("user_password"))) {
                return failUser("Invalid email or password");
            }
            return user(a, true);
        });
        json("login_with_facebook.php", p -> {
            if (p.get("user_email").trim().isEmpty()) return failUser("Data missing");
            JSONObject a = byEmail(p.get("user_email"));
            if (a == null) a = newAccount(p.get("user_name"), p.get("user_email"), "");
            return user(a, false);
        });
        json("signup.php", p -> {
            if (p.get("nick_name").trim().isEmpty() || p.get("user_email").trim().isEmpty() || p.get("user_password").isEmpty()) {
                return failUser("Data missing");
            }
            if (byEmail(p.get("user_email")) != null) return failUser("Email already exists");
            return user(newAccount(p.get("nick_name"), p.get("user_email"), p.get("user_password")), true);
        });
        json("forgot_password.php", p -> {
            String email = p.get("user_email").trim();
            String error = email.isEmpty() ? "Please enter your email address"
                    : byEmail(email) == null ? "No account found for this email address" : "";
            return obj("StatusID", error.isEmpty() ? "1" : "0", "Error", error,
                    "Message", error.isEmpty() ? "Your password has been sent to your email address." : "");
        });
        json("get_category.php", p -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                out.put(obj("category_id", c.getString("category_id"), "category_name", c.getString("category_name"),
                        "category_image", c.getString("category_image")));
            }
            return obj("StatusID", "1", "details", out);
        });
        json("get_movie_list.php", p -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                if (!c.getString("category_id").equals(p.get("category_id"))) continue;
                JSONArray movies = c.getJSONArray("movies");
                for (int j = 0; j < movies.length(); j++) {
                    JSONObject m = copy(movies.getJSONObject(j));
                    m.remove("questions");
                    out.put(m);
                }
                return obj("StatusID", "1", "details", out);
            }
            return obj("StatusID", "0", "details", out);
        });
        json("purchase_stars.php", p -> {
            JSONObject a = byUid(p.get("user_id"));
            int n = num(p.get("user_credit"), -1);
            if (a == null || n < 0) {
                return obj("StatusID", "0", "Error", "Data missing", "user_credit", a == null ? "0" : a.getString("stars"),
                        "is_premium", a == null ? "0" : a.getString("premium"));
            }
            if (n == 0) a.put("premium", "1");
            else add(a, "stars", n);
            return obj("StatusID", "1", "Error", "", "user_credit", a.getString("stars"), "is_premium", a.getString("premium"));
        });
        json("check_quiz.php", p -> {
            JSONObject a = byUid(p.get("user_id"));
            int cost = num(p.get("user_credit"), -1);
            if (a == null || quiz(p.get("quiz_id")) == null || cost < 0) {
                return obj("Error", "2", "user_credit", a == null ? "0" : a.getString("stars"));
            }
            if (result(a.getString("uid"), p.get("quiz_id")) != null) {
                return obj("Error", "0", "user_credit", a.getString("stars"));
            }
            if (num(a.getString("stars"), 0) < cost) return obj("Error", "2", "user_credit", a.getString("stars"));
            add(a, "stars", -cost);
            return obj("Error", "1", "user_credit", a.getString("stars"));
        });
        json("get_quiz_question_list.php", p -> {
            JSONObject q = quiz(p.get("q_id"));
            return obj("details", q == null ? new JSONArray() : q.getJSONArray("questions"));
        });
        json("reduce_points.php", p -> {
            JSONObject a = byUid(p.get("user_id"));
            int cost = num(p.get("user_credit"), -1);
            if (a == null || cost < 0) {
                return obj("StatusID", "0", "user_credit", a == null ? "0" : a.getString("stars"), "Error", "Data missing");
            }
            if (num(a.getString("stars"), 0) < cost) {
                return obj("StatusID", "0", "user_credit", a.getString("stars"), "Error", "Not enough stars");
            }
            add(a, "stars", -cost);
            return obj("StatusID", "1", "user_credit", a.getString("stars"), "Error", "");
        });
        json("get_facebook_share_question.php", p -> {
            JSONArray out = new JSONArray();
            JSONArray ids = p.get("q_id").trim().isEmpty() ? new JSONArray() : new JSONArray(p.get("q_id"));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject q = question(ids.getString(i));
                if (q == null) continue;
                JSONObject v = vote(p.get("user_id"), q.getString("question_id"), false);
                JSONObject row = obj("question_text", q.getString("question_text"), "answer", q.getString("answer"),
                        "elapsed_time", q.getString("elapsed_time"), "source", q.getString("source"));
                for (int k = 0; k < 4; k++) {
                    String l = String.valueOf((char) ('a' + k));
                    row.put("option_" + l, q.getString("option_" + l));
                    row.put("tot_option" + (k + 1), v == null ? "0" : v.optString(l, "0"));
                }
                out.put(row);
            }
            return obj("details", out);
        });
        json("send_quiz_mark.php", p -> {
            JSONObject a = byUid(p.get("user_id"));
            String quizId = p.get("quiz_id");
            String error = "";
            if (a == null || quiz(quizId) == null || p.get("q_id").trim().isEmpty()) {
                error = "Data missing";
            } else if (result(a.getString("uid"), quizId) != null) {
                error = "You have already submitted this Trivia";
            } else {
                JSONArray ids = new JSONArray(p.get("q_id")), ans = array(p.get("q_ans")),
                        score = array(p.get("q_ans_score")), time = array(p.get("q_ans_time"));
                JSONArray answers = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    answers.put(obj("question_id", ids.getString(i), "ans", ans.optString(i, ""),
                            "score", score.optString(i, "0"), "time", time.optString(i, "0")));
                }
                int tot = num(p.get("tot_score"), 0);
                results.put(obj("hid", String.valueOf(results.length() + 1), "uid", a.getString("uid"), "quiz_id", quizId,
                        "tot_score", String.valueOf(tot), "answers", answers));
                add(a, "points", tot);
                add(a, "stars", num(p.get("tot_star"), 0));
            }
            return obj("Error", error, "uid", a == null ? p.get("user_id") : a.getString("uid"),
                    "user_credit", a == null ? "0" : a.getString("stars"), "user_point", a == null ? "0" : a.getString("points"));
        });
        json("get_leaderboard_details.php", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject r = results.getJSONObject(i);
                if (!r.getString("quiz_id").equals(p.get("quiz_id"))) continue;
                rows.add(obj("uid", r.getString("uid"), "nick_name", nick(r.getString("uid")), "total_points", r.getString("tot_score")));
            }
            return ranked(rows, "total_points");
        });
        json("get_detail_about_total_score.php", p -> ranking(true));
        json("get_detail_about_average_score.php", p -> ranking(false));
        json("get_my_score.php", p -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < results.length(); i++) {
                JSONObject r = results.getJSONObject(i);
                if (!r.getString("uid").equals(p.get("user_id"))) continue;
                JSONArray ans = r.getJSONArray("answers");
                int points = 0, time = 0;
                for (int j = 0; j < ans.length(); j++) {
                    points += num(ans.getJSONObject(j).getString("score"), 0);
                    time += num(ans.getJSONObject(j).getString("time"), 0);
                }
                JSONObject q = quiz(r.getString("quiz_id"));
                int n = Math.max(1, ans.length());
                out.put(obj("quiz_name", q == null ? "" : q.getString("movie_name"), "avg_points", String.valueOf(Math.round((double) points / n)),
                        "avg_time", String.valueOf(Math.round((double) time / n)), "hid", r.getString("hid")));
            }
            return out;
        });
        json("get_history_data.php", p -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < results.length(); i++) {
                JSONObject r = results.getJSONObject(i);
                if (!r.getString("hid").equals(p.get("hid"))) continue;
                JSONArray ans = r.getJSONArray("answers");
                for (int j = 0; j < ans.length(); j++) {
                    JSONObject a = ans.getJSONObject(j);
                    JSONObject q = question(a.getString("question_id"));
                    out.put(obj("question_text", q == null ? "" : q.getString("question_text"),
                            "answer", q == null ? "" : option(q, q.getString("answer")),
                            "ans", q == null ? a.getString("ans") : option(q, a.getString("ans")),
                            "point", a.getString("score"), "time_elapsed", a.getString("time")));
                }
            }
            return out;
        });
    }

    /** One JSON request: form/query params in (missing ones read as ""), the answer's JSON out. */
    private void json(String name, Api api) {
        http.createContext(JSON_PATH + name, ex -> {
            if (!ex.getRequestURI().getPath().equals(JSON_PATH + name)) {
                send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                return;
            }
            Map<String, String> p = params(ex);
            Object out;
            try {
                synchronized (this) {
                    out = api.answer(p);
                }
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        });
    }

    private void image(HttpExchange ex, String prefix) throws IOException {
        String name = ex.getRequestURI().getPath().substring(prefix.length());
        Path f = dir.resolve("images").resolve(name.isEmpty() ? "-" : name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
    }

    /** The page the shared link opens: the question with four links, or with ans=a..d a recorded vote. */
    private String sharePage(Map<String, String> p) throws IOException {
        try {
            JSONObject q = question(p.get("qid"));
            if (q == null) return null;
            String ans = p.get("ans");
            if (ans.matches("[a-d]")) {
                JSONObject v = vote(p.get("uid"), q.getString("question_id"), true);
                v.put(ans, String.valueOf(num(v.optString(ans, "0"), 0) + 1));
                return "<html><body><p>Thanks for your answer!</p></body></html>";
            }
            StringBuilder b = new StringBuilder("<html><body><p>").append(esc(q.getString("question_text"))).append("</p>\n");
            for (char l = 'a'; l <= 'd'; l++) {
                b.append("<p><a href=\"facebook_share_question.php?uid=").append(esc(p.get("uid"))).append("&amp;qid=")
                        .append(q.getString("question_id")).append("&amp;ans=").append(l).append("\">")
                        .append(esc(q.getString("option_" + l))).append("</a></p>\n");
            }
            return b.append("</body></html>").toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONArray ranking(boolean total) throws JSONException {
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            int[] s = sums.computeIfAbsent(r.getString("uid"), k -> new int[2]);
            s[0] += num(r.getString("tot_score"), 0);
            s[1]++;
        }
        List<JSONObject> rows = new ArrayList<>();
        String key = total ? "tot_points" : "avg_points";
        for (Map.Entry<String, int[]> e : sums.entrySet()) {
            int[] s = e.getValue();
            rows.add(obj("uid", e.getKey(), "nick_name", nick(e.getKey()),
                    key, String.valueOf(total ? s[0] : Math.round((double) s[0] / s[1]))));
        }
        return ranked(rows, key);
    }

    private static JSONArray ranked(List<JSONObject> rows, String key) {
        rows.sort((x, y) -> num(y.optString(key), 0) - num(x.optString(key), 0));
        return new JSONArray(rows);
    }

    private JSONObject user(JSONObject a, boolean premium) throws JSONException {
        JSONObject o = obj("StatusID", "1", "Error", "", "UserID", a.getString("uid"), "UserName", a.getString("nick_name"),
                "UserEmail", a.getString("email"), "user_credit", a.getString("stars"), "user_point", a.getString("points"));
        return premium ? o.put("is_premium", a.getString("premium")) : o;
    }

    private static JSONObject failUser(String error) {
        return obj("StatusID", "0", "Error", error, "UserID", "", "UserName", "", "UserEmail", "",
                "user_credit", "0", "user_point", "0", "is_premium", "0");
    }

    private JSONObject newAccount(String nick, String email, String password) {
        String name = nick.trim().isEmpty() ? email.trim().split("@")[0] : nick.trim();
        JSONObject a = obj("uid", String.valueOf(accounts.length() + 1), "nick_name", name, "email", email.trim(),
                "password", password, "stars", String.valueOf(NEW_ACCOUNT_STARS), "points", "0", "premium", "0");
        accounts.put(a);
        return a;
    }

    private JSONObject byEmail(String email) {
        for (int i = 0; email != null && i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            if (a.optString("email").equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    private JSONObject byUid(String uid) {
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optString("uid").equals(uid)) return accounts.optJSONObject(i);
        }
        return null;
    }

    private String nick(String uid) {
        JSONObject a = byUid(uid);
        return a == null ? "" : a.optString("nick_name");
    }

    private JSONObject quiz(String qid) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONArray movies = categories.getJSONObject(i).getJSONArray("movies");
            for (int j = 0; j < movies.length(); j++) {
                if (movies.getJSONObject(j).getString("q_id").equals(qid)) return movies.getJSONObject(j);
            }
        }
        return null;
    }

    private JSONObject question(String id) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONArray movies = categories.getJSONObject(i).getJSONArray("movies");
            for (int j = 0; j < movies.length(); j++) {
                JSONArray qs = movies.getJSONObject(j).getJSONArray("questions");
                for (int k = 0; k < qs.length(); k++) {
                    if (qs.getJSONObject(k).getString("question_id").equals(id)) return qs.getJSONObject(k);
                }
            }
        }
        return null;
    }

    private JSONObject result(String uid, String quizId) throws JSONException {
        for (int i = 0; i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            if (r.getString("uid").equals(uid) && r.getString("quiz_id").equals(quizId)) return r;
        }
        return null;
    }

    private JSONObject vote(String uid, String qid, boolean create) throws JSONException {
        for (int i = 0; i < votes.length(); i++) {
            JSONObject v = votes.getJSONObject(i);
            if (v.getString("uid").equals(uid) && v.getString("qid").equals(qid)) return v;
        }
        if (!create) return null;
        JSONObject v = obj("uid", uid, "qid", qid, "a", "0", "b", "0", "c", "0", "d", "0");
        votes.put(v);
        return v;
    }

    /** The option's text for a letter a-d; anything else (blank, "Not Selected") reads "Not Selected". */
    private static String option(JSONObject q, String letter) {
        return letter.matches("[a-d]") ? q.optString("option_" + letter) : "Not Selected";
    }

    private static void add(JSONObject a, String key, int n) throws JSONException {
        a.put(key, String.valueOf(num(a.getString(key), 0) + n));
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JSONArray array(String s) throws JSONException {
        return s.trim().isEmpty() ? new JSONArray() : new JSONArray(s);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Form-encoded body and query params, decoded as UTF-8; a missing param reads as "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        for (String part : new String[]{ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), UTF_8)}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                int i = pair.indexOf('=');
                try {
                    p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
                } catch (IllegalArgumentException e) {
                    // a malformed pair is left out
                }
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
