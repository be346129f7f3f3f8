package DordeVik;

/**
 * Marks a service; ServiceExtension extends it.
 */
public interface Service
{
}
