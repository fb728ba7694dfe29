package unnamed;

/**
 * What ViewTagUtils keeps on a view under its keyed tag; callers use no members.
 */
public interface ViewTag {
}
