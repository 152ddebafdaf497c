package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a.a.a.a.a.h.o1;
import a.a.a.a.a.h.p1;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rental.server.RentalServer;

@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {
    private final byte[] bytes = new byte[20000];
    private OssUploader uploader;
    private final Object[] outcome = new Object[2];
    private final long[] progress = new long[2];
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        bytes[19999] = 7;
        uploader = new OssUploader.Builder(RuntimeEnvironment.getApplication()).setEndpoint(RentalServer.start() + "oss")
                .setBucketName("rental-uploads").setObjectKey("avatars/u1.jpg").setData(bytes)
                .setAccessKeyId("LTAI-local-key").setAccessKeySecret("wrong-secret").build();
        uploader.setProgressCallback((request, currentSize, totalSize) -> {
            progress[0] = currentSize;
            progress[1] = totalSize;
        });
        uploader.setResultCallback(new OssUploader.ResultCallback() {
            @Override
            public void onSuccess(o1 request, p1 result) {
                outcome[0] = result;
                done.countDown();
            }

            @Override
            public void onFailure(o1 request, ClientException clientException, ServiceException serviceException) {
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
        assertNotNull(((p1) outcome[0]).f());
        assertEquals(20000, progress[0]);
        assertArrayEquals(bytes, RentalServer.object("rental-uploads/avatars/u1.jpg"));
    }

    @Test
    public void refusedPutReachesTheFailureCallback() throws Exception {
        uploader.startUpload();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("SignatureDoesNotMatch", ((ServiceException) outcome[1]).a());
        assertNull(RentalServer.object("rental-uploads/avatars/u1.jpg"));
    }
}
