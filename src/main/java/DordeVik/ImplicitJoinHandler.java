package DordeVik;

import java.util.List;

/**
 * Strategy that handles creation of objects that represent implicit joins.
 *
 */
final class ImplicitJoinHandler extends AbstractJoinStrategy
{
	/**
	 * This list is shared with every join this handler creates, not copied.
	 */
	private List<Exception> exceptions;

	/**
	 * Constructor
	 * @param type Type of the join
	 * @param context Parsing context
	 * @param ex Exception list handed to the created joins
	 */
	public ImplicitJoinHandler(JoinType type, ParserContext context, List<Exception> ex)
	{
		super(type, context);
		exceptions = ex;
	}

	/**
	 * Join types other than the four implicit ones create nothing and return quietly.
	 */
	@Override
	protected void join(TableInfo table)
	{
		JoinNode join = null;
		if(JoinType.ImplicitCrossJoin == joinType)join = new JoinNode(null, exceptions, JoinKind.CROSS);
		else if(JoinType.ImplicitNaturalJoin == joinType) join = new JoinNode(new ImplicitJoinCondition(null, exceptions), exceptions, JoinKind.NATURAL);
		else if(JoinType.ImplicitCommaJoin == joinType)join = new JoinNode(new ImplicitJoinCondition(null, exceptions), exceptions, JoinKind.COMMA);
		else if(JoinType.ImplicitInnerJoin == joinType)join = new JoinNode(new ImplicitJoinCondition(null, exceptions), exceptions, JoinKind.INNER);
		if(join == null)return;
		// The cast means every table passed here must also be a JoinContext.
		join.attach((JoinContext) table, context);
	}

	@Override
	protected boolean matches(TableInfo table)
	{
		return(isSupported(table));
	}
}
