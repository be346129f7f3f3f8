/*
 * Base for commands that build a Result for a given async flag.
 */
package DordeVik;

public abstract class AbstractRequest extends CryptoCommand {

    public abstract Result prepareResult(boolean async) throws CryptoException;
}
