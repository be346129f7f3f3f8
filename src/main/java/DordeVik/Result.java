package DordeVik;

/**
 * An RSA key as its numbers, as the SSH and TLS code hand it on and as AbstractRequest builds it.
 * Its fields come with the files that set and read them.
 */
public class Result {
}
