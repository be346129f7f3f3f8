package DordeVik;

/**
 * Answers what an SSH session asks of its user: the server's host key (set accept[0]), prompts
 * of keyboard-interactive sign-in (set out[0]), custom sign-in data, and notices.
 */
public interface InteractionHandler {
  void onServerAuthentication(byte[] hostKey, String fingerprint, String keyType, String keyName, String serverHostName, String caName,
      boolean[] accept);

  void onKeyboardInteractive(String name, String instruction, String prompt, String[] out, boolean echo);

  void onCustomAuth(String[] data);

  void onInfo(String message);

  void onStatus(int code, String security, String description);
}
