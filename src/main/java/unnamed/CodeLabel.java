/*
 * Pairs an Integer code with a String label as a PrioritizedItem; both may be null.
 */
package unnamed;

public class CodeLabel extends PrioritizedItem
{
  public String label;
  public Integer code;

  public CodeLabel(Integer code, String label)
  {
    this.code = code;
    this.label = label;
  }
}
