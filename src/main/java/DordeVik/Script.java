package DordeVik;

/**
 * A table script: the text of an <code>rsb:script</code>, whose info section declares the items
 * (columns and inputs) of the table or procedure.
 */
public interface Script {

  /** The script text. */
  String getText();
}
