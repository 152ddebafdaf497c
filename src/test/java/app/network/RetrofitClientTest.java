package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.RemoveFaceBean;

import java.util.Collections;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.network.api.LoginApi;
import app.util.AppContext;
import rental.server.RentalServer;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private String base;

    @Before
    public void startServer() throws Exception {
        base = RentalServer.start();
        System.setProperty("rental.api.url", base);
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        RentalServer.stop();
    }

    /** Runs one request and returns {result} on success, {code, message} on failure. */
    private Object[] request(Function<LoginApi, Observable<?>> call) throws InterruptedException {
        Object[] outcome = new Object[2];
        RetrofitClient client = RetrofitClient.getInstance().init(base, "test", false);
        client.request(call.apply(client.createService(LoginApi.class)), new RetrofitClient.ApiCallback<Result<?>>() {
            @Override
            public void onSuccess(Result<?> model) {
                outcome[0] = model;
            }

            @Override
            public void onFailure(String resultCode, String msg) {
                outcome[0] = resultCode;
                outcome[1] = msg;
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return outcome;
    }

    private static LoginParams order(String id) {
        LoginParams params = new LoginParams();
        params.setLoginMethod(22);
        params.setLoginPassword(id);
        return params;
    }

    @Test
    public void unknownGoodsIdFailsWithTheServersCodeAndMessage() throws Exception {
        Object[] outcome = request(api -> api.selectOrderInformation(order("999999")));
        assertEquals("404", outcome[0]);
        assertEquals("商品不存在：999999", outcome[1]);
    }

    @Test
    public void stringBodyIsSentAsPlainText() throws Exception {
        Result<?> result = (Result<?>) request(api -> api.removeFace("100001"))[0];
        assertNotNull(((RemoveFaceBean) result.getObject()).getTaskId());
        assertEquals(Collections.singletonList("100001"), RentalServer.received("api/order/loginClient/removeFace"));
        RetrofitClient client = RetrofitClient.getInstance();
        for (int i = 0; i < 500 && client.subscriptions.hasSubscriptions(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(client.subscriptions.hasSubscriptions());
    }
}
