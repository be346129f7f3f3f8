/*
 * Callback for a text message plus a flag on whether to notify the user.
 */
package DordeVik;

interface MessageListener {
  void onMessage(boolean notifyUser, String message);
}
