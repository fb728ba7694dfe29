package unnamed;

/**
 * The name some screens use for PackageUtils.
 */
public class PackageChecker extends PackageUtils {
}
