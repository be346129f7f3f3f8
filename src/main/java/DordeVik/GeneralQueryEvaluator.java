package DordeVik;

/**
 * The query evaluator chosen by the NewGeneralEvaluation setting.
 */
public class GeneralQueryEvaluator extends DefaultQueryEvaluator {

  public GeneralQueryEvaluator() {
  }
}
