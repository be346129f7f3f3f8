/*
 * Implements a SQL-style aggregate call as an expression node. setArgument stores the argument and
 * turns a '*' column reference into an aliased constant 1, and prepare picks one inner
 * AggregateFunction by the function name. For each row, updateRow binds that function to the
 * AggregateState held in the row at a given index, evaluateRow feeds the argument's value into it,
 * and getValue finishes the state found in the row. Null inputs are skipped before any accumulate
 * step. Calls must come in order: setArgument, then prepare, then updateRow before each
 * evaluateRow; createDescriptor also needs prepare first because it reads the function's type
 * code.
 */
package DordeVik;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an aggregate function call like COUNT(<expression>).
 */
class AggregateExpression extends FunctionExpression implements AggregateNode
{
	/**
	 * Shared by all instances; its current value becomes the suffix of aliases made for an
	 * unaliased '*' argument.
	 */
	private static int aliasCounter = 1;

	/**
	 * Chosen in prepare and null until then, so isAverage reports false before it, and getValue or
	 * createDescriptor cannot run before it.
	 */
	private AggregateFunction function;
	/**
	 * The literal this node was built from; getAlias formats it when it carries no alias.
	 */
	private LiteralNode column;
	/**
	 * Set only through setArgument; prepare requires it to be non-null.
	 */
	private ExpressionNode argument;
	/**
	 * index and slot are only stored and handed back through their accessors; nothing in this
	 * class reads them.
	 */
	private int index;
	private int slot;
	/**
	 * Built once by createDescriptor and reused on every later call.
	 */
	private Expression cachedDescriptor;
	/**
	 * Set once setArgument has seen a '*' column; after that setArgument ignores new arguments and
	 * evaluateRow stops evaluating the argument.
	 */
	private boolean hasStarArgument = false;
	/**
	 * The row passed to the latest updateRow, returned by getRow.
	 */
	private Row currentRow;

	public AggregateExpression(LiteralNode c, ExpressionNode parent)
	{
		// The function name comes from the literal's name; initialize then runs on the same
		// literal.
		super(c.getName(), parent);
		this.column = c;
		initialize(c);
	}

	@Override
	public void updateRow(Row row, int index, boolean updateType)
	{
		// Loads or creates the AggregateState at this index, which every later evaluateRow needs;
		// updateType matters only to the count functions, which stop counting while it is true.
		function.bindRow(row, index, updateType);
		currentRow = row;
	}

	/**
	 * Get the name of this expression.
	 *
	 * @return the name
	 */
	@Override
	public String getName()
	{
		return argument.getName();
	}

	@Override
	public boolean isNullable()
	{
		return argument != null && argument.isNullable();
	}

