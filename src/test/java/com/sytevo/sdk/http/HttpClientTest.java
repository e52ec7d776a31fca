/*
 * Exercises the HTTP client against a local echo server: query and body encoding for GET, form,
 * JSON and multipart requests, downloads to a file, callback threads, error codes, an untrusted
 * TLS certificate and proxy use. One server is started for the whole class on an ephemeral
 * loopback port. It replies with the method, query, content type and body, so each test can check
 * exactly what was sent. Requests are queued through HttpUtils builders and the run helpers wait
 * until the callback records its thread.
 */
package com.sytevo.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sytevo.TestSupport;
import com.sytevo.sdk.util.IOUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Shared by all tests and stopped in stopServer; its port is only known after start, which is
     * why base is built there.
     */
    private static HttpServer server;
    private static String base;
    /**
     * Counts every request the echo server handles, so a test can prove a download made exactly
     * one request.
     */
    private static final AtomicInteger hits = new AtomicInteger();

    /** Echoes method, query, content type and body; /missing answers 404. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 keeps the default connection
        // backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // First line: method, raw query (null when there is none) and Content-Type; then the
            // body, e.g. "GET a=1&b=2 null\n".
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Only the /missing path answers 404; every other path answers 200 with the echo.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Records the result or failure and the thread that delivered it; run treats a set thread as
     * the sign that the call has finished.
     */
    private static class Recorder implements Callback {
        final AtomicReference<Response> response = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();

        @Override
        public void onFailure(Call call, Throwable throwable) {
            thread.set(Thread.currentThread());
            failure.set(throwable);
        }

        @Override
        public void onResponse(Call call, Response r) {
            thread.set(Thread.currentThread());
            response.set(r);
        }
    }

    /**
     * Adds download progress on top of Recorder; done turns true only once progress reaches 100
     * with finished set.
     */
    private static final class Loader extends Recorder implements DownloadCallback {
        final AtomicBoolean done = new AtomicBoolean();

        @Override
        public void onProgress(int progress, long currentLength, long totalLength, boolean finished) {
            if (finished && progress == 100) {
                done.set(true);
            }
        }
    }

    private static Recorder run(Request.Builder builder) {
        return run(builder, new Recorder());
    }

    /**
     * Queues the request and waits for the callback; the typed variant keeps a Loader's extra
     * fields reachable.
     */
    private static <R extends Recorder> R run(Request.Builder builder, R recorder) {
        builder.enqueue(recorder);
        TestSupport.await(() -> recorder.thread.get() != null);
        return recorder;
    }

    @Test
    public void getSendsParamsInTheQueryAndAnswersOnTheMainThread() {
        // Params from addParam are appended after the query already in the URL, giving a=1&b=2; by
        // default the callback runs on the main looper's thread.
        Recorder r = run(HttpUtils.get().url(base + "/get?a=1").addParam("b", "2"));
        assertEquals(200, r.response.get().getResponseCode());
        assertTrue(r.response.get().string().startsWith("GET a=1&b=2 "));
        assertEquals(Looper.getMainLooper().getThread(), r.thread.get());
    }

    @Test
    public void postJsonSendsParamsAsJsonAndCanAnswerOnTheBackgroundThread() throws Exception {
        // RRThread.BACKGROUND moves the callback off the main thread, and postJson sends its
        // params as a JSON body with no query.
        Recorder r = run(HttpUtils.postJson().url(base + "/json").addParam("name", "farm")
                .callbackThread(RRThread.BACKGROUND));
        String[] lines = r.response.get().string().split("\n", 2);
        assertEquals("POST null application/json", lines[0]);
        assertEquals("farm", new JSONObject(lines[1]).getString("name"));
        assertNotEquals(Looper.getMainLooper().getThread(), r.thread.get());
    }

    @Test
    public void downloadSavesTheBodyToTheFile() throws Exception {
        File file = File.createTempFile("download", ".txt");
        // The echo text is written to the given path, so the file begins with "GET null".
        Recorder r = run(HttpUtils.download().url(base + "/file").fileSavePath(file.getPath()));
        assertEquals(file.getPath(), r.response.get().getFileSavePath());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("GET null"));
    }

    @Test
    public void aDownloadCallbackGetsProgressAndTheFileFromOneRequest() throws Exception {
        File file = File.createTempFile("download", ".txt");
        int before = hits.get();
        // Progress and the saved file must come from the same single request, checked by the hit
        // count going up by exactly one.
        Loader r = run(HttpUtils.download().url(base + "/file").fileSavePath(file.getPath()), new Loader());
        assertEquals(file.getPath(), r.response.get().getFileSavePath());
        assertTrue(r.done.get());
        assertEquals(before + 1, hits.get());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("GET null"));
    }

    @Test
    public void formPostEncodesItsParams() {
        // Form encoding escapes & as %26, = as %3D, the space as + and the UTF-8 bytes of the
        // Chinese character as %E5%86%9C.
        Recorder r = run(HttpUtils.post().url(base + "/form").addParam("note", "a&b=c 农"));
        assertEquals("POST null application/x-www-form-urlencoded\nnote=a%26b%3Dc+%E5%86%9C",
                r.response.get().string());
    }

    @Test
    public void textSplitAcrossReadsKeepsItsMultiByteCharacters() {
        // Each read returns at most one byte, so every 3-byte UTF-8 character arrives split across
        // three reads and must still decode whole.
        InputStream oneByteAtATime = new FilterInputStream(new ByteArrayInputStream("农场".getBytes(StandardCharsets.UTF_8))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertEquals("农场", IOUtils.getStringFromIS(oneByteAtATime));
    }

    @Test
    public void trustAllStillRejectsAnUntrustedCertificate() throws Exception {
        File store = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-validity", "2")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // The server context has a key manager only; passing null for trust managers and
        // randomness uses the defaults.
        context.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", exchange -> {
            // -1 sends the 200 with no body; the client must still fail with ERROR_DEFAULT because
            // the certificate is not accepted.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
        try {
            Recorder r = run(HttpUtils.get().url("https://127.0.0.1:" + https.getAddress().getPort() + "/")
                    .trustAllHttpsCertificates(true));
            assertEquals(HttpClient.ERROR_DEFAULT, r.response.get().getResponseCode());
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void uploadSendsFieldsAndTheFileAsMultipart() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        // Multipart sends each param as its own part and the file under the given file name with
        // an octet-stream content type.
        Recorder r = run(HttpUtils.upload().url(base + "/upload").addParam("kind", "log")
                .uploadFilePath(file.getPath()).uploadFileName("a.txt").callbackThread(RRThread.MAIN));
        String body = r.response.get().string();
        assertTrue(body.startsWith("POST null multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"kind\"\r\n\r\nlog\r\n"));
        assertTrue(body.contains("filename=\"a.txt\"\r\nContent-Type:application/octet-stream\r\n\r\nfile-content"));
    }

    @Test
    public void errorStatusAndUnreachableHostAreReported() {
        // A 404 still arrives as a response, carrying the status and a non-null error.
        Recorder notFound = run(HttpUtils.get().url(base + "/missing"));
        assertEquals(404, notFound.response.get().getResponseCode());
        assertNotNull(notFound.response.get().getError());

        // Port 1 on loopback has no listener, so the connection fails and the response code is
        // ERROR_DEFAULT.
        Recorder refused = run(HttpUtils.get().url("http://127.0.0.1:1/none"));
        assertEquals(HttpClient.ERROR_DEFAULT, refused.response.get().getResponseCode());
    }

    @Test
    public void aValidProxyAddressCarriesTheRequestAndAnInvalidOneIsIgnored() {
        // The default client is shared, so the proxy is reset to null in finally for the other
        // tests.
        HttpClient client = HttpClient.getDefault();
        try {
            client.setProxyAddress("127.0.0.1:" + server.getAddress().getPort());
            // The .invalid host never resolves, so the echo only appears if the request went
            // through the proxy at the echo server.
            Recorder proxied = run(HttpUtils.get().url("http://farm.invalid/get?via=proxy"));
            assertTrue(proxied.response.get().string().startsWith("GET via=proxy "));

            // An address without a port is ignored, so the request goes direct to the unresolvable
            // host and fails.
            client.setProxyAddress("127.0.0.1");
            Recorder direct = run(HttpUtils.get().url("http://farm.invalid/get"));
            assertEquals(HttpClient.ERROR_DEFAULT, direct.response.get().getResponseCode());
        } finally {
            client.setProxyAddress(null);
        }
    }
}
