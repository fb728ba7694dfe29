/*
 * Adapter for the "MAILER" type that wraps the raw string in an ErrorWithMessage.
 */
package unnamed;

public class MailerFactory extends BaseTypeAdapter {

    public MailerFactory() {
        super(ErrorWithMessage.class, "MAILER");
    }

    @Override
    public ErrorWithMessage create(String string) {
        return new ErrorWithMessage(string);
    }

}
