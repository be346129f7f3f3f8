package DordeVik;

/**
 * A parsed statement as {@link NodeBuilder#buildStatement} returns it; every {@link TableInfo} is
 * one.
 */
public abstract class StatementNode {
}
