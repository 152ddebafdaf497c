/*
 * Stores each report as a row in the local report database and, for certain kinds of report,
 * uploads all stored rows in one batch. sendFullReport converts and inserts on a pool thread, then
 * may call reportFullData. reportFullData reads rows oldest first through the same ReportDao,
 * sends them as one JSON array, and on success deletes up to the last id that DAO read.
 */
package app.identity.api;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.convert.ReportConverter;
import sdk.alive.db.report.ReportDao;
import app.sdk.model.ReportBean;
import app.sdk.model.ReportData;

import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.listener.CommonInterface;
import com.chuanglan.sdk.listener.ReportListener;
import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;

import org.json.JSONArray;

public class FullReportManager {
    public volatile static FullReportManager instance;

    public static FullReportManager getInstance() {
        if (instance == null) {
            synchronized (FullReportManager.class) {
                if (instance == null) {
                    instance = new FullReportManager();
                }
            }
        }
        return instance;
    }

    public void sendFullReport(final ReportBean report) {
        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("fullReportTaskRequest") {

            @Override
            public void execute(KVPair<Integer, String> args) {
                try {
                    ReportConverter converter = new ReportConverter();
                    ReportData baseReport = converter.convert(report);
                    ReportDao dao = new ReportDao();
                    dao.insertReport(baseReport);

                    // Worked case: processName 2, status 0 and method 1 give true; the same values
                    // with status 3 give false, so that row stays stored until a later report
                    // triggers a flush.
                    boolean isOpen = 2 == baseReport.processName
                            && 0 == baseReport.status
                            && 1 == baseReport.method;

                    // Equal method and processName also flush, e.g. 1 and 1 as
                    // InitManager.sendErrorReport sets them.
                    if (baseReport.method == baseReport.processName || isOpen) {
                        reportFullData(dao);
                    }
                } catch (Exception e) {
                    // A failure in conversion, insert or the upload call is logged and dropped
                    // here with no retry.
                    e.printStackTrace();
                    LogTool.e("AliveDetectedFullReport", "fullReport e=" + e.toString());
                }
            }
        });
    }

    public final void reportFullData(final ReportDao dao) {
        long countReports = dao.countReports();
        if (countReports <= 0) {
            return;
        }

        // The row count is passed as the query limit, so one batch takes every row present at
        // count time.
        JSONArray array = dao.queryReports(String.valueOf(countReports));
        if (null != array && array.length() > 0) {
            CommonInterface.report(AliveDetectedApp.getAppContext(),
                    "2.0.0.1",
                    "alive_detected",
                    array.toString(),
                    new ReportListener() {

                        @Override
                        public void onFailure() {
                            LogTool.e("AliveDetectedFullReport", "failed");
                        }

                        @Override
                        public void onSuccess() {
                            LogTool.d("AliveDetectedFullReport", "success");
                            // lastId was set by the queryReports call above on this same DAO. Rows
                            // inserted after that query get higher AUTOINCREMENT ids and survive
                            // the delete. On failure nothing is deleted, and the rows go out with
                            // the next flush.
                            int lastId = dao.getLastId();
                            dao.deleteUpTo(lastId);
                        }
                    });
        }
    }
}
