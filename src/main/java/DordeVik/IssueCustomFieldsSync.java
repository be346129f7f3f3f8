package DordeVik;

import java.util.ArrayList;

/**
 * Reads the custom fields of Jira: only the custom field records are kept, and each gets the
 * names of the columns it has on the Issues table with IncludeCustomFields=true (CDataName), as
 * FieldMapper names them.
 */
public class IssueCustomFieldsSync extends FieldHandler {
  private final ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
  private final FieldMapper mapper = new FieldMapper(this.columns);
  private boolean custom;

  public IssueCustomFieldsSync() {
    super(false, true);
  }

  @Override
  public void load(Settings settings) throws FunctionException {
    try {
      this.mapper.configure(settings);
    } catch (CacheException e) {
      throw new FunctionException(e.getCategory(), e.getMessage());
    }
  }

  @Override
  public void evaluateField(Parameters record) {
    this.custom = BooleanUtils.toBoolean(record.getValue("custom"), false);
  }

  @Override
  public boolean isIncluded() {
    return this.custom;
  }

  @Override
  public void writeFields(Parameters record) throws FunctionException {
    int first = this.columns.size();
    try {
      this.mapper.evaluateField(record);
      if (this.mapper.isIncluded())
        this.mapper.buildFields(record);
    } catch (CacheException e) {
      throw new FunctionException(e.getCategory(), e.getMessage());
    }
    StringBuilder names = new StringBuilder();
    for (int i = first; i < this.columns.size(); i++)
      names.append(names.length() == 0 ? "" : ",").append(this.columns.get(i).name);
    record.setValue("CDataName", names.toString());
  }
}
