/*
 * Data statement whose keyword is UPSERT. clone creates a fresh instance through the adapter-only
 * constructor, passing null, and then copies this statement's state into it with copyFrom.
 */
package DordeVik;

public class UpsertStatement extends DataStatement {

    public UpsertStatement(ValueVisitorAdapter adapter) {

        super(adapter);

        this.keyword = "UPSERT";
    }

    public UpsertStatement(Node node, ValueVisitorAdapter adapter) throws Exception {

        super(node, adapter);

        this.keyword = "UPSERT";
    }

    @Override
    public Object clone() {

        UpsertStatement statement = new UpsertStatement(null);
        statement.copyFrom(this);

        return statement;
    }
}
