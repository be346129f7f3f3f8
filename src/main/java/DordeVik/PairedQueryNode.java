/*
 * Represents an expression node joining two query operands, with a distinct flag and a child
 * expression. It reports itself as never nullable with the default metadata type, and its
 * visitChild override is empty, so visiting does not descend into the operands or child through
 * it.
 */
package DordeVik;

public final class PairedQueryNode extends ExpressionArg
{
    private final boolean distinct;
    private final QueryOperand left;
    private final QueryOperand right;
    private final ExpressionArg expressionDefinition;
    
    public PairedQueryNode(final boolean distinct, final ExpressionArg expressionDefinition, final QueryOperand left, final QueryOperand right) {
        this.distinct = distinct;
        this.expressionDefinition = expressionDefinition;
        this.left = left;
        this.right = right;
    }
    
    @Override
    public boolean isNullable() {
        return false;
    }
    
    @Override
    public Metadata getResultType() {
        return Metadata.defaultType();
    }
    
    @Override
    protected void visitChild(final ExpressionArg expressionArg) {
    }
    
    @Override
    public Object clone() {
        // The child and left operand are cloned unconditionally but the right operand only when
        // present, so a node without a right side clones to one with null.
        return new PairedQueryNode(this.distinct, (ExpressionArg)this.expressionDefinition.clone(), (QueryOperand)this.left.clone(), (this.right != null) ? ((QueryOperand)this.right.clone()) : null);
    }
    
    public boolean isDistinct() {
        return this.distinct;
    }
    
    public QueryOperand getRight() {
        return this.right;
    }
    
    public QueryOperand getLeft() {
        return this.left;
    }
    
    public ExpressionArg getChild() {
        return this.expressionDefinition;
    }
}
