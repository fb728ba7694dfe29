/*
 * Passes Category.class and "CATEGORIES" to the base class; createResult returns a new Category on
 * every call.
 */
package unnamed;

public class CategoryFactory extends AbstractTypedFunction {
    public CategoryFactory() {
        super(Category.class, "CATEGORIES");
    }

    @Override
    public Category createResult() {
        return new Category();
    }
}
