package DordeVik;

/**
 * Public interface for an expression matcher
 * 
 */
interface ExpressionMatcher {
	
	/**
	 * <p>Determines whether or not this object accepts the passed predicate.</p>
	 * @param operation Predicate to be tested.
	 * @return Yes or no (predicate is supported or not!).
	 */
	public boolean accepts(final LiteralNode operation);
	
	/**
	 * <p>Models a predicate or source parser.</p>
	 * 
	 * <p>If a predicate or source is parsed properly, then an expression arg
	 * model object must be returned by the method.</p>
	 * 
	 * @param o Expression argument to attempt to resolve.
	 * @return Expression arg object
	 * @throws Exception An exception that can occur
	 */
	public ExpressionArg resolve(LiteralNode o) throws Exception;

}
