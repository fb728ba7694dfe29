/*
 * Codec for the "N" property that builds an ItemGroupData from a structured text value.
 * Codec.parse splits the value into components, which are consumed strictly in order. The first
 * two are read as single values for name2 and label, and the next three are read as lists appended
 * to the first, second and third item lists.
 */
package unnamed;

import java.util.List;

public class DescriptorFactory extends Codec {
    public DescriptorFactory() {
        super(ItemGroupData.class, "N");
    }

    @Override
    public PrefDefaults getDefault(VCardVersion version) {
        return PrefDefaults.DEFAULT;
    }

    @Override
    public ItemGroupData create(String value, PrefDefaults parametersDefault, VCardVersion targetVersion, VCardProperties group, List originalLines) {
        ItemGroupData descriptor = new ItemGroupData();

        Codec.ComponentIterator components = Codec.parse(value);
        descriptor.setName2(components.nextValue());
        descriptor.setLabel(components.nextValue());
        descriptor.getFirstItems().addAll(components.nextComponent());
        descriptor.getSecondItems().addAll(components.nextComponent());
        descriptor.getThirdItems().addAll(components.nextComponent());
        return descriptor;
    }
}
