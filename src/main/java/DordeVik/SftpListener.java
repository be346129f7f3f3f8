package DordeVik;

/**
 * The server side of SFTP: an SFTP channel whose transport is an SftpListener hands each request
 * it receives to these calls and answers with what they give. An error code other than 0 in the
 * last argument is sent back as the request's status.
 */
interface SftpListener {
  void logPacket(TarInput packet, boolean outgoing);

  void onOpen(String file, int desiredAccess, int openFlags, TarEntry attributes, String[] handle, int[] error);

  /**
   * Reads into the buffer and returns how many bytes it read.
   */
  int onRead(String handle, long offset, int length, byte[] buffer, int[] error);

  void onWrite(String handle, byte[] data, long offset, int[] error);

  void onCloseHandle(String handle, int[] error);

  void onStat(String file, boolean byHandle, int flags, TarEntry attributes, int[] error);

  void onSetStat(String file, boolean byHandle, TarEntry attributes, int[] error);

  void onOpenDirectory(String path, String[] handle, int[] error);

  void onRemove(String file, int[] error);

  void onMakeDirectory(String path, TarEntry attributes, int[] error);

  void onRemoveDirectory(String path, int[] error);

  void onRename(String oldFile, String newFile, int flags, int[] error);
}
