/*
 * Base for processors that turn a ProcessorInput into a result and carry a mutable attribute map.
 * NoOpProcessor is a shared instance that returns null.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ExtrasStore
{

  /**
   * LinkedHashMap keeps attributes in insertion order.
   */
  public final Map attributes = new LinkedHashMap();

  public abstract Object apply(ProcessorInput processorInput);

  public final Map getAttributes()
  {
    return this.attributes;
  }

  public static final class NoOpProcessor extends ExtrasStore
  {
    public static final NoOpProcessor INSTANCE = new NoOpProcessor();

    @Override
    public Object apply(ProcessorInput processorInput)
    {
      // Fails on null input even though the input is not used.
      processorInput.getClass();
      return null;
    }
  }

  public static interface ProcessorInput
  {
  }
}
