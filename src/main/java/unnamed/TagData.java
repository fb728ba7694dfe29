package unnamed;

/**
 * What ViewTagBinder keeps on a view under its keyed tag; callers use no members.
 */
public interface TagData {
}
