/*
 * An unchecked exception with only the implicit no-argument constructor.
 */
package unnamed;

public class ConfigurationException extends RuntimeException {
}
