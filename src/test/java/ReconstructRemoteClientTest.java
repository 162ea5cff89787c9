/*
 * Runs each job of ReconstructRemoteClient against a ReconstructServer on loopback, with the
 * GrsUrlProvider list naming a stopped server first and the live one second. setUp starts both
 * servers once per class through the static field, then resets the token and app setting on the
 * ReconstructApplication singleton before every test. The helpers chain a task's steps: create it,
 * ask for its upload URL, upload a file, then query it. A task's model only becomes downloadable
 * after completeUpload, which the download test relies on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.objreconstructsdk.ReconstructApplication;
import com.huawei.hms.objreconstructsdk.cloud.Modeling3dReconstructDownloadListener;
import com.huawei.hms.objreconstructsdk.cloud.rebody.BaseTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.DeleteTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetTaskIdRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetTaskIdResponse;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetUploadUrlRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.PreviewUrlRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.QueryRestrictTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructQueryReq;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructQueryResp;
import com.huawei.hms.objreconstructsdk.cloud.rebody.ReconstructUploadRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.RestrictTaskRequest;
import com.huawei.hms.objreconstructsdk.t.DownloadTask;
import com.huawei.hms.objreconstructsdk.t.GrsUrlProvider;
import com.huawei.hms.objreconstructsdk.t.ReconstructRemoteClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each job of ReconstructRemoteClient against the stand-in server. The server list starts with a
 * server that is down, so every call also shows that the next server is tried.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconstructRemoteClientTest {
    /**
     * Static because JUnit makes a new test instance for each test; the null check in setUp then
     * starts the servers and sets the URL list only once per class. The live server is never
     * stopped.
     */
    private static ReconstructServer server;

    /**
     * Gives each test a fresh directory that is deleted after it, so uploaded files and download
     * targets never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReconstructRemoteClient client;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        if (server == null) {
            // Port 0 takes any free port, and stopping the server at once leaves a base URL whose
            // port nothing listens on, so calls sent there fail to connect.
            ReconstructServer down = new ReconstructServer(0);
            down.stop();
            server = new ReconstructServer(0);
            // The stopped server comes first, so every call must fail on it and then be answered
            // by the live one. The URLs asserted below use server.getBaseUrl(), never the stopped
            // port.
            GrsUrlProvider.setUrls(context, Arrays.asList(down.getBaseUrl(), server.getBaseUrl()));
        }
        // These values live on the ReconstructApplication singleton, so they are set before every
        // test rather than once; otherwise a value changed elsewhere would carry over.
        ReconstructApplication.getInstance().setAppContext(context);
        ReconstructApplication.getInstance().setAuthorizationToken("token");
        ReconstructApplication.getInstance().getAppSetting().setValue("app-1");
        client = ReconstructRemoteClient.getInstance();
    }

    /**
     * Writes the bytes to a new file in this test's temporary folder; an empty array gives an
     * empty file.
     */
    private File file(byte[] bytes) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private String createTask() {
        return client.getTaskId(new GetTaskIdRequest()).getTaskId();
    }

    private String uploadUrl(String taskId) {
        return client.getUploadUrl(new GetUploadUrlRequest(taskId, "model.obj")).getUploadUrl();
    }

    /**
     * Uploads with PUT (isPost false) and ignores both the progress reports and the returned code.
     * The server stores the bytes as the task's upload but gives no download URL until
     * completeUpload.
     */
    private String uploadedTask(byte[] model) throws IOException {
        String taskId = createTask();
        client.uploadFile(false, uploadUrl(taskId), new HashMap<>(), file(model).getPath(), (written, total) -> {
        }, taskId);
        return taskId;
    }

    private ReconstructQueryResp query(String taskId) {
        return client.queryReconstruct(new ReconstructQueryReq(taskId));
    }

    @Test
    public void getTaskIdCreatesTaskOnFirstLiveServer() {
        GetTaskIdResponse response = client.getTaskId(new GetTaskIdRequest());

        assertEquals("0", response.getRetCode());
        // A task id from the stopped server could not pass here: queryTask on an id the live
        // server never created answers NO_SUCH_TASK, not "0".
        assertEquals("0", query(response.getTaskId()).getRetCode());
    }

    @Test
    public void concurrentTaskCallsEachSendOwnRequestId() throws InterruptedException {
        int before = server.requestIds.size();
        ExecutorService threads = Executors.newFixedThreadPool(8);
        for (int i = 0; i < 40; i++) {
            threads.execute(this::createTask);
        }
        threads.shutdown();
        // awaitTermination must return true, so all 40 calls finish within 30 seconds before the
        // ids are read.
        assertTrue(threads.awaitTermination(30, TimeUnit.SECONDS));

        // Starting at index before skips ids logged by earlier tests. A missing header is logged
        // as the string "null", so absent or repeated ids leave fewer than 40 distinct entries.
        List<String> ids = server.requestIds.subList(before, server.requestIds.size());
        assertEquals(40, new HashSet<>(ids).size());
    }

    @Test
    public void getUploadUrlNamesTaskAndFile() {
        String taskId = createTask();

        assertEquals(server.getBaseUrl() + "upload/" + taskId + "/model.obj", uploadUrl(taskId));
    }

    @Test
    public void uploadFilePutsAndPostsWithProgress() throws IOException {
        File file = file(new byte[20000]);
        long[] written = new long[1];
        for (boolean isPost : new boolean[] {false, true}) {
            // Reset on each pass, so the POST pass must report its own progress. Its last report
            // must equal the file length, 20000 bytes, for both PUT and POST.
            written[0] = 0;
            int code = client.uploadFile(isPost, uploadUrl(createTask()), new HashMap<>(), file.getPath(),
                    (done, total) -> written[0] = done, "upload");

            assertEquals(200, code);
            assertEquals(file.length(), written[0]);
        }
    }

    @Test
    public void cancelUploadEndsUploadWith100() throws IOException {
        // The listener cancels on the first progress report, passing the same string given as the
        // upload's last argument; the test expects 100 instead of the server's 200.
        int code = client.uploadFile(true, uploadUrl(createTask()), new HashMap<>(), file(new byte[100000]).getPath(),
                (done, total) -> client.cancelUpload("canceled"), "canceled");

        assertEquals(100, code);
    }

    @Test
    public void completeUploadMakesQueryGiveDownloadUrl() throws IOException {
        String taskId = uploadedTask(new byte[10]);
        // Before completeUpload the server's model is null, so queryTask answers status 0 and
        // leaves out downloadUrl.
        assertEquals(ReconstructServer.STATUS_WAITING, query(taskId).getStatus());
        assertNull(query(taskId).getDownloadUrl());

        assertEquals("0", client.completeUpload(new ReconstructUploadRequest(taskId)).getRetCode());

        // completeUploadFile copies the upload into the model, so status turns to 1 and the query
        // now names the base URL plus "download/" plus the task id.
        assertEquals(ReconstructServer.STATUS_DONE, query(taskId).getStatus());
        assertEquals(server.getBaseUrl() + "download/" + taskId, query(taskId).getDownloadUrl());
    }

    @Test
    public void getPreviewUrlNamesTask() {
        String taskId = createTask();

        assertEquals(server.getBaseUrl() + "preview/" + taskId,
                client.getPreviewUrl(new PreviewUrlRequest(taskId)).getPreviewUrl());
    }

    @Test
    public void downloadFileWritesModelAndTellsListeners() throws Exception {
        // A small OBJ text of one triangle. After the download the file must hold exactly these
        // bytes, since the server serves the upload unchanged.
        byte[] model = "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes("UTF-8");
        String taskId = uploadedTask(model);
        client.completeUpload(new ReconstructUploadRequest(taskId));
        File target = new File(folder.getRoot(), "model.obj");
        // Two count-downs are awaited: one from onResult or onError, and one from the result
        // callback. An error also releases the latch, but result[0] then stays null and the
        // asserts fail.
        CountDownLatch told = new CountDownLatch(2);
        String[] result = new String[1];
        // Starts at -1 so that a callback that never runs cannot pass for the expected 0.
        int[] code = {-1};

        client.downloadFile(new DownloadTask(taskId, query(taskId).getDownloadUrl(), target.getPath()),
                new Modeling3dReconstructDownloadListener() {
                    @Override
                    public void onResult(String id) {
                        result[0] = id;
                        told.countDown();
                    }

                    @Override
                    public void onError(String id, int errorCode, String message) {
                        told.countDown();
                    }
                },
                (task, resultCode) -> {
                    code[0] = resultCode;
                    told.countDown();
                });

        assertTrue(told.await(10, TimeUnit.SECONDS));
        assertEquals(taskId, result[0]);
        assertEquals(0, code[0]);
        assertArrayEquals(model, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void setRestrictTaskIsReadBack() {
        String taskId = createTask();

        assertEquals("0", client.setRestrictTask(new RestrictTaskRequest(taskId, 1), "/v1/3dmagic/setRestriction")
                .getRetCode());

        // The server's flag starts at 0, so reading back 1 shows that the setRestriction call
        // reached the live server.
        assertEquals(1, client.queryRestrictTask(new QueryRestrictTaskRequest(taskId)).getRestrictFlag());
    }

    @Test
    public void sendBaseTaskGoesToNamedPathAndPrefersErrorBodyCode() {
        String taskId = createTask();

        assertEquals("0", client.sendBaseTask(new BaseTaskRequest(taskId), "/v1/3dmagic/queryTask").getRetCode());
        // An unknown path gets HTTP 404 with retCode "2002" in the JSON body; the client is
        // expected to return that body code rather than a code of its own.
        assertEquals(ReconstructServer.NO_SUCH_PATH,
                client.sendBaseTask(new BaseTaskRequest(taskId), "/v1/3dmagic/unknown").getRetCode());
    }

    @Test
    public void deleteTaskRemovesTask() {
        String taskId = createTask();

        assertEquals("0", client.deleteTask(new DeleteTaskRequest(taskId)).getRetCode());

        // After deleteTask the server no longer holds the id, so queryTask answers 404 with
        // retCode "2001".
        assertEquals(ReconstructServer.NO_SUCH_TASK, query(taskId).getRetCode());
    }
}