	@Override
	public void prepare(Session session) throws Exception
	{
		// setArgument must have run before prepare.
		Checks.isTrue(argument != null);
		argument.prepare(session);
		// Names compare case-insensitively, and COUNT and COUNT_LONG are tested before the star
		// check, so they are the only names that accept '*'; SUM(*), for example, ends in the
		// exception below.
		if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.COUNT))
		{
			function = new CountAggregate();
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.COUNT_LONG))
		{
			function = new CountLongAggregate();
		}
		else if (hasStarArgument)
		{
			String functionName = getFunctionName().toUpperCase();
			throw new Exception("Aggregate function " + functionName + " cannot contain '*' argument");
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.AVERAGE))
		{
			// From here on each function gets the argument's descriptor, whose data type code
			// decides the type code the function reports.
			function = new AverageAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.VARIANCE_SAMPLE))
		{
			function = new VarianceSampleAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.STDDEV))
		{
			// STDDEV and STDDEV_SAMPLE both build the sample standard deviation.
			function = new StdDevSampleAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.STDDEV_POP))
		{
			function = new StdDevPopAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.STDDEV_SAMPLE))
		{
			function = new StdDevSampleAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.MAX))
		{
			function = new MaxAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.MIN))
		{
			function = new MinAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.SUM))
		{
			function = new SumAggregate(argument.getDescriptor(-1, 0));
		}
		else if (BooleanUtils.equalsIgnoreCase(getFunctionName(), AggregateFunctionNames.LIST))
		{
			function = new ListAggregate(argument.getDescriptor(-1, 0));
		}
		else
		{
			// Any other name gets a function whose accumulate leaves the state untouched, so the
			// result is whatever loadState gave: for a new row index, a state with a null object.
			function = new PassThroughAggregate(argument.getDescriptor(-1, 0));
		}
	}

	/**
	 * Calculate the aggregate for this row.
	 *
	 * @return the value
	 */
	@Override
	protected Value evaluateRow(Row row) throws Exception
	{
		// A '*' feeds a constant non-null value, so step never skips the row and COUNT(*) counts
		// every row, while COUNT(col) skips rows where col is null.
		Value v = hasStarArgument ? ConstantValues.NON_NULL : argument.evaluate(row);
		// Returns the running state; it relies on updateRow having bound the state first.
		return function.step(v);
	}

	@Override
	public Value getValue(Row row) throws Exception
	{
		// Finishes the state stored in the row at the index from the last updateRow; for AVG this
		// divides the sum by its count.
		return function.getResult(row);
	}

	private class MaxAggregate extends AggregateFunction
	{
		public MaxAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			// The first non-null value seeds the state, and a later value replaces it only when
			// the state compares lower, so 3, 7, 5 leaves 7.
			Value r = state.isNull() ? v : state.compareTo(v) < 0 ? v : state;
			state.setObject(r.getObject());
			return state;
		}
	}

	private class MinAggregate extends AggregateFunction
	{
		public MinAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			// The mirror of max: 3, 7, 5 leaves 3.
			Value r = state.isNull() ? v : state.compareTo(v) > 0 ? v : state;
			state.setObject(r.getObject());
			return state;
		}
	}

	private class ListAggregate extends AverageAggregate
	{
		/**
		 * Both flags live on the function instance, not on a row's state, so the first non-null
		 * value seen through any bound row fixes listable for all later rows.
		 */
		private boolean listable = false;
		private boolean firstRow = true;

		public ListAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		public AggregateState loadState(Row row, int rowIndex, boolean updateType)
		{
			// Rows without a state at this index get a ListState instead of a plain
			// AggregateState, which the cast in finish relies on.
			return row.size() <= rowIndex ? new ListState() : (AggregateState) row.get(rowIndex);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			// the first non-null value decides whether values are collected
			if (firstRow && !v.isNull())
			{
				int t = v.getType();
				// Only the numeric value types listed here turn collection on; any other first
				// type leaves listable false, and then no value is ever stored.
				listable = t == ValueMath.ValueType.DECIMAL.getId() || t == ValueMath.ValueType.DOUBLE.getId() ||
						t == ValueMath.ValueType.FLOAT.getId() || t == ValueMath.ValueType.INTEGER.getId() ||
						t == ValueMath.ValueType.LONG.getId() || t == ValueMath.ValueType.BYTE.getId() ||
						t == ValueMath.ValueType.SHORT.getId();
				firstRow = false;
			}

			if (listable)
				state.setObject((Object) v);
			return state;
		}

		@Override
		public Value finish(AggregateState state) throws Exception
		{
			if (state == null || state.isNull())
				return state;
			((ListState) state).setType(getType());
			return state;
		}
	}

	private class PassThroughAggregate extends AggregateFunction
	{
		public PassThroughAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			return state;
		}
	}

	private class SumAggregate extends AggregateFunction
	{
		public SumAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			// The first non-null value becomes the sum after widening; later values are added with
			// ValueMath.add.
			if (state.isNull())
			{
				Object x = v.getObject();
				// widen small integer types so the running sum does not overflow
				if (v.getType() == ValueMath.ValueType.INTEGER.getId())
					x = (long) (Integer) x;
				else if (v.getType() == ValueMath.ValueType.SHORT.getId())
					x = (long) (Short) x;
				else if (v.getType() == ValueMath.ValueType.BYTE.getId())
					x = (int) (Byte) x;
				state.setObject(x);
			}
			else
				state.setObject(ValueMath.add(state, v).getObject());
			// Counts only non-null inputs, since step drops nulls; AVG and the deviation functions
			// divide by this count.
			state.incrementCount();
			return state;
		}

		@Override
		public int getType()
		{
			int dataType = super.getType();
			// Reports -6 as 4, and 4 or 5 as -5; every other code, including -99 for no
			// descriptor, passes through unchanged.
			switch (dataType)
			{
				case -6:
					return 4;
				case 4:
				case 5:
					return -5;
				default:
					return dataType;
			}

		}
	}

	/**
	 * Binds to one row's state: bindRow records the row index and loads the state, step and
	 * accumulate change that same object, and getResult reads it back from the row to finish it.
	 */
	private abstract class AggregateFunction
	{
		private Expression descriptor;
		private AggregateState state;
		private int rowIndex;

		protected AggregateFunction(Expression e)
		{
			this.descriptor = e;
		}

		public abstract Value accumulate(AggregateState state, Value v) throws Exception;

		public Value finish(AggregateState state) throws Exception
		{
			return state;
		}

		public AggregateState loadState(Row row, int rowIndex, boolean updateType)
		{
			// When the row has no entry at rowIndex, a fresh state with a null object is returned;
			// this method does not put it into the row.
			return row.size() <= rowIndex ? new AggregateState(null) : (AggregateState) row.get(rowIndex);
		}

		public Value step(Value v) throws Exception
		{
			// Null inputs leave the state unchanged, so every aggregate ignores nulls.
			if (v == null || v.isNull())
				return state;
			return accumulate(state, v);
		}

		public Value getResult(Row row) throws Exception
		{
			// Reads the row again instead of the bound field, so it expects the row to hold the
			// state at rowIndex.
			return finish((AggregateState) row.get(rowIndex));
		}

		public int getType()
		{
			// -99 marks a function built without a descriptor.
			return descriptor == null ? -99 : descriptor.getDataType();
		}

		public void bindRow(Row row, int rowIndex, boolean updateType)
		{
			this.rowIndex = rowIndex;
			this.state = loadState(row, rowIndex, updateType);
		}
	}

	private class AverageAggregate extends SumAggregate
	{
		/**
		 * -99 means not yet computed; the first getType call fixes the value.
		 */
		private int typeCache = -99;

		public AverageAggregate(Expression expr)
		{
			super(expr);
		}


		protected long toLong(AggregateState state)
		{
			// The divisor used by finish; the sample variants subtract one from it.
			return state.getCount();
		}

		protected Object toValue(Value v)
		{
			return v.getObject();
		}

		@Override
		public Value finish(AggregateState state) throws Exception
		{
			if (state == null || state.isNull())
				return state;
			// For example, a sum of 10 over a count of 4 gives 2.5, which toValue may then
			// transform.
			Value r = ValueMath.divide(state, toLong(state));
			state.setObject(toValue(r));
			return state;
		}

		@Override
		public int getType()
		{
			if (typeCache != -99)
				return typeCache;
			// Keeps 3 when the widened sum type is 3 and reports 8 for everything else, so an
			// input of type 4 or 5 is reported as 8.
			typeCache = super.getType() == 3 ? 3 : 8;
			return typeCache;
		}
	}

	private class CountAggregate extends AggregateFunction
	{
		/**
		 * Copied from the last loadState; while it is true, accumulate returns without counting.
		 */
		private boolean updateType;

		public CountAggregate()
		{
			super(null);
		}

		protected Object toInt(AggregateState state)
		{
			return (int) state.getCount();
		}

		@Override
		public AggregateState loadState(Row row, int rowIndex, boolean updateType)
		{
			this.updateType = updateType;
			// A new count starts at Integer 0, so a row index that only ever sees nulls still
			// holds 0 rather than null.
			return row.size() <= rowIndex ? new AggregateState(Integer.valueOf(0)) : (AggregateState) row.get(rowIndex);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			if (updateType)
				return state;
			state.incrementCount();
			// The object follows the count, so the third non-null value sets it to 3.
			state.setObject(toInt(state));
			return state;
		}

		@Override
		public int getType()
		{
			return 4;
		}
	}

	/**
	 * A count aggregate that yields a long value.
	 */
	private class CountLongAggregate extends CountAggregate
	{
		/**
		 * Relies on CountAggregate's no-argument constructor, so it has no descriptor either.
		 */
		private CountLongAggregate()
		{
		}

		@Override
		protected Object toInt(AggregateState state)
		{
			// Returns the count without the int cast, so the object stays a long.
			return state.getCount();
		}

		@Override
		public int getType()
		{
			return -5;
		}
	}

	/**
	 * Base of the variance and deviation functions: it accumulates the sum of squared deviations
	 * from a running mean, and the inherited finish divides that sum by toLong.
	 */
	private class StdDevAggregate extends AverageAggregate
	{
		public StdDevAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		public AggregateState loadState(Row row, int rowIndex, boolean updateType)
		{
			// New rows get a VarianceState, which the cast in accumulate requires.
			return row.size() <= rowIndex ? new VarianceState(null) : (AggregateState) row.get(rowIndex);
		}

		@Override
		public Value accumulate(AggregateState state, Value v) throws Exception
		{
			// running update of the mean and the sum of squared deviations
			VarianceState sc = (VarianceState) state;
			// Example: with a mean of 2 after one value and a new value 4, c is 2, delta 2, the
			// new mean 3, deltaw 1, and 2 is added to the sum.
			long c = sc.getCount() + 1;
			Value delta = ValueMath.subtract(v, sc.getMean());
			Value ave = ValueMath.add(sc.getMean(),
					ValueMath.divide(delta, c));
			sc.setMean(ave);
			Value deltaw = ValueMath.subtract(v, ave);
			Object obj1 = delta.getObject();
			Object obj2 = deltaw.getObject();
			// Both differences must hold BigDecimal objects for these casts.
			BigDecimal multiply = ((BigDecimal) obj1)
					.multiply(((BigDecimal) obj2));
			DecimalValue rp = new DecimalValue(multiply);
			Value rm = state.isNull() ? rp : ValueMath.add(state, rp);
			state.setObject(rm.getObject());
			// This is the same count read through getCount above, since sc and state are one
			// object.
			state.incrementCount();
			return state;
		}

		protected BigDecimal sqrt(BigDecimal b)
		{
			// Goes through double, so the root has only double precision.
			return new BigDecimal(Math.sqrt(b.doubleValue()));
		}

		@Override
		public Value finish(AggregateState state) throws Exception
		{
			super.finish(state);
			// After the division, a non-null result whose type code is 8 is turned into a Double.
			if ((this.getType() == 8) && (!state.isNull()))
			{
				state.setObject(Double.valueOf(((BigDecimal) state.getObject()).doubleValue()));
			}
			return state;
		}

		@Override
		protected Object toValue(Value v)
		{
			return v.getObject();
		}
	}

	private class VarianceSampleAggregate extends StdDevAggregate
	{
		public VarianceSampleAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		protected long toLong(AggregateState state)
		{
			// Divides by n - 1; for the values 2 and 4 the sum of 2 gives a variance of 2.
			return state.getCount() - 1;
		}

	}

	private class StdDevPopAggregate extends StdDevAggregate
	{
		public StdDevPopAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		protected Object toValue(Value v)
		{
			// The population deviation divides by n and then takes the root, so the values 2 and 4
			// give 2 / 2 = 1 and a root of 1.
			return sqrt((BigDecimal) v.getObject());

		}

	}

	/**
	 * Extends the sample variance, so it divides by n - 1 before taking the root; with one value
	 * that gives NULL.
	 */
	private class StdDevSampleAggregate extends VarianceSampleAggregate
	{
		public StdDevSampleAggregate(Expression expr)
		{
			super(expr);
		}

		@Override
		protected Object toValue(Value v)
		{
			// A null quotient stays null instead of reaching the BigDecimal cast.
			if (v.isNull())
				return null;
			return sqrt((BigDecimal) v.getObject());

		}
	}

	@Override
	public List<ExpressionNode> getChildren()
	{
		// An unset argument yields null rather than an empty list.
		if (argument == null)
			return null;
		ArrayList<ExpressionNode> r = new ArrayList<>();
		r.add(argument);
		return r;
	}

	@Override
	public void setArgument(ExpressionNode en, ExpressionNode nval)
	{
		// Once a '*' argument is set it cannot be replaced; the en parameter is never read.
		if (hasStarArgument)
			return;
		// a '*' argument is replaced by the literal 1
		if (nval != null && nval instanceof ColumnReference)
		{
			ColumnReference starRef = (ColumnReference) nval;
			if (BooleanUtils.equalsIgnoreCase(starRef.getColumnName(), "*"))
			{
				hasStarArgument = true;
				String newalias = starRef.getAlias();
				if (BooleanUtils.isNullOrEmpty(newalias))
				{
					// Without an alias, the name is the function name, an underscore and the
					// shared counter, for example COUNT_1 for COUNT while the counter is 1.
					newalias = getFunctionName() + "_" + aliasCounter;
				}
				ConstantExpression oneLeteral = new ConstantExpression(DataType.NUMBER, "1");
				// The constant 1 is wrapped in an alias whose parent is this node, and that alias
				// becomes the argument.
				AliasExpression alias = new AliasExpression(oneLeteral, this, newalias);
				nval = alias;
			}
		}
		argument = nval;
		return;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public boolean isConstant()
	{
		return false;
	}

	@Override
	public boolean isAggregate()
	{
		return true;
	}

	@Override
	public boolean isAverage()
	{
		// True for AVG and for every function built on AverageAggregate: LIST, the variance and
		// the standard deviations.
		return function != null && function instanceof AverageAggregate;
	}

	@Override
	public boolean isCount()
	{
		// Compares with the literal "COUNT", so it depends only on the name and also works before
		// prepare.
		return BooleanUtils.equalsIgnoreCase(getFunctionName(), "COUNT");
	}

	@Override
	public String getAlias()
	{
		String name = column.getAlias();
		// Falls back to the formatted SQL text of the literal when it has no alias.
		return BooleanUtils.isNullOrEmpty(name) ? SqlWriter.format(column) : name;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public void setIndex(int index)
	{
		this.index = index;
	}

	@Override
	public int getSlot()
	{
		return slot;
	}

	@Override
	public void setSlot(int slot)
	{
		this.slot = slot;
	}

	@Override
	public ExpressionNode[] getOperands()
	{
		// The node is its own only operand.
		return new ExpressionNode[] {this};
	}

	@Override
	protected Expression createDescriptor(int indexInParent, int parentQueryLevel)
	{
		// The first result is kept, so the type is fixed by the function chosen when this is first
		// called.
		if (cachedDescriptor != null)
		{
			return cachedDescriptor;
		}
		// Needs prepare to have chosen the function; precision, scale and display size are the
		// defaults for the type code.
		int dataType = function.getType();
		int precision = TypeDefaults.defaultPrecision(dataType);
		int scale = TypeDefaults.defaultScale(dataType);
		int displaySize = TypeDefaults.columnSize(dataType, precision);
		cachedDescriptor = new ColumnMetadata(
				indexInParent,
				"", "", "",
				"", getFunctionName(), getAlias(), dataType, 0, precision, displaySize, scale, false, false, false, true, true, false, false, null, null, null
		);

		return cachedDescriptor;
	}

	@Override
	public Row getRow()
	{
		return currentRow;
	}
}
