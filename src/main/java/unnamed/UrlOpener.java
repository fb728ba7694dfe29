package unnamed;

/**
 * The name some screens use for ExternalLinks.
 */
public class UrlOpener extends ExternalLinks {
}
