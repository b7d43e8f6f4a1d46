// Stand-in for the app's HTTP backend (infocapture / reset_password services, partner auth API, URL shortener, web pages, the Realtime Database tree, S3, SQS and API Gateway), JDK only, loaded from seed.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Serves the app's backend calls over local HTTP from an in-memory JSON store that is loaded from
 * a seed file. Each request goes through handle: it parses the body as JSON or as a form, picks
 * the longest registered "METHOD path" that matches, and checks the session cookie and CSRF token
 * unless the route is public. It then runs the route under the server's own lock. Routes read and
 * change db, a map of tables held as lists of record maps, and stamp each changed record's "_t"
 * with epoch seconds so that pull routes can return the rows changed since a time the client
 * gives. Sessions, one-time codes, partner verifications and uploaded files live in their own
 * maps, which reset empties.
 */
public final class BackendServer {

    /**
     * A route returns either a Resp, which is sent as it is, or any other object, which becomes a
     * 200 reply whose content type handle picks.
     */
    interface Route {
        Object run(Req r) throws Exception;
    }

    /**
     * One request as routes see it: args are the URL-decoded path segments after the route's path,
     * form holds the urlencoded body plus the query string, json holds the parsed body when it
     * starts with { or [, raw holds the body bytes, and user holds the caller's users record,
     * which is set only on routes that pass authorize.
     */
    static final class Req {
        String method;
        String[] args;
        /**
         * Starts as an empty map so that query parameters can be added even when the body was JSON
         * or empty.
         */
        Map<String, String> form = new HashMap<>();
        Object json;
        byte[] raw;
        Map<String, Object> user;
    }

    /**
     * A reply. A null type lets handle choose text/plain for a String body and application/json
     * for anything else, and a byte[] body is written out unchanged.
     */
    static final class Resp {
        final int status;
        final Object body;
        final String type;

