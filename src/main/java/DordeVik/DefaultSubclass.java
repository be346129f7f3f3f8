package DordeVik;

/**
 * Default implementer derived from 
 * BaseParser.
 */
public class DefaultSubclass extends BaseParser 
{

}
