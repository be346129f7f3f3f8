package DordeVik;

/**
 * Read side of the configuration that ConfigWriter writes; its readers add members as they need them.
 */
public interface ConfigReader
{
}
