package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.AlertBean;
import com.selsalio.sdk.model.CloudGameCheckBean;
import com.selsalio.sdk.model.CloudGameLogUpBean;
import com.selsalio.sdk.model.CloudGameLoginBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.GameTipConfBean;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.QQAuthBean;
import com.selsalio.sdk.model.RecordSmartLogBean;
import com.selsalio.sdk.model.SafeguardLogBean;
import com.selsalio.sdk.model.UpGameTipConfBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.function.Function;

import app.network.api.LoginApi;
import app.util.AppContext;
import rental.server.RentalServer;
import rx.Observable;

/** The LoginApi calls that no flow makes yet: each reaches the server and parses into its type. */
@RunWith(RobolectricTestRunner.class)
public class EndpointsTest {
    private static final String ORDER = "100008";

    @After
    public void stopServer() {
        RentalServer.stop();
    }

    private Object call(Function<LoginApi, Observable<?>> call) throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Object[] outcome = new Object[1];
        RetrofitClient client = RetrofitClient.getInstance().init(RentalServer.start(), "test", false);
        client.request(call.apply(client.createService(LoginApi.class)), new RetrofitClient.ApiCallback<Result<?>>() {
            public void onSuccess(Result<?> model) {
                outcome[0] = model;
            }

            public void onFailure(String resultCode, String msg) {
                outcome[0] = resultCode + " " + msg;
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof Result);
        return ((Result<?>) outcome[0]).getObject();
    }

    @Test
    public void eachCallParsesIntoItsDeclaredType() throws Exception {
        LoginParams params = new LoginParams();
        params.setLoginMethod(22);
        params.setLoginPassword(ORDER);
        UpGameTipConfBean tips = new UpGameTipConfBean();
        tips.setLoginPassword("100001");
        CloudGameCheckBean check = new CloudGameCheckBean();
        check.setLoginPassword(ORDER);
        CloudGameLogUpBean logs = new CloudGameLogUpBean();
        logs.setLoginPassword(ORDER);
        SafeguardLogBean complaint = new SafeguardLogBean();
        complaint.setLoginPassword(ORDER);

        assertTrue(call(api -> api.authQq(ORDER)) instanceof QQAuthBean);
        assertEquals("云上王国", ((GameInfoBean) call(api -> api.selectRentingOrder(params))).getGameName());
        assertEquals("上号后请勿修改资料", ((GameTipConfBean) call(api -> api.uploadGameTipsConf(tips))).getGameTipsText());
        assertEquals("云手机剩余 60 分钟", ((AlertBean) call(api -> api.checkCloudGameOrder(check))).getMsg());
        assertEquals("c-100008", ((CloudGameLoginBean) call(api -> api.cloudGameLogin(params))).getCid());
        assertNull(call(api -> api.uploadCloudGameLogs(logs)));
        assertNull(call(api -> api.recordSmartLogs(new RecordSmartLogBean())));
        assertEquals(Boolean.TRUE, call(api -> api.recordComplainLog(complaint)));
        String url = (String) call(api -> api.uploadFile(Base64.getEncoder().encodeToString("shot".getBytes())));
        assertEquals("shot", new String(RentalServer.object(url.substring(url.indexOf("oss/") + 4))));
    }
}
