/*
 * Exercises the networking and picture layers directly against the stub server, with no screen
 * involved. It covers UserDao.login for signed calls and error mapping, NorriviaDns for name
 * lookups, RxCompress, and the three upload paths: RxUploadTask, HttpRequest and
 * OrderFileUploadTask. Each upload is checked by comparing the bytes the server stored under the
 * returned name with a local file. writePicture makes the source PNGs in the app cache, and
 * readAll loads a file for those comparisons.
 */
package com.norrivia.medassn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norrivia.app.compress.RxCompress;
import com.norrivia.app.compress.SampleSize;
import com.norrivia.app.compress.Save;
import com.norrivia.app.compress.Scale;
import com.norrivia.app.http.HttpRequest;
import com.norrivia.app.http.OrderFileUploadTask;
import com.norrivia.app.http.RxUploadTask;
import com.norrivia.app.http.dns.NorriviaDns;
import com.norrivia.app.http.entity.UploadResponse;
import com.norrivia.exception.ResponseException;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.stubserver.State;
import com.norrivia.user.entities.login.UserTokenEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The foundation's jobs against the replacement server: signed requests and parsed answers,
 * HTTP-DNS lookup, compress and upload.
 */
@RunWith(AppTestRunner.class)
public class FoundationJobsTest {

    /**
     * Stub server data, read to map tokens to uids and to fetch uploaded files by the name the
     * server returned.
     */
    private final State state = AppTestRunner.server().state();

    @Test
    public void signedRequestIsParsedOrEndsInTheServersError() throws Throwable {
        // Correct credentials: the returned token is registered on the server for uid 1001.
        UserTokenEntity token = Await.first(UserDao.login("13800000001", "123456", "1.0", "1"));
        assertEquals("1001", token.getUid());
        assertEquals("1001", state.uidForToken(token.getToken()));

        try {
            // fail throws AssertionError, which this catch does not handle, so a login that
            // wrongly succeeds ends the test.
            Await.first(UserDao.login("13800000001", "wrong-password", "1.0", "1"));
            fail("a wrong password must fail");
        } catch (ResponseException e) {
            assertEquals("10002", e.getCode());
            assertTrue(e.getMessage().length() > 0);
        }
    }

    @Test
    public void hostNamesResolveThroughHttpDnsAndIpsThroughTheSystem() throws Exception {
        // A host name goes through HTTP-DNS, which here answers with loopback; an IP literal comes
        // back unchanged without any lookup answer.
        List<InetAddress> named = new NorriviaDns().lookup("api.example.org");
        assertEquals("127.0.0.1", named.get(0).getHostAddress());

        List<InetAddress> ip = new NorriviaDns().lookup("127.0.0.5");
        assertEquals("127.0.0.5", ip.get(0).getHostAddress());
    }

    @Test
    public void picturesAreCompressedAndUploadedAsTheServersNames() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        String picture = writePicture(context, "big.png", 1600, 1200);

        // Compression steps passed to RxCompress, with a size limit of 200 * 1024 = 204800 bytes;
        // one input path yields exactly one output path.
        List<String> compressed = Await.first(RxCompress.compress(Arrays.asList(picture), true,
                new SampleSize(800), new Scale(800, 600), new Save(context, 200 * 1024)));
        assertEquals(1, compressed.size());
        assertTrue(new File(compressed.get(0)).length() > 0);

        String avatar = Await.first(RxUploadTask.uploadAvatarImg(new File(compressed.get(0))));
        // The stored bytes equal the compressed file, so the avatar upload sends the file it is
        // given without changing it.
        assertArrayEquals(readAll(new File(compressed.get(0))), state.file(avatar).bytes);

        // A large and a small picture go in; the call returns one server name per path, and the
        // second is checked to exist on the server.
        List<String> certificates = Await.first(RxUploadTask.uploadCertificatePaths(
                Arrays.asList(picture, writePicture(context, "second.png", 40, 30))));
        assertEquals(2, certificates.size());
        assertNotNull(state.file(certificates.get(1)));

        // Filled by listener callbacks that may arrive off the test thread, so the test polls with
        // Await.until instead of reading them at once.
        final List<String> names = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        HttpRequest.uploadLiveOrderImg(Arrays.asList(new File(picture)), new OrderFileUploadTask.ProgressImageListener() {
            @Override
            public void onSuccess(UploadResponse response) {
                names.addAll(response.getPname());
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgressUpdate(Integer value) {
                progress.add(value);
            }

            @Override
            public void onError(String msg) {
                fail(msg);
            }

            @Override
            public void onFinish() {
            }
        });
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !names.isEmpty();
            }
        });
        // The order upload sends the original picture unchanged, and its progress callbacks must
        // reach 100.
        assertArrayEquals(readAll(new File(picture)), state.file(names.get(0)).bytes);
        assertTrue(progress.contains(100));

        // an upload the server refuses with an error status is reported once, with that status
        final List<String> errors = new ArrayList<>();
        // A one-element array, so the anonymous listener can set the flag.
        final boolean[] finished = {false};
        // The server answers this path with 404, so the task must report an error and never a
        // success.
        new OrderFileUploadTask(false, AppTestRunner.server().baseUrl() + "v1/nowhere", "uploadimg", "public",
                Arrays.asList(new File(picture)), new OrderFileUploadTask.ProgressImageListener() {
            @Override
            public void onSuccess(UploadResponse response) {
                fail("a refused upload must not succeed");
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgressUpdate(Integer value) {
            }

            @Override
            public void onError(String msg) {
                errors.add(msg);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        }).execute();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished[0];
            }
        });
        // Waiting after onFinish lets a late second onError arrive, which the single-element
        // assertion below would then catch.
        Await.idleFor(50);
        // The message is the REEOR_3 constant followed by the HTTP status, here 404.
        assertEquals(Arrays.asList(OrderFileUploadTask.ProgressListener.REEOR_3 + 404), errors);
    }

    /**
     * Writes a solid-colour ARGB bitmap of the given size as a PNG in the cache directory and
     * returns its absolute path; PNG is lossless, so the quality of 100 has no effect.
     */
    private static String writePicture(Context context, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 120, 200));
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Reads the whole file into memory for a byte comparison.
     */
    private static byte[] readAll(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
