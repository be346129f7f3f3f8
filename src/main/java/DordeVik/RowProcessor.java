/*
 * Handles each operation by passing it to the inherited processRows.
 */
package DordeVik;

class RowProcessor extends RowHandler
{
	@Override
	protected void handle(Operation operation) throws Exception
	{
		processRows(operation);
	}
}
