package DordeVik;

import java.util.Hashtable;

/**
 * The token request of an OAuth grant, as an operation of the script engine that an executor
 * runs (ScriptExecutor.execute): it posts the form of the input item's param:NAME values to the
 * item's url, and outputs the token the response gives (ResultReader). An error response is read
 * at the item's errormessagepath and errorcodepath.
 */
public class ScriptOperation {

  public void execute(ScriptExecutor executor) throws EngineException {
    run(executor, new ResultReader());
  }

  public void run(ScriptExecutor executor, ResultReader reader) throws EngineException {
    DataItem input = executor.getInput();
    StringBuilder form = new StringBuilder();
    for (String name : input.getNames()) {
      String value = input.getAttribute(name);
      if (name.regionMatches(true, 0, "param:", 0, 6) && !BooleanUtils.isNullOrEmpty(value))
        form.append(form.length() == 0 ? "" : "&").append(BooleanUtils.escape(name.substring(6))).append('=').append(BooleanUtils.escape(value));
    }
    Hashtable<String, String[]> errorPaths = new Hashtable<String, String[]>();
    for (String path : new String[] { "errormessagepath", "errorcodepath" }) {
      if (!BooleanUtils.isNullOrEmpty(input.getAttribute(path)))
        errorPaths.put(path, new String[] { input.getAttribute(path) });
    }
    HttpSession session = SessionFactory.create(executor.getConnection());
    session.setUrl(input.getAttribute("url"));
    session.setContentType("application/x-www-form-urlencoded");
    session.setErrorPaths(errorPaths);
    HttpRequest request = new HttpRequest(session, true);
    request.setBody(form.toString());
    DataItem token;
    try {
      token = reader.read(new HttpClient().send(request, "POST"));
    } catch (FunctionException e) {
      throw new EngineException(e.getCategory(), e.getMessage());
    }
    for (String name : token.getNames())
      executor.setOutput(name, token.getAttribute(name));
    executor.complete();
  }
}
