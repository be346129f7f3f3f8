package DordeVik;

/**
 * Writes the rows of a result as a response of a page: the header, each row, the footer, or an
 * error.
 */
public interface ResultWriter {
  void writeRow(PageContext context, Record row) throws EngineException;

  void writeHeader(PageContext context) throws EngineException;

  void writeFooter(PageContext context) throws EngineException;

  void writeError(PageContext context, EngineException e) throws EngineException;
}
