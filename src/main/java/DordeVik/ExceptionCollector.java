/*
 * Runs a tree visitor over each join-context or update-statement table that the base strategy
 * visits. Any exception is recorded in the caller's list instead of ending the traversal.
 */
package DordeVik;

import java.util.List;

/**
 * <p>Visits applicable nodes and collects the exceptions raised while processing them.</p>
 */
final class ExceptionCollector extends AbstractJoinStrategy {
	
	private List<Exception> exceptions;
	
    public ExceptionCollector(final ParserContext context, final List<Exception> exceptions) {
		super(JoinType.OperationExpression, context);
		// The list is kept by reference, so the caller sees every exception added during visits.
		this.exceptions = exceptions;
	}
    
    @Override
    protected void visit(final TableInfo node) {
    	try {
    		new TreeVisitor().accept(new ProviderFactory(node));
    	} catch (final Exception e) {
    		exceptions.add(e);
    	}
    }

	@Override
	protected boolean isApplicable(final TableInfo table) {
		return 
			table instanceof JoinContext ||
			table instanceof UpdateStatement;
		}
}
