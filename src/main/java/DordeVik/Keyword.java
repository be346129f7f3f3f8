package DordeVik;

/**
 * A keyword of the table scripts, made from its element: it runs in a page context and writes its
 * code through a code generator.
 */
public interface Keyword {
  void process(PageContext context) throws EngineException;

  /** The name of the keyword as the script writes it, for example "rsb:validate". */
  String getName();

  void emit(CodeGenerator generator) throws EngineException;
}
