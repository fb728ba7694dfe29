package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.zendeno.libs.core.AppCore;

/**
 * Opens web pages, deep links and store pages from anywhere (a new task off the application
 * context). The int of the store methods is the store to open; 1 is the default store.
 */
public class ExternalLinks {

    public static void openUrl(String url) {
        openUri(url);
    }

    public static void openLink(String url) {
        openUrl(url);
    }

    public static void openUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppCore.getAppContext().startActivity(intent);
    }

    public static void openDeepLink(String uri) {
        openUri(uri);
    }

    public static void openStore(String packageName, int store) {
        openUri("market://details?id=" + packageName);
    }

    public static void openAppStore(String packageName, int store) {
        openStore(packageName, store);
    }

    public static void openAppInStore(String packageName, int store) {
        openStore(packageName, store);
    }

    public static void openStoreListing(String packageName, int store) {
        openStore(packageName, store);
    }

    public static void openAppStorePage(String packageName, int store) {
        openStore(packageName, store);
    }

    public static void openAppPage(String packageName, int store) {
        openStore(packageName, store);
    }
}
