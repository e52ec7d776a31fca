/*
 * Performs blocking HTTP GET and POST requests over HttpURLConnection and turns each one into a
 * Response. sendRealRequest is the core path: makeConnection builds and configures the connection
 * (query string, proxy, TLS socket factory, timeouts, headers), then getRequest or postRequest
 * writes the body and reads the reply, the body is optionally saved to a file, and printInfo logs
 * the exchange. Client-wide state (global headers, default timeouts, proxy address) lives in one
 * shared instance and is read on every request, while per-request values take precedence when set.
 * Failures are returned as Responses carrying negative error codes rather than thrown.
 */
package com.sytevo.sdk.http;

import android.text.TextUtils;

import com.sytevo.sdk.http.entity.UrlEntity;
import com.sytevo.sdk.util.IOUtils;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ObjectUtils;
import com.sytevo.sdk.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * @ClassName: HttpClient
 * @Description: 网络请求
 */

public class HttpClient {
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM_DATA = "multipart/form-data;";
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    /**
     * Client-side error codes are negative, so they can never be mistaken for an HTTP status in
     * Response.getResponseCode().
     */
    public static final int ERROR_DEFAULT = -1000;
    public static final int ERROR_PARAMS_INVALID = -1001;
    public static final int ERROR_TIMEOUT = -1002;

    /**
     * Milliseconds; used for both read and connect timeouts unless the client or the request
     * overrides it.
     */
    public static final int DEFAULT_TIMEOUT = 15 * 1000;
    public static final String NEW_LINE = "\r\n";
    public static final String CONTENT_UPLOAD_FORMAT = "form-data;name=\"file\";filename=\"%s\"\r\n";

    /**
     * Shared instance returned by getDefault; the constructor is private, so every caller
     * configures and uses this same client.
     */
    private static final HttpClient DEFAULT = new HttpClient();


    /**
     * When UrlUtils accepts this address, connections go through it as an HTTP proxy and the
     * custom TLS socket factory is applied; otherwise NO_PROXY is used.
     */
    private String mProxyAddress;
    private int mReadTimeOut = DEFAULT_TIMEOUT;
    private int mConnectTimeOut = DEFAULT_TIMEOUT;
    /**
     * Copied into every connection before the request's own headers, so a request header with the
     * same key overrides the global one.
     */
    private final Map<String, String> mGlobalHeaders = new HashMap<String, String>();
    /**
     * Built by trustAllHttpsCertificates and read by applyTrustAll; volatile so that a factory
     * rebuilt on one thread is seen by connections made on another.
     */
    private volatile SSLSocketFactory mTrustAllSocketFactory;

    private Dispatcher mDispatcher;

    private HttpClient() {
        mDispatcher = new Dispatcher();
    }

    /**
     * 获取默认实例
     */
    public static HttpClient getDefault() {
        return DEFAULT;
    }

    /**
     * 添加全局header
     *
     * @param globalHeaders 需要添加到每个请求的header
     */
    public void addGlobalHeaders(Map<String, String> globalHeaders) {
        // Null or empty input is ignored; existing keys are overwritten by the new values.
        if (globalHeaders == null || globalHeaders.isEmpty()) {
            return;
        }
        mGlobalHeaders.putAll(globalHeaders);
    }

    public void addGlobalHeader(String key, String value) {
        // Entries with an empty key or an empty value are dropped rather than stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        mGlobalHeaders.put(key, value);
    }

    /**
     * 设置代理地址
     *
     * @param proxyAddress 代理地址，ip或者域名
     */
    public void setProxyAddress(String proxyAddress) {
        mProxyAddress = proxyAddress;
        // The socket factory is built eagerly here; a failure is only logged, and makeConnection
        // rebuilds the factory for each proxied request anyway.
        if (UrlUtils.isValidProxyAddress(mProxyAddress)) {
            LogUtils.d("open http proxy, address is : " + mProxyAddress);
            try {
                trustAllHttpsCertificates();
            } catch (Throwable e) {
                LogUtils.e("trustAllHttpsCertificates failed", e);
            }
        }
    }

