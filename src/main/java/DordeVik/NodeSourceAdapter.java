package DordeVik;

/**
 * Node wrapper over a node source.
 */
final class NodeSourceAdapter extends AbstractNodeWrapper
{

	/**
	 * Constructor
	 * @param baseList Wrapped node source
	 */
	public NodeSourceAdapter(NodeSource baseList)
	{
		super(baseList);
	}
}
