package DordeVik;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The remoting handler of the JDBC remoting daemon. A client sends its user and API token, then
 * its requests, each as a database name and the SQL, and gets a response to each, which a
 * JdbcDatabaseHandler makes. A response is the error's message (null when the request ran), the
 * affected rows, the column count and names, the row count and the rows' values. Texts go as the
 * int length of their UTF-8 bytes and the bytes; a null as the length -1.
 */
public class JdbcHandler implements RemotingHandler {
  public void serve(Socket client, Config config) throws Exception {
    DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
    String user = readText(in);
    RemotingConnection connection = new RemotingConnection(user, config.getDatabases(user, readText(in)));
    try {
      ProtocolHandler handler = new JdbcDatabaseHandler(connection, config);
      while (true) {
        Request request;
        try {
          request = new Request(readText(in), readText(in));
        } catch (EOFException e) {
          return;
        }
        Response response;
        try {
          response = handler.handle(request);
        } catch (Exception e) {
          response = Response.error(e);
        }
        write(out, response);
      }
    } finally {
      connection.close();
    }
  }

  private static String readText(DataInputStream in) throws IOException {
    int length = in.readInt();
    if (length < 0)
      return null;
    byte[] bytes = new byte[length];
    in.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  private static void writeText(DataOutputStream out, String text) throws IOException {
    if (text == null) {
      out.writeInt(-1);
      return;
    }
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  private static void write(DataOutputStream out, Response response) throws IOException {
    writeText(out, response.getError());
    out.writeInt(response.getAffectedRows());
    out.writeInt(response.getColumns().length);
    for (String column : response.getColumns())
      writeText(out, column);
    out.writeInt(response.getRows().size());
    for (String[] row : response.getRows()) {
      for (String value : row)
        writeText(out, value);
    }
    out.flush();
  }
}
