package DordeVik;

/**
 * Another name for CryptoTransform.
 */
public interface StreamCipher extends CryptoTransform
{
}
