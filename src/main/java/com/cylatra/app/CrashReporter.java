/*
 * Captures uncaught Java exceptions and qualifying process-exit records as JSON report files in
 * app-private storage, and uploads them on daemon background threads to a crash-report endpoint.
 * install chains a default uncaught-exception handler that writes a report and then defers to the
 * previous handler, converts exit records newer than a stored watermark into reports, and starts
 * an upload pass. Each report starts from baseReport, which merges preference values, build and
 * device fields, and the current breadcrumb list, and is queued through writeReport. uploadPending
 * sends queued files oldest first and deletes a file only after a 2xx response, so failed uploads
 * stay queued for the next pass. Messages, stacks, breadcrumbs and preference values pass through
 * sanitize.
 */
package com.cylatra.app;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local crash reporter.
 *
 * Reports are written locally first, then uploaded in the background to /v2/client/crash-report.
 */
public final class CrashReporter {
    /**
     * PREFS_IDENTITY and PREFS_BACKEND are only read here, while PREFS_CRASH holds this class's
     * own install id and the exit-timestamp watermark.
     */
    private static final String PREFS_IDENTITY = "tornado_prefs";
    private static final String PREFS_BACKEND = "developer_debug";
    private static final String PREFS_CRASH = "tornado_crash_reporter";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_CALLSIGN = "callsign";
    private static final String KEY_TEAM_ID = "phonto_team_id";
    private static final String KEY_BACKEND_URL = "phonto_base_url";
    private static final String KEY_AUTH_MODE = "tornado_auth_mode";
    private static final String KEY_LAST_EXIT_TS = "last_exit_timestamp_ms";

    private static final String DEFAULT_TEAM_ID = "tornado";
    private static final String DEFAULT_BACKEND_URL = "https://reports.example";
    private static final String CUSTOM_DOMAIN_URL = "https://reports.example";
    /**
     * The queue cap counts report files in the reports directory, and the breadcrumb cap counts
     * entries in the breadcrumb array. MAX_STACK_CHARS also caps every sanitized string.
     */
    private static final int MAX_PENDING_REPORTS = 32;
    private static final int MAX_BREADCRUMBS = 80;
    private static final int MAX_STACK_CHARS = 64_000;

    /**
     * Matches three dot-joined runs of at least 20 URL-safe base64 characters, which is the shape
     * of a compact JWT.
     */
    private static final Pattern JWT_PATTERN = Pattern.compile("[A-Za-z0-9_-]{20,}\\.[A-Za-z0-9_-]{20,}\\.[A-Za-z0-9_-]{20,}");
    /**
     * In the first alternative, group 1 keeps the "Bearer " prefix. In the second, group 2 keeps
     * the key name and its separator. Only the value that follows is replaced.
     */
    private static final Pattern SECRET_PATTERN = Pattern.compile("(?i)(bearer\\s+)[A-Za-z0-9._~+/=-]+|((team[_-]?token|device[_-]?jwt|access[_-]?token|secret|password)[\"'=:\\s]+)[^\"'\\s,&}]+");

    /**
     * Makes install a one-shot per process: every later call returns at once without touching the
     * handler chain.
     */
    private static volatile boolean installed = false;

    private CrashReporter() {}

