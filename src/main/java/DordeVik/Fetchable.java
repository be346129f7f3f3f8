package DordeVik;

/**
 * Lets a caller check whether more rows remain and whether fetching has finished.
 */
public interface Fetchable
{
    /**
     * Returns true if there are more rows, false otherwise.
     *
     * @return a boolean value.
     *
     * @throws Exception
     */
    public boolean hasMoreRows() throws Exception;

    /**
     * Returns if fetching is done.
     *
     * @return a boolean value.
     */
    public boolean isDone();
}
