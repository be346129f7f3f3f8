package DordeVik;

import java.math.BigInteger;

/**
 * A DSA key pair as its numbers: the prime p, the subprime q, the base g, the public value y and
 * the private value x, with the password that protects it.
 */
class BaseKeyData {
    BigInteger prime;
    BigInteger subprime;
    BigInteger base;
    BigInteger publicValue;
    BigInteger privateValue;
    String password = "";

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }
}
