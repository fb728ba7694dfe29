/*
 * BaseException subclass that only forwards its message id upward.
 */
package unnamed;

public class MessageException3 extends BaseException {
    public MessageException3(String msgId) {
        super(msgId);
    }
}
