package DordeVik;

import java.util.ArrayList;

/**
 * A list of tree parts (columns, tables, joins, arguments). Cloning copies the nodes as well, so a
 * cloned statement shares nothing with the original.
 */
public class ParameterList<T> extends ArrayList<T> {

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    ParameterList<T> copy = (ParameterList<T>)super.clone();
    for (int i = 0; i < copy.size(); i++) {
      Object item = copy.get(i);
      if (item instanceof ExpressionArg)
        copy.set(i, (T)((ExpressionArg)item).clone());
      else if (item instanceof ProviderInfo)
        copy.set(i, (T)((ProviderInfo)item).clone());
      else if (item instanceof JoinClause)
        copy.set(i, (T)((JoinClause)item).clone());
    }
    return copy;
  }
}