    public static void install(Context context) {
        if (installed || context == null) return;
        installed = true;
        final Context app = context.getApplicationContext();
        // The current default handler is read before it is replaced, so the new handler can chain
        // to it instead of swallowing the crash.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                writeJavaCrash(app, thread, throwable);
            } catch (Throwable ignored) {
                // Never let crash capture create a second crash.
            }
            // Passing the crash on lets the existing handler end the process as before. With no
            // prior handler, the process exits with status 10 so it never continues in a broken
            // state.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                Runtime.getRuntime().exit(10);
            }
        });
        // Runs on the caller's thread before the upload thread starts, so any exit reports written
        // here are already on disk for that first upload pass.
        recordHistoricalProcessExits(app);
        uploadPendingAsync(app);
    }

    /**
     * Appends "<epoch ms> <sanitized line>" to the stored array and rewrites the whole file on
     * each call. The loop drops entries from the front, so with 81 entries index 0 is removed and
     * the newest 80 remain. Any failure is swallowed so logging never disturbs the caller.
     */
    public static void breadcrumb(Context context, String line) {
        if (context == null || line == null || line.isBlank()) return;
        try {
            Context app = context.getApplicationContext();
            File f = breadcrumbFile(app);
            f.getParentFile().mkdirs();
            JSONArray arr = readArray(f);
            arr.put(nowMs() + " " + sanitize(line));
            while (arr.length() > MAX_BREADCRUMBS) {
                JSONArray next = new JSONArray();
                for (int i = 1; i < arr.length(); i++) next.put(arr.opt(i));
                arr = next;
            }
            writeString(f, arr.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * The thread is a daemon, so a pending upload never keeps the process alive.
     */
    public static void uploadPendingAsync(Context context) {
        if (context == null) return;
        final Context app = context.getApplicationContext();
        Thread t = new Thread(() -> uploadPending(app), "tornado-crash-upload");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The callback runs on the worker thread, not on the caller's thread. Success means
     * uploadPending sent at least one file in this pass, and that count includes any older queued
     * reports, not only the test report.
     */
    public static void sendTestReportAsync(Context context, TestReportCallback callback) {
        if (context == null) {
            if (callback != null) callback.onComplete(false, "Missing app context");
            return;
        }
        final Context app = context.getApplicationContext();
        Thread t = new Thread(() -> {
            try {
                breadcrumb(app, "manual crash report test requested");
                JSONObject payload = baseReport(app, "manual_test");
                payload.put("test_report", true);
                JSONObject exception = new JSONObject();
                exception.put("class", "manual.test");
                exception.put("message", "Operator requested crash reporting test. No app crash occurred.");
                exception.put("stack", sanitize(stackTrace(new RuntimeException("Synthetic Tornado crash-report test"))));
                payload.put("exception", exception);
                // The test report is queued like a real crash, so if the upload fails it stays on
                // disk and later upload passes retry it.
                writeReport(app, payload);
                int uploaded = uploadPending(app);
                boolean ok = uploaded > 0;
                String detail = ok ? "Test crash report uploaded." : "Test crash report queued; upload will retry automatically.";
                if (callback != null) callback.onComplete(ok, detail);
            } catch (Throwable t0) {
                if (callback != null) callback.onComplete(false, "Test crash report failed: " + sanitize(String.valueOf(t0.getMessage())));
            }
        }, "tornado-crash-test-upload");
        t.setDaemon(true);
        t.start();
    }

    /**
     * A null throwable yields empty class, message and stack fields rather than failing, so the
     * handler still records that a crash happened.
     */
    private static void writeJavaCrash(Context context, Thread thread, Throwable throwable) throws Exception {
        JSONObject payload = baseReport(context, "java_uncaught");
        JSONObject exception = new JSONObject();
        exception.put("class", throwable == null ? "" : throwable.getClass().getName());
        exception.put("message", sanitize(throwable == null ? "" : String.valueOf(throwable.getMessage())));
        exception.put("stack", sanitize(stackTrace(throwable)));
        payload.put("thread", thread != null ? thread.getName() : "");
        payload.put("exception", exception);
        writeReport(context, payload);
    }

    /**
     * Uses a stored timestamp watermark so each exit record is reported at most once. The
     * watermark advances past every newer record, including non-reportable ones, so these are not
     * rescanned. If anything throws before the final apply, the watermark is not saved and the
     * same records are examined again at the next install.
     */
    private static void recordHistoricalProcessExits(Context context) {
        // ApplicationExitInfo and getHistoricalProcessExitReasons exist only from API 30 (R).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_CRASH, Context.MODE_PRIVATE);
            long lastSeen = prefs.getLong(KEY_LAST_EXIT_TS, 0L);
            long newest = lastSeen;
            // A pid of 0 asks for records from any pid, and at most the 8 most recent records are
            // returned.
            List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 8);
            for (ApplicationExitInfo exit : exits) {
                if (exit == null) continue;
                long ts = exit.getTimestamp();
                if (ts <= lastSeen) continue;
                newest = Math.max(newest, ts);
                if (!isReportableExitReason(exit.getReason())) continue;
                JSONObject payload = baseReport(context, "process_exit");
                JSONObject info = new JSONObject();
                info.put("reason", exitReasonName(exit.getReason()));
                info.put("reason_code", exit.getReason());
                info.put("importance", exit.getImportance());
                info.put("timestamp_ms", ts);
                info.put("description", sanitize(exit.getDescription()));
                payload.put("process_exit", info);
                writeReport(context, payload);
            }
            prefs.edit().putLong(KEY_LAST_EXIT_TS, newest).apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the five listed crash-like reasons produce a report. Every other exit reason returns
     * false, and below API 30 this always returns false.
     */
    private static boolean isReportableExitReason(int reason) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        // Avoid normal exits. Report native/java crashes, ANRs, low-memory kills, and excessive resource use.
        return reason == ApplicationExitInfo.REASON_CRASH
                || reason == ApplicationExitInfo.REASON_CRASH_NATIVE
                || reason == ApplicationExitInfo.REASON_ANR
                || reason == ApplicationExitInfo.REASON_LOW_MEMORY
                || reason == ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE;
    }

    private static String exitReasonName(int reason) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return "unknown";
        switch (reason) {
            case ApplicationExitInfo.REASON_CRASH: return "crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE: return "native_crash";
            case ApplicationExitInfo.REASON_ANR: return "anr";
            case ApplicationExitInfo.REASON_LOW_MEMORY: return "low_memory";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "excessive_resource_usage";
            // Unlisted codes still get a readable name. For example, code 13 becomes "reason_13".
            default: return "reason_" + reason;
        }
    }

    /**
     * report_id has the form "crash-<ms>-<first 8 chars of a random UUID>", so it is unique per
     * report and also serves as the file name. device_id falls back to the install id when the
     * callsign is blank. team_id is lowercased with Locale.US so the result does not depend on the
     * device locale.
     */
    private static JSONObject baseReport(Context context, String kind) throws Exception {
        long now = nowMs();
        SharedPreferences identity = context.getSharedPreferences(PREFS_IDENTITY, Context.MODE_PRIVATE);
        SharedPreferences backend = context.getSharedPreferences(PREFS_BACKEND, Context.MODE_PRIVATE);
        JSONObject root = new JSONObject();
        String callsign = clean(identity.getString(KEY_CALLSIGN, ""));
        String installId = installId(context);
        root.put("report_id", "crash-" + now + "-" + UUID.randomUUID().toString().substring(0, 8));
        root.put("kind", kind);
        root.put("source", "tornado-android");
        root.put("app_name", "tornado");
        root.put("created_at_ms", now);
        root.put("install_id", installId);
        root.put("team_id", clean(backend.getString(KEY_TEAM_ID, DEFAULT_TEAM_ID)).toLowerCase(Locale.US));
        root.put("callsign", callsign);
        root.put("device_id", callsign.isBlank() ? installId : callsign);
        root.put("auth_mode", clean(backend.getString(KEY_AUTH_MODE, "")));
        root.put("app", appInfo(context));
        root.put("device", deviceInfo());
        // Embeds a snapshot of the breadcrumb file as it is at report time. Later breadcrumbs do
        // not change a report that has already been written.
        root.put("breadcrumbs", readArray(breadcrumbFile(context)));
        return root;
    }

    private static JSONObject appInfo(Context context) throws Exception {
        JSONObject app = new JSONObject();
        app.put("app_name", "tornado");
        app.put("package", context.getPackageName());
        app.put("version_name", BuildConfig.VERSION_NAME);
        app.put("version_code", BuildConfig.VERSION_CODE);
        app.put("build_stamp_utc", BuildConfig.BUILD_STAMP_UTC);
        return app;
    }

    private static JSONObject deviceInfo() throws Exception {
        JSONObject device = new JSONObject();
        device.put("manufacturer", clean(Build.MANUFACTURER));
        device.put("model", clean(Build.MODEL));
        device.put("brand", clean(Build.BRAND));
        device.put("product", clean(Build.PRODUCT));
        device.put("hardware", clean(Build.HARDWARE));
        device.put("android_sdk", Build.VERSION.SDK_INT);
        device.put("android_release", clean(Build.VERSION.RELEASE));
        return device;
    }

    /**
     * Creates the id lazily on first use as "tornado-<UUID>" and stores it with apply, which
     * persists asynchronously. A blank or missing stored value leads to a new id being created.
     */
    private static String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_CRASH, Context.MODE_PRIVATE);
        String id = clean(prefs.getString(KEY_INSTALL_ID, ""));
        if (!id.isBlank()) return id;
        id = "tornado-" + UUID.randomUUID().toString();
        prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        return id;
    }

    private static void writeReport(Context context, JSONObject report) throws Exception {
        File dir = reportsDir(context);
        dir.mkdirs();
        // Trimming happens before the new file is written, so right after a write the directory
        // can hold MAX_PENDING_REPORTS + 1 files.
        cleanupOldReports(dir);
        String id = report.optString("report_id", "crash-" + nowMs());
        // Any character outside letters, digits, '.', '_' and '-' becomes '_', which keeps the id
        // usable as a single file name.
        File out = new File(dir, id.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
        writeString(out, report.toString());
    }

    private static int uploadPending(Context context) {
        File dir = reportsDir(context);
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".json"));
        if (files == null || files.length == 0) return 0;
        // Sorting by lastModified sends the oldest reports first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        int uploaded = 0;
        for (File f : files) {
            try {
                String body = readString(f);
                // Blank files are deleted, because an empty body could never produce a useful
                // upload.
                if (body.isBlank()) {
                    f.delete();
                    continue;
                }
                boolean ok = false;
                List<String> bases = candidateBaseUrls(context);
                for (String base : bases) {
                    // If postCrashReport throws for one base URL, the catch below ends the attempt
                    // for this file, so any remaining base URLs are not tried until the next pass.
                    if (postCrashReport(base, body)) {
                        ok = true;
                        break;
                    }
                }
                if (ok) {
                    f.delete();
                    uploaded++;
                }
            } catch (Throwable ignored) {
                // Leave report for future retry.
            }
        }
        return uploaded;
    }

    /**
     * Returns the configured URL first and CUSTOM_DOMAIN_URL second. With the constants shown, an
     * unset preference normalizes to the same value as the custom URL, so the list has a single
     * entry.
     */
    private static List<String> candidateBaseUrls(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_BACKEND, Context.MODE_PRIVATE);
        String configured = normalizeBaseUrl(prefs.getString(KEY_BACKEND_URL, DEFAULT_BACKEND_URL));
        String custom = normalizeBaseUrl(CUSTOM_DOMAIN_URL);
        if (configured.equals(custom)) return Arrays.asList(configured);
        return Arrays.asList(configured, custom);
    }

    /**
     * Connect and read timeouts are 8 seconds each. Fixed-length streaming sends the exact UTF-8
     * byte count and skips buffering the body. Only a 2xx status counts as delivered. The response
     * stream is closed unread, and disconnect runs even when writing throws.
     */
    private static boolean postCrashReport(String baseUrl, String jsonBody) throws Exception {
        if (baseUrl == null || baseUrl.isBlank()) return false;
        URL url = new URL(baseUrl + "/v2/client/crash-report");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setRequestProperty("Accept", "application/json");
        byte[] bytes = jsonBody.getBytes(StandardCharsets.UTF_8);
        conn.setFixedLengthStreamingMode(bytes.length);
        try {
            try (OutputStream out = conn.getOutputStream()) { out.write(bytes); }
            int code = conn.getResponseCode();
            InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (stream != null) stream.close();
            return code >= 200 && code < 300;
        } finally {
            conn.disconnect();
        }
    }

    private static File reportsDir(Context context) {
        return new File(context.getFilesDir(), "crash_reports");
    }

    private static File breadcrumbFile(Context context) {
        return new File(context.getFilesDir(), "crash_breadcrumbs.json");
    }

    /**
     * Deletes the oldest files until exactly MAX_PENDING_REPORTS remain. For example, with 40
     * files, the 8 oldest by lastModified are removed.
     */
    private static void cleanupOldReports(File dir) {
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".json"));
        if (files == null || files.length <= MAX_PENDING_REPORTS) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - MAX_PENDING_REPORTS; i++) files[i].delete();
    }

    /**
     * A missing, unreadable or malformed file yields an empty array, so a corrupt breadcrumb file
     * is effectively reset by the next breadcrumb write.
     */
    private static JSONArray readArray(File f) {
        try {
            if (!f.exists()) return new JSONArray();
            return new JSONArray(readString(f));
        } catch (Throwable ignored) {
            return new JSONArray();
        }
    }

    /**
     * A '\n' is appended after every line, including the last one. JSON parsing tolerates this
     * trailing whitespace.
     */
    private static String readString(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = br.readLine()) != null) sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * The file is opened in overwrite mode, so each write replaces the whole file.
     */
    private static void writeString(File f, String body) throws Exception {
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(f, false))) {
            bw.write(body);
        }
    }

    /**
     * Output longer than 64,000 characters is cut at that length, and a truncation marker is
     * appended on a new line.
     */
    private static String stackTrace(Throwable throwable) {
        if (throwable == null) return "";
        StringBuilder sb = new StringBuilder();
        appendThrowable(sb, throwable, 0);
        String out = sb.toString();
        if (out.length() > MAX_STACK_CHARS) out = out.substring(0, MAX_STACK_CHARS) + "\n...truncated...";
        return out;
    }

    /**
     * Depth stops after 9 throwables in the cause chain, and the self-cause check avoids one
     * trivial loop. Suppressed exceptions are not included.
     */
    private static void appendThrowable(StringBuilder sb, Throwable t, int depth) {
        if (t == null || depth > 8) return;
        sb.append(t.getClass().getName()).append(": ").append(String.valueOf(t.getMessage())).append('\n');
        for (StackTraceElement e : t.getStackTrace()) sb.append("  at ").append(e.toString()).append('\n');
        Throwable cause = t.getCause();
        if (cause != null && cause != t) {
            sb.append("Caused by: ");
            appendThrowable(sb, cause, depth + 1);
        }
    }

    private static String sanitize(String value) {
        if (value == null) return "";
        // Secret keys are redacted before the JWT pass, so a token after "bearer " is already
        // replaced before the JWT pattern runs. In Java, an unmatched group reference in the
        // replacement inserts an empty string.
        String out = SECRET_PATTERN.matcher(value).replaceAll("$1$2[redacted]");
        out = JWT_PATTERN.matcher(out).replaceAll("[redacted.jwt]");
        // Cuts any sanitized string at the same limit as stack traces, so breadcrumbs and
        // descriptions are bounded too.
        if (out.length() > MAX_STACK_CHARS) out = out.substring(0, MAX_STACK_CHARS) + "...truncated...";
        return out;
    }

    /**
     * Trims before sanitizing, and maps null to an empty string so preference and Build values are
     * never null in the JSON.
     */
    private static String clean(String s) {
        return s == null ? "" : sanitize(s.trim());
    }

    private static String normalizeBaseUrl(String url) {
        String u = url == null ? "" : url.trim();
        while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
        return u.isBlank() ? DEFAULT_BACKEND_URL : u;
    }

    private static long nowMs() {
        return System.currentTimeMillis();
    }

    /**
     * The callback receives whether any upload succeeded, plus a message meant for display.
     */
    public interface TestReportCallback {
        void onComplete(boolean success, String message);
    }
}
