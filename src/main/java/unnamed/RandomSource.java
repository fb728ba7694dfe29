/*
 * Serves IntSource draws from the Random a subclass supplies, calling getRandom on every draw.
 */
package unnamed;

import java.util.Random;

public abstract class RandomSource extends IntSource {

    public abstract Random getRandom();

    @Override
    public int nextInt2() {
        return getRandom().nextInt();
    }

    @Override
    public int nextIntBounded(int bound) {
        // Gives 0 to bound-1 and throws IllegalArgumentException unless bound is positive.
        return getRandom().nextInt(bound);
    }
}
