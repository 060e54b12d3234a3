/*
 * Builds a Descriptor from a DescriptorSource by delegating to Descriptor.from.
 */
package unnamed;

public abstract class DescriptorFactory
{

    public static Descriptor create(DescriptorSource source)
    {

        return Descriptor.from(source);

    }

}
