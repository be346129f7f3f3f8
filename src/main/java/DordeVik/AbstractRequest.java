package DordeVik;

public abstract class AbstractRequest extends Command {

    /**
     * Builds the request's result, async or not.
     */
    public abstract Result prepareResult(boolean async) throws CryptoException;
}
