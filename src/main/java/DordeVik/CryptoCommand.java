package DordeVik;

/**
 * A key operation of the SSH and TLS code, such as the key agreement that CryptoFactory makes for
 * a key exchange, or a request that builds a key. Command is the name of the script operations;
 * the files of this meaning use CryptoCommand.
 */
public abstract class CryptoCommand {
}
