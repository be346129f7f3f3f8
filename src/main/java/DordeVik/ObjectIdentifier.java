package DordeVik;

/**
 * Another name for ContentTypeOid.
 */
class ObjectIdentifier extends ContentTypeOid
{
}
