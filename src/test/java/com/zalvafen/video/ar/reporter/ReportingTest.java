/*
 * Tests how usage actions and a stored error log reach the stub server. Actions come in as JSON
 * through the AIDL interface of a directly bound service, go into ActionReporter's list, and are
 * sent by uploadActions. setUp sets a user with a uid because one test shows that nothing is sent
 * without a user. tearDown clears the user and the shared action list. The last test writes an
 * error log, sends the report broadcast to the receiver with loading marked active, and expects
 * the log's text at the server and the file deleted.
 */
package com.zalvafen.video.ar.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.aidl.ReportAidlInterface;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.service.ARAidlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private ArServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        UserInitBeans user = new UserInitBeans();
        user.setUid("u-report");
        UserManager.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.getInstance().setUserInfo(null);
        ActionReporter.getInstance().getActions().clear();
    }

    @Test
    public void actionReportedThroughTheServiceReachesTheServer() throws Exception {
        // onBind is called on a created service, and asInterface wraps the returned binder for
        // in-process calls.
        IBinder binder = Robolectric.buildService(ARAidlService.class).create().get().onBind(new Intent());
        ReportAidlInterface report = ReportAidlInterface.Stub.asInterface(binder);
        assertTrue(report.isEnabled());
        report.report("{\"actionValue\":601,\"value\":\"M1001\"}");

        ActionReporter.getInstance().uploadActions(null, 0);

        AppTestSupport.waitFor("the action", () -> !server.actions().isEmpty());
        assertEquals(601, server.actions().get(0).actionValue());
        assertEquals("M1001", server.actions().get(0).value());
        // After a successful upload, the sent actions must also leave the local list.
        AppTestSupport.waitFor("the sent list to be cleared", () -> ActionReporter.getInstance().getActions().isEmpty());
    }

    @Test
    public void anActionReportedWhileAnUploadIsUnderWayIsKeptForTheNext() throws Exception {
        IBinder binder = Robolectric.buildService(ARAidlService.class).create().get().onBind(new Intent());
        ReportAidlInterface report = ReportAidlInterface.Stub.asInterface(binder);
        report.report("{\"actionValue\":601,\"value\":\"M1001\"}");
        ActionReporter.getInstance().uploadActions(null, 0);
        report.report("{\"actionValue\":602,\"value\":\"M1002\"}"); // before the server answers

        // The server's answer is seen as the list dropping below two entries.
        AppTestSupport.waitFor("the answer", () -> ActionReporter.getInstance().getActions().size() < 2);
        // Only the action sent with the upload is removed; the one added during it stays for the
        // next upload.
        assertEquals(1, ActionReporter.getInstance().getActions().size());
        ActionReporter.getInstance().uploadActions(null, 0);
        AppTestSupport.waitFor("the second action", () -> server.actions().size() == 2);
        assertEquals(602, server.actions().get(1).actionValue());
    }

    @Test
    public void nothingIsSentWithoutAUser() throws Exception {
        UserManager.getInstance().setUserInfo(null);
        ActionReporter.getInstance().getActions().add(new com.zalvafen.video.ar.bean.ActionReport("M1002"));
        ActionReporter.getInstance().uploadActions(null, 0);
        // A fixed sleep, since nothing is expected to happen and a wait on a condition cannot
        // prove an absence.
        Thread.sleep(300);
        assertTrue(server.actions().isEmpty());
        // The unsent action must stay in the list.
        assertFalse(ActionReporter.getInstance().getActions().isEmpty());
    }

    @Test
    public void storedErrorLogIsSentOnTheReportBroadcastAndThenDeleted() throws Exception {
        ReportFileStorage.getInstance().writeFile(RuntimeEnvironment.getApplication(), "exception.log", "java.lang.IllegalStateException: boom");
        // The log is sent only with loading marked active; the flag is set back at the end of the
        // test.
        UserManager.getInstance().setLoadingActive(true);
        Intent intent = new Intent("com.zalvafen.video.ar.notify.reportlog");
        new ReporterLocalData().onReceive(RuntimeEnvironment.getApplication(), intent);

        AppTestSupport.waitFor("the error log", () -> !server.errors().isEmpty());
        assertTrue(server.errors().get(0).contains("boom"));
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "exception.log");
        // Deletion is checked after the server has the log, by waiting for the file in the app's
        // files directory to disappear.
        AppTestSupport.waitFor("the log to be deleted", () -> !log.exists());
        UserManager.getInstance().setLoadingActive(false);
    }
}
