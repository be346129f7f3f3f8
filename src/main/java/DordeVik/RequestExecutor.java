package DordeVik;

import java.util.Map;

/**
 * Sends the requests of a write: each with the parameters given (url, requesttype, postdata,
 * repeatelementxpath), reporting each row the source gives back to the task.
 */
public interface RequestExecutor {
  void execute(RequestConfig request, Map<String, Object> parameters, BaseRequestTask task) throws CacheException;
}
