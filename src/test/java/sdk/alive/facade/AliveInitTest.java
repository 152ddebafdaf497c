/*
 * Tests module init and report rows against the local IdentityServer that AliveTestBase starts. A
 * successful start must store a business id in SpTool and send exactly one log row. An empty app
 * id must give 1001 on the main thread, and a missing network must give 1002 at once. Event rows
 * sent through FullReportManager stay in the ReportDao table until a later report lets them all
 * go, in order. Row counts are read on the module's worker, so commands already queued have run
 * before the count.
 */
package sdk.alive.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alive.detect.app.AliveDetectedApp;
import android.net.ConnectivityManager;
import android.os.Looper;
import app.identity.api.FullReportManager;
import app.sdk.model.ReportBean;
import app.sdk.model.SdkConfig;
import com.chuanglan.sdk.tools.SpTool;
import org.json.JSONObject;
import org.junit.Test;
import sdk.alive.db.report.ReportDao;

public class AliveInitTest extends AliveTestBase {

    /**
     * Counting through onWorker runs the count after every database command already queued. A
     * direct read could see rows the worker has not yet written or removed.
     */
    static long storedRows() throws InterruptedException {
        return onWorker(() -> new ReportDao().countReports());
    }

    @Test
    public void initStoresTheBusinessIdAndReportsItsLog() throws Exception {
        AliveDetectFacade.getInstance().start(new SdkConfig.Builder().build(), new Result());
        // start answers off the main thread, so await pumps the main looper until the business id
        // has been written.
        await(() -> !SpTool.getString(app, "alive_detected_business_id", "").isEmpty());
        // the init's log row goes to the log server and leaves the table
        await(() -> server.logs().size() == 1);
        assertEquals(0, storedRows());
        JSONObject row = server.logs().get(0);
        // In the posted JSON, resCode and status are strings, although the callback carries codes
        // as ints.
        assertEquals("1000", row.getString("resCode"));
        assertEquals("1", row.getString("status"));
    }

    @Test
    public void failingInitReachesTheHostOnTheMainThread() throws Exception {
        // A second init2 with an empty app id replaces the "app-1" init from the base class, which
        // makes the next start fail.
        AliveDetectedApp.init2(app, "");
        // A one-element array lets the anonymous callback hand its thread out, because the inner
        // class can only capture effectively final locals.
        Thread[] thread = new Thread[1];
        Result result = new Result() {
            @Override
            public void onResult(int code, String msg) {
                thread[0] = Thread.currentThread();
                super.onResult(code, msg);
            }
        };
        AliveDetectFacade.getInstance().start(new SdkConfig.Builder().build(), result);
        // code stays 0 until onResult runs, so a nonzero code marks the answer.
        await(() -> result.code != 0);
        assertEquals(1001, result.code);
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        // After the failure the stored business id is still empty (the default), so a failed init
        // stores none.
        assertEquals("", SpTool.getString(app, "alive_detected_business_id", ""));
        await(() -> server.logs().size() == 1);
        // Failures are logged as well, with the same code the callback received.
        assertEquals("1001", server.logs().get(0).getString("resCode"));
    }

    @Test
    public void initWithoutANetworkAnswersTheHost() {
        // With no active network, start must answer before it returns: the assertion below reads
        // result.code with no await.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Result result = new Result();
        AliveDetectFacade.getInstance().start(new SdkConfig.Builder().build(), result);
        assertEquals(1002, result.code);
    }

    @Test
    public void eventLogRowsWaitForAQualifyingReportThenLeave() throws Exception {
        ReportBean step = new ReportBean();
        step.setProcessName(2);
        step.setMethod(3);
        step.setCode(7);
        FullReportManager.getInstance().sendFullReport(step);
        // storedRows waits for the worker, so any upload this step row could trigger has already
        // run by the next line. A row with process 2 and method 3 alone sends nothing.
        assertEquals(1, storedRows());
        assertTrue(server.logs().isEmpty());
        ReportBean open = new ReportBean();
        open.setProcessName(2);
        open.setMethod(1);
        open.setStatus(0);
        open.setCode(8);
        // Process 2, method 1 and status 0 make the report that this test expects to release the
        // queue. Both rows go out oldest first, and the table is empty afterwards.
        FullReportManager.getInstance().sendFullReport(open);
        assertEquals(0, storedRows());
        assertEquals(2, server.logs().size());
        assertEquals("7", server.logs().get(0).getString("resCode"));
        assertEquals("8", server.logs().get(1).getString("resCode"));
        // The ReportBean never set sdkVersion, yet the sent row carries a non-empty one, so it is
        // filled in on the way out.
        assertFalse(server.logs().get(0).getString("sdkVersion").isEmpty());
    }
}