    /**
     * 设置read超时时间
     */
    public void setReadTimeOut(int timeOut) {
        // A value of 0 here is passed to HttpURLConnection, where it means no timeout; a 0 on the
        // Request instead falls back to this value.
        mReadTimeOut = timeOut;
    }

    /**
     * 设置connect超时时间
     */
    public void setConnectTimeOut(int timeOut) {
        mConnectTimeOut = timeOut;
    }

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public Dispatcher dispatcher() {
        return mDispatcher;
    }

    public Call newCall(Request request) {
        // Wraps the request in a RealCall bound to this client.
        return new RealCall(request, this);
    }

    /**
     * 发起请求
     */
    public Response getResponse(Call call) {
        // Blocks the calling thread for the whole exchange; connection and I/O errors come back
        // inside the Response rather than as exceptions.
        return sendRealRequest(call.request());
    }

    private Response sendRealRequest(Request request) {
        Response response;
        Response.Builder builder = new Response.Builder();
        // Start time for the duration that printInfo logs in seconds; for example, 1530 ms becomes
        // 1.53.
        long startRequestStamp = System.currentTimeMillis();
        try {
            HttpURLConnection conn = makeConnection(request);
            // Returned before timing and logging, so an invalid-params failure is never printed by
            // printInfo.
            if (conn == null) {
                return builder.responseCode(ERROR_PARAMS_INVALID)
                        .error(new Throwable("create a connection fail, cause by params is invalid"))
                        .build();
            }
            String method = request.getMethod();
            // Only GET and POST are handled; any other method leaves response null.
            switch (method) {
                case "GET":
                    response = getRequest(conn);
                    break;
                case "POST":
                    response = postRequest(conn, request);
                    break;
                default:
                    response = null;
                    break;
            }

            String filePath = request.getFileSavePath();
            // When a save path is set and the status is exactly 200, the whole body already held
            // in memory is written to that file. The Response is then rebuilt carrying the path,
            // which printInfo logs instead of the body.
            if (!TextUtils.isEmpty(filePath)) {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    FileOutputStream fos = new FileOutputStream(filePath);
                    fos.write(response.bytes());
                    fos.flush();
                    ObjectUtils.closeQuietly(fos);
                    response = new Response.Builder(response).fileSavePath(filePath).build();
                }
            }

        } catch (SocketTimeoutException e) {
            // Connect or read timeouts map to ERROR_TIMEOUT; every other exception, including file
            // write errors above, maps to ERROR_DEFAULT, and both keep the cause.
            response = builder.responseCode(ERROR_TIMEOUT)
                    .error(new Throwable(e))
                    .build();
        } catch (Exception e) {
            //其余都归为未知错误
            response = builder.responseCode(ERROR_DEFAULT).error(new Throwable(e)).build();
        }
        long ms = System.currentTimeMillis() - startRequestStamp;
        double second = ms / 1000.0;
        printInfo(request, response, second);
        return response;
    }

    private Response postRequest(HttpURLConnection connection, Request request) throws IOException {
        // Output must be enabled before getOutputStream is called, or HttpURLConnection refuses to
        // write a body.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        String contentType = connection.getRequestProperty("Content-Type");
        // Matched with contains, so a header such as application/json; charset=utf-8 still selects
        // JSON; form encoding is tested first.
        if (contentType.contains(CONTENT_TYPE_FORM)) {
            OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            streamWriter.write(spliceParams(request.getParams()));
            streamWriter.flush();
            streamWriter.close();
        } else if (contentType.contains(CONTENT_TYPE_JSON)) {
            OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            // When no JSON string was supplied, the params map is serialized and stored back on
            // the request, so printInfo logs the exact body sent.
            if (TextUtils.isEmpty(request.getJson())) {
                //没有设置该值则自动生成
                JSONObject paramJson = new JSONObject(request.getParams());
                request.setJson(paramJson.toString());
                streamWriter.write(paramJson.toString());
            } else {
                //已设置直接使用
                streamWriter.write(request.getJson());
            }
            streamWriter.flush();
            streamWriter.close();
        } else if (contentType.contains(CONTENT_TYPE_FORM_DATA)) {
            //文件上传
            handleMultipartFormDataRequest(connection, request);
        }
        // Writing the body through getOutputStream has already connected, in which case this call
        // has no effect.
        connection.connect();

        Response.Builder builder = new Response.Builder();
        int responseCode = connection.getResponseCode();
        builder.responseCode(responseCode);
        ByteArrayOutputStream baos;
        // Only 200 counts as success, and its body is buffered whole into memory; any other
        // status, including other 2xx codes, turns the error stream text into the Response error.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream is = connection.getInputStream();
            baos = IOUtils.getBaosFromIS(is);
            builder.baos(baos);
        } else {
            InputStream is = connection.getErrorStream();
            String errorMsg = IOUtils.getStringFromIS(is);
            builder.error(new Exception(errorMsg));
        }
        return builder.build();
    }

    private void handleMultipartFormDataRequest(HttpURLConnection connection, Request request) throws IOException {
        Map<String, Object> params = request.getParams();
        //换行符，byte数组形式
        byte[] endBytes = NEW_LINE.getBytes();
        // Boundary derived from the current time; for example, =========123 gives parts opening
        // with --=========123 and a body closing with --=========123--.
        String boundaryStr = String.format("=========%s", System.currentTimeMillis());
        // Replaces the bare multipart type with one carrying the boundary; this must come before
        // getOutputStream, after which request headers can no longer be changed.
        connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM_DATA + " boundary=" + boundaryStr);
        byte[] bodyBegin = ("--" + boundaryStr + NEW_LINE).getBytes();
        OutputStream os = connection.getOutputStream();
        if (!(params == null || params.isEmpty())) {
            // Each non-null param becomes one text part: the boundary line, a Content-Disposition
            // with the key as name, a blank line, the value's toString, and CRLF.
            for (Map.Entry entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                os.write(bodyBegin);
                os.write(String.format("Content-Disposition: form-data; name=\"%s\"",
                        entry.getKey()).getBytes());
                os.write(endBytes);
                os.write(endBytes);
                os.write(entry.getValue().toString().getBytes());
                os.write(endBytes);
            }
        }
        // The file part is written only when an upload path is set; it is named file, sent as
        // application/octet-stream, and carries the file's full bytes.
        if (!TextUtils.isEmpty(request.getUploadFilePath())) {
            StringBuilder fileBodyBegin = new StringBuilder();
            String fileContentFormat = "--%s\r\n" +
                    "Content-Disposition: form-data;" +
                    "name=\"file\";filename=" +
                    "\"%s\"\r\n" +
                    "Content-Type:application/octet-stream\r\n\r\n";

            fileBodyBegin.append(String.format(fileContentFormat, boundaryStr, request.getUploadFileName()));
            os.write(fileBodyBegin.toString().getBytes());
            os.write(getBytesDataFromFile(request.getUploadFilePath()));
            os.write(endBytes);
            os.write(endBytes);
        }
        // Closing delimiter; postRequest then connects and reads the response.
        String endLine = "--" + boundaryStr + "--";
        os.write(endLine.getBytes());
        os.write(endBytes);

    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; a missing file throws
     * FileNotFoundException, which sendRealRequest reports as ERROR_DEFAULT.
     */
    private byte[] getBytesDataFromFile(String filePath) throws IOException {
        FileInputStream fis = new FileInputStream(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len;
        while ((len = fis.read(bytes)) != -1) {
            baos.write(bytes, 0, len);
        }
        fis.close();
        baos.close();
        return baos.toByteArray();
    }

    private Response getRequest(HttpURLConnection connection) throws IOException {
        Response.Builder builder = new Response.Builder();
        // getResponseCode opens the connection implicitly, so GET needs no explicit connect;
        // status handling matches postRequest.
        int responseCode = connection.getResponseCode();
        builder.responseCode(responseCode);
        ByteArrayOutputStream baos;
        if (responseCode == HttpURLConnection.HTTP_OK) {
            //连接成功
            //获取 InputStream
            InputStream is = connection.getInputStream();
            baos = IOUtils.getBaosFromIS(is);
            builder.baos(baos);
        } else {
            //连接失败
            //获取信息
            InputStream is = connection.getErrorStream();
            //将InputStream转换成字符串
            String errorMsg = IOUtils.getStringFromIS(is);
            builder.error(new Exception(errorMsg));
        }
        return builder.build();
    }

    private void trustAllHttpsCertificates() throws Exception {
        // Uses the platform default trust algorithm with a null KeyStore, which initializes the
        // factory from the system's default trusted certificates; it is rebuilt on every call.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, factory.getTrustManagers(), new SecureRandom());

        mTrustAllSocketFactory = sc.getSocketFactory();
    }

    private void applyTrustAll(HttpURLConnection connection) {
        // Plain http connections are left unchanged, as is any connection made before a factory
        // has been built.
        if (!(connection instanceof HttpsURLConnection) || mTrustAllSocketFactory == null) {
            return;
        }
        HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
        httpsConnection.setSSLSocketFactory(mTrustAllSocketFactory);
        httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    public HttpURLConnection makeConnection(Request request) throws Exception {
        // For GET, the request's own URL is replaced with one carrying the params as a query
        // string, so later reads of getUrl, including printInfo, see the full URL.
        if (request.getMethod().equals("GET")) {
            request.setUrl(spliceUrl(request.getUrl(), request.getParams()));
        }

        URL url = new URL(request.getUrl());
        // Either the per-request flag or a usable client proxy switches on the custom socket
        // factory, which is rebuilt before each such connection.
        boolean trustAll = request.isTrustAllHttpsCertificates() ||
                UrlUtils.isValidProxyAddress(mProxyAddress);
        if (trustAll) {
            trustAllHttpsCertificates();
        }
        HttpURLConnection connection;
        if (UrlUtils.isValidProxyAddress(mProxyAddress)) {
            UrlEntity entity = UrlUtils.parseAddress(mProxyAddress);
            java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new InetSocketAddress(entity.getHost(), entity.getPort()));
            connection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            // NO_PROXY bypasses any system proxy settings, so traffic goes direct when no client
            // proxy is configured.
            connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        }

        if (connection == null) {
            return null;
        }
        if (trustAll) {
            applyTrustAll(connection);
        }
        // A request timeout of 0 means unset and falls back to the client value; for example,
        // request 0 with client 15000 gives 15000 ms.
        connection.setReadTimeout(request.getReadTimeOut() != 0 ? request.getReadTimeOut() : mReadTimeOut);
        connection.setConnectTimeout(request.getConnectTimeOut() != 0 ? request.getConnectTimeOut() : mConnectTimeOut);
        connection.setUseCaches(false);
        connection.setRequestMethod(request.getMethod());
        //添加已经设置的header
        Map<String, String> headerParams = new HashMap<>();
        // Global headers go in first and request headers second, so a request value wins for a
        // shared key; Charset and Connection below override both.
        headerParams.putAll(mGlobalHeaders);
        headerParams.putAll(request.getHeaders());
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
        //设置默认的 Charset 与 Connection
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Connection", "Keep-Alive");
        return connection;
    }

    private String spliceUrl(String originUrl, Map<String, Object> params) throws IOException {
        String url = originUrl;
        String split = "";
        if (!(params == null || params.isEmpty())) {
            split = spliceParams(params);
            if (url.contains("?")) {
                if (split.endsWith("&")) {
                    url += split;
                } else {
                    url += "&" + split;
                }
            } else {
                url += "?" + split;
            }
        }
        return url;
    }


    /**
     * Keys and values are URL-encoded as UTF-8 and joined with & in the map's iteration order, and
     * the trailing & is dropped. For example, {q=a b, n=null} gives q=a+b&n=null, since null
     * values become the text null.
     */
    private String spliceParams(Map<String, Object> params) throws IOException {
        String split = "";
        if (params == null || params.isEmpty()) {
            return split;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            builder.append("&");
        }
        String value = builder.toString();
        if (!TextUtils.isEmpty(value)
        ) {
            split = value.substring(0, value.length() - 1);
        }
        return split;
    }

    public void printInfo(Request request, Response response, double totalTime) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[Request Info]********************************\n");
        stringBuilder.append("\turl: " + request.getUrl());
        stringBuilder.append("\n");
        stringBuilder.append("\tType: " + request.getMethod());
        stringBuilder.append("\n");
        // Timeouts are resolved the same way makeConnection resolves them, so the log shows the
        // values actually applied.
        int readTimeout = request.getReadTimeOut() == 0 ? mReadTimeOut : request.getReadTimeOut();
        stringBuilder.append("\tReadTimeOut: " + readTimeout);
        stringBuilder.append("\n");
        int connectTimeOut = request.getConnectTimeOut() == 0 ? mConnectTimeOut : request.getConnectTimeOut();
        stringBuilder.append("\tConnectTimeOut: " + connectTimeOut);
        stringBuilder.append("\n");
        stringBuilder.append("\tCallBackThread: " + request.getCallBackThread());
        stringBuilder.append("\n");
        if (!(request.getHeaders() == null || request.getHeaders().isEmpty())) {
            stringBuilder.append("\tHeaders: " + "\n");
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                stringBuilder.append("\t\t");
                stringBuilder.append(entry.getKey() + "：" + entry.getValue());
                stringBuilder.append("\n");
            }
        }
        // The JSON body is logged in preference to params when present; after a JSON POST it holds
        // the serialized params.
        if (!TextUtils.isEmpty(request.getJson())) {
            stringBuilder.append("\tParams: " + "\n");
            stringBuilder.append("\t\t");
            stringBuilder.append(request.getJson());
        } else if (!(request.getParams() == null || request.getParams().isEmpty())) {
            stringBuilder.append("\tParams: " + "\n");
            for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
                stringBuilder.append("\t\t");
                stringBuilder.append(entry.getKey());
                stringBuilder.append("：");
                stringBuilder.append(entry.getValue());
                stringBuilder.append("\n");
            }
        }

        stringBuilder.append("\n");
        stringBuilder.append("[Request Result]********************************\n");
        if (response != null) {
            stringBuilder.append("\tResponse Code: ");
            stringBuilder.append(response.getResponseCode());
            stringBuilder.append("\n");
        }
        // Duration is skipped when it is exactly zero, for example for a response built within the
        // same millisecond.
        if (totalTime != 0) {
            stringBuilder.append("\tTotal Time: ");
            stringBuilder.append(totalTime);
            stringBuilder.append("\n");
        }
        // A body or saved path is printed only for status 200; every other outcome, including a
        // null response, prints the error.
        if (response != null && response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            stringBuilder.append("\tResponse: " + "\n");
            stringBuilder.append("\t\t");
            String msg = TextUtils.isEmpty(response.getFileSavePath()) ? response.string() : response.getFileSavePath();
            stringBuilder.append(msg);
        } else {
            stringBuilder.append("\n");
            stringBuilder.append("\tError: " + "\n");
            stringBuilder.append("\t\t");
            stringBuilder.append("" + (response != null ? response.getError() : null));
        }
        LogUtils.d(stringBuilder.toString());
    }

    public void cancelAll() {
        mDispatcher.cancelAll();
    }
}
