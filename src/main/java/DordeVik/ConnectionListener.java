package DordeVik;

/**
 * Hears an SSH session: connection, errors, log lines and the events of its channels (named by
 * their ids). The boolean arrays let the listener accept a request or a channel.
 */
public interface ConnectionListener {
  void onConnected(int code, String description);

  void onDisconnected(int code, String description);

  void onError(int code, String message);

  void onLog(String category, int level, String message);

  void onChannelOpened(String channelId);

  void onChannelClosed(String channelId);

  void onChannelEof(String channelId);

  void onChannelData(String channelId, byte[] data);

  void onChannelRequest(String channelId, String requestType, byte[] message, boolean[] accept);

  void onChannelRequested(String channelId, String requestType, byte[] message);

  void onReadyToSend(String channelId);

  void onChannelOpenRequest(String channelId, String channelType, byte[] data, boolean[] accept);
}
