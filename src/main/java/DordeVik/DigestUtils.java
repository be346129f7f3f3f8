package DordeVik;

/**
 * Another name for CryptoFactory.
 */
public class DigestUtils extends CryptoFactory {
}
