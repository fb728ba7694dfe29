/*
 * Abstract Mapping whose value and transform both draw from the subclass's Random, with
 * transform(bound) giving a number in [0, bound).
 */
package unnamed;

import java.util.Random;

public abstract class RandomSourceBase extends Mapping {
    @Override
    public int getValue() {
        return getRandom().nextInt();
    }

    @Override
    public int transform(int bound) {
        return getRandom().nextInt(bound);
    }

    public abstract Random getRandom();
}
