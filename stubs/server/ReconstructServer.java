/*
 * Stand-in for the cloud reconstruction service, which can't be had here: a small HTTP server on
 * the JDK's com.sun.net.httpserver, on loopback only. It keeps tasks in memory and does their
 * bookkeeping (ids, upload URLs, stored uploads, status, restriction flag, delete); it
 * reconstructs and renders nothing: a task's model is the bytes uploaded for it.
 *
 * Task calls are POSTs of a JSON body to /v1/3dmagic/<name>, answered with
 * {"retCode":"0","retMsg":"success",...}. An unknown task or path answers HTTP 404 with
 * {"retCode":"<NO_SUCH_TASK or NO_SUCH_PATH>","retMsg":"..."}.
 */

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReconstructServer {
    public static final String NO_SUCH_TASK = "2001";

    public static final String NO_SUCH_PATH = "2002";

    /** Status of a task that waits for its upload to complete. */
    public static final int STATUS_WAITING = 0;

    /** Status of a task whose model can be downloaded. */
    public static final int STATUS_DONE = 1;

    private static final String TASK_PATH = "/v1/3dmagic/";

    private static final Set<String> TASK_CALLS = Set.of("createTask", "getUploadUrl", "completeUploadFile",
            "queryTask", "preview", "deleteTask", "queryRestriction", "setRestriction");

    private static class Task {
        volatile byte[] upload;

        volatile byte[] model;

        volatile int restrictFlag;
    }

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    /** The X-Request-ID header of each task call, in the order they came. */
    public final List<String> requestIds = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();

    private final HttpServer server;

    /** Starts the server on the given loopback port, 0 for any free one. */
    public ReconstructServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the client's server list takes, ending in '/'. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] parts = path.split("/");
        String name = path.startsWith(TASK_PATH) ? path.substring(TASK_PATH.length()) : "";
        if (method.equals("POST") && TASK_CALLS.contains(name)) {
            requestIds.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Request-ID")));
            JsonObject request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            taskCall(exchange, name, request);
        } else if (path.startsWith("/upload/") && parts.length == 4
                && (method.equals("PUT") || method.equals("POST"))
                && tasks.containsKey(parts[2])) {
            tasks.get(parts[2]).upload = body;
            reply(exchange, 200, success());
        } else if (path.startsWith("/download/") && parts.length == 3 && method.equals("GET")
                && tasks.containsKey(parts[2]) && tasks.get(parts[2]).model != null) {
            reply(exchange, 200, tasks.get(parts[2]).model);
        } else {
            error(exchange, NO_SUCH_PATH, "no such path");
        }
    }

    private void taskCall(HttpExchange exchange, String name, JsonObject request) throws IOException {
        Map<String, Object> reply = success();
        if (name.equals("createTask")) {
            String taskId = UUID.randomUUID().toString();
            tasks.put(taskId, new Task());
            reply.put("taskId", taskId);
            reply(exchange, 200, reply);
            return;
        }
        String taskId = request != null && request.has("taskId") ? request.get("taskId").getAsString() : "";
        Task task = tasks.get(taskId);
        if (task == null) {
            error(exchange, NO_SUCH_TASK, "no such task");
            return;
        }
        switch (name) {
            case "getUploadUrl":
                reply.put("uploadUrl", getBaseUrl() + "upload/" + taskId + "/" + request.get("fileName").getAsString());
                break;
            case "completeUploadFile":
                task.model = task.upload;
                break;
            case "queryTask":
                reply.put("status", task.model == null ? STATUS_WAITING : STATUS_DONE);
                if (task.model != null) {
                    reply.put("downloadUrl", getBaseUrl() + "download/" + taskId);
                }
                break;
            case "preview":
                reply.put("previewUrl", getBaseUrl() + "preview/" + taskId);
                break;
            case "deleteTask":
                tasks.remove(taskId);
                break;
            case "queryRestriction":
                reply.put("restrictFlag", task.restrictFlag);
                break;
            default: // setRestriction
                task.restrictFlag = request.get("restrictFlag").getAsInt();
                break;
        }
        reply(exchange, 200, reply);
    }

    private static Map<String, Object> result(String retCode, String retMsg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("retCode", retCode);
        reply.put("retMsg", retMsg);
        return reply;
    }

    private static Map<String, Object> success() {
        return result("0", "success");
    }

    private void error(HttpExchange exchange, String retCode, String retMsg) throws IOException {
        reply(exchange, 404, result(retCode, retMsg));
    }

    private void reply(HttpExchange exchange, int code, Map<String, Object> json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, code, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
