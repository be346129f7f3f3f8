package DordeVik;

/**
 * Another name for AsnComponent.
 */
public abstract class AbstractRc2Params extends AsnComponent
{
}
