package DordeVik;

/**
 * Another name for IntegerCodec.
 */
class Rc2Key extends IntegerCodec
{
}
