/*
 * Checks the codes ReconstructRemoteClient gives when a call can't be made, with a server list
 * whose only entry is a stopped ReconstructServer, so any request that reaches the network fails
 * to connect. The app setting and token are reset before each test because some tests blank them.
 * The last test seeds the backup_event shared preferences directly and checks what
 * BackupEventCache.removeEvent leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.objreconstructsdk.ReconstructApplication;
import com.huawei.hms.objreconstructsdk.cloud.Modeling3dReconstructDownloadListener;
import com.huawei.hms.objreconstructsdk.cloud.rebody.DeleteTaskRequest;
import com.huawei.hms.objreconstructsdk.cloud.rebody.GetTaskIdRequest;
import com.huawei.hms.objreconstructsdk.t.BackupEventCache;
import com.huawei.hms.objreconstructsdk.t.DownloadTask;
import com.huawei.hms.objreconstructsdk.t.GrsUrlProvider;
import com.huawei.hms.objreconstructsdk.t.ReconstructRemoteClient;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that every job of ReconstructRemoteClient rests on, with a server list whose only
 * server is down, and BackupEventCache.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconstructRulesTest {
    /**
     * Static, so the stopped server and the one-entry URL list are set up once per class even
     * though JUnit builds a new instance for each test.
     */
    private static String downUrl;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    private ReconstructRemoteClient client;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        if (downUrl == null) {
            ReconstructServer down = new ReconstructServer(0);
            down.stop();
            downUrl = down.getBaseUrl();
            GrsUrlProvider.setUrls(context, Collections.singletonList(downUrl));
        }
        ReconstructApplication.getInstance().setAppContext(context);
        ReconstructApplication.getInstance().setAuthorizationToken("token");
        ReconstructApplication.getInstance().getAppSetting().setValue("app-1");
        client = ReconstructRemoteClient.getInstance();
    }

    /**
     * With both values blank the test expects 1129, not the 1104 that a blank token alone gives.
     * So the app setting must be checked before the token, and swapping those checks breaks this
     * test.
     */
    @Test
    public void emptyAppSettingGives1129BeforeHeaders() {
        ReconstructApplication.getInstance().getAppSetting().setValue("");
        ReconstructApplication.getInstance().setAuthorizationToken("");

        assertEquals("1129", client.getTaskId(new GetTaskIdRequest()).getRetCode());
    }

    @Test
    public void missingTokenGives1104() {
        ReconstructApplication.getInstance().setAuthorizationToken("");

        assertEquals("1104", client.deleteTask(new DeleteTaskRequest("task")).getRetCode());
    }

    /**
     * The download's codes are read right after downloadFile returns, so onError and the result
     * callback must both run before it returns, each with 1112. The target file, created by
     * folder.newFile, must then be gone; -1 marks a callback that never ran.
     */
    @Test
    public void emptyUrlGives1112AndDeletesDownloadFile() throws IOException {
        File file = folder.newFile();
        int[] codes = {-1, -1};

        assertEquals(1112, client.uploadFile(false, "", new HashMap<>(), file.getPath(), (done, total) -> {
        }, "upload"));

        client.downloadFile(new DownloadTask("task", "", file.getPath()), new Modeling3dReconstructDownloadListener() {
            @Override
            public void onResult(String taskId) {
            }

            @Override
            public void onError(String taskId, int errorCode, String message) {
                codes[0] = errorCode;
            }
        }, (task, code) -> codes[1] = code);

        assertFalse(file.exists());
        assertEquals(1112, codes[0]);
        assertEquals(1112, codes[1]);
    }

    @Test
    public void unreachableServerGives1110() throws IOException {
        assertEquals("1110", client.getTaskId(new GetTaskIdRequest()).getRetCode());
        // The URL names the stopped port, so the upload fails to connect: 1110 comes back as an
        // int here but as the string retCode from getTaskId.
        assertEquals(1110, client.uploadFile(true, downUrl + "upload/task/model.obj", new HashMap<>(),
                folder.newFile().getPath(), (done, total) -> {
                }, "upload"));
    }

    @Test
    public void removeEventDropsOnlyThatEntry() {
        // commit writes at once, so both entries are stored before removeEvent runs. Only the
        // named key may go.
        context.getSharedPreferences("backup_event", Context.MODE_PRIVATE).edit()
                .putString("serial-1", "event one")
                .putString("serial-2", "event two")
                .commit();

        BackupEventCache.getInstance().removeEvent("serial-1");

        assertFalse(context.getSharedPreferences("backup_event", Context.MODE_PRIVATE).contains("serial-1"));
        assertTrue(context.getSharedPreferences("backup_event", Context.MODE_PRIVATE).contains("serial-2"));
    }
}
