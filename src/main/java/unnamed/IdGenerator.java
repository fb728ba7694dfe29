/*
 * Both methods return a new value from DigestUtils.randomUuid on every call; newId is the same
 * call under another name.
 */
package unnamed;

/**
 * New unique ids (random UUID text, from DigestUtils.randomUuid). UuidUtils, UuidHelper,
 * IdUtils and Identifiers are other names of it.
 */
public class IdGenerator {
    public static String randomUuid() {
        return DigestUtils.randomUuid();
    }

    public static String newId() {
        return randomUuid();
    }
}
