/*
 * Runs OssUploader through the OSS client against the local rental server. setUp builds an
 * uploader for 20000 bytes with a key pair the server refuses, and records the progress and
 * outcome reported by its callbacks. Each test starts one upload and waits on a latch that either
 * callback releases. An upload given a token must reach the store. A plain upload, signed with the
 * builder's own keys, must come back as a service failure with nothing stored. The shadow sends
 * name-based endpoints through the resolver, as on a device.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.InetAddresses;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import rental.server.RentalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OssUploaderTest.LiteralNumericAddresses.class)
public class OssUploaderTest {
    /**
     * All zeros except the last byte, which setUp sets to 7, so a stored object of zeros would not
     * compare equal.
     */
    private final byte[] bytes = new byte[20000];
    private OssUploader uploader;
    /**
     * Slot 0 holds the success result and slot 1 the service exception; the callbacks write them,
     * and the test reads them only after the latch opens.
     */
    private final Object[] outcome = new Object[2];
    /**
     * The current and total sizes from the most recent progress report.
     */
    private final long[] progress = new long[2];
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        bytes[19999] = 7;
        // The OSS client sends an IP endpoint's requests to the host its configuration names, so the
        // store is reached by a name: the bucket's own domain, localhost.
        uploader = new OssUploader.Builder(RuntimeEnvironment.getApplication()).setEndpoint(RentalServer.start().replace("127.0.0.1", "localhost"))
                .setBucketName("rental-uploads").setObjectKey("avatars/u1.jpg").setData(bytes)
                .setAccessKeyId("LTAI-local-key").setAccessKeySecret("wrong-secret").build();
        uploader.setProgressCallback((request, currentSize, totalSize) -> {
            progress[0] = currentSize;
            progress[1] = totalSize;
        });
        uploader.setResultCallback(new OssUploader.ResultCallback() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                outcome[0] = result;
                done.countDown();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                outcome[1] = serviceException;
                done.countDown();
            }
        });
    }

    @After
    public void stopServer() {
        RentalServer.stop();
    }

    @Test
    public void putsTheBytesWithAToken() throws Exception {
        uploader.startUploadWithToken("STS.local-key", "sts-secret", "sts-token-1");
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The client reads the ETag header by its exact name, which the stand-in's HTTP server cannot send.
        assertEquals(200, ((PutObjectResult) outcome[0]).getStatusCode());
        assertEquals(20000, progress[0]);
        assertArrayEquals(bytes, RentalServer.object("rental-uploads/avatars/u1.jpg"));
    }

    @Test
    public void refusedPutReachesTheFailureCallback() throws Exception {
        uploader.startUpload();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Without a token the request is signed with the builder's key pair. The server rejects
        // that signature, so only onFailure runs and the object is never stored.
        assertEquals("SignatureDoesNotMatch", ((ServiceException) outcome[1]).getErrorCode());
        assertNull(RentalServer.object("rental-uploads/avatars/u1.jpg"));
    }

    /** Only an address literal is numeric, as on a device (under the JVM, any name that resolves is). */
    @Implements(InetAddresses.class)
    public static class LiteralNumericAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }
}
