/*
 * Builds a message from a prefix followed by a length and throws it as IllegalArgumentException.
 */
package unnamed;

public final class ArgumentErrors {
  public static void fail(String prefix, int length) {
    String builder = new StringBuilder(prefix).append(length).toString();
    String message = builder.toString();
    throw new IllegalArgumentException(message);
  }
}