        Resp(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /**
     * Source for the six-digit reset codes and the session, CSRF and message tokens.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    /**
     * Top-level keys name tables (lists of records) or single values such as company, roles,
     * legal, version_code and the firebase tree; reset replaces the whole map.
     */
    private Map<String, Object> db;
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Route keys that skip authorize entirely.
     */
    private final Set<String> open = new HashSet<>();
    /**
     * Route keys that need the session cookie but not the X-CSRF-Token header.
     */
    private final Set<String> pages = new HashSet<>();
    /**
     * Keyed by the exact "SESS…=…" pair that the Cookie header carries; each value holds the uid
     * and that session's CSRF token.
     */
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    /**
     * Maps a uid to the last code issued for it; setPassword consumes the entry.
     */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * Usernames, as typed, that passed partnerAuth and may log in once without a password.
     */
    private final Set<String> partnerVerified = new HashSet<>();
    /**
     * Uploaded objects keyed "bucket/key" from PUT s3, plus profile pictures under "profile/…".
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Appended to alert push keys so that two pushes in the same millisecond still get distinct
     * keys that sort in order.
     */
    private long pushes;

    /**
     * Loads the store and fills the route table before the server starts, so the first request
     * already finds both. Port 0 lets the system pick a free port, which port() reports.
     */
    private BackendServer(int port) throws IOException {
        reset();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // Four threads parse and write in parallel, but handle runs routes inside
        // synchronized(this), so no two routes ever run at once.
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /**
     * Wraps IOException, from an unreadable seed or a port already in use, so callers need no
     * checked handling.
     */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seed, without sessions, codes or stored files; the port stays. A seed date written "{now+3d}" is that many days after the reset. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() throws IOException {
        // The seed path can be overridden with the system property infocapture.seed.
        String seed = System.getProperty("infocapture.seed", "stubs/server/seed.json");
        // The seed must parse to a JSON object; any other top-level value fails this cast.
        db = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        long start = now();
        // Only list-valued entries count as tables. A record that already has a "_t" keeps it, and
        // every other record gets the reset time, so a pull with since 0 returns it.
        for (Object table : db.values()) {
            if (table instanceof List) for (Object rec : (List<Object>) table) {
                m(rec).putIfAbsent("_t", start);
                // Only a value whose text is exactly "{now+Nd}" is rewritten, to a String of epoch
                // seconds. Removing every non-digit leaves N, so "{now+3d}" with start 1000000
                // becomes "1259200", which is 1000000 + 86400 × 3.
                m(rec).replaceAll((k, v) -> s(v).matches("\\{now\\+\\d+d}") ? String.valueOf(start + 86400 * Long.parseLong(s(v).replaceAll("\\D", ""))) : v);
            }
        }
        // Clearing the sessions means that cookies issued before the reset get 401 afterwards.
        sessions.clear();
        otps.clear();
        partnerVerified.clear();
        files.clear();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Stops at once and interrupts the worker threads; the cast holds because the constructor
     * installed a fixed thread pool.
     */
    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        // With no argument the system picks a free port, and the printed base URL shows which one.
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://127.0.0.1:" + s.port());
    }

    // ---- routing table: "METHOD path" (after an optional "infocapture/" or "app/" prefix) ----

    private void routes() {
        // Routes registered with pub skip session checks, so login and the password-reset steps
        // work before any session exists.
        pub("POST user/login", this::login);
        pub("POST api/auth-api", this::partnerAuth);
        pub("POST reset_password/info_resetpass/retrieve", this::resetInfo);
        pub("POST reset_password/validate_phone_number/upload", this::validatePhone);
        pub("POST reset_password/validate_email_id/upload", this::validateEmail);
        pub("POST reset_password/set_new_password/upload", this::setPassword);
        pub("POST reset_password/user/request_new_password", this::requestPassword);
        pub("POST prod", this::shorten);
        // GET s/{code} answers a 302 to the URL that was shortened.
        pub("GET s", r -> link(r));
        // Looks up a transcript by the "filename" in the JSON body; an unknown name gives an empty
        // object.
        pub("POST beta", r -> { Map<String, Object> t = find("transcripts", "filename", s(m(r.json).get("filename"))); return t == null ? obj() : obj("data", t.get("transcript")); });
        // Keeps the raw body as a message and answers its random 16-character id as plain text.
        pub("POST sqs", r -> s(add("sqs_messages", obj("message_id", token(16), "body", new String(r.raw, StandardCharsets.UTF_8))).get("message_id")));
        // The key is every segment after s3 joined back with "/", so PUT s3/media/a/b.png stores
        // "media/a/b.png" and replaces any earlier bytes under that key.
        pub("PUT s3", r -> { files.put(String.join("/", r.args), r.raw); return ""; });
        pub("GET s3", r -> files.containsKey(String.join("/", r.args)) ? new Resp(200, files.get(String.join("/", r.args)), "application/octet-stream") : new Resp(404, "", "text/plain"));
        // The content hosts read the same files map with the host name as bucket, so bytes PUT to
        // s3/apps.acme.example/x are served at apps.acme.example/x.
        pub("GET apps.learning.example", r -> stored("apps.learning.example/" + String.join("/", r.args)));
        pub("GET apps.acme.example", r -> stored("apps.acme.example/" + String.join("/", r.args)));
        // This key is longer than "GET apps.acme.example", so handle's longest-match rule sends
        // this one path to the asset on disk instead of the files map.
        pub("GET apps.acme.example/scorm_app/viewer_scorm.html", r -> new Resp(200, Files.readAllBytes(Paths.get("src/main/assets/scorm/viewer_scorm.html")), "text/html"));
        pub("GET certificate", this::certificate);
        pub("GET maps/api/place/autocomplete/json", this::placePredictions);
        pub("GET maps/api/place/details/json", this::placeDetails);

        // Registers a push token from the form fields "token" and "type" for the caller and
        // answers [true].
        auth("POST push_notifications", r -> { add("push_tokens", obj("_uid", uid(r), "token", r.form.get("token"), "type", r.form.get("type"))); return list(true); });
        // DELETE push_notifications/{token} removes every entry with that token and answers
        // whether any were removed.
        auth("DELETE push_notifications", r -> list(t("push_tokens").removeIf(p -> s(p.get("token")).equals(arg(r, 0)))));
        // The token is deterministic: "local-", the path argument, "-", then the first 24 hex
        // digits of SHA-256 over that argument followed by firebase_secret. The argument comes
        // from the path, not from the session's uid.
        auth("GET get_firebase_token", r -> list("local-" + arg(r, 0) + "-" + sha(arg(r, 0) + db.get("firebase_secret")).substring(0, 24)));
        auth("GET user_profile", this::userProfile);
        auth("GET app_profile", this::appProfile);
        // Lists channels with since 0, so all channels the caller can see are included.
        auth("GET chat_profile", r -> obj("uid", uid(r), "name", fullName(r.user), "picture", s(r.user.get("user_pic")), "channels", pull("channels", 0, uid(r))));
        auth("GET report_list", r -> pull("forms", since(r), uid(r)));
        auth("GET node", r -> found(find("nodes", "nid", arg(r, 0))));
        // Serves each form's stored "_info_rules" under the name info_rules.
        auth("GET form_rules", r -> map(pull("forms", 0, uid(r)), f -> obj("nid", f.get("nid"), "info_rules", f.get("_info_rules"))));
        auth("GET form_weight", r -> map(pull("forms", since(r), uid(r)), f -> obj("nid", f.get("nid"), "form_weight", f.get("form_weight"))));
        auth("GET form_points", r -> pull("form_points", since(r), uid(r)));
        auth("GET instant_alert_manager", r -> pull("alerts", since(r), uid(r)));
        auth("GET apk_version", r -> obj("version_code", db.get("version_code")));
        auth("GET pull_channels", r -> pull("channels", since(r), uid(r)));
        auth("GET batch_modules", this::batchModules);
        auth("GET pull_modules", this::pullModules);
        auth("GET pull_module_documents", r -> pull("documents", since(r), uid(r)));
        auth("GET pull_webinars", r -> pull("webinars", since(r), uid(r)));
        // The same since cut-off applies to headers, questions and options alike.
        auth("GET pull_quizzes", r -> obj("quiz_header", pull("quizzes", since(r), uid(r)), "quiz_questions", pull("quiz_questions", since(r), uid(r)),
                "quiz_options", pull("quiz_options", since(r), uid(r))));
        auth("GET pull_polls", r -> obj("poll_questions", pull("poll_questions", since(r), uid(r)), "poll_options", pull("poll_options", since(r), uid(r))));
        auth("GET pull_showcases", this::pullShowcases);
        auth("GET document_metrics", this::documentMetrics);
        auth("POST html_session/retrieve", this::htmlSession);
        auth("GET training_score", r -> pull("training_score", since(r), uid(r)));
        auth("GET quiz_score", r -> pull("quiz_score", since(r), uid(r)));
        auth("GET scorm_score", r -> pull("scorm_score", since(r), uid(r)));
        auth("GET lti_score", r -> pull("lti_score", since(r), uid(r)));
        auth("GET pull_rewards", r -> pull("rewards", since(r), uid(r)));
        auth("GET badges_list", r -> pull("badges", since(r), uid(r)));
        auth("GET badge_modules", this::badgeModules);
        // One certificate URL for each module the user passed; the "{server}" text stands for the
        // request's base URL.
        auth("GET certificate_templates", r -> obj("certificates", map(passed(uid(r)), c -> obj("url", "{server}/certificate/module/" + c.get("mid") + "/" + uid(r), "mid", c.get("mid")))));
        auth("GET user_leaderboard_data", this::leaderboard);
        // Status "true" and a path only when the caller passed module {mid}; a badge certificate
        // needs an award row instead.
        auth("GET module_certificate", r -> certStatus(find(passed(uid(r)), "mid", arg(r, 0)), "module", arg(r, 0), uid(r)));
        auth("GET badge_certificate", r -> certStatus(award(uid(r), arg(r, 0)), "badge", arg(r, 0), uid(r)));
        auth("GET pull_accounts", r -> pull("accounts", 0, uid(r))); // the whole list: the app drops every local account the answer leaves out
        auth("GET pull_accounts_field", r -> pull("account_fields", since(r), uid(r)));
        auth("GET pull_accounts_fields_data", r -> pull("account_field_data", since(r), uid(r)));
        auth("GET pull_code_attribute", r -> pull("code_attributes", since(r), uid(r)));
        auth("GET pull_code_attribute_value", r -> pull("code_values", since(r), uid(r)));
        auth("GET taxonomy_fetch", r -> pull("taxonomy", since(r), uid(r)));
        auth("GET lead_config", r -> pull("lead_config", since(r), uid(r)));
        auth("GET lead_data", r -> pull("leads", since(r), uid(r)));
        auth("GET pull_leads_field", r -> pull("lead_fields", since(r), uid(r)));
        auth("GET pull_leads_fields_data", r -> pull("lead_field_data", since(r), uid(r)));
        auth("GET pull_leads_actions", r -> pull("lead_actions", since(r), uid(r)));
        auth("GET pull_question", this::pullQuestion);
        auth("GET pull_answers", this::pullAnswers);
        auth("POST file_upload/upload_profile_picture", this::profilePicture);
        // Gives the file the next fid (the highest existing fid plus 1) and answers it as text.
        auth("POST file_path/upload", r -> obj("fid", s(add("file_paths", obj("fid", nextId("file_paths", "fid"), "_uid", uid(r), "file_name", r.form.get("fileName"), "file_ext", r.form.get("file_ext"))).get("fid"))));
        auth("POST file_s3/cloud_path", this::cloudPath);

        auth("POST infoform_upload/retrieve", this::infoform);
        // Stores each item of the body's "data", tagged with the caller's uid.
        auth("POST showcase_data/upload", r -> store("showcases", r, obj("status", "true")));
        auth("POST add_accounts/upload", this::addAccount);
        auth("POST add_accounts/address", this::accountAddress);
        auth("POST accounts_field_data/upload", this::accountFields);
        auth("POST account_delete/upload", this::deleteAccount);
        auth("POST module_feedback/upload", r -> store("feedback", r, obj("status", "true")));
        auth("POST module_points/upload", this::modulePoints);
        auth("POST module_quiz/upload", this::moduleQuiz);
        auth("POST module_poll/upload", r -> store("poll_results", r, obj("status", "true")));
        auth("POST trainings/store_sco_data/upload", this::scormData);
        auth("POST document_metrics/upload", r -> store("document_metrics", r, obj("status", "true")));
        auth("POST lead_info/upload", this::leadInfo);
        auth("POST leads_action_data/upload", this::leadActions);
        auth("POST badge_data/upload", this::viewed);
        auth("POST rewards_time/upload", this::viewed);
        auth("POST webinar_reg/upload", this::webinar);
        auth("POST info_issue/upload", r -> store("issues", r, obj("status", "true")));
        auth("POST pulse_check/store_answers", this::storeAnswers);
        auth("POST pulse_check/add_questions", this::addQuestions);
        auth("POST user_search/upload", this::userSearch);
        auth("POST get_user_detais/upload", this::userDetails);
        // Sets another user's status from data.uid and data.status; an unknown uid gives 404
        // through found.
        auth("POST change_user_status/upload", r -> { Map<String, Object> d = m(data(r)); Map<String, Object> u = found(find("users", "uid", s(d.get("uid")))); u.put("status", s(d.get("status"))); return obj("status", "true"); });
        auth("POST add_new_user/upload", this::addUser);
        auth("POST share_doc/upload", r -> store("shares", r, obj("status", "true")));

        // The legal texts come from db.legal; a missing text gives a page with an empty body.
        pub("GET terms_and_conditions", r -> html("Terms and conditions", s(m(db.get("legal")).get("terms_and_conditions"))));
        pub("GET privacy_policy", r -> html("Privacy policy", s(m(db.get("legal")).get("privacy_policy"))));
        // Routes registered with page need the session cookie but not the CSRF header.
        page("GET users_documents", this::modulePage);
        page("GET get_user_learning_pathway", this::pathwayPage);
        page("GET users_point_badges", this::badgePage);
        page("GET users_badges", this::badgePage);
        page("GET info_user/points_details", this::pointsPage);
        page("GET garmevo_insights", this::insightsPage);
        // GET firebase/{path…} walks the tree one key per segment; any missing key along the way
        // gives null.
        pub("GET firebase", r -> new Resp(200, Json.write(node(r.args), "{server}"), "application/json"));
        // Reads raw because handle blanks PUT bodies before parsing; a JSON null removes the node.
        pub("PUT firebase", r -> { setNode(r.args, Json.parse(new String(r.raw, StandardCharsets.UTF_8))); return ""; });
    }

    /** A web page the app opens in a WebView: it sends the session cookie, without the CSRF token. */
    private void page(String key, Route r) {
        routes.put(key, r);
        pages.add(key);
    }

    private void pub(String key, Route r) {
        routes.put(key, r);
        open.add(key);
    }

    /**
     * Registered only in routes, so handle sends each of these through authorize with the CSRF
     * check.
     */
    private void auth(String key, Route r) {
        routes.put(key, r);
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        Req r = new Req();
        // Base URL built from the Host header; it replaces "{server}" in String replies and is
        // handed to Json.write for all others.
        String server = "http://" + ex.getRequestHeaders().getFirst("Host");
        try (InputStream in = ex.getRequestBody()) {
            // The body is read in full before routing, so the stream is drained even when the path
            // ends in a 404.
            r.raw = in.readAllBytes();
            r.method = ex.getRequestMethod();
            String body = new String(r.raw, StandardCharsets.UTF_8).trim();
            // PUT bodies are file bytes or tree values that routes read from raw, so they are
            // never parsed as a form or as JSON here.
            if (r.method.equals("PUT")) body = "";
            // Parsed as JSON only when the trimmed text starts with { or [; if Json.parse throws,
            // the request answers 500 through the catch below.
            if (body.startsWith("{") || body.startsWith("[")) r.json = Json.parse(body);
            else if (!body.isEmpty()) r.form = decodeForm(body);
            // Query parameters are added after the body, so a query key overrides a body form key
            // of the same name; with a JSON body, form holds only the query.
            if (ex.getRequestURI().getRawQuery() != null) r.form.putAll(decodeForm(ex.getRequestURI().getRawQuery()));
            // Strips leading slashes and at most one "infocapture/" or "app/" prefix, so
            // "/infocapture/node/12" becomes "node/12". The raw path keeps "%2F" inside a segment
            // until the arguments are decoded below.
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "").replaceFirst("^(infocapture|app)/", "");
            String key = null;
            for (String k : routes.keySet()) {
                String p = k.substring(k.indexOf(' ') + 1);
                // A route matches when the path equals its path or continues it after "/", so "s3"
                // never matches "s3x". Among matches the longest key wins, and all matches share
                // the method, so their key lengths compare only path lengths.
                if (k.startsWith(r.method + " ") && (path.equals(p) || path.startsWith(p + "/")) && (key == null || k.length() > key.length())) key = k;
            }
            if (key == null) {
                resp = new Resp(404, list("Could not find resource " + path), null);
            } else {
                // key.length() − indexOf(' ') is the route path's length plus one, which also
                // skips the "/". For "GET node" that is 5, so "node/12" leaves "12", and Math.min
                // turns a bare "node" into "".
                String rest = path.substring(Math.min(path.length(), key.length() - key.indexOf(' ')));
                // Splitting with −1 keeps trailing empty segments, so "x/" gives the arguments "x"
                // and "".
                r.args = rest.isEmpty() ? new String[0] : rest.split("/", -1);
                for (int i = 0; i < r.args.length; i++) r.args[i] = URLDecoder.decode(r.args[i], "UTF-8");
                // Authorization and the route run under the same lock as reset, set and table, so
                // the store never changes in the middle of a route.
                synchronized (this) {
                    // authorize returns null to let the request through, or an error reply.
                    resp = open.contains(key) ? null : authorize(r, ex, pages.contains(key));
                    if (resp == null) {
                        Object out = routes.get(key).run(r);
                        resp = out instanceof Resp ? (Resp) out : new Resp(200, out, null);
                    }
                }
            }
        } catch (NoSuchElementException e) {
            // found throws this exception, so any missing record becomes a 404 whose message is
            // "Not found".
            resp = new Resp(404, list(e.getMessage()), null);
        } catch (Exception e) {
            // Any other failure, such as a cast on a badly shaped body, becomes a 500 that carries
            // the exception text.
            resp = new Resp(500, list(String.valueOf(e)), null);
        }
        byte[] out;
        String type = resp.type;
        if (resp.body instanceof byte[]) out = (byte[]) resp.body;
        else if (resp.body instanceof String) out = ((String) resp.body).replace("{server}", server).getBytes(StandardCharsets.UTF_8);
        else out = Json.write(resp.body, server).getBytes(StandardCharsets.UTF_8);
        // A null type means text/plain for a String body and application/json for a JSON body.
        if (type == null) type = resp.body instanceof String ? "text/plain" : "application/json";
        // For a redirect the body text is the target URL.
        if (resp.status == 302) ex.getResponseHeaders().set("Location", new String(out, StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // A length of −1 tells HttpServer that there is no body, whereas 0 would mean a chunked
        // reply.
        ex.sendResponseHeaders(resp.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request needs a session cookie from login and, unless it asks for a page, the session's token in X-CSRF-Token. */
    private Resp authorize(Req r, HttpExchange ex, boolean page) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Map<String, Object> session = null;
        // Each "name=value" part of the Cookie header is trimmed and tried as a session key, and
        // the first part that matches is used.
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            if (session == null) session = sessions.get(part.trim());
        }
        if (session == null) return new Resp(401, list("Access denied for user anonymous"), null);
        // A missing header reads as null, which never equals the token, so such requests get 403.
        if (!page && !s(session.get("token")).equals(ex.getRequestHeaders().getFirst("X-CSRF-Token"))) {
            return new Resp(403, list("CSRF validation failed"), null);
        }
        // The user is looked up again on every request, so changes made since login are seen.
        r.user = find("users", "uid", s(session.get("uid")));
        return null;
    }

    // ---- access, session, passwords ----

    private Object login(Req r) {
        // userByName matches the login name against name or mail, ignoring case.
        String name = s(r.form.get("username"));
        Map<String, Object> u = userByName(name);
        String pw = r.form.get("password");
        // Without a password field, login succeeds only when partnerAuth verified the same name,
        // spelled the same way, earlier; remove makes that verification good for one login.
        boolean ok = u != null && (pw == null ? partnerVerified.remove(name) : pw.equals(u.get("_password")));
        // Only users with status "0" may log in. A wrong password and any other status give the
        // same 401, and a null user stops at !ok before u.get runs.
        if (!ok || !"0".equals(u.get("status"))) return new Resp(401, list("Wrong username or password."), null);
        String sessionName = "SESS" + token(16);
        String sessid = token(32);
        String csrf = token(22);
        // Stored under the exact pair that the app will send back in its Cookie header.
        sessions.put(sessionName + "=" + sessid, obj("uid", u.get("uid"), "token", csrf));
        // Marks the user as logged in; validatePhone reports this value.
        u.put("login", "1");
        // Roles always include "2" plus the user's own role id with its name from db.roles; "5" is
        // added when the user appears in any group's _admins.
        Map<String, Object> roles = obj("2", "authenticated user");
        roles.put(s(u.get("role")), m(db.get("roles")).get(s(u.get("role"))));
        for (Map<String, Object> g : t("groups")) {
            if (l(g.get("_admins")).contains(u.get("uid"))) roles.put("5", "Group Admin");
        }
        Map<String, Object> user = obj("uid", u.get("uid"), "name", u.get("name"), "mail", u.get("mail"), "picture", u.get("user_pic"), "roles", roles);
        return obj("sessid", sessid, "session_name", sessionName, "token", csrf, "user", user);
    }

    private Object partnerAuth(Req r) throws Exception {
        String name = s(r.form.get("username"));
        Map<String, Object> u = userByName(name);
        // The password accepted here is the lowercase hex MD5 of the stored password, with its
        // characters reversed.
        boolean ok = u != null && new StringBuilder(md5(s(u.get("_password")))).reverse().toString().equals(r.form.get("password"));
        // Success lets this name log in once through login without a password.
        if (ok) partnerVerified.add(name);
        return obj("status", ok ? "1" : "0", "message", ok ? "Authenticated" : "Invalid credentials");
    }

    /**
     * Issues a new code and returns it in the reply; user_status is always "1", while info_status
     * carries the real status.
     */
    private Object resetInfo(Req r) {
        Map<String, Object> u = userByName(s(m(r.json).get("username")));
        if (u == null) return obj("status", "0", "result", obj());
        return obj("status", "1", "result", obj("OTP", otp(u), "uid", u.get("uid"), "user_status", "1", "info_status", u.get("status")));
    }

    private Object validatePhone(Req r) {
        // Compares digits only and matches when either number ends with the other, so a country
        // code prefix still matches: "+1 555 0100" becomes "15550100", which ends with a stored
        // "5550100".
        String phone = s(data(r)).replaceAll("\\D", "");
        Map<String, Object> u = null;
        for (Map<String, Object> x : t("users")) {
            String mobile = s(x.get("mobile"));
            // The loop keeps going, so when several users match, the last one wins.
            if (!mobile.isEmpty() && !phone.isEmpty() && (phone.endsWith(mobile) || mobile.endsWith(phone))) u = x;
        }
        // An unknown number gives OTP "0" and no uid.
        if (u == null) return obj("OTP", "0");
        // login reads "0" for a user who has no login value yet.
        return obj("OTP", otp(u), "uid", u.get("uid"), "authenticate_email", s(u.get("mail")).isEmpty() ? "0" : "1", "phone_exists", "1",
                "user_phone", u.get("mobile"), "email_id", u.get("mail"), "status", u.get("status"), "login", s(u.get("login")).isEmpty() ? "0" : u.get("login"));
    }

    private Object validateEmail(Req r) {
        // Here data is the user name or e-mail as a plain string.
        Map<String, Object> u = userByName(s(data(r)));
        return obj("OTP", u == null ? "0" : otp(u));
    }

    /** The app compares the OTP on the device; the server accepts a new password only for a uid with an OTP it issued. */
    private Object setPassword(Req r) {
        // The JSON field names are capitalised: UID and Password.
        Map<String, Object> d = m(data(r));
        String uid = s(d.get("UID"));
        // Removing the entry consumes it, so a second attempt needs a new code. The code's value
        // is never compared here.
        if (otps.remove(uid) == null) return new Resp(403, list("No verification code was issued for this user"), null);
        Map<String, Object> u = found(find("users", "uid", uid));
        u.put("_password", s(d.get("Password")));
        // Statuses "7" and "8" are kept, and any other status becomes "0", so a completed reset
        // also activates a pending user.
        if (!"7".equals(u.get("status")) && !"8".equals(u.get("status"))) u.put("status", "0");
        return list(true);
    }

    private Object requestPassword(Req r) {
        Map<String, Object> u = userByName(s(m(r.json).get("name")));
        if (u == null) return new Resp(406, list("Sorry, " + m(r.json).get("name") + " is not recognized as a user name or an e-mail address."), null);
        otp(u);
        // The code is issued but not returned, and the literal text "[true]" goes out as
        // text/plain.
        return "[true]";
    }

    private String otp(Map<String, Object> u) {
        // 100000 plus a value from 0 to 899999 always gives six digits. Each new code replaces the
        // user's earlier one.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        otps.put(s(u.get("uid")), code);
        return code;
    }

    // ---- profile, home, content ----

    private Object userProfile(Req r) {
        Map<String, Object> u = r.user;
        Map<String, Object> company = m(db.get("company"));
        Map<String, Object> attrs = obj("first_name", u.get("first_name"), "last_name", u.get("last_name"), "email_id", u.get("mail"));
        // Missing user attributes and company fields come back as "".
        for (String k : new String[] {"attribute_name", "attribute_value", "attribute_option", "role"}) attrs.put(k, s(u.get(k)));
        for (String k : new String[] {"cmid", "cm_name", "content", "reporting", "leads", "support_email"}) attrs.put(k, s(company.get(k)));
        List<Object> groups = new ArrayList<>();
        Map<String, Object> groupNames = obj();
        // groups in the reply names every group, while user_groups lists only the caller's groups,
        // each flagged as admin or not.
        for (Map<String, Object> g : t("groups")) {
            groupNames.put(s(g.get("gid")), g.get("group_name"));
            if (l(u.get("_groups")).contains(g.get("gid"))) {
                groups.add(obj("gid", g.get("gid"), "group_name", g.get("group_name"), "group_admin", l(g.get("_admins")).contains(u.get("uid")) ? "1" : "0"));
            }
        }
        return obj("user_pic", s(u.get("user_pic")), "user_attributes", attrs, "home_image", s(company.get("home_image")),
                "home_images", t("home_images"), "garmevo_insights", s(company.get("garmevo_insights")),
                "garmevo_insights_url", s(company.get("garmevo_insights_url")), "lp_enabled", s(company.get("lp_enabled")),
                "top_themes", s(company.get("top_themes")), "user_points", fmt(points(s(u.get("uid")), 0)), "user_groups", groups,
                "attributes", db.get("attributes"), "groups", groupNames, "roles", db.get("roles"),
                "validate_email", s(company.get("validate_email")), "approval_status", s(company.get("approval_status")));
    }

    private Object appProfile(Req r) {
        String uid = uid(r);
        List<Map<String, Object>> modules = map(t("modules"), x -> moduleRow(x, uid));
        // Sorted by created_on as text, newest first; equal-width timestamps sort by time, and
        // otherwise text order decides, so "900" comes ahead of "1000".
        modules.sort((a, b) -> s(b.get("created_on")).compareTo(s(a.get("created_on"))));
        List<Map<String, Object>> done = passed(uid);
        List<Object> badges = new ArrayList<>();
        for (Map<String, Object> b : t("badge_modules")) {
            // Only badges this user has an award row for are listed.
            if (award(uid, s(b.get("bmlid"))) != null) {
                badges.add(obj("badge_img", b.get("badge_img"), "badge_title", b.get("badge_title"), "bmlid", b.get("bmlid"), "based_on_type", b.get("based_on_type")));
            }
        }
        List<Object> achievements = new ArrayList<>();
        for (Map<String, Object> c : done) {
            // A completion that names a module missing from modules makes the whole reply a 404
            // through found.
            achievements.add(obj("cert_img", "{server}/certificate/module/" + c.get("mid") + "/" + uid, "completed_date", day(c.get("completed_date")),
                    "mid", c.get("mid"), "module_name", found(find("modules", "mid", s(c.get("mid")))).get("module_name")));
        }
        int completed = 0;
        // moduleRow writes "0" when there is no completion, so only modules with a completion row
        // are counted here.
        for (Map<String, Object> x : modules) if (!s(x.get("completed_date")).equals("0")) completed++;
        Map<String, Object> metrics = obj("assigned_count", modules.size(), "completed_count", completed,
                "completed_perc", modules.isEmpty() ? 0 : completed * 100 / modules.size(), "channel_count", t("channels").size());
        return obj("home_images", t("home_images"), "badges", badges, "achievements", achievements,
                "recent_modules", obj("data", modules.subList(0, Math.min(5, modules.size()))), "metrics", metrics);
    }

    /**
     * Copies only these module fields as strings and adds the user's completed_date, which is "0"
     * when the user has no completion row for the module.
     */
    private Map<String, Object> moduleRow(Map<String, Object> x, String uid) {
        Map<String, Object> c = find(where("completions", "_uid", uid), "mid", s(x.get("mid")));
        Map<String, Object> row = obj();
        for (String k : new String[] {"chid", "mid", "module_name", "created_on", "module_image", "module_desc", "end_date"}) row.put(k, s(x.get(k)));
        row.put("completed_date", c == null ? "0" : s(c.get("completed_date")));
        return row;
    }

    /** /batch_modules/{chid or 0}/{page}/{page size}/{2 = completed only}/{search text} */
    private Object batchModules(Req r) {
        // A missing search argument is "", which every name contains, so no search argument means
        // no filter.
        String chid = arg(r, 0), search = arg(r, 4).toLowerCase();
        // The page is at least 1, and a size of 0 or a non-numeric size turns paging off.
        int page = Math.max(1, (int) num(arg(r, 1))), size = (int) num(arg(r, 2));
        List<Map<String, Object>> rows = new ArrayList<>();
        int completed = 0;
        for (Map<String, Object> x : t("modules")) {
            if ((chid.isEmpty() || chid.equals("0") || chid.equals(s(x.get("chid")))) && s(x.get("module_name")).toLowerCase().contains(search)) {
                Map<String, Object> row = moduleRow(x, uid(r));
                boolean done = !s(row.get("completed_date")).equals("0");
                if (done) completed++;
                // With filter "2" only finished modules are kept; any other value keeps every
                // matching module.
                if (done || !arg(r, 3).equals("2")) rows.add(row);
            }
        }
        int total = rows.size();
        // With 7 rows, page 2 and size 3 give rows 3 to 6. Page 4 starts at min(7, 9) = 7 and
        // returns nothing.
        int from = size > 0 ? Math.min(total, (page - 1) * size) : 0;
        int to = size > 0 ? Math.min(total, from + size) : total;
        // Every finished row is kept, so completed never exceeds total: 2 finished of 5 gives
        // "40". The slice is copied into a new list.
        return obj("count", String.valueOf(total), "completed_perc", String.valueOf(total == 0 ? 0 : completed * 100 / Math.max(total, completed)),
                "data", new ArrayList<>(rows.subList(from, to)));
    }

    /**
     * The modules changed since the time, or whose completion by this user or whose feedback changed, with the user's completion
     * and the mean rating of the module's feedback.
     */
    private Object pullModules(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : t("modules")) {
            Map<String, Object> c = find(where("completions", "_uid", uid(r)), "mid", s(x.get("mid")));
            // ratings sums every user's rating for the module, and rated keeps the newest feedback
            // "_t".
            double ratings = 0;
            long rated = 0;
            List<Map<String, Object>> feedback = where("feedback", "entity_id", s(x.get("mid")));
            for (Map<String, Object> f : feedback) {
                ratings += num(s(f.get("rating")));
                rated = Math.max(rated, time(f));
            }
            // A module is included when the module itself, the caller's completion, or feedback
            // from any user changed at or after since.
            if (time(x) >= since(r) || (c != null && time(c) >= since(r)) || (!feedback.isEmpty() && rated >= since(r))) {
                // A copy, so the added fields never reach the stored module.
                Map<String, Object> row = new LinkedHashMap<>(x);
                for (String k : new String[] {"completed_date", "pass_status", "user_points"}) row.put(k, c == null ? "0" : s(c.get(k)));
                // The mean prints without ".0" when it is whole: ratings 4 and 5 give "4.5", and 4
                // and 4 give "4".
                row.put("rating", feedback.isEmpty() ? "0" : fmt(ratings / feedback.size()));
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Contests changed since the time: their configurations, the user's own entries and the other users' entries, open to a vote,
     * each with whether this user's metrics liked or viewed it.
     */
    private Object pullShowcases(Req r) {
        List<Object> own = new ArrayList<>(), others = new ArrayList<>();
        List<Map<String, Object>> entries = t("showcases");
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> x = entries.get(i);
            if (time(x) < since(r)) continue;
            // An entry without a sid gets its 1-based position in the table, so the third entry
            // becomes "3".
            Map<String, Object> row = obj("sid", x.containsKey("sid") ? s(x.get("sid")) : String.valueOf(i + 1));
            for (String k : new String[] {"mid", "config_id", "guid", "file_name", "file_path", "showcase_matching", "status", "showcase_rating",
                    "submitted_date", "manager_upvote", "judge_upvote", "manager_approve_status", "is_wildcard", "s3_file_path"}) row.put(k, s(x.get(k)));
            for (String k : new String[] {"liked", "viewed"}) {
                boolean marked = false;
                // Set when any of the caller's document_metrics rows for this sid has "1" in that
                // field.
                for (Map<String, Object> m : where("document_metrics", "entity_id", s(row.get("sid")))) marked |= uid(r).equals(s(m.get("_uid"))) && "1".equals(s(m.get(k)));
                row.put(k, marked ? "1" : "0");
            }
            (uid(r).equals(s(x.get("_uid"))) ? own : others).add(row);
        }
        // The contest configurations pass the same since and owner filter as any pulled table.
        return obj("showcase_config", pull("showcase_config", since(r), uid(r)), "showcase_submissions", own, "showcase_votes", others);
    }

    /** The user's document metrics uploaded since the time, one row per module document: viewed to the end, liked. */
    private Object documentMetrics(Req r) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        // Only the caller's rows and rows without an owner count. Rows whose entity is not a known
        // document are skipped, the rest are grouped by the document's mdid, and any "1" turns the
        // matching flag on.
        for (Map<String, Object> m : pull("document_metrics", since(r), uid(r))) {
            Map<String, Object> doc = find("documents", "docid", s(m.get("entity_id")));
            if (doc == null) continue;
            Map<String, Object> row = out.computeIfAbsent(s(doc.get("mdid")), k -> obj("mdid", k, "viewed", 0, "liked", 0));
            if ("1".equals(s(m.get("viewed")))) row.put("viewed", 1);
            if ("1".equals(s(m.get("liked")))) row.put("liked", 1);
        }
        return new ArrayList<>(out.values());
    }

    private Object htmlSession(Req r) throws Exception {
        // The form field file_path carries a docid.
        Map<String, Object> doc = find("documents", "docid", s(r.form.get("file_path")));
        if (doc == null) return new Resp(404, obj(), null);
        // The policy is Base64 of JSON holding the docid, the uid and an expiry one hour from now.
        // The signature is the SHA-256 hex of that policy followed by firebase_secret, and the key
        // id is always "LOCALKEY".
        String policy = Base64.getEncoder().encodeToString(("{\"docid\":\"" + doc.get("docid") + "\",\"uid\":\"" + uid(r) + "\",\"expires\":" + (now() + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return obj("CloudFront-Policy", policy, "CloudFront-Signature", sha(policy + db.get("firebase_secret")), "CloudFront-Key-Pair-Id", "LOCALKEY", "s3_path", doc.get("s3_path"));
    }

    private Object badgeModules(Req r) {
        List<Object> out = new ArrayList<>();
        long since = since(r);
        for (Map<String, Object> b : t("badge_modules")) {
            Map<String, Object> a = award(uid(r), s(b.get("bmlid")));
            // Included when the badge definition, or the caller's award for it, changed at or
            // after since.
            if (time(b) >= since || (a != null && time(a) >= since)) {
                Map<String, Object> row = new LinkedHashMap<>(b);
                // badge_completed is the number 0 or 1, while got_on stays a string and is "0"
                // when the badge is not earned.
                row.put("badge_completed", a == null ? 0 : 1);
                row.put("badge_got_on", a == null ? "0" : s(a.get("got_on")));
                out.add(row);
            }
        }
        return out;
    }

    private Object certStatus(Map<String, Object> earned, String kind, String id, String uid) {
        return earned == null ? obj("status", "false", "path", "") : obj("status", "true", "path", "{server}/certificate/" + kind + "/" + id + "/" + uid);
    }

    private Object certificate(Req r) {
        // The path is certificate/{badge|module}/{id}/{uid}, and an unknown uid gives 404.
        Map<String, Object> u = found(find("users", "uid", arg(r, 2)));
        // Any kind other than "badge" is treated as a module.
        Map<String, Object> what = arg(r, 0).equals("badge") ? award(arg(r, 2), arg(r, 1)) : find(passed(arg(r, 2)), "mid", arg(r, 1));
        // Something not earned gives an empty 404.
        if (what == null) return new Resp(404, "", "text/plain");
        String title = s(arg(r, 0).equals("badge") ? found(find("badge_modules", "bmlid", arg(r, 1))).get("badge_title") : found(find("modules", "mid", arg(r, 1))).get("module_name"));
        return new Resp(200, "<html><body><h1>Certificate</h1><p>" + fullName(u) + "</p><p>" + title + "</p></body></html>", "text/html");
    }

    // ---- web pages ----

    private static Resp html(String title, String body) {
        // Title and body go in as they are, so the body may carry markup.
        return new Resp(200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>", "text/html");
    }

    /** dd/MMM/yyyy of epoch seconds ("" for none), the form the app parses achievement dates in. */
    private static String day(Object seconds) {
        // Uses the JVM's default time zone; 86400 seconds gives "02/Jan/1970" in UTC, while 0 or a
        // non-numeric value gives "".
        long t = (long) num(s(seconds));
        return t == 0 ? "" : new java.text.SimpleDateFormat("dd/MMM/yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(t * 1000));
    }

    private String done(Map<String, Object> module, String uid) {
        String completed = s(moduleRow(module, uid).get("completed_date"));
        return completed.equals("0") ? "Not completed" : "Completed on " + day(completed);
    }

    private Object modulePage(Req r) {
        // users_documents/{mid}; an unknown mid gives 404.
        Map<String, Object> module = found(find("modules", "mid", arg(r, 0)));
        StringBuilder b = new StringBuilder("<p>" + s(module.get("module_desc")) + "</p><p>" + done(module, uid(r)) + "</p><ul>");
        for (Map<String, Object> d : where("documents", "mid", arg(r, 0))) b.append("<li>").append(s(d.get("doc_name"))).append(" (").append(s(d.get("doc_type"))).append(")</li>");
        return html(s(module.get("module_name")), b.append("</ul>").toString());
    }

    private Object pathwayPage(Req r) {
        StringBuilder b = new StringBuilder("<p>" + fullName(r.user) + "</p><ol>");
        // Lists every module in table order with the caller's completion.
        for (Map<String, Object> x : t("modules")) b.append("<li>").append(s(x.get("module_name"))).append(": ").append(done(x, uid(r))).append("</li>");
        return html("Learning pathway", b.append("</ol>").toString());
    }

    private Object badgePage(Req r) {
        Map<String, Object> b = found(find("badge_modules", "bmlid", arg(r, 0)));
        Map<String, Object> a = award(uid(r), arg(r, 0));
        StringBuilder out = new StringBuilder("<p>" + s(b.get("description")) + "</p><p>" + (a == null ? "Not earned yet" : "Earned on " + day(a.get("got_on"))) + "</p>");
        // The points line appears only for badges based on points and counts points from all time.
        if ("Points".equals(b.get("based_on_type"))) out.append("<p>Your points: ").append(fmt(points(uid(r), 0))).append(" of ").append(s(b.get("based_on_point"))).append("</p>");
        // The module ids are split on commas and trimmed, and ids that name no module are left
        // out.
        for (String mid : s(b.get("based_on_module")).split(",")) {
            Map<String, Object> module = find("modules", "mid", mid.trim());
            if (module != null) out.append("<p>").append(s(module.get("module_name"))).append(": ").append(done(module, uid(r))).append("</p>");
        }
        return html(s(b.get("badge_title")), out.toString());
    }

    private Object pointsPage(Req r) {
        Map<String, Object> u = found(find("users", "uid", arg(r, 0)));
        StringBuilder b = new StringBuilder("<p>" + fullName(u) + ": " + fmt(points(arg(r, 0), 0)) + " points</p><table>");
        for (Map<String, Object> p : where("points", "_uid", arg(r, 0))) {
            // Keys have the form "kind:id", so "module:12" gives the kind "module" and
            // substring(7) gives "12". The kind "form" gets a label, and any other kind is shown
            // as it is.
            String kind = s(p.get("key")).split(":")[0];
            Map<String, Object> module = kind.equals("module") ? find("modules", "mid", s(p.get("key")).substring(7)) : null;
            String what = module != null ? "Module " + module.get("module_name") : kind.equals("form") ? "Form submission" : kind;
            b.append("<tr><td>").append(what).append("</td><td>").append(fmt(num(s(p.get("points"))))).append("</td><td>").append(day(p.get("_t"))).append("</td></tr>");
        }
        return html("Points", b.append("</table>").toString());
    }

    private Object insightsPage(Req r) {
        Map<String, Object> company = m(db.get("company"));
        // The path argument must equal the company's cmid; otherwise the page is a 404.
        if (!arg(r, 0).equals(s(company.get("cmid")))) throw new NoSuchElementException("Not found");
        double total = 0;
        for (Map<String, Object> p : t("points")) total += num(s(p.get("points")));
        int active = where("users", "status", "0").size(), passes = where("completions", "pass_status", "1").size();
        return html(s(company.get("cm_name")), "<table><tr><td>Users</td><td>" + t("users").size() + "</td></tr><tr><td>Active users</td><td>" + active
                + "</td></tr><tr><td>Forms</td><td>" + t("forms").size() + "</td></tr><tr><td>Submissions</td><td>" + t("submissions").size()
                + "</td></tr><tr><td>Modules passed</td><td>" + passes + "</td></tr><tr><td>Points</td><td>" + fmt(total) + "</td></tr></table>");
    }

    private Object leaderboard(Req r) {
        String gid = arg(r, 0);
        List<Map<String, Object>> members = new ArrayList<>();
        // An empty gid puts every user on the board.
        for (Map<String, Object> u : t("users")) if (gid.isEmpty() || l(u.get("_groups")).contains(gid)) members.add(u);
        // Midnight on the first day of the current month, in the system time zone.
        ZonedDateTime now = ZonedDateTime.now().withDayOfMonth(1).toLocalDate().atStartOfDay(ZonedDateTime.now().getZone());
        // The second start is the first month of the current quarter: (m − 1) / 3 × 3 + 1 turns
        // August (8) into July (7). Board "1" covers the month and board "2" the quarter.
        long[] starts = {now.toEpochSecond(), now.withMonth((now.getMonthValue() - 1) / 3 * 3 + 1).toEpochSecond()};
        Map<String, Object> boards = obj();
        for (int p = 0; p < 2; p++) {
            long from = starts[p];
            List<Map<String, Object>> leaders = map(members, u -> obj("uid", s(u.get("uid")), "first_name", s(u.get("first_name")), "last_name", s(u.get("last_name")),
                    "email_id", s(u.get("mail")), "score", fmt(points(s(u.get("uid")), from)), "picture", s(u.get("user_pic"))));
            // Highest score first. List.sort is stable, so users with equal scores keep their
            // order from the users table.
            leaders.sort((a, b) -> Double.compare(num(s(b.get("score"))), num(s(a.get("score")))));
            int rank = 0;
            // A 1-based rank, which stays 0 when the caller is not among the members.
            for (int i = 0; i < leaders.size(); i++) if (leaders.get(i).get("uid").equals(uid(r))) rank = i + 1;
            boards.put(String.valueOf(p + 1), obj("leaders", leaders, "score", fmt(points(uid(r), from)), "rank", rank));
        }
        long updated = 0;
        // The newest points change by any user.
        for (Map<String, Object> x : t("points")) updated = Math.max(updated, time(x));
        return obj("leaderboard", boards, "leaderboard_updated", String.valueOf(updated));
    }

    private Object pullQuestion(Req r) {
        Map<String, Object> me = r.user;
        List<Object> assigned = new ArrayList<>(), created = new ArrayList<>();
        for (Map<String, Object> q : t("pulse_questions")) {
            // The path argument is an ntid cursor, not a time, and only questions above it are
            // returned.
            if (num(s(q.get("ntid"))) <= num(arg(r, 0))) continue;
            // A question the caller created is listed only as created, even when it goes to one of
            // the caller's groups.
            if (s(q.get("_uid")).equals(uid(r))) {
                created.add(obj("guid", q.get("guid"), "question", q.get("question"), "question_type", q.get("question_type"),
                        "created_date", q.get("created_date"), "assigned_group", q.get("assigned_group"), "ntid", q.get("ntid")));
            } else if (l(me.get("_groups")).contains(s(q.get("assigned_group")))) {
                assigned.add(obj("guid", q.get("guid"), "question", q.get("question"), "question_type", q.get("question_type"),
                        "created_date", q.get("created_date"), "created_by_name", q.get("created_by_name"), "uri", s(q.get("uri")), "ntid", q.get("ntid")));
            }
        }
        return obj("assigned_question", assigned, "created_question", created);
    }

    private Object pullAnswers(Req r) {
        Map<String, Object> out = obj();
        for (Map<String, Object> q : where("pulse_questions", "_uid", uid(r))) {
            List<Map<String, Object>> answers = where("pulse_answers", "guid", s(q.get("guid")));
            List<Object> fresh = new ArrayList<>();
            long ntid = 0;
            for (Map<String, Object> a : answers) {
                // ntid is the highest pcaid among all of the question's answers, not just the new
                // ones.
                ntid = Math.max(ntid, (long) num(s(a.get("pcaid"))));
                // An answer is new when its pcaid is above the cursor in the path.
                if (num(s(a.get("pcaid"))) > num(arg(r, 0))) {
                    fresh.add(obj("pcaid", a.get("pcaid"), "name", a.get("name"), "answer", a.get("answer"), "submitted_time", a.get("submitted_time")));
                }
            }
            int users = 0;
            for (Map<String, Object> u : t("users")) if (l(u.get("_groups")).contains(s(q.get("assigned_group")))) users++;
            // Only questions with new answers appear, each keyed by its guid.
            if (!fresh.isEmpty()) out.put(s(q.get("guid")), obj("total_users", users, "total_response", answers.size(), "ntid", ntid, "users", fresh));
        }
        return out;
    }

    private Object profilePicture(Req r) {
        // The key has the form "profile/{uid}-{epoch seconds}.{ext}".
        String key = "profile/" + uid(r) + "-" + now() + "." + r.form.get("file_ext");
        // The MIME decoder also accepts Base64 that is split by line breaks.
        files.put(key, Base64.getMimeDecoder().decode(s(r.form.get("file"))));
        // The picture URL points at GET s3 with the same key, so the route that stored it also
        // serves it.
        r.user.put("user_pic", "{server}/s3/" + key);
        return obj("user_pic", r.user.get("user_pic"));
    }

    /** A content host's path /<bucket>/<key> streams the object PUT to /s3/<bucket>/<key>, typed by its name. */
    private Resp stored(String key) {
        // The type is guessed from the file name, so ".png" gives image/png and an unknown
        // extension gives application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(key);
        return files.containsKey(key) ? new Resp(200, files.get(key), type == null ? "application/octet-stream" : type) : new Resp(404, "", "text/plain");
    }

    private Object cloudPath(Req r) {
        String path = s(r.form.get("file_path"));
        for (String k : files.keySet()) {
            // The first slash of the key must sit just before the path, so "a/b.pdf" matches
            // "media/a/b.pdf" but not "x/media/a/b.pdf". When several keys match, the first one in
            // HashMap order wins.
            if (k.endsWith("/" + path) && k.indexOf('/') == k.length() - path.length() - 1) return obj("url", "{server}/s3/" + k);
        }
        return new Resp(404, "", "text/plain");
    }

    private Object shorten(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object url : l(m(r.json).get("url_long"))) {
            // Both nextId calls run before add, so they give the same id, and the code is that id
            // in base 36: id 36 gives "10".
            out.add("{server}/s/" + s(add("short_links", obj("code", Long.toString(nextId("short_links", "id"), 36), "id", nextId("short_links", "id"), "url", url)).get("code")));
        }
        return obj("url_long", out);
    }

    private Object link(Req r) {
        // The stored URL becomes the Location header, and an unknown code gives 404.
        return new Resp(302, s(found(find("short_links", "code", arg(r, 0))).get("url")), "text/plain");
    }

    // ---- uploads ----

    private Object store(String table, Req r, Object answer) {
        // A list in data stores each of its items, and a single value is stored as one item. A
        // missing data field stores nothing, and a value that is not a map becomes an empty
        // record.
        for (Map<String, Object> item : items(data(r))) {
            item.put("_uid", uid(r));
            add(table, item);
        }
        return answer;
    }

    private Object infoform(Req r) {
        Map<String, Object> d = m(data(r));
        String nid = s(d.get("nid"));
        // An unknown form answers status "false" with sid "-1".
        if (find("forms", "nid", nid) == null) return obj("status", "false", "sid", "-1", "data", "Unknown form " + nid);
        Map<String, Object> old = find("submissions", "guid", s(d.get("guid")));
        // A guid that was already submitted answers its earlier sid and stores nothing, so
        // retrying an upload gives the same result.
        if (old != null) return obj("status", "true", "sid", old.get("sid"), "data", "");
        d.put("sid", String.valueOf(nextId("submissions", "sid")));
        d.put("_uid", uid(r));
        add("submissions", d);
        // Runs after add, so this submission already counts among today's responses.
        alertEntries(d);
        double pts = 0;
        // The points are the sum of points_data[].point.
        if (d.get("points_data") instanceof List) for (Object p : l(d.get("points_data"))) pts += num(s(m(p).get("point")));
        // Kept under the key "form:{sid}"; a total of 0 adds no points row.
        if (pts != 0) addPoints(uid(r), "form:" + d.get("sid"), pts);
        return obj("status", "true", "sid", d.get("sid"), "data", "");
    }

    private Object addAccount(Req r) {
        Map<String, Object> d = m(data(r));
        String guid = s(d.get("guid")), customer = s(d.get("customer_id"));
        for (Map<String, Object> a : t("accounts")) {
            // A customer_id already used by an account with another guid answers "2" and changes
            // nothing.
            if (!customer.isEmpty() && customer.equals(a.get("customer_id")) && !guid.equals(a.get("guid"))) return obj("result", "2");
        }
        Map<String, Object> a = find("accounts", "guid", guid);
        if (a == null) {
            a = obj("guid", guid);
            // A new account starts with each of these fields set to the text "null" until data
            // fills it in.
            for (String k : new String[] {"account_name", "customer_id", "master_account_name", "email", "contact_no", "website", "account_logo",
                    "account_fburl", "account_linkedurl", "account_twitterurl", "street", "locality", "city", "state", "country", "lat_lng"}) a.put(k, "null");
            a.put("aid", String.valueOf(nextId("accounts", "aid")));
            t("accounts").add(a);
        }
        // Posted fields overwrite the stored ones, including guid and aid when the app sends them.
        a.putAll(d);
        // Status "0" also restores an account that deleteAccount had marked "1".
        a.put("status", "0");
        stamp(a);
        return obj("result", "1");
    }

    private Object accountAddress(Req r) {
        Map<String, Object> d = m(data(r));
        Map<String, Object> a = find("accounts", "guid", s(d.get("guid")));
        if (a == null) return obj("result", "0");
        a.putAll(d);
        stamp(a);
        // On success the result is the account's aid.
        return obj("result", a.get("aid"));
    }

    private Object accountFields(Req r) {
        Map<String, Object> d = m(data(r));
        Map<String, Object> a = find("accounts", "guid", s(d.get("guid")));
        if (a == null) return obj("result", "0");
        for (Map.Entry<String, Object> e : d.entrySet()) {
            // Only data keys that name an account field's att_name are stored, so keys such as
            // guid are skipped.
            Map<String, Object> f = find("account_fields", "att_name", e.getKey());
            if (f == null) continue;
            // For option fields the posted value is an op_id whose op_value gets stored; an
            // unknown op_id is stored as free text with eaoid "0".
            Map<String, Object> option = "1".equals(f.get("is_options")) ? find(maps(f.get("values")), "op_id", s(e.getValue())) : null;
            // Keeps one row per guid and field id and updates it in place.
            Map<String, Object> v = find(where("account_field_data", "guid", s(d.get("guid"))), "eaid", s(f.get("id")));
            if (v == null) v = add("account_field_data", obj("eaid", f.get("id"), "guid", d.get("guid")));
            v.putAll(obj("eaoid", option == null ? "0" : option.get("op_id"), "entity_id", a.get("aid"),
                    "attribute_value", option == null ? s(e.getValue()) : option.get("op_value"), "status", "0"));
            stamp(v);
        }
        return obj("result", "1");
    }

    /** Places web API: predictions whose description holds the input, and one place by its reference. */
    private Object placePredictions(Req r) {
        String input = s(r.form.get("input")).toLowerCase();
        List<Object> predictions = new ArrayList<>();
        for (Map<String, Object> p : t("places")) {
            // An empty input matches nothing and answers ZERO_RESULTS.
            if (!input.isEmpty() && s(p.get("description")).toLowerCase().contains(input)) {
                predictions.add(obj("description", p.get("description"), "reference", p.get("reference")));
            }
        }
        return obj("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private Object placeDetails(Req r) {
        Map<String, Object> p = find("places", "reference", s(r.form.get("reference")));
        if (p == null) return obj("status", "NOT_FOUND");
        return obj("result", obj("formatted_address", p.get("formatted_address"), "geometry", obj("location", obj("lat", p.get("lat"), "lng", p.get("lng")))), "status", "OK");
    }

    private Object deleteAccount(Req r) {
        // The guid may sit inside data or at the top level of the JSON body.
        Object d = data(r) == null ? r.json : data(r);
        Map<String, Object> a = find("accounts", "guid", s(m(d).get("guid")));
        if (a == null) return obj("result", "0");
        // Marks the account with status "1" and restamps it instead of removing it, so
        // pull_accounts still returns it.
        a.put("status", "1");
        stamp(a);
        return obj("result", "1");
    }

    private Object modulePoints(Req r) {
        String uid = uid(r);
        for (Map<String, Object> item : items(data(r))) {
            String mid = s(item.get("mid"));
            Map<String, Object> c = find(where("completions", "_uid", uid), "mid", mid);
            if (c == null) {
                Map<String, Object> module = found(find("modules", "mid", mid));
                // The first completion of a module also adds a "Module completed" badges entry. An
                // unknown mid gives 404, but items earlier in the same upload are already stored.
                c = add("completions", obj("_uid", uid, "mid", mid));
                add("badges", obj("_uid", uid, "badge_title", "Module completed", "created_on", String.valueOf(now()), "entity_type", "module",
                        "entity_id", mid, "entity_name", module.get("module_name"), "badge_icon", s(module.get("module_image")), "viewed", "0"));
            }
            // Later uploads overwrite the date, the pass status and the points.
            c.putAll(obj("completed_date", s(item.get("completed_date")), "pass_status", s(item.get("pass_status")), "user_points", s(item.get("user_points"))));
            stamp(c);
            // Kept under the key "module:{mid}", so a second upload replaces the points instead of
            // adding to them.
            addPoints(uid, "module:" + mid, num(s(item.get("user_points"))));
        }
        return obj("status", "true");
    }

    private Object moduleQuiz(Req r) {
        List<Object> dup = new ArrayList<>();
        for (Map<String, Object> item : items(data(r))) {
            Map<String, Object> h = m(item.get("header"));
            String quizId = s(h.get("quiz_id"));
            // A quiz this user already has a score for comes back in dup_quiz and is not stored
            // again.
            if (find(where("quiz_score", "_uid", uid(r)), "quiz_id", quizId) != null) {
                dup.add(item);
                continue;
            }
            Map<String, Object> quiz = find("quizzes", "quiz_id", quizId);
            double max = 0;
            // The maximum is the sum of qz_answer_score over the options marked as correct.
            for (Map<String, Object> o : where("quiz_options", "quiz_id", quizId)) if ("1".equals(s(o.get("qz_answer")))) max += num(s(o.get("qz_answer_score")));
            // A score of 6 against a maximum of 8 gives 75; a maximum of 0 gives 0.
            double percent = max > 0 ? num(s(h.get("score"))) * 100 / max : 0;
            // An unknown quiz always fails, and otherwise the quiz passes at or above
            // quiz_pass_perc.
            boolean pass = quiz != null && percent >= num(s(quiz.get("quiz_pass_perc")));
            add("quiz_score", obj("quiz_id", quizId, "docid", quizId, "mid", s(h.get("mid")), "score", s(h.get("score")), "taken_time", s(h.get("taken_time")),
                    "status", pass ? "1" : "0", "score_percent", fmt(percent), "_uid", uid(r), "_values", item.get("values")));
        }
        return obj("status", "true", "dup_quiz", dup);
    }

    private Object scormData(Req r) {
        Map<String, Object> sco;
        try {
            // Here data is a JSON string. If it cannot be parsed, an empty map stands in and the
            // row is stored with blank fields.
            sco = m(Json.parse(s(data(r))));
        } catch (IllegalArgumentException e) {
            sco = obj();
        }
        add("scorm_score", obj("docid", s(sco.get("docid")), "mid", s(sco.get("mid")), "score", s(sco.get("score_raw")), "taken_time", String.valueOf(now()),
                "score_percent", s(sco.get("score_raw")), "status", s(sco.get("completion_status")), "outcome", s(sco.get("success_status")), "_uid", uid(r), "_raw", s(data(r))));
        return obj("status", "Success");
    }

    private Object leadInfo(Req r) {
        // The array holds pairs of a stored lead key and the header key that feeds it; the loop
        // below steps by 2.
        String[] fields = {"lead_c_name", "lead_name", "lead_c_mobile", "lead_mobile", "lead_c_email_id", "lead_email", "lead_c_city", "lead_city",
                "lead_c_pin", "lead_pin", "lead_c_lat", "lead_lat", "lead_c_lng", "lead_long", "lead_c_closure", "lead_closure", "lead_c_notes", "lead_notes",
                "lead_c_updated_on", "updated", "lead_c_stage", "lead_stage", "lead_c_product", "lead_product", "lead_c_program", "lead_prog",
                "lead_c_source", "lead_source", "lead_c_closed", "lead_closed", "lead_c_assigned_account", "acid"};
        Map<String, Object> lead = null;
        for (Map<String, Object> item : items(data(r))) {
            Map<String, Object> h = m(item.get("header"));
            String guid = s(h.get("lead_guid"));
            // Leads are found by lead_m_guid, and a new lead gets the next lead_cid as both its
            // cid and its mid.
            lead = find("leads", "lead_m_guid", guid);
            if (lead == null) {
                String id = String.valueOf(nextId("leads", "lead_cid"));
                lead = add("leads", obj("lead_cid", id, "lead_guid", guid, "lead_mid", id, "lead_m_guid", guid, "lead_c_created_on", s(h.get("created")),
                        "lead_c_created_by", uid(r), "created_by", uid(r), "lead_c_assigned_type", "1", "lead_c_status", "0"));
            }
            // Every mapped field is overwritten, and a header key that is missing becomes "".
            for (int i = 0; i < fields.length; i += 2) lead.put(fields[i], s(h.get(fields[i + 1])));
            // An empty stage, product, program or source becomes "0".
            for (String k : new String[] {"lead_c_stage", "lead_c_product", "lead_c_program", "lead_c_source"}) if (s(lead.get(k)).isEmpty()) lead.put(k, "0");
            stamp(lead);
            for (Map.Entry<String, Object> e : m(item.get("attributes")).entrySet()) {
                Map<String, Object> f = find("lead_fields", "id", e.getKey());
                if (f == null) continue;
                Map<String, Object> option = null;
                // An attribute value matches an option by op_id or by op_value, and the last
                // option that matches wins.
                for (Map<String, Object> o : maps(f.get("values"))) if (s(e.getValue()).equals(o.get("op_id")) || s(e.getValue()).equals(o.get("op_value"))) option = o;
                // Keeps one row per lead guid and field id and updates it in place.
                Map<String, Object> v = find(where("lead_field_data", "lead_m_guid", guid), "eaid", e.getKey());
                if (v == null) v = add("lead_field_data", obj("eaid", e.getKey(), "lead_m_guid", guid));
                v.putAll(obj("eaoid", option == null ? "0" : option.get("op_id"), "entity_id", lead.get("lead_cid"),
                        "attribute_value", option == null ? s(e.getValue()) : option.get("op_value"), "status", "0"));
                stamp(v);
            }
        }
        // The reply names the lead of the last item; an upload with no items answers "false".
        return lead == null ? obj("status", "false") : obj("status", "true", "cid", lead.get("lead_cid"), "mid", lead.get("lead_mid"));
    }

    private Object leadActions(Req r) {
        for (Map<String, Object> a : items(data(r))) {
            // Applies any stage change before the action row is added.
            stage(a);
            add("lead_actions", obj("lead_guid", s(a.get("lead_guid")), "lead_act_name", s(a.get("lead_act_name")), "lead_act_text", s(a.get("lead_act_desc")),
                    "lead_act_type", s(a.get("lead_act_type")), "lead_act_setvalue", s(a.get("lead_act_value")), "lead_act_created", s(a.get("lead_act_created")), "created_by", uid(r)));
        }
        return obj("output", "true");
    }

    /** A stage change (type 6) to a known stage moves the lead to it with its closing date, as the app does on its own copy. */
    private void stage(Map<String, Object> action) {
        Map<String, Object> lead = find("leads", "lead_m_guid", s(action.get("lead_guid")));
        // Skipped when the lead is unknown, when the action type is not "6", or when the stage
        // value is "0".
        if (lead == null || !"6".equals(s(action.get("lead_act_type"))) || "0".equals(s(action.get("lead_act_value")))) return;
        lead.put("lead_c_stage", s(action.get("lead_act_value")));
        lead.put("lead_c_closed", s(action.get("lead_closed")));
        stamp(lead);
    }

    /** badge_data and rewards_time: {type:"award"} marks the user's rewards seen; badge items or {type:"badge",viewed_id} mark badges seen. */
    private Object viewed(Req r) {
        for (Map<String, Object> item : items(data(r))) {
            if ("award".equals(item.get("type"))) {
                // Rewards get viewed as the number 1, while badges below get the string "1".
                for (Map<String, Object> w : where("rewards", "_uid", uid(r))) { w.put("viewed", 1); stamp(w); }
            } else {
                // The badge id comes from viewed_id, or from entity_id when viewed_id is absent.
                String id = s(item.containsKey("viewed_id") ? item.get("viewed_id") : item.get("entity_id"));
                for (Map<String, Object> b : where("badges", "_uid", uid(r))) if (id.equals(b.get("entity_id"))) { b.put("viewed", "1"); stamp(b); }
            }
        }
        return obj("status", "true");
    }

    private Object webinar(Req r) {
        Map<String, Object> d = m(data(r));
        List<Map<String, Object>> regs = where("webinar_regs", "webinar_id", s(d.get("webinar_id")));
        // Status 2 means the caller is already registered.
        if (find(regs, "_uid", uid(r)) != null) return obj("status", 2);
        Map<String, Object> w = find("webinars", "id", s(d.get("webinar_id")));
        // Status 3 covers an unknown webinar and a full one; a missing _max_count reads as 0, so
        // such a webinar is always full.
        if (w == null || regs.size() >= num(s(w.get("_max_count")))) return obj("status", 3);
        add("webinar_regs", obj("_uid", uid(r), "webinar_id", s(d.get("webinar_id")), "mid", s(d.get("mid"))));
        return obj("status", 1);
    }

    private Object storeAnswers(Req r) {
        for (Map<String, Object> a : items(data(r))) {
            // pcaid increases with each answer, and pull_answers uses it as its cursor.
            add("pulse_answers", obj("pcaid", String.valueOf(nextId("pulse_answers", "pcaid")), "guid", s(a.get("guid")), "_uid", uid(r),
                    "name", fullName(r.user), "answer", s(a.get("answer")), "submitted_time", s(a.get("created_time"))));
        }
        return obj("status", "true");
    }

    private Object addQuestions(Req r) {
        for (Map<String, Object> q : items(data(r))) {
            // A question whose guid is already stored is skipped, so a retried upload adds
            // nothing.
            if (find("pulse_questions", "guid", s(q.get("guid"))) != null) continue;
            add("pulse_questions", obj("ntid", String.valueOf(nextId("pulse_questions", "ntid")), "guid", s(q.get("guid")), "question", s(q.get("question")),
                    "question_type", s(q.get("question_type")), "created_date", s(q.get("created_time")), "assigned_group", s(q.get("assigned_group")),
                    "created_by_name", fullName(r.user), "uri", "", "_uid", uid(r)));
        }
        return obj("status", "true");
    }

    // ---- user administration ----

    private Object userSearch(Req r) {
        Map<String, Object> d = m(data(r));
        // A search key of "" or "0" lists every user.
        String key = s(d.get("searchKey")).toLowerCase();
        // The page and the page size are each at least 1.
        int page = Math.max(1, (int) num(s(d.get("page_no")))), size = Math.max(1, (int) num(s(d.get("item_per_page"))));
        List<Object> hits = new ArrayList<>();
        for (Map<String, Object> u : t("users")) {
            String text = (fullName(u) + " " + u.get("mail") + " " + u.get("mobile")).toLowerCase();
            if (key.isEmpty() || key.equals("0") || text.contains(key)) {
                hits.add(obj("name", fullName(u), "uid", u.get("uid"), "mobile", s(u.get("mobile")), "emailId", s(u.get("mail")),
                        "group_name", new ArrayList<>(groupsOf(u).values()), "role", m(db.get("roles")).get(s(u.get("role"))), "status", u.get("status")));
            }
        }
        // 25 hits with page 3 and size 10 give hits 20 to 24, and a page past the end gives an
        // empty list.
        return new ArrayList<>(hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size)));
    }

    private Object userDetails(Req r) {
        // The uid may sit at the top level of the JSON body or inside data.
        Object uid = r.json instanceof Map && m(r.json).containsKey("uid") ? m(r.json).get("uid") : m(data(r)).get("uid");
        Map<String, Object> u = found(find("users", "uid", s(uid)));
        Map<String, Object> inviter = find("users", "uid", s(u.get("invited_by"))), approver = find("users", "uid", s(u.get("approved_by")));
        Map<String, Object> groupsByName = obj();
        // Turns the gid → name map around into name → gid; two groups with the same name keep the
        // one seen last.
        for (Map.Entry<String, Object> g : groupsOf(u).entrySet()) groupsByName.put(s(g.getValue()), g.getKey());
        Map<String, Object> d = obj("name", fullName(u), "mobile", s(u.get("mobile")), "email_id", s(u.get("mail")),
                "invited_by", inviter == null ? "null" : fullName(inviter), "invited_phone", inviter == null ? "null" : s(inviter.get("mobile")),
                "invited_email", inviter == null ? "null" : s(inviter.get("mail")), "invited_on", day(u.get("invited_on")),
                "approved_by", approver == null ? "null" : fullName(approver), "approved_phone", approver == null ? "null" : s(approver.get("mobile")),
                "approved_email", approver == null ? "null" : s(approver.get("mail")), "approved_on", day(u.get("approved_on")),
                "profile_image", s(u.get("user_pic")), "role", s(u.get("role")), "group", groupsByName, "status", s(u.get("status")));
        return obj(s(u.get("uid")), d);
    }

    private Object addUser(Req r) {
        Map<String, Object> d = m(data(r));
        // The new e-mail is matched against existing names and mails, ignoring case, and a clash
        // answers with this text.
        if (userByName(s(d.get("email"))) != null) return "email id already exists";
        for (Map<String, Object> u : t("users")) {
            if (!s(d.get("mobile_no")).isEmpty() && s(d.get("mobile_no")).equals(u.get("mobile"))) return "Mobile number is already registered";
        }
        String uid = String.valueOf(nextId("users", "uid"));
        // The group ids are the keys of the posted Group map.
        List<Object> groups = new ArrayList<>(m(d.get("Group")).keySet());
        // Status "1" keeps the new user from logging in until setPassword sets status "0".
        add("users", obj("uid", uid, "name", s(d.get("email")), "mail", s(d.get("email")), "_password", "", "first_name", s(d.get("first_name")),
                "last_name", s(d.get("last_name")), "mobile", s(d.get("mobile_no")), "country_code", s(d.get("country_code")), "role", s(d.get("role")),
                "status", "1", "login", "0", "_groups", groups, "invited_by", uid(r), "invited_on", String.valueOf(now()), "user_pic", null));
        return obj("status", "true", "uid", uid);
    }

    /**
     * Maps gid to group name for the groups that list this user, in groups table order.
     */
    private Map<String, Object> groupsOf(Map<String, Object> u) {
        Map<String, Object> out = obj();
        for (Map<String, Object> g : t("groups")) if (l(u.get("_groups")).contains(g.get("gid"))) out.put(s(g.get("gid")), g.get("group_name"));
        return out;
    }

    // ---- points, completions, badges ----

    private void addPoints(String uid, String key, double pts) {
        // Keeps one row per uid and key, and the value is replaced, not added to.
        Map<String, Object> p = find(where("points", "_uid", uid), "key", key);
        if (p == null) p = add("points", obj("_uid", uid, "key", key));
        p.put("points", pts);
        stamp(p);
        for (Map<String, Object> b : t("badge_modules")) {
            // Badges the user already holds are skipped, so each badge is awarded at most once.
            if (award(uid, s(b.get("bmlid"))) != null) continue;
            boolean earned;
            if ("Points".equals(b.get("based_on_type"))) {
                // Badges based on points compare against the user's points from all time.
                earned = points(uid, 0) >= num(s(b.get("based_on_point")));
            } else {
                // Badges based on modules need every listed mid passed, and any other type is
                // never earned. An empty module list splits into a single "", which matches no
                // completion.
                earned = "Modules".equals(b.get("based_on_type"));
                for (String mid : s(b.get("based_on_module")).split(",")) earned &= find(passed(uid), "mid", mid.trim()) != null;
            }
            if (!earned) continue;
            // Each new award writes an award row plus an unviewed entry in the badges feed.
            add("badge_awards", obj("_uid", uid, "bmlid", s(b.get("bmlid")), "got_on", String.valueOf(now())));
            add("badges", obj("_uid", uid, "badge_title", b.get("badge_title"), "created_on", String.valueOf(now()), "entity_type", "badge",
                    "entity_id", s(b.get("bmlid")), "entity_name", b.get("badge_title"), "badge_icon", s(b.get("badge_img")), "viewed", "0"));
        }
    }

    private double points(String uid, long from) {
        double total = 0;
        // The start time is inclusive.
        for (Map<String, Object> p : where("points", "_uid", uid)) if (time(p) >= from) total += num(s(p.get("points")));
        return total;
    }

    private List<Map<String, Object>> passed(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Only completions whose pass_status equals the string "1" count as passed.
        for (Map<String, Object> c : where("completions", "_uid", uid)) if ("1".equals(c.get("pass_status"))) out.add(c);
        return out;
    }

    private Map<String, Object> award(String uid, String bmlid) {
        return find(where("badge_awards", "_uid", uid), "bmlid", bmlid);
    }

    // ---- the Firebase Realtime Database tree, which stubs/firebase-database reads and writes here ----

    private Object node(String[] path) {
        Object node = db.get("firebase");
        // A missing key turns into an empty map, so the walk ends in null; an empty path returns
        // the whole tree.
        for (String key : path) node = m(node).get(key);
        return node;
    }

    private void setNode(String[] path, Object value) {
        Map<String, Object> parent = db;
        String key = "firebase";
        // Creates the maps along the path, replacing any value on the way that is not a map. An
        // empty path leaves key as "firebase", so db.firebase itself is set or removed.
        for (String k : path) {
            if (!(parent.get(key) instanceof Map)) parent.put(key, obj());
            parent = m(parent.get(key));
            key = k;
        }
        if (value == null) parent.remove(key);
        else parent.put(key, value);
    }

    /**
     * A submission of a form with alert configurations, for every user a configuration goes to: an "Alert" entry with the answers given and
     * today's "Exceptions" entry naming the form group's members yet to submit it today, under InstantAlerts/{token}/{uid}/{key}, and
     * today's summary of the configured field under InstantSummary/{token}/{uid}/{time}.
     */
    private void alertEntries(Map<String, Object> submission) {
        // The forms row is known to exist because infoform checked it; a missing nodes row gives
        // an empty component map.
        String nid = s(submission.get("nid")), now = String.valueOf(now()), gid = s(find("forms", "nid", nid).get("gid"));
        Map<String, Object> components = m(m(m(find("nodes", "nid", nid)).get("webform")).get("components"));
        List<Object> answers = new ArrayList<>();
        for (Map.Entry<String, Object> c : components.entrySet()) {
            // Only components present in the submitted data are listed, in component order.
            if (m(submission.get("data")).containsKey(c.getKey())) answers.add(obj("Question", m(c.getValue()).get("name"), "Type", m(c.getValue()).get("type"), "Answer", answer(m(c.getValue()), m(submission.get("data")).get(c.getKey()))));
        }
        long today = ZonedDateTime.now().toLocalDate().atStartOfDay(ZonedDateTime.now().getZone()).toEpochSecond();
        for (Map<String, Object> alert : where("alerts", "nid", nid)) {
            // summary_data is a JSON list whose first entry's field_name names the component to
            // summarise.
            List<Object> fields = s(alert.get("summary_data")).isEmpty() ? list() : l(Json.parse(s(alert.get("summary_data"))));
            Map<String, Object> field = m(fields.isEmpty() ? null : fields.get(0));
            Map.Entry<String, Object> asked = null;
            for (Map.Entry<String, Object> c : components.entrySet()) if (s(field.get("field_name")).equals(m(c.getValue()).get("name"))) asked = c;
            List<String> missing = new ArrayList<>();
            List<Object> responses = new ArrayList<>();
            int members = 0;
            for (Map<String, Object> u : t("users")) {
                if (!l(u.get("_groups")).contains(gid)) continue;
                members++;
                Map<String, Object> last = null;
                // Takes the member's last submission of this form today in table order; a member
                // without one goes on the missing list as "Full Name-mobile".
                for (Map<String, Object> x : where("submissions", "nid", nid)) if (s(u.get("uid")).equals(s(x.get("_uid"))) && time(x) >= today) last = x;
                if (last == null) missing.add(fullName(u) + "-" + s(u.get("mobile")));
                else responses.add(obj("type", s(field.get("type")), "user", fullName(u), "uid", s(u.get("uid")), "due_date", String.valueOf(time(last)),
                        "ans", asked == null ? "" : answer(m(asked.getValue()), m(last.get("data")).get(asked.getKey())), "attribute_value", s(u.get("attribute_value"))));
            }
            String token = s(alert.get("discussion_token"));
            for (Map<String, Object> u : t("users")) {
                String uid = s(u.get("uid"));
                // An alert with a _uid goes only to that user, and any other alert goes to every
                // user.
                if (alert.containsKey("_uid") && !uid.equals(s(alert.get("_uid")))) continue;
                // The zero padding lets the keys sort by time: 42 ms with counter 5 gives
                // "-0000000000042" followed by "0000005".
                setNode(new String[] {"InstantAlerts", token, uid, String.format("-%013d%07d", System.currentTimeMillis(), ++pushes)},
                        obj("message", Json.write(answers, "{server}"), "time", now, "type", "Alert", "uid", s(submission.get("_uid"))));
                // One exceptions entry per day that each submission overwrites; null removes it
                // once every member has submitted.
                setNode(new String[] {"InstantAlerts", token, uid, "exceptions-" + today},
                        missing.isEmpty() ? null : obj("message", String.join("\n", missing), "time", now, "type", "Exceptions", "uid", "0"));
                // An integer response rate: 3 of 4 members gives 75, and a group with no members
                // gives 0. Summaries are keyed by the epoch second, so two submissions in the same
                // second share one entry.
                setNode(new String[] {"InstantSummary", token, uid, now}, obj("not_sub_user", (long) missing.size(), "total_user", String.valueOf(members),
                        "type", s(field.get("type")), "user_resp_per", members == 0 ? 0L : (long) (responses.size() * 100 / members), "resp_list", Json.write(responses, "{server}")));
            }
        }
    }

    /** A submitted value as an alert shows it: the labels of chosen options, the names of uploaded files. */
    private String answer(Map<String, Object> component, Object value) {
        // A list gives its items, a map gives its values, null gives none, and any other value
        // counts as a single item.
        List<Object> values = value instanceof List ? l(value) : value instanceof Map ? new ArrayList<>(m(value).values()) : value == null ? list() : list(value);
        List<String> out = new ArrayList<>();
        for (Object v : values) {
            String text = s(v);
            // Option lines read "key|label", so the value "a" with the line "a|Apple" shows
            // "Apple".
            for (String item : s(m(component.get("extra")).get("items")).split("\n")) if (item.startsWith(s(v) + "|")) text = item.substring(s(v).length() + 1);
            // For file-type components the value is a fid, which shows as that file's name.
            Map<String, Object> file = java.util.Arrays.asList("photo", "video", "audio", "file").contains(s(component.get("type"))) ? find("file_paths", "fid", s(v)) : null;
            out.add(file == null ? text : s(file.get("file_name")));
        }
        return String.join(", ", out);
    }

    // ---- generic store helpers ----

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> t(String table) {
        // A missing table is created empty and kept in db, so later adds to it persist.
        return (List<Map<String, Object>>) db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> pull(String table, long since, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Rows without _uid are shared, rows with a _uid go only to that user, and since is
        // inclusive.
        for (Map<String, Object> x : t(table)) if (time(x) >= since && (!x.containsKey("_uid") || uid.equals(s(x.get("_uid"))))) out.add(x);
        return out;
    }

    private List<Map<String, Object>> where(String table, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Compares stringified values, so 12.0 and "12" match, and a missing key matches only "".
        for (Map<String, Object> x : t(table)) if (value.equals(s(x.get(key)))) out.add(x);
        return out;
    }

    private Map<String, Object> find(String table, String key, String value) {
        return find(t(table), key, value);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        // Returns the first match in list order.
        for (Map<String, Object> x : rows) if (value.equals(s(x.get(key)))) return x;
        return null;
    }

    private Map<String, Object> add(String table, Map<String, Object> rec) {
        // Every record added through here gets a fresh "_t", which the pull routes filter on.
        t(table).add(stamp(rec));
        return rec;
    }

    private static Map<String, Object> stamp(Map<String, Object> rec) {
        rec.put("_t", now());
        return rec;
    }

    private long nextId(String table, String key) {
        long max = 0;
        // The highest numeric id plus 1: an empty table gives 1, and ids that are not numbers
        // count as 0.
        for (Map<String, Object> x : t(table)) max = Math.max(max, (long) num(s(x.get(key))));
        return max + 1;
    }

    private Map<String, Object> userByName(String name) {
        // Matches name or mail, ignoring case, and returns the first user found.
        for (Map<String, Object> u : t("users")) if (name.equalsIgnoreCase(s(u.get("name"))) || name.equalsIgnoreCase(s(u.get("mail")))) return u;
        return null;
    }

    private static <T> T found(T x) {
        // handle turns this exception into a 404.
        if (x == null) throw new NoSuchElementException("Not found");
        return x;
    }

    private static List<Map<String, Object>> map(List<Map<String, Object>> rows, java.util.function.Function<Map<String, Object>, Map<String, Object>> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : rows) out.add(f.apply(x));
        return out;
    }

    private static List<Map<String, Object>> items(Object data) {
        // A list is taken to hold maps; null gives no items, and any other value becomes one map,
        // which is empty when the value was not a map.
        return data instanceof List ? maps(data) : data == null ? Collections.<Map<String, Object>>emptyList() : Collections.singletonList(m(data));
    }

    private static Object data(Req r) {
        // data is read only from a JSON object body; form bodies give null.
        return r.json instanceof Map ? m(r.json).get("data") : null;
    }

    private static String uid(Req r) {
        // Needs r.user, which only authorize sets, so public routes must not call it.
        return s(r.user.get("uid"));
    }

    private static String arg(Req r, int i) {
        // A missing argument reads as "".
        return i < r.args.length ? r.args[i] : "";
    }

    private static long since(Req r) {
        // The first path argument as epoch seconds; a missing or non-numeric argument gives 0,
        // which returns every row.
        return (long) num(arg(r, 0));
    }

    private static long time(Map<String, Object> rec) {
        // A record without "_t" counts as time 0.
        return (long) num(s(rec.get("_t")));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String fullName(Map<String, Object> u) {
        // Trimmed, so a user with only a first name gets that name alone.
        return (s(u.get("first_name")) + " " + s(u.get("last_name"))).trim();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> m(Object o) {
        // A value that is not a map gives a new empty map, and anything written to it is lost.
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> l(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Pairs are read in order: even positions hold keys and odd positions hold values, and the
        // map keeps insertion order.
        for (int i = 0; i < kv.length; i += 2) out.put(String.valueOf(kv[i]), kv[i + 1]);
        return out;
    }

    private static List<Object> list(Object... items) {
        // A mutable copy, unlike a bare Arrays.asList.
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    private static String s(Object o) {
        // Whole doubles print without ".0", so 12.0 gives "12" and 2.5 gives "2.5"; null gives "".
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            // Text that cannot be parsed counts as 0.
            return 0;
        }
    }

    private static String fmt(double d) {
        return s(d);
    }

    private static Map<String, String> decodeForm(String body) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty name are dropped, and a repeated name keeps its
            // last value: "a=1&b" gives only a = 1.
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static String token(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append(Integer.toString(RANDOM.nextInt(36), 36));
        return b.toString();
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        // The & 0xff keeps negative bytes from sign-extending, so the byte −1 prints as "ff".
        for (byte x : bytes) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    /** Sets a top-level value of the server's state, such as the app version "version_code" that apk_version serves. */
    public synchronized void set(String key, Object value) {
        // Takes the same lock as requests, so a value set between requests is seen whole.
        db.put(key, value);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        // The list is a copy, but it holds the same record maps as the store.
        return new ArrayList<>(t(name));
    }
}
