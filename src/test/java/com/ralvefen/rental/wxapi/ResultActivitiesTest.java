/*
 * Builds MainActivity and listens on its event channel as the Flutter side would, then feeds
 * answers to WXEntryActivity and PayResultActivity and checks the JSON strings they post. answer
 * drives one WeChat response through a fresh WXEntryActivity, which must share the application's
 * WeChat API and finish afterwards. The payment SDK's test result is cleared after each test, so
 * PayResultActivity otherwise sees no payment.
 */
package com.ralvefen.rental.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kuaiqian.fusedpay.entity.FusedPayResult;
import com.kuaiqian.fusedpay.sdk.FusedPayApiFactory;
import com.ralvefen.rental.MainActivity;
import com.ralvefen.rental.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.EventChannel;

/** WeChat's and the payment SDK's answers, as the result activities hand them to the Flutter side. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivitiesTest {
    /**
     * Events in arrival order; each answer posts at most one.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listenAsTheFlutterSideDoes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getFlutterEngine().getDartExecutor().listen(MainActivity.EVENT_CHANNEL, new EventChannel.EventSink() {
            public void success(Object event) {
                events.add(event);
            }

            public void error(String code, String message, Object details) {
            }

            public void endOfStream() {
            }
        });
    }

    @After
    public void unpaidAgain() {
        FusedPayApiFactory.setResultForTest(null);
    }

    private void answer(BaseResp resp) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        assertNotNull(activity.api);
        assertSame(MyApplication.getWXApi(), activity.api);
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatLoginSendsItsCodeAndACancelSendsNothing() {
        SendAuth.Resp login = new SendAuth.Resp();
        // A successful login posts its code; a user cancel posts nothing, so exactly one event
        // exists.
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "071abc";
        answer(login);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancelled);
        assertEquals(1, events.size());
        assertEquals("{\"wxLogin\":\"071abc\"}", events.get(0));
    }

    @Test
    public void miniProgramPaymentSucceedsOnlyWithSuccessInItsAnswer() {
        WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
        // Only a status of success counts as paid. A cancel status and a missing extMsg both post
        // the same failure text.
        paid.extMsg = "{\"status\":\"success\"}";
        answer(paid);
        WXLaunchMiniProgram.Resp failed = new WXLaunchMiniProgram.Resp();
        failed.extMsg = "{\"status\":\"cancel\"}";
        answer(failed);
        // backed out of the mini program: no message at all
        answer(new WXLaunchMiniProgram.Resp());
        assertEquals("{\"code\": 10001 ,\"success\": 1}", events.get(0));
        assertEquals("{\"code\": 10001 ,\"msg\":\"支付失败\",\"success\": 0}", events.get(1));
        assertEquals(events.get(1), events.get(2));
    }

    @Test
    public void fusedPaymentIsUnpaidUnlessTheTestSetsAResult() {
        // With no test result set, the activity posts the unpaid message and finishes during
        // create.
        PayResultActivity unpaid = Robolectric.buildActivity(PayResultActivity.class).create().get();
        assertTrue(unpaid.isFinishing());
        // Result code 00 is posted as success, with the result's message passed through as msg.
        FusedPayApiFactory.setResultForTest(new FusedPayResult("00", "支付成功"));
        Robolectric.buildActivity(PayResultActivity.class).create();
        assertEquals("{\"code\": 10001 ,\"msg\":\"未支付\",\"success\": 0}", events.get(0));
        assertEquals("{\"code\": 10001 ,\"msg\":\"支付成功\",\"success\": 1}", events.get(1));
    }
}
