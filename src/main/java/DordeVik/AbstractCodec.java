package DordeVik;

/**
 * Another name for AsnComponent.
 */
public abstract class AbstractCodec extends AsnComponent
{
}
