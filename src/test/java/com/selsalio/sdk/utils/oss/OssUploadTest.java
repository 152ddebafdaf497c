/*
 * Drives the OssUpload singleton end to end. Each test sets a listener and an UploadObj on it,
 * calls upload(), and blocks on a latch until the listener reports "ok" or failure text. A local
 * RentalServer is started before every test and stopped after it; it answers the signing request
 * and keeps the uploaded objects so they can be read back. One test instead scripts a
 * MockWebServer to return a signing reply and then a refusal, and inspects the client's connection
 * pool afterwards.
 */
package com.selsalio.sdk.utils.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import rental.server.RentalServer;

@RunWith(RobolectricTestRunner.class)
public class OssUploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String base;

    @Before
    public void startServer() throws Exception {
        // The returned root URL has relative paths such as "api/oss/policy" appended to it
        // directly below.
        base = RentalServer.start();
    }

    @After
    public void stopServer() {
        RentalServer.stop();
    }

    /** Uploads and returns "ok" on success, else the failure text. */
    private String upload(String signingUrl, byte[] bytes) throws Exception {
        // The listener may be called on another thread, so a one-count latch and a one-element
        // array carry the result back; the array is written before countDown, so it is visible
        // once await returns.
        CountDownLatch done = new CountDownLatch(1);
        String[] outcome = new String[1];
        OssUpload.getInstance().setListener(new OssUpload.IOssUploadListener() {
            @Override
            public void onFail(String err) {
                outcome[0] = err;
                done.countDown();
            }

            @Override
            public void onSuccess() {
                outcome[0] = "ok";
                done.countDown();
            }
        }).setObject(new UploadObj(signingUrl, "shots", "screen.png", bytes)).upload();
        // If neither callback fires within 20 seconds, the test fails here instead of returning
        // null.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void uploadsTheFileUnderItsKey() throws Exception {
        File file = folder.newFile("screen.png");
        // Fills 3000 bytes with the index cast to byte, so values cycle 0..127, -128..-1 (index
        // 256 stores 0); a truncated or reordered upload would not compare equal.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        assertEquals("ok", upload(base + "api/oss/policy", Files.readAllBytes(file.toPath())));
        // The stored key ends with the directory "shots" and the file name given to UploadObj.
        assertArrayEquals(bytes, RentalServer.object("rental-uploads/direct/temporary/15/shots/screen.png"));
    }

    @Test
    public void aRefusedUploadReleasesItsConnection() throws Exception {
        MockWebServer store = new MockWebServer();
        // The first queued reply answers the signing request and sets host to this same server's
        // /bucket, so the second reply, a 403, answers the upload itself.
        store.enqueue(new MockResponse().setBody("{\"host\":\"" + store.url("/bucket") + "\",\"policy\":\"p\",\"accessid\":\"a\",\"signature\":\"s\"}"));
        store.enqueue(new MockResponse().setResponseCode(403).setBody("<Error><Code>SignatureDoesNotMatch</Code></Error>"));
        assertTrue(upload(store.url("/sign").toString(), new byte[1]).startsWith("upload onResponse:"));
        // The private client field is read by reflection to reach its pool; the counts match only
        // when every open connection is idle, meaning the refused response was closed.
        Field client = OssUpload.class.getDeclaredField("client");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(OssUpload.getInstance())).connectionPool();
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        store.shutdown();
    }

    @Test
    public void failsWhenTheSigningCallFails() throws Exception {
        // This path makes the signing step fail, so the failure text carries that step's prefix
        // rather than the upload's.
        assertTrue(upload(base + "api/oss/missing", new byte[1]).startsWith("getPolicySign onResponse:"));
    }
}
