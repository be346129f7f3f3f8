/*
 * Builds a privilege table with one row for each user of each database. Each row holds the user,
 * the database name and a "Y" or "N" flag for each of eleven privileges, and the rows are wrapped
 * in a RowListOperation over the given columns. Rows follow the order of getDatabaseNames, then
 * the order of getUserNames within each database.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.List;

final class DatabaseSourcePrivileges extends QueryOperationBase {

    private final DatabaseSource databaseSource;

    public DatabaseSourcePrivileges(JoinContext joinContext, DatabaseSource databaseSource,
            ColumnMetadata[] columns) {
        super(joinContext, null, columns);
        this.databaseSource = databaseSource;
    }

    @Override
    public Operation execute() throws Exception {
        // The list stays empty when there are no databases or no users, and an empty
        // RowListOperation is returned.
        List resultsList = new ArrayList<>();
        String[] databaseNames = databaseSource.getDatabaseNames();

        // One builder serves every row. Each pass sets all thirteen columns before build, so no
        // value carries over from the previous user.
        RowBuilder reader = new SimpleRowBuilder();

        for (String databaseName : databaseNames) {
            Database database = databaseSource.getDatabase(databaseName);
            String[] userNames = database.getUserNames();
            for (String userName : userNames) {
                reader
                        .set("User", userName)
                        .set("Db", databaseName)
                        .set("Select_priv",
                                database.hasPrivilege(userName, Privilege.Select_priv) ? "Y" : "N")
                        .set("Insert_priv",
                                database.hasPrivilege(userName, Privilege.Insert_priv) ? "Y" : "N")
                        .set("Update_priv",
                                database.hasPrivilege(userName, Privilege.Update_priv) ? "Y" : "N")
                        .set("Delete_priv",
                                database.hasPrivilege(userName, Privilege.Delete_priv) ? "Y" : "N")
                        .set("Create_priv",
                                database.hasPrivilege(userName, Privilege.Create_priv) ? "Y" : "N")
                        .set("Drop_priv",
                                database.hasPrivilege(userName, Privilege.Drop_priv) ? "Y" : "N")
                        .set("Grant_priv",
                                database.hasPrivilege(userName, Privilege.Grant_priv) ? "Y" : "N")
                        .set("Show_db_priv",
                                database.hasPrivilege(userName, Privilege.Show_db_priv) ? "Y" : "N")
                        .set("Show_view_priv",
                                database.hasPrivilege(userName, Privilege.Show_view_priv) ? "Y" : "N")
                        .set("Alter_priv",
                                database.hasPrivilege(userName, Privilege.Alter_priv) ? "Y" : "N")
                        .set("Lock_tables_priv",
                                database.hasPrivilege(userName, Privilege.Lock_tables_priv) ? "Y" : "N");
                // One row is added per database and user pair, so a user of two databases appears
                // twice.
                resultsList.add(reader.build());
            }
        }

        return new RowListOperation(context, resultsList, columns);
    }
}
