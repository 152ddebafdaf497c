package app.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvefen.rental.AppTestBase;
import com.selsalio.autoapp.KSModule;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.R;
import com.selsalio.sdk.USDK;
import com.selsalio.sdk.ui.WXSlideWebActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import rental.server.RentalServer;
import sdk.module.ChildModule;
import sdk.module.ModuleDispatcher;

/** Focus-auth orders as ChildModule hands them on, started from the app's screen. */
public class FocusAuthModuleTest extends AppTestBase {

    @Test
    public void statusTwoLaunchesTheGameWithTheDecryptedExtras() throws Exception {
        install("com.example.cardgame");
        start("100009");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.cardgame.LoginActivity", game.getComponent().getClassName());
        assertEquals("rent_100009", game.getStringExtra("account"));
        assertTrue(game.getBooleanExtra("autoLogin", false));
        assertEquals(7, game.getIntExtra("serverId", 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, game.getFlags());
        assertEquals(List.of(PluginConstants.JSMessage.JSMESSAGE_OK.getCode()), events);
    }

    /** Goods 100004: status 4, then after the retry one poll with a budget of one. */
    @Test
    public void retryRestartsPollingUntilTheBudgetIsUsedUp() throws Exception {
        install("com.example.rentalgame");
        start("100004");
        await(() -> "账号需要重新授权".equals(alert()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        await(() -> PluginConstants.AutoStatus.AUTO_STATUS_00.getMessage().equals(alert()));
        assertEquals(1, RentalServer.received("api/order/loginClient/retryAuth").size());
        assertEquals(2, RentalServer.received("api/order/loginClient/loginApp").size());
    }

    /** Goods 100001 released while its first poll is out: the polling thread ends. */
    @Test
    public void releaseWhileAPollIsOutEndsThePolling() throws Exception {
        install("com.example.rentalgame");
        start("100001");
        await(() -> RentalServer.received("api/order/loginClient/loginApp").size() == 2);
        ModuleDispatcher dispatcher = ReflectionHelpers.getField(USDK.getInstance(), "module");
        FocusAuthModule module = (FocusAuthModule) ((ChildModule) dispatcher.child).orderModule;
        USDK.getInstance().destory();
        assertTrue(module.executor.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void slideWithoutSliderUrlShowsTheDataError() throws Exception {
        install("com.example.rentalgame");
        start("100005");
        await(() -> "数据异常，请重试".equals(alert()));
    }

    @Test
    public void slidePageSuccessRetriesWithTheCaptchaDone() throws Exception {
        install("com.example.rentalgame");
        start("100007");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity slide = Robolectric.buildActivity(WXSlideWebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) slide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://slide.rental.example/captcha", shadowOf(page).getLastLoadedUrl());
        WXSlideWebActivity.SlidePage bridge = (WXSlideWebActivity.SlidePage) shadowOf(page).getJavascriptInterface(WXSlideWebActivity.JS_NAME);
        assertEquals("A16-100007", KSModule.decrypt(bridge.getData(), 0));
        bridge.onResult(true, "ok");
        await(() -> !RentalServer.received("api/order/loginClient/retryAuth").isEmpty());
        JSONObject retry = JSON.parseObject(RentalServer.received("api/order/loginClient/retryAuth").get(0));
        assertEquals("wx-dev-7", retry.getString("wxTaskdeviceId"));
        assertEquals("{\"captchaDone\":1}", retry.getString("slideParam"));
        assertTrue(slide.isFinishing());
    }
}
