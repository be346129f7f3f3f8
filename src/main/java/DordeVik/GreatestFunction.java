/*
 * Implements the GREATEST formula function. evaluate runs the base evaluation and returns null
 * when that yields null; otherwise it passes the base value, with the greatest argument's value
 * and type, to the evaluator's convert.
 */
package DordeVik;

import java.util.List;

final class GreatestFunction extends MultiArgFunction {
	public GreatestFunction(FunctionDefinition definition, List<Argument> arguments) {
		super(definition, "GREATEST", arguments);
	}

	@Override
	public Object evaluate(EvalContext context, Operation operation) throws Exception {
		Object value = super.evaluate(context, operation);
		if (value == null) {
			return null;
		}
		FunctionResult result = findGreatest(context);
		return context.getEvaluator().convert(value, result.value, result.type, null);
	}

	/**
	 * Evaluates each argument once, in order; with no arguments it throws 'Invalid GREATEST
	 * expression.'
	 */
	@Override
	public FunctionResult findGreatest(EvalContext context) throws Exception {
		FunctionResult greatest = null;
		int count = argumentCount();
		for (int i = 0; i < count; i++) {
			FunctionResult result = getArgument(i).evaluate(context);
			// The stored value is replaced whenever the candidate is greater.
			if ((greatest == null) || (ValueComparator.isGreater(result.value, greatest.value))) {
				greatest = result;
			}
		}
		if (greatest == null) {
			throw ErrorFactory.create("Formula", "Invalid GREATEST expression.", new Object[0]);
		}
		return greatest;
	}
}
