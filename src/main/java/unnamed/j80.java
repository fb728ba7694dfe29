/*
 * Holds a Class and a name; the constructor throws NullPointerException if either is null.
 * Equality and hashCode use only the class, so two instances with the same class but different
 * names are equal.
 */
package unnamed;

public final class j80 implements ClassProvider {
    public final Class jClass;
    public final String name;

    public j80(Class jClass, String name) {
        jClass.getClass();
        name.getClass();
        this.jClass = jClass;
        this.name = name;
    }

    @Override
    public Class getJClass() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof j80 &&
                ObjectsUtil.areEqual(getJClass(),((j80) object).getJClass());
    }

    @Override
    public int hashCode() {
        return getJClass().hashCode();
    }

    @Override
    public String toString() {
        return getJClass() + " (Kotlin reflection is not available)";
    }
}
