/*
 * Drives the "AppUpdater" plugin's installApk through the Capacitor bridge of a started
 * MainActivity under Robolectric. It checks five cases: a plain http link, a missing install
 * permission, a non-200 reply, an APK signed with another certificate, and one signed like the
 * app. The serve helper starts a local HTTPS server and makes the JVM trust its certificate. The
 * archiveSignedBy helper tells the shadow package manager what signatures the app and the
 * downloaded file carry. Both helpers must run before install, so the plugin sees their setup. The
 * server is stopped after each test.
 */
package ru.eldevan.mytodo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterPluginTest {
    /**
     * The body of every response, even a 404; the last test compares the bytes handed to the
     * installer against these.
     */
    private static final byte[] APK = "update".getBytes(StandardCharsets.UTF_8);
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh activity and
     * bridge.
     */
    private final MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    /**
     * The path under which archive info is registered and which the installer URI is expected to
     * point at, as updates/MyTodo.apk under the cache.
     */
    private final File apk = new File(app.getCacheDir(), "updates/MyTodo.apk");
    /**
     * Stays null in tests that never call serve, which is why stopServer checks it.
     */
    private HttpsServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Sends installApk with only a url and fails the test unless await, given 20000, returns true;
     * the finished call is returned so tests read its result or error.
     */
    private PluginCall install(String url) throws InterruptedException {
        PluginCall call = app.getBridge().call("AppUpdater", "installApk", new JSObject().put("url", url));
        assertTrue(call.await(20000));
        return call;
    }

    /** A local https server, with a self-signed certificate that this test trusts, answering status. */
    private String serve(int status) throws Exception {
        // The same PKCS12 store serves as key material and, further down, as trust material, which
        // is what lets clients accept the self-signed certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // This changes the process-wide default for HttpsURLConnection and is not reset
        // afterwards, so later connections that keep the default factory trust this certificate
        // too.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system pick a free port, read back for the URL; a backlog of 0 means the
        // system default.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/MyTodo.apk", exchange -> {
            // A positive length fixes the Content-Length, here the six bytes of "update", whatever
            // status is sent.
            exchange.sendResponseHeaders(status, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        // Every test that serves a file also grants install permission, so the plugin gets past
        // that check to the download.
        packages.setCanRequestPackageInstalls(true);
        return "https://localhost:" + server.getAddress().getPort() + "/MyTodo.apk";
    }

    /**
     * Signature(String) parses its argument as hex, so the certificate strings here must be
     * even-length hex.
     */
    private static SigningInfo signedBy(String cert) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info).setSignatures(new Signature[] {new Signature(cert)});
        return info;
    }

    /** What the package manager reads from the downloaded file. */
    private void archiveSignedBy(String cert) {
        // The installed app is always given "0a0b", so the archive matches it only when cert is
        // "0a0b".
        packages.getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signedBy("0a0b");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signingInfo = signedBy(cert);
        // Keyed by the absolute path of apk, so the plugin only sees this archive info if it saved
        // the download at exactly that path.
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    @Test
    public void nonHttpsUrlIsRefused() throws Exception {
        // No server runs here, so the rejection must come from the scheme check alone.
        assertEquals("Нужна https-ссылка на APK", install("http://localhost/MyTodo.apk").getErrorMessage());
    }

    @Test
    public void withoutInstallPermissionOpensUnknownSourcesAndRejects() throws Exception {
        // Nothing listens on port 443, so getting PERMISSION shows the permission check comes
        // before any download.
        packages.setCanRequestPackageInstalls(false);
        assertEquals("PERMISSION", install("https://localhost/MyTodo.apk").getErrorCode());
        // Before rejecting, the plugin must have opened the unknown-sources settings screen for
        // this package.
        Intent gate = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, gate.getAction());
        assertEquals("package:ru.eldevan.mytodo", gate.getDataString());
    }

    @Test
    public void nonOkAnswerIsRejectedWithItsCode() throws Exception {
        // The 404 reply still carries a body, so the rejection must come from the status; only the
        // message's ending is fixed.
        String message = install(serve(404)).getErrorMessage();
        assertTrue(message, message.endsWith("Сервер ответил 404"));
    }

    @Test
    public void apkSignedOtherwiseIsDeletedAndRejected() throws Exception {
        archiveSignedBy("0c0d");
        String message = install(serve(200)).getErrorMessage();
        assertTrue(message, message.endsWith("Файл не является обновлением MyTodo"));
        // A download that fails the signature check must not be left in the cache.
        assertFalse(apk.exists());
    }

    @Test
    public void apkSignedLikeThisAppGoesToTheInstaller() throws Exception {
        archiveSignedBy("0a0b");
        PluginCall call = install(serve(200));
        // The error message is passed as the assertion message, so a rejected call shows why.
        assertNotNull(call.getErrorMessage(), call.getResult());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://ru.eldevan.mytodo.fileprovider/updates/MyTodo.apk", installer.getDataString());
        // The installer can only read the content URI if read permission is granted on it.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back through the content resolver shows it resolves to the saved file
        // and that the file holds exactly what the server sent.
        try (InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }
}
