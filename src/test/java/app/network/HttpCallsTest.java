package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.LoginParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.network.api.LoginApi;
import app.util.AppContext;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rental.server.RentalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCallsTest {
    private final MockWebServer web = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        web.start();
    }

    @After
    public void tearDown() throws IOException {
        web.shutdown();
        RentalServer.stop();
    }

    @Test
    public void getSendsHeadersAndFailsToNull() throws Exception {
        web.enqueue(new MockResponse().setBody("ok"));
        Response response = SimpleHttpClient.getInstance().get(web.url("/a").toString(), Collections.singletonMap("device-header", "h1"));
        assertEquals("ok", response.body().string());
        assertEquals("h1", web.takeRequest().getHeader("device-header"));
        web.shutdown();
        assertNull(SimpleHttpClient.getInstance().get(web.url("/a").toString()));
    }

    @Test
    public void getResultParsesTheEnvelopeOrGivesNull() {
        web.enqueue(new MockResponse().setBody("{\"responseCode\":\"200\",\"responseMsg\":\"ok\",\"success\":true,\"object\":\"x\"}"));
        web.enqueue(new MockResponse().setBody("<html>"));
        Result result = SimpleHttpClient.getInstance().getResult(web.url("/r").toString());
        assertEquals("200", result.getResponseCode());
        assertEquals("x", result.getObject());
        assertNull(SimpleHttpClient.getInstance().getResult(web.url("/r").toString()));
    }

    @Test
    public void enqueueAnswersOnAWorkerThread() throws Exception {
        web.enqueue(new MockResponse().setBody("later"));
        CountDownLatch done = new CountDownLatch(1);
        String[] body = new String[1];
        SimpleHttpClient.getInstance().enqueue(web.url("/e").toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().string();
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertEquals("later", body[0]);
    }

    @Test
    public void requestWithResultHandsOnAnyAnswerUnchecked() throws Exception {
        String base = RentalServer.start();
        LoginParams params = new LoginParams();
        params.setLoginMethod(22);
        params.setLoginPassword("no-such-goods");
        Object[] outcome = new Object[2];
        RetrofitClient client = RetrofitClient.getInstance().init(base, "test", false);
        client.requestWithResult(client.createService(LoginApi.class).selectOrderInformation(params), new RetrofitClient.ApiCallback<Result<?>>() {
            @Override
            public void onSuccess(Result<?> model) {
                outcome[0] = model;
            }

            @Override
            public void onFailure(String resultCode, String msg) {
                outcome[1] = resultCode;
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null && outcome[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the server's refusal arrives as a success: this subscriber checks no code
        Result<?> result = (Result<?>) outcome[0];
        assertFalse(Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(result.getResponseCode()));
        assertNull(outcome[1]);
    }
}
