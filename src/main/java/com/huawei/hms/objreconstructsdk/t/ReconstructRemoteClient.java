/*
 * Talks to the reconstruction cloud service through Retrofit. JSON task calls go to a list of
 * normalized server base URLs, while file uploads and downloads go straight to the host of the URL
 * they are given. Each task method checks the app setting and then the shared header map,
 * injecting a bearer token. It stamps a fresh request ID, serializes the request once, and tries
 * each server in order until one answers HTTP 200, then maps the body or the error into its own
 * response type. Uploads are tracked in pendingUploads by request ID, so cancelUpload can abort a
 * running call and uploadFile can report it as code 100.
 */
package com.huawei.hms.objreconstructsdk.t;

import android.text.TextUtils;

import com.huawei.hms.objreconstructsdk.ReconstructApplication;
import com.huawei.hms.objreconstructsdk.cloud.Modeling3dReconstructDownloadListener;
import com.huawei.hms.objreconstructsdk.cloud.rebody.BaseTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.BaseTaskResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.DeleteTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.DeleteTaskResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetTaskIdRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetTaskIdResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetUploadUrlRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetUploadUrlResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.PreviewUrlRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.PreviewUrlResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ProgressRequestBody;
import com.huawei.hms.objreconstructsdk.cloud.rebody.QueryRestrictTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.QueryRestrictTaskResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructQueryReq;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructQueryResp;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructUploadRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructUploadResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.RestrictTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.RestrictTaskResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ReconstructRemoteClient {
    /**
     * Created on the first getInstance call; the constructor resolves the server URLs at that
     * moment, and serverUrls is assigned nowhere else, so the list stays fixed for the life of the
     * instance.
     */
    private static ReconstructRemoteClient instance;

    /**
     * Sent with every task call and checked before downloads. It is built once from defaults and
     * then changed in place by checkHeaders (Authorization) and addRequestId (X-Request-ID), so it
     * always holds the values of the most recent call.
     */
    private final Map<String, String> headers;

    /**
     * Reassigned on every loop iteration of every task method for the server currently being
     * tried; only the value within that iteration matters, and the field just keeps the last one.
     */
    private TaskApi taskService;

    /**
     * uploadFile and downloadFile declare a local variable with this name, so they leave this
     * field unchanged.
     */
    private ApiClient serviceClient;

    /**
     * Maps a caller's requestId to its in-flight upload. It is a concurrent map because uploadFile
     * and cancelUpload do not hold the instance lock and can run at the same time.
     */
    private final Map<String, UploadCall> pendingUploads =
            new ConcurrentHashMap<>();

    /**
     * Normalized base URLs in the order the provider returned them. Task methods try them in this
     * order; with an empty list every task method skips the network and returns its
     * default-constructed response.
     */
    private List<String> serverUrls = new ArrayList<>();

    private ReconstructRemoteClient() {
        List<String> urlList = GrsUrlProvider.getUrls(
                ReconstructApplication.getInstance().getAppContext());
        List<String> correctUrlList = new ArrayList<>();
        for (String url : urlList) {
            String httpsUrl = url.trim().toLowerCase(Locale.ENGLISH);
            if (!httpsUrl.startsWith("http://")
                    && !httpsUrl.startsWith("https://")) {
                httpsUrl = StringUtils.concat("https://", httpsUrl);
            }
            // Every base URL ends with "/", which is the form Retrofit requires for a base URL.
            if (!httpsUrl.endsWith("/")) {
                httpsUrl = StringUtils.concat(httpsUrl, "/");
            }
            correctUrlList.add(httpsUrl);
            Logger.info("httpsUtils", "grs url: " + httpsUrl, true);
        }
        serverUrls = correctUrlList;

        // One header map is built here and shared by every call. checkHeaders and addRequestId
        // write into it on each request, and the task calls also share serviceClient and
        // taskService, so the task calls and checkHeaders hold this instance's lock, and
        // concurrent calls run one at a time.
        this.headers = new HttpConfig.ClientConfigBuilder().setDefaults()
                .build();
    }

    public static ReconstructRemoteClient getInstance() {
        // Creation is guarded by the class lock, so concurrent first calls build only one client.
        synchronized (ReconstructRemoteClient.class) {
            if (instance == null) {
                instance = new ReconstructRemoteClient();
            }
        }
        return instance;
    }

    /**
     * Checks the common request headers and sets the authorization token.
     *
     * @return true if a required header or the token is missing
     */
    private synchronized boolean checkHeaders(Map<String, String> headers) {
        // Checks run in order: appId, then Authorization, then X-Package-Name. The first failure
        // logs and returns true, which every caller turns into error 1104 without sending
        // anything.
        String appId = headers.get("appId");
        if (appId == null || appId.isEmpty()) {
            Logger.info("RemoteClient", "header app_id is empty");
            return true;
        }

        // Authorization must already hold some non-empty value in the map; it is then overwritten
        // with "Bearer " plus the token fetched on every call, so a changed token is picked up by
        // the next request. Because the stored value stays non-empty, later calls keep passing
        // this test.
        if (!TextUtils.isEmpty(headers.get("Authorization"))) {
            String token = ReconstructApplication.getInstance()
                    .getAuthorizationToken();
            // On an empty token the method fails without touching the header, so the previously
            // stored Bearer value stays in the map.
            if (token.isEmpty()) {
                Logger.info("RemoteClient",
                        "header file api_key is empty");
                return true;
            }
            headers.put("Authorization", "Bearer " + token);
        } else {
            Logger.info("RemoteClient",
                    "header file api_key is empty");
            return true;
        }

        String packageName = headers.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            Logger.info("RemoteClient",
                    "header file package_name is empty");
            return true;
        }

        return false;
    }

    private boolean isAppSettingEmpty() {
        // Every task method checks this before the headers, so a missing app setting reports 1129
        // even when the headers are also incomplete.
        return TextUtils.isEmpty(ReconstructApplication.getInstance()
                .getAppSetting()
                .getValue());
    }

    private void addRequestId() {
        // Called once per task call, not per server attempt, so retries against later servers in
        // serverUrls carry the same X-Request-ID.
        headers.put("X-Request-ID", UUID.randomUUID().toString());
    }

    /**
     * Upload Files.
     *
     * @param isPost        is a post method request.
     * @param url           Request url
     * @param headers       Request headers
     * @param filePath      Files to be uploaded
     * @param uploadCallback request callback
     * @param requestId     request id
     * @return response code or error code
     */
    public int uploadFile(boolean isPost, String url, Map<String, String> headers,
            String filePath, ProgressRequestBody.UploadCallback uploadCallback,
            String requestId) {

        // The result is the HTTP status whenever any response arrives (non-2xx included), 1112 for
        // an empty url, 100 when cancelUpload aborted the call, and 1110 for any other failure
        // such as an IOException.
        Response<String> response = null;
        File file = new File(filePath);
        // The body wraps the file and uploadCallback. It is built before the url check, so it is
        // created even when 1112 is returned.
        ProgressRequestBody requestBody = new ProgressRequestBody(file,
                "application/octet-stream", uploadCallback);
        try {
            if (TextUtils.isEmpty(url)) {
                return 1112;
            }
            int index = url.indexOf("//");
            int end = url.indexOf('/', index + 2);
            String baseUrl = url.substring(0, end);
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            if (!TextUtils.isEmpty(baseUrl)) {
                // The factory is asked with false here, while the task calls pass true.
                ApiClient serviceClient = ServiceClientFactory.getInstance()
                        .getServiceClient(baseUrl, false);
                UploadApi uploadService = serviceClient.create(UploadApi.class);
                Call<String> call = null;
                // The call is registered under requestId before execute() blocks, so cancelUpload
                // can find and abort it. A second upload with the same requestId replaces the
                // earlier entry.
                if (isPost) {
                    call = uploadService.postFile(url, headers, requestBody);
                    pendingUploads.put(requestId, new UploadCall(call, false));
                } else {
                    call = uploadService.putFile(url, headers, requestBody);
                    pendingUploads.put(requestId, new UploadCall(call, false));
                }
                // Blocks until the server answers or the call fails; a canceled OkHttp call throws
                // an IOException here, which leaves response null.
                response = call.execute();
            }
        } catch (IOException e) {
            StringBuilder stringBuilder = StringUtils.newBuilder(
                    "uploadFile Error:");
            StringUtils.logError(e,
                    stringBuilder,
                    "RemoteClient",
                    true);
        }
        // Any response counts, so a 4xx or 5xx status is returned as is and callers must inspect
        // the code themselves.
        if (response != null) {
            StringBuilder stringBuilder = StringUtils.newBuilder(
                    "uploadFile response code: ");
            Logger.debug("RemoteClient",
                    stringBuilder.append(response.code()).toString());
            pendingUploads.remove(requestId);
            return response.code();
        } else {
            // Uniform Cancel Response Code
            UploadCall call = pendingUploads.get(requestId);
            if (call != null && call.isCanceled()) {
                pendingUploads.remove(requestId);
                return 100;
            }
            pendingUploads.remove(requestId);
            return 1110;
        }
    }

    /**
     * send Base Task
     *
     * @param request baseTaskRequest
     * @param url      api path
     * @return base task response
     */
    public synchronized BaseTaskResponse sendBaseTask(BaseTaskRequest request, String url) {
        // Precondition checks come first and return without any network traffic: 1129 for a
        // missing app setting, then 1104 when checkHeaders fails.
        if (isAppSettingEmpty()) {
            return new BaseTaskResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new BaseTaskResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        // Declared outside the loop and not reset per server, so after the loop it holds the last
        // response actually received. That response may come from an earlier server if a later one
        // threw.
        Response<String> response = null;
        // This default object is returned untouched when serverUrls is empty. The catch marks it
        // 1110, and that code survives only if no server answered at all.
        BaseTaskResponse baseTaskResponse = new BaseTaskResponse();
        boolean requestSuccess = false;
        // Serialized once and reused for every server attempt.
        String requestJson = new Gson().toJson(request);
        addRequestId();
        // Failover loop: servers are tried in list order and the loop stops at the first HTTP 200,
        // while a non-200 answer or an IOException moves on to the next server. For example, with
        // two URLs where the first returns 503 and the second 200, the second body is parsed and
        // returned.
        for (String serverUrl : serverUrls) {
            try {
                // The same caller-supplied url is sent to each server with the shared headers.
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                // If the factory returns null for a server, nothing is sent and response keeps its
                // previous value.
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    response = taskService.sendTask(url, headers, requestJson)
                            .execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder = StringUtils.newBuilder(
                        "Delete uploading File Task Error:");
                Logger.error("RemoteClient", stringBuilder.append(e.getMessage()).toString(), true);
                baseTaskResponse.setRetCode(1110);
                baseTaskResponse.setRetMsg(ErrorMessages.getMessage(1110));
            }

            if (response != null) {
                StringBuilder stringBuilder = StringUtils.newBuilder(
                        "Delete uploading File Task response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Only exactly 200 counts as success, so 201 or 204 fall through to the error
                // mapping after the loop.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    baseTaskResponse = new BaseTaskResponse(
                            1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    // This call parses with a builder given the pattern yyyy-MM-dd HH:mm:ss.
                    // getTaskId and completeUpload parse with Gson directly.
                    baseTaskResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create()
                            .fromJson(body, BaseTaskResponse.class);
                    // Gson returns null for an empty body, which is reported as 1113 rather than
                    // returned as a blank response.
                    if (baseTaskResponse == null) {
                        baseTaskResponse = new BaseTaskResponse(
                                1113,
                                ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        // Runs only when every server failed. A received non-200 response is turned into a
        // response from the parsed error body, or from the status code as a string when there is
        // no error body. If no response ever arrived, the 1110 set in the catch, or the default
        // object, is returned.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    baseTaskResponse =
                            new BaseTaskResponse(ErrorBodyParser.parse(
                                    response.errorBody()));
                } else {
                    baseTaskResponse =
                            new BaseTaskResponse(String.valueOf(response.code()));
                }
            }
        }
        return baseTaskResponse;
    }

    /**
     * send delete group Task
     *
     * @param deleteTaskReq delete task request
     * @return Delete task Response
     */
    public synchronized DeleteTaskResponse deleteTask(DeleteTaskRequest deleteTaskReq) {
        // Same flow as sendBaseTask, except that the path is fixed to the deleteTask endpoint
        // instead of coming from the caller.
        if (isAppSettingEmpty()) {
            return new DeleteTaskResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new DeleteTaskResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        Response<String> response = null;
        // Stays a default object if serverUrls is empty, and carries 1110 plus its message if the
        // last attempts only threw.
        DeleteTaskResponse deleteTaskResponse = new DeleteTaskResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(deleteTaskReq);
        // A single request ID covers all server attempts of this delete.
        addRequestId();
        // Tries each server in turn and stops at the first HTTP 200.
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    response = taskService.sendTask(
                            "/v1/3dmagic/deleteTask",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("Delete Task Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        true);
                deleteTaskResponse.setRetCode(1110);
                deleteTaskResponse.setRetMsg(ErrorMessages.getMessage(1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("Delete Task response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Any status other than 200 leaves requestSuccess false, so the loop continues
                // with the next server.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    deleteTaskResponse = new DeleteTaskResponse(
                            1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    deleteTaskResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create()
                            .fromJson(body, DeleteTaskResponse.class);
                    // A 200 with an empty body is reported as 1113.
                    if (deleteTaskResponse == null) {
                        deleteTaskResponse = new DeleteTaskResponse(
                                1113,
                                ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        // Non-200 answer: the parsed error body takes precedence over the bare status code; with
        // no answer at all, the result from the catch stands.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    deleteTaskResponse =
                            new DeleteTaskResponse(ErrorBodyParser.parse(
                                    response.errorBody()));
                } else {
                    deleteTaskResponse =
                            new DeleteTaskResponse(String.valueOf(response.code()));
                }
            }
        }
        return deleteTaskResponse;
    }

    /**
     * send getTaskId command
     *
     * @param request getTaskId request
     * @return getTaskId response
     */
    public synchronized GetTaskIdResponse getTaskId(GetTaskIdRequest request) {
        // Same precondition checks as the other task calls: the app setting first (1129), then the
        // headers (1104).
        if (isAppSettingEmpty()) {
            return new GetTaskIdResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new GetTaskIdResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        Response<String> response = null;
        // Default result when no server is tried; after a transport failure only its code is set.
        GetTaskIdResponse getTaskIdRsp = new GetTaskIdResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(request);
        // The request ID is added after the header check, so a call rejected with 1104 never
        // changes X-Request-ID.
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    // Same server loop, but with a fixed path and parsing with Gson directly.
                    response = taskService.sendTask("/v1/3dmagic/createTask",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("getTaskId Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        true);
                // Unlike the other task methods, only the return code is set here, not the
                // message.
                getTaskIdRsp.setRetCode(1110);
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("getTaskId response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Success is exactly HTTP 200; anything else moves on to the next server.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    getTaskIdRsp = new GetTaskIdResponse(1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    getTaskIdRsp = new Gson().fromJson(body,
                            GetTaskIdResponse.class);
                    // An empty 200 body is reported as 1113.
                    if (getTaskIdRsp == null) {
                        getTaskIdRsp = new GetTaskIdResponse(1113,
                                ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    getTaskIdRsp = new GetTaskIdResponse(ErrorBodyParser.parse(
                            response.errorBody()));
                } else {
                    // Uses the int constructor with the raw status, where the other task methods
                    // pass String.valueOf of the code.
                    getTaskIdRsp = new GetTaskIdResponse(response.code());
                }
            }
        }
        return getTaskIdRsp;
    }

    /**
     * send getUploadUrl command
     *
     * @param request getUploadUrl request
     * @return getUploadUrl response
     */
    public synchronized GetUploadUrlResponse getUploadUrl(GetUploadUrlRequest request) {
        // Fetches an upload address through the same checks and server failover; the result
        // presumably feeds uploadFile's url, which goes directly to that host.
        if (isAppSettingEmpty()) {
            return new GetUploadUrlResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new GetUploadUrlResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }

        Response<String> response = null;
        // Returned unchanged when serverUrls is empty; the catch below marks it 1110.
        GetUploadUrlResponse getUploadUrlRsp = new GetUploadUrlResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(request);
        // One X-Request-ID for every server attempt of this call.
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    // Same server loop, with a fixed path.
                    response = taskService.sendTask(
                            "/v1/3dmagic/getUploadUrl",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("getUploadUrl Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        true);
                getUploadUrlRsp.setRetCode(1110);
                getUploadUrlRsp.setRetMsg(ErrorMessages.getMessage(1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("getUploadUrl response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Only a 200 answer ends the loop and is parsed.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    getUploadUrlRsp = new GetUploadUrlResponse(1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    getUploadUrlRsp = new Gson().fromJson(body,
                            GetUploadUrlResponse.class);
                    // An empty body from a 200 answer is reported as 1113.
                    if (getUploadUrlRsp == null) {
                        getUploadUrlRsp = new GetUploadUrlResponse(1113,
                                ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        // After all servers fail, an error body is parsed when present, otherwise the status code
        // becomes the result as a string.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    getUploadUrlRsp = new GetUploadUrlResponse(ErrorBodyParser.parse(
                            response.errorBody()));
                } else {
                    getUploadUrlRsp =
                            new GetUploadUrlResponse(String.valueOf(response.code()));
                }
            }
        }
        return getUploadUrlRsp;
    }

    /**
     * Posts to the fixed preview path with the same preconditions, failover and error mapping as
     * the other task calls; the body is parsed with the date pattern yyyy-MM-dd HH:mm:ss.
     */
    public synchronized PreviewUrlResponse getPreviewUrl(PreviewUrlRequest request) {
        if (isAppSettingEmpty()) {
            return new PreviewUrlResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new PreviewUrlResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        Response<String> response = null;
        // Default result when serverUrls is empty; marked 1110 after a transport failure.
        PreviewUrlResponse previewUrlResponse = new PreviewUrlResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(request);
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    response = taskService.sendTask(
                            "/v1/3dmagic/preview",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("preview url Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        true);
                previewUrlResponse.setRetCode(1110);
                previewUrlResponse.setRetMsg(ErrorMessages.getMessage(1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("preview url response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Exactly 200 stops the loop; other codes try the next server.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    previewUrlResponse = new PreviewUrlResponse(1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    previewUrlResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create()
                            .fromJson(body, PreviewUrlResponse.class);
                    // An empty 200 body is reported as 1113.
                    if (previewUrlResponse == null) {
                        previewUrlResponse = new PreviewUrlResponse(1113,
                                ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        // Maps the last non-200 response through its error body or status code.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    previewUrlResponse =
                            new PreviewUrlResponse(ErrorBodyParser.parse(
                                    response.errorBody()));
                } else {
                    previewUrlResponse =
                            new PreviewUrlResponse(String.valueOf(response.code()));
                }
            }
        }
        return previewUrlResponse;
    }

    /**
     * send queryRestrictTask command
     *
     * @param request queryRestrictTask request
     * @return queryRestrictTask response
     */
    public synchronized QueryRestrictTaskResponse queryRestrictTask(
            QueryRestrictTaskRequest request) {
        // Posts to the fixed queryRestriction path after the usual app-setting and header checks.
        if (isAppSettingEmpty()) {
            return new QueryRestrictTaskResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new QueryRestrictTaskResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        Response<String> response = null;
        // Returned as is if no server is tried; the catch sets 1110 and its message.
        QueryRestrictTaskResponse queryRestrictTaskResponse = new QueryRestrictTaskResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(request);
        // The request ID is stamped once before the server loop.
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    response = taskService.sendTask(
                            "/v1/3dmagic/queryRestriction",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("Delete Task Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        false);
                queryRestrictTaskResponse.setRetCode(1110);
                queryRestrictTaskResponse.setRetMsg(ErrorMessages.getMessage(
                        1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("Query restrictTask response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Exactly 200 ends the loop; other statuses fall through to the next server.
                requestSuccess = response.code() == 200;
            }
            // This method has no isSuccessful branch, and a null parse maps to 1110 instead of
            // 1113, so an empty 200 body and a transport failure share the same code.
            if (requestSuccess) {
                String body = response.body();
                queryRestrictTaskResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create()
                        .fromJson(body, QueryRestrictTaskResponse.class);
                if (queryRestrictTaskResponse == null) {
                    queryRestrictTaskResponse = new QueryRestrictTaskResponse(
                            1110,
                            ErrorMessages.getMessage(1110));
                }
                break;
            }
        }

        // If every server failed, the last non-200 response is mapped through its error body, or
        // its status code when no error body exists.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    queryRestrictTaskResponse =
                            new QueryRestrictTaskResponse(ErrorBodyParser.parse(
                                    response.errorBody()));
                } else {
                    queryRestrictTaskResponse =
                            new QueryRestrictTaskResponse(String.valueOf(response.code()));
                }
            }
        }
        return queryRestrictTaskResponse;
    }

    /**
     * send queryReconstruct command
     *
     * @param queryReconstructReq queryReconstruct request
     * @return queryReconstruct response
     */
    public synchronized ReconstructQueryResp queryReconstruct(
            ReconstructQueryReq queryReconstructReq) {
        // Queries task status at the fixed queryTask path with the usual 1129 and 1104
        // preconditions.
        if (isAppSettingEmpty()) {
            return new ReconstructQueryResp(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new ReconstructQueryResp(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }

        Response<String> response = null;
        // Default result for an empty server list; set to 1110 on transport failure.
        ReconstructQueryResp queryReconstructResponse = new ReconstructQueryResp();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(queryReconstructReq);
        // Shared X-Request-ID for all attempts of this query.
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    // Same server loop, with a fixed path.
                    response = taskService.sendTask("/v1/3dmagic/queryTask",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("queryTask Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        true);
                queryReconstructResponse.setRetCode(1110);
                queryReconstructResponse.setRetMsg(ErrorMessages.getMessage(
                        1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("queryTask response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Only 200 stops the failover loop.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    queryReconstructResponse = new ReconstructQueryResp(1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    queryReconstructResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create()
                            .fromJson(body, ReconstructQueryResp.class);
                    // An empty 200 body becomes 1113.
                    if (queryReconstructResponse == null) {
                        queryReconstructResponse =
                                new ReconstructQueryResp(1113,
                                        ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        // Maps the last non-200 answer through its error body or status code; with no answer, the
        // catch result is kept.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    queryReconstructResponse =
                            new ReconstructQueryResp(ErrorBodyParser.parse(response.errorBody()));
                } else {
                    queryReconstructResponse =
                            new ReconstructQueryResp(String.valueOf(response.code()));
                }
            }
        }
        return queryReconstructResponse;
    }

    /**
     * send endUpload command
     *
     * @param request endUpload request
     * @return endUpload response
     */
    public synchronized ReconstructUploadResponse completeUpload(ReconstructUploadRequest request) {
        // Reports upload completion at the fixed completeUploadFile path after the app-setting and
        // header checks.
        if (isAppSettingEmpty()) {
            return new ReconstructUploadResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new ReconstructUploadResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        Response<String> response = null;
        // Default result when no server is tried; marked 1110 with its message after a transport
        // failure.
        ReconstructUploadResponse endUploadRsp = new ReconstructUploadResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(request);
        // One request ID for all server attempts of this completion call.
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    // Same server loop, with a fixed path and parsing with Gson directly.
                    response = taskService.sendTask(
                            "/v1/3dmagic/completeUploadFile",
                            headers,
                            requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder = StringUtils.newBuilder("endUpload Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        true);
                endUploadRsp.setRetCode(1110);
                endUploadRsp.setRetMsg(ErrorMessages.getMessage(1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("endUpload response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                // Only exactly 200 ends the loop and is parsed.
                requestSuccess = response.code() == 200;
            }
            if (requestSuccess) {
                if (!response.isSuccessful()) {
                    endUploadRsp = new ReconstructUploadResponse(1110,
                            ErrorMessages.getMessage(1110));
                } else {
                    String body = response.body();
                    endUploadRsp =
                            new Gson().fromJson(body, ReconstructUploadResponse.class);
                    // An empty 200 body is reported as 1113.
                    if (endUploadRsp == null) {
                        endUploadRsp = new ReconstructUploadResponse(1113,
                                ErrorMessages.getMessage(1113));
                    }
                }
                break;
            }
        }

        // Maps the last non-200 response through its error body, or the status code as a string.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    endUploadRsp =
                            new ReconstructUploadResponse(ErrorBodyParser.parse(response.errorBody()));
                } else {
                    endUploadRsp =
                            new ReconstructUploadResponse(String.valueOf(response.code()));
                }
            }
        }
        return endUploadRsp;
    }

    /**
     * send Set Restrict Task
     *
     * @param request RestrictTaskRequest
     * @param url     api path
     * @return restrict task response
     */
    public synchronized RestrictTaskResponse setRestrictTask(RestrictTaskRequest request,
            String url) {
        // Like sendBaseTask, the path comes from the caller; the same preconditions and failover
        // apply.
        if (isAppSettingEmpty()) {
            return new RestrictTaskResponse(
                    1129,
                    ErrorMessages.getMessage(
                            1129));
        }
        if (checkHeaders(headers)) {
            return new RestrictTaskResponse(
                    1104,
                    ErrorMessages.getMessage(
                            1104));
        }
        Response<String> response = null;
        // Returned unchanged when serverUrls is empty; set to 1110 after a transport failure.
        RestrictTaskResponse restrictTaskResponse = new RestrictTaskResponse();
        boolean requestSuccess = false;
        String requestJson = new Gson().toJson(request);
        addRequestId();
        for (String serverUrl : serverUrls) {
            try {
                serviceClient =
                        ServiceClientFactory.getInstance().getServiceClient(
                                serverUrl, true);
                if (serviceClient != null) {
                    taskService = serviceClient.create(TaskApi.class);
                    // The same caller-supplied url is sent to each server in turn.
                    response = taskService.sendTask(url, headers, requestJson).execute();
                }
            } catch (IOException e) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("Set Restrict Task Error:");
                Logger.error("RemoteClient",
                        stringBuilder.append(e.getMessage()).toString(),
                        false);
                restrictTaskResponse.setRetCode(1110);
                restrictTaskResponse.setRetMsg(ErrorMessages.getMessage(1110));
            }

            if (response != null) {
                StringBuilder stringBuilder =
                        StringUtils.newBuilder("Restrict Task response code: ");
                Logger.debug("RemoteClient",
                        stringBuilder.append(response.code()).toString());
                requestSuccess = response.code() == 200;
            }
            // As in queryRestrictTask, there is no isSuccessful branch, and a null parse maps to
            // 1110 rather than 1113.
            if (requestSuccess) {
                String body = response.body();
                restrictTaskResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create()
                        .fromJson(body, RestrictTaskResponse.class);
                if (restrictTaskResponse == null) {
                    restrictTaskResponse = new RestrictTaskResponse(
                            1110,
                            ErrorMessages.getMessage(1110));
                }
                break;
            }
        }

        // If no server returned 200, the last response's error body or status code becomes the
        // result.
        if (!requestSuccess) {
            if (response != null) {
                if (response.errorBody() != null) {
                    restrictTaskResponse =
                            new RestrictTaskResponse(ErrorBodyParser.parse(response.errorBody()));
                } else {
                    restrictTaskResponse =
                            new RestrictTaskResponse(String.valueOf(response.code()));
                }
            }
        }
        return restrictTaskResponse;
    }

    /**
     * download
     */
    public void downloadFile(DownloadTask task, Modeling3dReconstructDownloadListener listener,
            DownloadEvents.DownloadListener downloadListener) {
        // Not synchronized itself, but checkHeaders takes the instance lock, so starting a
        // download waits for any task call in progress. Only the header check is applied here, not
        // the app-setting check.
        String downloadUrl = task.getUrl();
        String filePath = task.getFilePath();

        File saveFile = new File(filePath);
        // On each early failure the target file is deleted first and then both listeners get the
        // code through notifyResult: 1104 for bad headers, 1112 for an empty URL.
        if (checkHeaders(headers)) {
            DownloadUtils.deleteFile(saveFile);
            DownloadUtils.notifyResult(listener,
                    downloadListener,
                    task,
                    1104);
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.info("RemoteClient",
                    "Download url error, begin to clear file.");
            DownloadUtils.deleteFile(saveFile);
            DownloadUtils.notifyResult(listener,
                    downloadListener,
                    task,
                    1112);
            return;
        }
        int index = downloadUrl.indexOf("//");
        int end = downloadUrl.indexOf('/', index + 2);
        String baseUrl = downloadUrl.substring(0, end);
        if (!baseUrl.endsWith("/")) {
            baseUrl = StringUtils.concat(baseUrl, "/");
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            // A local client that shadows the field, requested with false as in uploadFile.
            ApiClient serviceClient =
                    ServiceClientFactory.getInstance().getServiceClient(
                            baseUrl,
                            false);
            DownloadApi downloadService =
                    serviceClient.create(DownloadApi.class);
            // enqueue returns at once without blocking. The DownloadResultHandler receives this
            // client, saveFile, both listeners and the task, so the outcome is reported from there
            // and this method never reports success itself.
            downloadService.download(downloadUrl)
                    .enqueue(new DownloadResultHandler(this,
                            saveFile,
                            listener,
                            downloadListener,
                            task));
        } else {
            Logger.debug("RemoteClient",
                    "Download failed, begin to clear file.");
            DownloadUtils.deleteFile(saveFile);
            DownloadUtils.notifyResult(listener,
                    downloadListener,
                    task,
                    1112);
        }
    }

    /**
     * cancel upload request.
     *
     * @param requestId request id
     */
    public void cancelUpload(String requestId) {
        // Only uploads still registered in pendingUploads can be canceled; an empty requestId, one
        // that already finished, or one never used is ignored silently.
        if (!TextUtils.isEmpty(requestId)) {
            UploadCall uploadCall = pendingUploads.get(requestId);
            if (uploadCall != null && uploadCall.getCall() != null) {
                // The flag is set before cancel(), so when the aborted execute() in uploadFile
                // returns without a response, the flag is already in place and the result becomes
                // 100 instead of 1110.
                uploadCall.setCanceled(true);
                uploadCall.getCall().cancel();
                Logger.debug("RemoteClient", "The upload request is canceled!");
            }
        }
    }

}
