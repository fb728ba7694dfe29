/*
 * open forwards the URL unchanged to the inherited openUrl.
 */
package unnamed;

/**
 * The name the prompt dialog uses for ExternalLinks.
 */
public class UrlLauncher extends ExternalLinks {

    public static void open(String url) {
        openUrl(url);
    }
}
