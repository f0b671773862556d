/*
 * Downloads an APK from an https link into the app cache on a background thread, then launches the
 * system installer for it. Before any download, on Android 8 and later, the app must be allowed to
 * install packages. If it is not, the settings screen opens and the call is rejected. After the
 * download, the file is checked to carry this app's package name and exactly the installed app's
 * signing certificates. Only then is it exposed through a FileProvider content URI. The call
 * resolves once the installer screen is started, not when installation finishes.
 */
package ru.eldevan.mytodo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Скачивает APK в кэш и сразу открывает системный установщик.
 * Требует разрешения «Установка неизвестных приложений» для MyTodo.
 */
@CapacitorPlugin(name = "AppUpdater")
public class AppUpdaterPlugin extends Plugin {

    @PluginMethod
    public void installApk(PluginCall call) {
        String url = call.getString("url");
        // A missing or non-https url is rejected before any permission check or network access.
        if (url == null || !url.startsWith("https://")) {
            call.reject("Нужна https-ссылка на APK");
            return;
        }

        // Разрешение на установку из неизвестных источников (Android 8+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !getContext().getPackageManager().canRequestPackageInstalls()) {
            // The call is rejected with code PERMISSION, so the web side must call installApk
            // again after the user grants access. Nothing is remembered between calls.
            Intent gate = new Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + getContext().getPackageName()));
            gate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(gate);
            call.reject("Разрешите установку обновлений и нажмите «Обновить» ещё раз",
                    "PERMISSION");
            return;
        }

        // The download runs off the calling thread. Each path through the try or catch ends the
        // call exactly once, by resolve or reject.
        new Thread(() -> {
            try {
                File dir = new File(getContext().getCacheDir(), "updates");
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new Exception("Нет места для загрузки");
                }
                // The name is fixed, so each download overwrites the previous one.
                File apk = new File(dir, "MyTodo.apk");

                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // 15 s to connect and 60 s for each read, not a cap on the whole download.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(60000);
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    throw new Exception("Сервер ответил " + status);
                }
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[65536];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }

                // The file is checked before any URI to it is handed out, and a mismatching file
                // is deleted.
                if (!isSignedLikeThisApp(apk)) {
                    apk.delete();
                    throw new Exception("Файл не является обновлением MyTodo");
                }

                // The authority must match the declared provider, and the file's folder must be
                // covered by its paths. Otherwise getUriForFile throws, and the catch turns that
                // into a rejection.
                Uri uri = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".fileprovider", apk);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().startActivity(install);
                call.resolve();
            } catch (Exception e) {
                call.reject("Не удалось скачать обновление: " + e.getMessage());
            }
        }).start();
    }

    /** APK должен быть этим же приложением и подписан тем же ключом. */
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeThisApp(File apk) throws PackageManager.NameNotFoundException {
        // Package names must match, and the two signer lists must hold the same certificates. For
        // example, archive {A, B} against installed {A} gives false.
        PackageManager pm = getContext().getPackageManager();
        String own = getContext().getPackageName();
        Signature[] archiveSigs;
        Signature[] ownSigs;
        // Android 9+ reads signingInfo. Older versions fall back to the deprecated signatures
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (archive == null || archive.signingInfo == null
                    || !own.equals(archive.packageName)) return false;
            // A NameNotFoundException here propagates to installApk's catch as a rejection.
            PackageInfo installed = pm.getPackageInfo(own, PackageManager.GET_SIGNING_CERTIFICATES);
            if (installed.signingInfo == null) return false;
            archiveSigs = archive.signingInfo.getApkContentsSigners();
            ownSigs = installed.signingInfo.getApkContentsSigners();
        } else {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !own.equals(archive.packageName)) return false;
            archiveSigs = archive.signatures;
            ownSigs = pm.getPackageInfo(own, PackageManager.GET_SIGNATURES).signatures;
        }
        // Empty lists are refused so that two empty sets never count as a match.
        if (archiveSigs == null || ownSigs == null
                || archiveSigs.length == 0 || ownSigs.length == 0) return false;
        List<Signature> a = Arrays.asList(archiveSigs);
        List<Signature> b = Arrays.asList(ownSigs);
        // Checking containment both ways ignores order and duplicates.
        return a.containsAll(b) && b.containsAll(a);
    }
}
