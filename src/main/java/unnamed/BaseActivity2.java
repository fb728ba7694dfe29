/*
 * Abstract class that joins BaseActivity with DialogCallback and declares no members of its own.
 */
package unnamed;

public abstract class BaseActivity2 extends BaseActivity implements DialogCallback {
}
