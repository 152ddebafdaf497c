/*
 * Sends MainActivity's start call with different goods ids and checks which code reaches the event
 * channel, along with dialogs, permission requests and game launches. The local server's answers
 * for each goods id decide the outcome. A test installs a game first when the flow must get as far
 * as launching it.
 */
package com.ralvefen.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selsalio.sdk.PluginConstants.JSMessage;
import com.selsalio.sdk.lib.utils.permission.XPermission;
import com.selsalio.sdk.view.FaceCheckDialog;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.scan.FaceLoginCache;
import app.util.permission.PermissionNames;
import rental.server.RentalServer;
import sdk.module.ModuleDispatcher;

public class MainActivityTest extends AppTestBase {

    @Test
    public void emptyGoodsIdIsReported() {
        start("");
        // An empty id is answered at once, so no await is needed.
        assertEquals(List.of(JSMessage.JSMESSAGE_SIGN_IS_EMPTY.getCode()), events);
    }

    @Test
    public void publishedGoodsAreRefusedAndTheLoadingDialogCloses() {
        start("yg_100001");
        // The refusal arrives without waiting, and any loading dialog shown on the way must
        // already be closed.
        assertEquals(List.of(JSMessage.JSMESSAGE_GOOD_FAIL.getCode()), events);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        // A ModuleDispatcher built directly for the same id must not create a child module either.
        ModuleDispatcher unheard = new ModuleDispatcher();
        unheard.init(activity, "yg_100001", Collections.emptyMap(), null);
        unheard.invoke();
        assertNull(unheard.child);
    }

    @Test
    public void deniedStorageShowsTheRoleDialog() {
        shadowOf(app).denyPermissions(PermissionNames.getPermission("STORAGE"));
        start("100001");
        // The permission activity started by the request is built by hand and answered with two
        // denials; the alert it leads to is then read.
        Activity request = Robolectric.buildActivity(XPermission.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("应用需要存储资源的权限，请开通对应的权限", alert());
    }

    @Test
    public void missingGameIsReportedAndAlerted() throws Exception {
        start("100001");
        // No game is installed, so the flow ends in an error event and an alert.
        await(() -> !events.isEmpty());
        assertEquals(List.of(JSMessage.JSMESSAGE_ERROR.getCode()), events);
        assertEquals("没有找到对应游戏 请下载官方版本", alert());
    }

    @Test
    public void keyFileOutOfReachEndsInTheServersRefusal() throws Exception {
        install("com.example.rentalgame");
        // The key file is pointed at a local port where the fetch fails.
        com.selsalio.sdk.PluginConstants.ServerUrls.KEY_FILE_URL = "http://127.0.0.1:1/keyfile";
        start("100001");
        await(() -> !events.isEmpty());
        // The event carries the server's own code 403 rather than one of the JSMessage codes.
        assertEquals(List.of("403"), events);
        assertNull(alert());
    }

    @Test
    public void verifyCodeNotEchoedFailsTheCheck() throws Exception {
        install("com.example.rentalgame");
        start("100006");
        await(() -> !events.isEmpty());
        assertEquals(List.of(JSMessage.JSMESSAGE_FAIL.getCode()), events);
    }

    @Test
    public void cloudGoodsWithAutoTypeFourAreRefused() throws Exception {
        start("100008");
        await(() -> !events.isEmpty());
        assertEquals(List.of(JSMessage.JSMESSAGE_CLOUD_INIT_ERROR.getCode()), events);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
    }

    /** Goods 100001: the face step passes on the second poll, loginApp answers 1, 1, 2, the game starts. */
    @Test
    public void faceStepAndPollingLaunchTheGame() throws Exception {
        install("com.example.rentalgame");
        start("100001");
        // Peeking leaves the launch intent in place for getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(2, RentalServer.received("api/order/loginClient/pollingRemoveFaceTask").size());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FaceCheckDialog));
        // A passed face step is remembered in FaceLoginCache under the goods id.
        assertTrue(FaceLoginCache.getInstance().hasFaceLogin("100001"));
        assertEquals(3, RentalServer.received("api/order/loginClient/loginApp").size());
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.rentalgame", game.getComponent().getPackageName());
        assertEquals("rent_100001", game.getStringExtra("account"));
        assertEquals(List.of(JSMessage.JSMESSAGE_OK.getCode()), events);
    }
}
