/*
 * Drives one task's whole lifecycle through ReconstructRemoteClient against a local server:
 * configure the SDK singleton, create a task, get an upload URL, upload a small OBJ file, complete
 * the upload, query, preview, download, set and read the restriction, delete, then query again.
 * After the server stops, it removes a backup event and writes the profile defaults. Each step
 * prints its result instead of asserting it, so the output must be read to judge the run.
 */
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.hms.objreconstructsdk.ReconstructApplication;
import com.huawei.hms.objreconstructsdk.cloud.Modeling3dReconstructDownloadListener;
import com.huawei.hms.objreconstructsdk.cloud.rebody.BaseTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.DeleteTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetTaskIdRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetUploadUrlRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.PreviewUrlRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.QueryRestrictTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructQueryReq;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructQueryResp;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructUploadRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.RestrictTaskRequest;
import com.huawei.hms.objreconstructsdk.t.BackupEventCache;
import com.huawei.hms.objreconstructsdk.t.DownloadTask;
import com.huawei.hms.objreconstructsdk.t.GrsUrlProvider;
import com.huawei.hms.objreconstructsdk.t.ReconstructRemoteClient;
import com.telvador.arcore3dscanner.settings.ProfileDefaults;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part, run under Robolectric: configures the SDK for a stand-in server on a free
 * loopback port, runs one task through the client, removes a backup event and writes the scanning
 * profiles, printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 is passed so that a free port is used; the actual base URL is read back from the
        // server below.
        ReconstructServer server = new ReconstructServer(0);
        // The finally block stops the server even when one of the client calls throws.
        try {
            // Configuration comes before any client call, since header building and preference
            // access read these values.
            ReconstructApplication.getInstance().setAppContext(context);
            ReconstructApplication.getInstance().setAuthorizationToken("example-token");
            ReconstructApplication.getInstance().getAppSetting().setValue("example-app");
            // Stores the server's URL as the only entry of the base URL list.
            GrsUrlProvider.setUrls(context, Collections.singletonList(server.getBaseUrl()));
            ReconstructRemoteClient client = ReconstructRemoteClient.getInstance();

            // Every later call in this block uses this task id.
            String taskId = client.getTaskId(new GetTaskIdRequest()).getTaskId();
            System.out.println("task: " + taskId);
            String uploadUrl = client.getUploadUrl(new GetUploadUrlRequest(taskId, "model.obj")).getUploadUrl();
            System.out.println("upload url: " + uploadUrl);
            File upload = File.createTempFile("model", ".obj");
            upload.deleteOnExit();
            // The file holds 32 bytes, four lines of 8, which is the total to look for in the
            // progress lines.
            Files.write(upload.toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes(StandardCharsets.UTF_8));
            // The lambda prints each progress report with its running count and total.
            int code = client.uploadFile(false, uploadUrl, new HashMap<>(), upload.getPath(),
                    (written, total) -> System.out.println("uploaded " + written + " of " + total), "example");
            System.out.println("upload: HTTP " + code);
            System.out.println("complete: " + client.completeUpload(new ReconstructUploadRequest(taskId)).getRetCode());
            ReconstructQueryResp query = client.queryReconstruct(new ReconstructQueryReq(taskId));
            System.out.println("status: " + query.getStatus() + ", download url: " + query.getDownloadUrl());
            // Preview is asked for after the query, on the same task id.
            System.out.println("preview: " + client.getPreviewUrl(new PreviewUrlRequest(taskId)).getPreviewUrl());

            File model = File.createTempFile("downloaded", ".obj");
            model.deleteOnExit();
            // The download ends in a callback, so the latch holds the test until either listener
            // method counts it down.
            CountDownLatch done = new CountDownLatch(1);
            // Writes into a fresh temporary file; null is passed for the internal listener, which
            // DownloadUtils.notifyResult then skips.
            client.downloadFile(new DownloadTask(taskId, query.getDownloadUrl(), model.getPath()),
                    new Modeling3dReconstructDownloadListener() {
                        @Override
                        public void onResult(String id) {
                            System.out.println("downloaded " + model.length() + " bytes to " + model);
                            done.countDown();
                        }

                        @Override
                        public void onError(String id, int errorCode, String message) {
                            System.out.println("download failed: " + errorCode + " " + message);
                            done.countDown();
                        }
                    }, null);
            // Waits at most 10 seconds; the boolean result is ignored, so a timeout lets the test
            // carry on without any message.
            done.await(10, TimeUnit.SECONDS);

            // Unlike the other calls, this one takes its path as an argument.
            client.setRestrictTask(new RestrictTaskRequest(taskId, 1), "/v1/3dmagic/setRestriction");
            System.out.println("restriction: "
                    + client.queryRestrictTask(new QueryRestrictTaskRequest(taskId)).getRestrictFlag());
            // Sends a plain BaseTaskRequest to the query path through the generic call.
            System.out.println("base task (queryTask): "
                    + client.sendBaseTask(new BaseTaskRequest(taskId), "/v1/3dmagic/queryTask").getRetCode());
            System.out.println("delete: " + client.deleteTask(new DeleteTaskRequest(taskId)).getRetCode());
            // Prints the code returned when the deleted task is queried again.
            System.out.println("query after delete: "
                    + client.queryReconstruct(new ReconstructQueryReq(taskId)).getRetCode());
        } finally {
            // Stops the server before the steps below, which touch only local preferences.
            server.stop();
        }

        // commit writes synchronously, so the entry exists before removeEvent runs.
        context.getSharedPreferences("backup_event", Context.MODE_PRIVATE).edit().putString("1", "event").commit();
        BackupEventCache.getInstance().removeEvent("1");
        // Prints whether key "1" is still present in "backup_event" after removeEvent.
        System.out.println("backup event kept: "
                + context.getSharedPreferences("backup_event", Context.MODE_PRIVATE).contains("1"));

        // Uses the same default preferences that ProfileManager reads, so KEY_PROFILES_COUNT here
        // is the profile count it would see.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ProfileDefaults.addDefaultProfiles(context);
        ProfileDefaults.addOnlineProfile(context);
        // Prints the count after both additions.
        System.out.println("profiles: " + prefs.getInt("KEY_PROFILES_COUNT", 0));
        ProfileDefaults.resetOnlineProfiles(context);
        // Prints the count and KEY_PROFILES_VERSION after the reset; each reads as 0 when it is
        // missing.
        System.out.println("profiles after reset: " + prefs.getInt("KEY_PROFILES_COUNT", 0)
                + ", version " + prefs.getInt("KEY_PROFILES_VERSION", 0));
    }
}
