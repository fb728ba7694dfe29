/*
 * Static helpers: int and long minimum and maximum by direct comparison, plus getRange, which
 * delegates building its stepped range to ColorSpec.companion.
 */
package unnamed;

public abstract class MathHelper extends MathBase
{
    public static int max(int a, int b)
    {
        return a < b ? b : a;
    }

    public static int min(int a, int b)
    {
        return a > b ? b : a;
    }

    public static long minLong(long a, long b)
    {
        return a > b ? b : a;
    }

    // Descending sequence from start down to end, step -1
    public static ColorSpec getRange(int start, int end)
    {
        return ColorSpec.companion.fromClosedRange(start, end, -1);
    }
}
