package DordeVik;

/**
 * Another name for BlockCipherSpec, which is CAST5.
 */
public class Cast5Algorithm extends BlockCipherSpec
{
}
