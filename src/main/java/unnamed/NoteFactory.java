/*
 * Name factory registered for NOTE with NoteProperty as its type; create wraps the given name.
 */
package unnamed;

public class NoteFactory extends AbstractNameFactory {

    public NoteFactory() {
        super(NoteProperty.class, "NOTE");
    }

    @Override
    public NoteProperty create(String name) {
        return new NoteProperty(name);
    }

}
