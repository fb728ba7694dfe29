/*
 * Base for items ordered by a RankValue key, with an abstract transform of a value.
 */
package unnamed;

public abstract class RankedItem
{
  public abstract RankValue getKey();

  public abstract Object transform(Object value);

  /**
   * True only when both keys exist and this rank is lower; a missing key on either side gives
   * false.
   */
  public final boolean isBefore(RankedItem other)
  {
    RankValue key = getKey();
    if (key == null)
      return false;
    RankValue otherKey = other.getKey();
    if (otherKey == null)
      return false;
    return key.getRank() < otherKey.getRank();
  }

  @Override
  public String toString()
  {
    return ObjectNames.simpleClassName(this) + "@" + ObjectNames.hexAddress(this);
  }
}
