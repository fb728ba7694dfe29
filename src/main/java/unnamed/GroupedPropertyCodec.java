/*
 * Builds GroupedProperty values under the given tag name with no schema defaults; createInstance
 * attaches the passed parameters and ignores the version, listener and warnings.
 */
package unnamed;

import java.util.List;

public class GroupedPropertyCodec extends Codec {

  public GroupedPropertyCodec(String tagName) {
    super(GroupedProperty.class, tagName);
  }

  @Override
  public PrefDefaults createSchema(FormatVersion version) {
    return null;
  }

  @Override
  public GroupedProperty createInstance(String value, PrefDefaults params, FormatVersion version,
      PropertyListener pl, List warnings) {
    GroupedProperty ft = new GroupedProperty(this.tagName, value);
    ft.setParameters(params);
    return ft;
  }
}
