package DordeVik;

/**
 * Handles the operations that a statement produces; <code>processRows</code> reads an operation's
 * rows through to their end.
 */
abstract class RowHandler
{
	protected abstract void handle(Operation operation) throws Exception;

	protected void processRows(Operation operation) throws Exception
	{
		while (operation.moveNext())
		{
		}
	}
}
