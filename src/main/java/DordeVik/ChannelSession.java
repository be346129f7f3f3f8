package DordeVik;

/**
 * What a command channel hands its output to: the data of the channel's standard output and
 * error streams, its errors, and whether keep-alive requests need no answer.
 */
interface ChannelSession {
  void receiveData(String channelId, SshChannel channel, byte[] data);

  void receiveExtendedData(String channelId, SshChannel channel, byte[] data);

  void reportError(String channelId, int code, String message);

  boolean ignoresKeepAlive();
}
