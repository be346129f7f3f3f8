/*
 * Drives the client side of an SSH connection on top of SshTransport: connecting, key exchange,
 * host key checks, user authentication, channel requests and automatic reconnection.
 * setConnected(true) calls resetConnection, which restarts the transport and then runs
 * authenticate. During key exchange, handleMessage sends packets to handleKexMessage until
 * kexState reaches 4, and handleKexMessage calls handleDhGroupReply and handleKexReply in protocol
 * order. pollEvents, autoReconnect and tryConnect share retryCount, nextRetryTime and the
 * reconnectPending and reconnecting flags, and the connect and reconnect paths hold lock. Events
 * go to an optional ConnectionListener and InteractionHandler taken from the constructor or
 * setListener, and settings are read and written by name through config.
 */
package DordeVik;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.Vector;

public class BaseSession extends SshTransport {

	// <editor-fold defaultstate="collapsed" desc="Variables">
	private static final byte[] asteriskBytes = new byte[] { 42 };
	/**
	 * Key the user trusts for this host; when set, the first acceptance decision in handleKexReply
	 * is whether the server's public key equals this one.
	 */
	private Context trustedHostKey = null;
	/**
	 * Starting value of the acceptance flag in handleKexReply, so true accepts a key that nothing
	 * else vouches for, unless a differing trustedHostKey overrides it.
	 */
	private boolean acceptUnknownHostKey = false;
	/**
	 * Comma-separated fingerprints; a server key whose SHA256, SHA1 or MD5 fingerprint equals any
	 * of them, ignoring case, is accepted.
	 */
	private String hostKeyFingerprint = "";
	/**
	 * Trusted CA key in the "type Base64 comment" text form read by parseSignedCertificate; a
	 * non-empty value also moves the RSA certificate algorithm to the front of the offered host
	 * key list.
	 */
	private String serverCaKeys = "";
	/**
	 * Client certificate in the same text form; when set, public key authentication sends its
	 * decoded blob and type instead of the bare key.
	 */
	private String signedCertificate = "";
	private String username = "";
	private String password = "";
	/**
	 * First host key seen on this connection; resetConnection clears it, and every later key
	 * exchange must present the same public key.
	 */
	private Context serverHostKey = null;
	/**
	 * Pattern matched against lowercased keyboard-interactive prompts to decide which prompts
	 * start with the stored password filled in.
	 */
	private String passwordPrompt = "";
	/**
	 * Mode 5 enables the gssapi-with-mic branch of authenticate and mode 6 the custom loop; other
	 * values leave the choice to the server's method list.
	 */
	private int authMode = 2;
	/**
	 * When true, authenticate opens with a "none" request to learn which methods the server
	 * offers.
	 */
	private boolean useNone = true;
	/**
	 * When true, each method is marked done after one attempt, so the loop in authenticate moves
	 * on instead of choosing it again.
	 */
	private boolean doNotRepeatAuthMethods = true;
	private String kerberosRealm = null;
	private boolean kerberosDelegation = true;
	private boolean allowRejectedSignature = false;
	private int gssapiMechanisms = 0;
	private String kerberosModuleOptions = null;
	private String kerberosKdc = null;
	private boolean autoSetKerberosProps = false;
	/**
	 * 0 turns reconnection off in pollEvents; login treats 2 as keeping the reconnect pending even
	 * when the first connect fails.
	 */
	private int autoReconnect = 0;
	/**
	 * Zero or less means unlimited reconnect attempts.
	 */
	private int maxRetryCount = 0;
	/**
	 * Seconds between reconnect attempts; autoReconnect multiplies it by 1000.
	 */
	private int retryInterval = 5;
	private String fingerprintHashAlgorithm = "SHA256";
	/**
	 * Wall-clock milliseconds before which autoReconnect will not try again.
	 */
	private long nextRetryTime = 0;
	private int retryCount = 0;
	/**
	 * Set once a connection comes up and cleared by disconnect, abort, a code-301 failure, a
	 * cancelled attempt or reaching maxRetryCount; pollEvents only reconnects while it is set.
	 */
	private boolean reconnectPending = false;
	/**
	 * Guards autoReconnect against re-entry, and makes pollEvents rethrow errors instead of
	 * starting a nested reconnect while an attempt runs.
	 */
	private boolean reconnecting = false;
	private int pageantAuth = 0;
	private boolean fallbackKeyboardAuth = false;
	private boolean waitForChannelClose = true;
	private boolean waitForServerDisconnect = false;
	/**
	 * True only while setConnected(false) is closing channels and disconnecting.
	 */
	protected boolean loggingOff = false;
	private boolean tryAllAuthMethods = false;
	/**
	 * Ordered preference list read by getClientSigningAlgorithm; an empty value lets the client
	 * key type alone decide.
	 */
	private String signingAlgorithms = "ssh-rsa,ssh-dss,ssh-ed25519";
	private InteractionHandler interactionHandler = null;
	private ConnectionListener connectionListener = null;
	/**
	 * Client ephemeral key pair made by sendEcdhInit and used by prepareExchangeHash for the
	 * shared secret.
	 */
	private KexParams ecdhKeyPair = null;
	private boolean gssapiAvailable = true;
	/**
	 * Kerberos service principal; authenticate falls back to "host/" plus the remote host when it
	 * is empty.
	 */
	private String servicePrincipal = "";
	// </editor-fold>

	public BaseSession(Object opt1, Object opt2) {
		// The first option is inspected below as well, so one object can serve as both the event
		// listener and the interaction handler.
		super(opt1, null, opt2);
		if (opt1 instanceof ConnectionListener) {
			connectionListener = (ConnectionListener) opt1;
		}
		if (opt1 instanceof InteractionHandler) {
			interactionHandler = (InteractionHandler) opt1;
		}
		// Besides repeating the field defaults, this sets the client version string and groupSize,
		// which are held by SshTransport.
		resetState();
	}

	/**
	 * Restores connection settings to their defaults; reset() calls it after the superclass reset.
	 * Fields not assigned here, such as the fingerprint hash algorithm, the fallback and wait
	 * flags, the pageant setting, servicePrincipal and both listeners, keep their values across
	 * reset().
	 */
	private void resetState() {
		trustedHostKey = null;
		acceptUnknownHostKey = false;
		hostKeyFingerprint = "";
		serverCaKeys = "";
		signedCertificate = "";
		username = "";
		password = "";
		serverHostKey = null;
		passwordPrompt = "";
		authMode = 2;
		useNone = true;
		doNotRepeatAuthMethods = true;
		kerberosRealm = null;
		kerberosDelegation = true;
		allowRejectedSignature = false;
		gssapiMechanisms = 0;
		kerberosModuleOptions = null;
		kerberosKdc = null;
		autoSetKerberosProps = false;
		autoReconnect = 0;
		maxRetryCount = 0;
		retryInterval = 5;
		nextRetryTime = 0;
		retryCount = 0;
		reconnectPending = false;
		reconnecting = false;
		signingAlgorithms = "ssh-rsa,ssh-dss,ssh-ed25519";
		// This is the identification string read and written as ClientSSHVersion.
		setRemoteVersion("SSH-2.0-DordeVik SSH Client");
		// Preferred Diffie-Hellman group size in bits, sent as the middle value of the group
		// exchange request.
		groupSize = 1024;
	}

	/**
	 * Same type checks as the constructor; an object of neither type still reaches the superclass.
	 */
	@Override
	public void setListener(Object opt) {
		if (opt instanceof ConnectionListener) {
			connectionListener = (ConnectionListener) opt;
		}
		if (opt instanceof InteractionHandler) {
			interactionHandler = (InteractionHandler) opt;
		}
		super.setListener(opt);
	}

	/**
	 * True from the end of a successful authenticate until fireDisconnected clears
	 * channelsAllowed.
	 */
	public boolean isAuthenticated() {
		return channelsAllowed;
	}

	public int getAutoReconnect() {
		return autoReconnect;
	}

	public int getMaxRetryCount() {
		return maxRetryCount;
	}

	public int getRetryInterval() {
		return retryInterval;
	}

	public Context getTrustedHostKey() {
		return trustedHostKey;
	}

	public boolean getAcceptUnknownHostKey() {
		return acceptUnknownHostKey;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getAuthMode() {
		return authMode;
	}

	public int getGssapiMechanisms() {
		return gssapiMechanisms;
	}

	public String getServerCaKeys() {
		return serverCaKeys;
	}

	public void setAutoReconnect(int newValue) {
		autoReconnect = newValue;
	}

	public void setTrustedHostKey(Context newValue) {
		trustedHostKey = newValue;
	}

	public void setAcceptUnknownHostKey(boolean newValue) {
		acceptUnknownHostKey = newValue;
	}

	public void setUsername(String newValue) {
		username = newValue;
	}

	public void setPassword(String newValue) {
		password = newValue;
	}

	public void setAuthMode(int newValue) {
		authMode = newValue;
	}

	public void setGssapiMechanisms(int newValue) {
		gssapiMechanisms = newValue;
	}

	public void setServerCaKeys(String newValue) {
		serverCaKeys = newValue;
		String[] existingKeys = getPublicKeyAlgorithmList();
		Vector<String> keys = new Vector<String>();
		if (!TextUtil.isEmpty(newValue)) {
			keys.add("ssh-rsa-cert-v01@openssh.com");
		}
		for (int i = 0; i < existingKeys.length; i++) {
			if (!existingKeys[i].equalsIgnoreCase("ssh-rsa-cert-v01@openssh.com")) {
				keys.add(existingKeys[i]);
			}
		}
		String[] newKeys = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			newKeys[i] = keys.get(i);
		}
		setPublicKeyAlgorithmList(newKeys);
	}

	public void setFingerprintHashAlgorithm(String s) {
		fingerprintHashAlgorithm = s;
	}

	public String getFingerprintHashAlgorithm() {
		return fingerprintHashAlgorithm;
	}

	/**
	 * Superclass state is reset first, then this class's settings.
	 */
	@Override
	public void reset() {
		super.reset();
		resetState();
	}

	/**
	 * Hook run by tryConnect after a reconnect succeeds; empty here.
	 */
	protected void onReconnected() {
	}

	/**
	 * Hook run by tryConnect when a reconnect attempt fails while the session is still down, with
	 * the error and the attempt counts; empty here.
	 */
	protected void onRetryAttempt(int statusCode, String description, int retryAttemptCount,
			int retriesRemainingCount) {
	}

	/**
	 * Makes one reconnect attempt and rethrows any failure as a FileException, so autoReconnect
	 * can count it.
	 */
	protected void tryConnect() {
		// Called when attempting to reconnect.

		if (isConnected()) {
			// Already connected.
			return;
		}

		// onHostKeyCheck can set this to true to cancel the attempt, which also drops the pending
		// reconnect.
		boolean[] actionRequired = new boolean[] { false };
		int retriesRemainingCount;
		// -1 marks unlimited retries. Example: maxRetryCount 3 and retryCount 0 give 3 - 0 - 1 = 2
		// attempts left after this one.
		if (getMaxRetryCount() <= 0) {
			retriesRemainingCount = -1;
		} else {
			retriesRemainingCount = (getMaxRetryCount() - retryCount) - 1;
		}
		// Passes host, port, this attempt's number (retryCount + 1), the remaining count, the
		// limit and the interval; the two zeros fill the keep-alive parameters.
		onHostKeyCheck(getRemoteHost(), getRemotePort(), retryCount + 1, retriesRemainingCount, getMaxRetryCount(),
				getRetryInterval(), 0, 0, actionRequired);
		if (actionRequired[0]) {
			reconnectPending = false;
			return;
		}
		synchronized (lock) {
			try {
				// Full connect including key exchange and authentication; on success the failure
				// counter starts over.
				setConnected(true);
				if (isConnected()) {
					retryCount = 0;
					onReconnected();
				} 
			} catch (Exception exc) {
				// Listeners hear of the failure only when the session stayed down; the exception
				// is rethrown either way.
				if (!isConnected()) {
					fireError(FileException.codeOf(exc), FileException.messageOf(exc));
					onRetryAttempt(FileException.codeOf(exc), FileException.messageOf(exc), retryCount + 1,
							retriesRemainingCount);
				}
				throw new FileException(exc);
			} 
		}
	}

	/**
	 * Runs tryConnect when the retry limit and the interval allow it. Example: with maxRetryCount
	 * 3, the third failure brings retryCount to 3, the finally block drops reconnectPending and
	 * reports error 1037, and later calls do nothing. With maxRetryCount 0 attempts go on every
	 * retryInterval seconds until one succeeds.
	 */
	protected void autoReconnect() {
		if (reconnecting) {
			return;
		}
		if ((getMaxRetryCount() <= 0) || (retryCount < getMaxRetryCount())) {
			if (System.currentTimeMillis() >= nextRetryTime) {
				try {
					reconnecting = true;
					tryConnect();
					retryCount = 0;
				} catch (Exception exc) {
					++retryCount;
					// A failure with code 301 ends reconnection at once and clears the counter.
					if ((exc instanceof FileException) && (((FileException) exc).getCode() == 301)) {
						reconnectPending = false;
						retryCount = 0;
					}
				} finally {
					if (reconnectPending && (getMaxRetryCount() > 0) && (retryCount >= getMaxRetryCount())) {
						reconnectPending = false;
						if (!isConnected()) {
							fireError(1037, "Reconnection attempts stopped. MaxRetryCount reached.");
						}
					}
					// The next attempt is scheduled after every attempt, successful or not;
					// retryInterval 5 gives now plus 5000 ms.
					nextRetryTime = System.currentTimeMillis() + (retryInterval * 1000);
					reconnecting = false;
				}
			}
		}
	}

	/**
	 * While reconnection is active, a transport failure is reported and the transport reset
	 * instead of being thrown, and then a reconnect is tried; otherwise the failure is rethrown
	 * wrapped.
	 */
	@Override
	void pollEvents(int timeout) throws FileException {
		Exception lastException = null;
		try {
			super.pollEvents(timeout);
		} catch (Exception exc) {
			lastException = exc;
		}
		// reconnecting is checked so that a failure during a reconnect attempt propagates instead
		// of starting another attempt.
		if (!reconnecting && reconnectPending && (getAutoReconnect() > 0)) {
			if (lastException != null) {
				fireError(FileException.codeOf(lastException), FileException.messageOf(lastException));
				resetTransport();
			}

			synchronized (lock) {
				// autoReconnect is also throttled by nextRetryTime, so a poll between attempts
				// does nothing.
				autoReconnect();
			} 
		} else if (lastException != null) {
			throw new FileException(lastException);
		}
	}

	// Property implementation
	@Override
	protected String config(PropertyReader reader) {
		// Each branch returns the current value as text on a get and stores the parsed value on a
		// set; a handled set ends at the final return of an empty string. Names not handled here
		// go to SshTransport.config.
		if (reader.matches("UseNone")) {
			if (reader.isGet()) {
				return "" + useNone;
			}
			useNone = reader.getBoolean();
		} else if (reader.matches("AcceptAnyServerCert") || reader.matches("SSHAcceptAnyServerHostKey")) {
			if (reader.isGet()) {
				return "" + getAcceptUnknownHostKey();
			}
			setAcceptUnknownHostKey(reader.getBoolean());
		} else if (reader.matches("SSHAcceptServerHostKeyFingerPrint")) {
			if (reader.isGet()) {
				return hostKeyFingerprint;
			}
			hostKeyFingerprint = reader.getString();
		} else if (reader.matches("SSHAcceptServerCAKey")) {
			if (reader.isGet()) {
				return getServerCaKeys();
			}
			setServerCaKeys(reader.getString());
		} else if (reader.matches("DoNotRepeatAuthMethods")) {
			if (reader.isGet()) {
				return "" + doNotRepeatAuthMethods;
			}
			doNotRepeatAuthMethods = reader.getBoolean();
		} else if (reader.matches("ClientSSHVersion") || reader.matches("ClientSSHVersionString")) {
			if (reader.isGet()) {
				return getRemoteVersion();
			}
			setRemoteVersion(reader.getString());
		} else if ((reader.matches("ServerSSHVersion") || reader.matches("ServerSSHVersionString"))
				&& reader.isGet()) {
			// Read-only: a set of ServerSSHVersion fails this test and, matching no later name,
			// ends in SshTransport.config.
			return getServerVersion();
		} else if (reader.matches("KerberosRealm")) {
			if (reader.isGet()) {
				return kerberosRealm;
			}
			kerberosRealm = reader.getRawString();
		} else if (reader.matches("KerberosModuleOptions")) {
			if (reader.isGet()) {
				return kerberosModuleOptions;
			}
			kerberosModuleOptions = reader.getString();
		} else if (reader.matches("KerberosKDC")) {
			if (reader.isGet()) {
				return kerberosKdc;
			}
			kerberosKdc = reader.getString();
		} else if (reader.matches("AutoSetKerberosProps")) {
			if (reader.isGet()) {
				return "" + autoSetKerberosProps;
			}
			autoSetKerberosProps = reader.getBoolean();
		} else if (reader.matches("KerberosDelegation")) {
			if (reader.isGet()) {
				return "" + kerberosDelegation;
			}
			kerberosDelegation = reader.getBoolean();
		} else if (reader.matches("GSSAPIMechanisms")) {
			if (reader.isGet()) {
				return "" + getGssapiMechanisms();
			}
			setGssapiMechanisms(reader.getInt());
		} else if (reader.matches("PreferredDHGroupBits")) {
			if (reader.isGet()) {
				return "" + groupSize;
			}
			// Stored after clampDhKeySize, so the value read back may differ from the one written.
			groupSize = PathSeparator.clampDhKeySize(reader.getInt());
		} else if (reader.matches("AllowRejectedSignature")) {
			if (reader.isGet()) {
				return "" + allowRejectedSignature;
			}
			allowRejectedSignature = reader.getBoolean();
		} else if (reader.matches("UpdateTerminalSize") && !reader.isGet()) {
			// Set-only, in the form channel,cols,rows,usePixels; "3,80,24,false" sends an 80 by 24
			// window-change on the channel getChannel finds for "3". A value without exactly four
			// parts is ignored.
			String updateTerminalValue = reader.getString();
			String[] params = TextUtil.split(updateTerminalValue, ",");
			if (params.length == 4) {
				resizeTerminal(getChannel(params[0]), (int) TextUtil.parseLong(params[1]),
						(int) TextUtil.parseLong(params[2]), params[3].compareToIgnoreCase("true") == 0);
			}
		} else if (reader.matches("SignedSSHCert")) {
			if (reader.isGet()) {
				return "" + signedCertificate;
			}
			signedCertificate = reader.getString();
		} else if (reader.matches("SSHPubKeyAuthSigAlgorithms")) {
			if (reader.isGet()) {
				return "" + signingAlgorithms;
			}
			signingAlgorithms = reader.getRawString();
		} else if (reader.matches("PasswordPrompt")) {
			if (reader.isGet()) {
				return passwordPrompt;
			}
			passwordPrompt = reader.getString();
		} else if (reader.matches("AutoReconnect")) {
			if (reader.isGet()) {
				return "" + autoReconnect;
			}
			autoReconnect = reader.getInt();
		} else if (reader.matches("MaxRetryCount")) {
			if (reader.isGet()) {
				return "" + maxRetryCount;
			}
			maxRetryCount = reader.getInt();
		} else if (reader.matches("RetryInterval")) {
			if (reader.isGet()) {
				return "" + retryInterval;
			}
			retryInterval = reader.getInt();
		} else if (reader.matches("SSHFingerprintHashAlgorithm")) {
			if (reader.isGet()) {
				return getFingerprintHashAlgorithm();
			}
			setFingerprintHashAlgorithm(reader.getString());
		} else if (reader.matches("EnablePageantAuth")) {
			if (reader.isGet()) {
				return "" + pageantAuth;
			}
			pageantAuth = reader.getInt();
		} else if (reader.matches("FallbackKeyboardAuth")) {
			if (reader.isGet()) {
				return "" + fallbackKeyboardAuth;
			}
			fallbackKeyboardAuth = reader.getBoolean();
		} else if (reader.matches("WaitForServerDisconnect")) {
			if (reader.isGet()) {
				return "" + waitForServerDisconnect;
			}
			waitForServerDisconnect = reader.getBoolean();
		} else if (reader.matches("WaitForChannelClose")) {
			if (reader.isGet()) {
				return "" + waitForChannelClose;
			}
			waitForChannelClose = reader.getBoolean();
		} else if (reader.matches("TryAllAvailableAuthMethods")) {
			if (reader.isGet()) {
				return "" + tryAllAuthMethods;
			}
			tryAllAuthMethods = reader.getBoolean();
		} else {
			return super.config(reader);
		}
		return "";
	}
	// End of property implementation

	// [START] Novel methods

	public void login(String remoteHost, int remotePort) {
		// The Kerberos principal default later reads the host set here. With AutoReconnect 2 the
		// reconnect stays pending even when this first connect throws, so pollEvents keeps
		// retrying; queued events are dispatched in both cases.
		synchronized (lock) {
			try {
				setRemoteHost(remoteHost);
				setRemotePort(remotePort);
				setConnected(true);
			} finally {
				if (getAutoReconnect() == 2) {
					reconnectPending = true;
				}
				dispatchPending();
			} 
		}
	}

	/**
	 * Connecting runs resetConnection and marks a reconnect pending; disconnecting closes every
	 * channel, sends a disconnect message and then either waits for the server or drops the
	 * transport. Both paths run under lock.
	 */
	@Override
	public void setConnected(boolean newValue) {
		synchronized (lock) {
			if (newValue) {
				if (isConnected()) {
					throw new FileException(104, "Already connected. If you want to reconnect, close the current connection first.");
				}
				try {
					resetConnection();
					reconnectPending = true;
				} catch (Exception e) {
					// The transport is marked down before rethrowing, so a failed connect leaves
					// isConnected false; failures that are not FileException get code 1036.
					super.setConnected(false);
					if (e instanceof FileException) {
						throw new FileException(e);
					}
					String errMessage = "SSH connection failed: " + FileException.messageOf(e);
					throw new FileException(e, 1036, errMessage);
				}
			} else if (isConnected()) {
				reconnectPending = false;
				loggingOff = true;
				try {
					Hashtable<String, SshChannel> channels = getChannels();
					KeyEnumeration keyEnum = ChannelLock.keys(channels);
					while (keyEnum.hasMore()) {
						String channelId = (String) keyEnum.next();
						try {
							// A channel that fails to close is skipped so the rest still close and
							// the disconnect is still sent.
							SshChannel channel = (SshChannel) ChannelLock.get(channels, channelId);
							channel.close();
						} catch (Exception e) {
						}
					}
					sendDisconnect(11, "logoff");
					try {
						// Pumps events until the server's close replies empty the channel table or
						// the connection drops.
						if (waitForChannelClose) {
							while (isConnected() && (ChannelLock.size(channels) > 0)) {
								doEvents();
							}
						}
					} finally {
						// Cleared even when waiting failed, so no channel entry outlives the
						// logoff.
						channels.clear();
						// With WaitForServerDisconnect the loop runs until the server closes the
						// connection; otherwise the transport is dropped here.
						if (waitForServerDisconnect) {
							while (isConnected()) {
								doEvents();
							}
						} else {
							super.setConnected(false);
						}
					}
				} finally {
					loggingOff = false;
				}
			}
		}
	}

	/**
	 * Order matters: the old transport goes first, and serverHostKey is cleared so the coming key
	 * exchange treats the host key as new and runs the full acceptance checks instead of comparing
	 * with the previous connection's key. The transport then starts in synchronous mode, the
	 * connection is set up, and authenticate runs for the ssh-connection service before queued
	 * events are dispatched.
	 */
	@Override
	protected void resetConnection() {
		resetTransport();

		serverHostKey = null;
		applyOptions(options);

		setSynchronousMode(true);

		super.startTransport(true, true);
		super.resetConnection();

		String userAuth = "ssh-connection";
		authenticate(userAuth);

		dispatchPending();
	}

	public void disconnect() {
		setConnected(false);
	}

	/**
	 * Drops the transport without closing channels or sending a disconnect, and clears the pending
	 * reconnect first so pollEvents does not bring the session back.
	 */
	public void abort() {
		reconnectPending = false;
		super.setConnected(false);
	}

	/**
	 * Returns the new channel's number as text, the form that getChannel and the channel methods
	 * below take.
	 */
	public String execute(String command) {
		SshChannel channel = openChannelWithArgs(command, (Object[]) null);
		return "" + channel.getChannelNumber();
	}

	/**
	 * Same as execute, with the logon type, user and timeout passed to openChannelWithPorts.
	 */
	public String executeRemote(String command, int logonType, String user, int timeoutInSeconds) {
		SshChannel channel = openChannelWithPorts(command, logonType, user, timeoutInSeconds);
		return "" + channel.getChannelNumber();
	}

	public void startTerminalOnChannel(String channel, String terminal, int cols, int rows, boolean inPixels,
			String termModes) {
		openTerminal(getChannel(channel), terminal, cols, rows, inPixels, termModes);
	}

	public void startServiceOnChannel(String channel, String subsystem, String message) {
		startService(getChannel(channel), subsystem, message);
	}
	// [END] Novel methods

	@Override
	protected void initDefaults() {
		setDefaultPort(22);
	}

	@Override
	protected String matchAlgorithm(String[] remoteOptions, String[] localOptions) {
		return findCommonAlgorithm(remoteOptions, localOptions);
	}

	@Override
	public void setLocalPublicValue(BigInteger newValue) {
		// Stored in sharedSecret, which the KEXDH and group exchange init messages send as the
		// client's public value.
		sharedSecret = newValue;
	}

	/**
	 * Server public value from the DH reply; prepareExchangeHash raises it to hostPublicValue
	 * modulo dhPrime.
	 */
	public void setDhPublicValue(BigInteger value) {
		dhPublicKeyValue = value;
	}

	public void setClientEcdhPublic(byte[] value) {
		ecdhClientValue = value;
	}

	public void setServerEcdhPublic(byte[] value) {
		ecdhServerValue = value;
	}

	@Override
	public void prepareExchangeHash() {
		// Computes dhSharedKey: for elliptic curve algorithms from ecdhKeyPair and the server's
		// ephemeral value, otherwise by modular exponentiation.
		if (PathSeparator.isEllipticCurve(keyExchangeAlgorithm)) {
			byte[] ikm = null;

			KexParams kexParams = new KexParams();
			kexParams.curve = ecdhKeyPair.curve;

			// Curve25519 values are raw bytes, while NIST curve values are encoded points that
			// setEncodedPoint decodes.
			if (keyExchangeAlgorithm.equals("curve25519-sha256") || keyExchangeAlgorithm.equals("curve25519-sha256@libssh.org")) {
				kexParams.publicBytes = ecdhServerValue;
				try {
					ikm = CryptoFactory.computeAgreement(ecdhKeyPair, kexParams);
				} catch (Exception ex) {
					// A failed agreement is reported through fireError with code 1038 rather than
					// thrown here.
					fireError(1038, FileException.messageOf(ex));
				}
			} else {
				kexParams.setEncodedPoint(ecdhServerValue);
				try {
					ikm = CryptoFactory.computeAgreement(ecdhKeyPair, kexParams);
				} catch (Exception ex) {
					fireError(1038, FileException.messageOf(ex));
				}
			}
			// Signum 1 reads the agreement bytes as an unsigned big-endian number, so a high first
			// bit does not make it negative.
			dhSharedKey = new BigInteger(1, ikm);
		} else {
			dhSharedKey = dhPublicKeyValue.modPow(hostPublicValue, dhPrime);
		}
	}

	@Override
	public void onLocalVersion(String value) {
		clientVersion = value;
	}

	@Override
	public void onRemoteVersion(String value) {
		serverVersion = value;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	@Override
	public void setLocalKexInit(byte[] value) {
		clientKexInit = value;
	}

	@Override
	public void setRemoteKexInit(byte[] value) {
		serverKexInit = value;
	}

	@Override
	protected void readAlgorithmNegotiation(TarInput msg) {
		// After the superclass picks the algorithms, the client sends the first key exchange
		// message for the chosen kind: a group request, an ECDH init, or a fixed-group KEXDH init.
		super.readAlgorithmNegotiation(msg);

		if (PathSeparator.isGroupExchange(keyExchangeAlgorithm)) {
			sendGroupExchangeInit();
		} else if (PathSeparator.isEllipticCurve(keyExchangeAlgorithm)) {
			sendEcdhInit();
		} else {
			// Sets up the fixed group before the client's public value is read for the init
			// message.
			initDhGroup();

			// Send Diffie-Hellman Key Exchange Initialization
			debug("Sending Diffie-Hellman key exchange initialization request.");
			TarInput kexdhInitMsg = newMessage((byte) 30); // SSH_MSG_KEXDH_INIT
			kexdhInitMsg.writeBytes(getSharedSecret().toByteArray());

			sendPacketIgnoringKex(kexdhInitMsg, true);
		}
	}

	protected void sendGroupExchangeInit() {
		// Send Diffie-Hellman Group Key Exchange Initialization
		debug("Sending Diffie-Hellman Group key exchange initialization request.");
		TarInput kexdhGroupInitMsg = newMessage((byte) 34); // SSH_MSG_KEX_DH_GEX_REQUEST
		// Minimum, preferred and maximum group bits; with groupSize 2048 the request carries 1024,
		// 2048 and 8192.
		kexdhGroupInitMsg.writeInt(1024);
		kexdhGroupInitMsg.writeInt(groupSize);
		kexdhGroupInitMsg.writeInt(8192);

		sendPacketIgnoringKex(kexdhGroupInitMsg, true);
	}

	/**
	 * Builds a key pair on the curve named by keyExchangeAlgorithm, sets exchangeDigest to the
	 * hash paired with that curve, and sends the public value in the ECDH init; a CryptoException
	 * becomes FileException 1038.
	 */
	protected void sendEcdhInit() {
		// Send Elliptic Curve Key Exchange Initialization
		debug("Sending ECDH key exchange initialization request.");

		try {
			TarInput ecdhInitMsg = newMessage((byte) 30); // SSH_MSG_KEX_ECDH_INIT

			KexParams initCommand = CryptoFactory.createKeyAgreement("");
			if (keyExchangeAlgorithm.equals("ecdh-sha2-nistp256")) {
				CryptoFactory.selectCurve(initCommand, 0);
				exchangeDigest = CryptoFactory.createHash("SHA256");
			} else if (keyExchangeAlgorithm.equals("ecdh-sha2-nistp384")) {
				CryptoFactory.selectCurve(initCommand, 1);
				exchangeDigest = CryptoFactory.createHash("SHA384");
			} else if (keyExchangeAlgorithm.equals("ecdh-sha2-nistp521")) {
				CryptoFactory.selectCurve(initCommand, 2);
				exchangeDigest = CryptoFactory.createHash("SHA512");
			} else if (keyExchangeAlgorithm.equals("curve25519-sha256") || keyExchangeAlgorithm.equals("curve25519-sha256@libssh.org")) {
				CryptoFactory.selectCurve(initCommand, 5);
				exchangeDigest = CryptoFactory.createHash("SHA256");
			}
			ecdhKeyPair = (KexParams) CryptoFactory.generateKeyPair(initCommand, true);

			// Curve25519 sends the raw public bytes; NIST curves send the uncompressed encoded
			// point.
			byte[] publicValue = EMPTY_BYTES;
			if (keyExchangeAlgorithm.equals("curve25519-sha256") || keyExchangeAlgorithm.equals("curve25519-sha256@libssh.org")) {
				publicValue = ecdhKeyPair.publicBytes;
			} else {
				publicValue = ecdhKeyPair.getEncodedPoint(false);
			}

			setClientEcdhPublic(publicValue);

			ecdhInitMsg.writeBytes(publicValue);

			sendPacketIgnoringKex(ecdhInitMsg, true);
		} catch (CryptoException ex) {
			String errMessage = FileException.messageOf(ex);
			throw new FileException(1038, errMessage);
		}
	}

	/**
	 * Handles the group message of a group exchange: reads the prime and generator, picks the
	 * exchange hash, makes a private value and sends the group exchange init.
	 */
	protected void handleDhGroupReply(TarInput msg) {
		// Both are read as unsigned, so a high first byte does not give a negative number.
		dhPrime = new BigInteger(1, msg.readBytes()); // Prime
		dhGenerator = new BigInteger(1, msg.readBytes()); // Group

		int primeBits = dhPrime.bitLength();

		// Calculate our hash engine.
		try {
			// Only the SHA-256 group exchange name selects SHA256; every other group exchange uses
			// SHA1.
			if (keyExchangeAlgorithm.equals(PathSeparator.kexGroupExchangeSha256)) {
				exchangeDigest = CryptoFactory.createHash("SHA256");
			} else {
				// SHA-1 is default
				exchangeDigest = CryptoFactory.createHash("SHA1");
			}
		} catch (CryptoException ex) {
			String errMessage = "Cannot set diffie-hellman group: " + FileException.messageOf(ex);
			throw new FileException(1034, errMessage);
		}

		// Random private value sized to the prime.
		int primeBytes = primeBits / 8;
		// Example: a 2048-bit prime gives 256 random bytes.
		setPrivateExponent(new BigInteger(CryptoFactory.randomBytes(primeBytes)));

		debug("Sending Diffie-Hellman group exchange init message." + " Server selected safe prime with order of " + primeBits
				+ " bits.");

		TarInput gexInit = newMessage((byte) 32); // SSH_MSG_KEX_DH_GEX_INIT
		// sharedSecret holds the client's public value as stored by setLocalPublicValue.
		gexInit.writeBytes(sharedSecret.toByteArray());
		sendPacketIgnoringKex(gexInit, true);
	}

	/**
	 * Processes the server's key exchange reply: decides whether to accept the host key, reads the
	 * server's ephemeral value and signature, builds the exchange hash, checks the signature
	 * against the host key and derives the session keys. A rejected key or a bad signature throws.
	 */
	protected void handleKexReply(TarInput msg) {
		debug("Verifying server's Diffie-Hellman key exchange response.");

		byte[] keyBytes = msg.readBytes();
		setPacketBuffer(keyBytes);

		byte[] hostCAKey = EMPTY_BYTES;
		String serverHostKeyType = "";
		String serverHostKeyName = "";
		String trustedCAKeyName = "";
		Context hostKeyContext;
		boolean trustedHostKeyCertificate = false;

		// For an RSA certificate the usable key is the plain RSA key rebuilt by
		// parseHostKeyCertificate; the CA key and the validity result are kept for step 2.
		if (serverHostKeyAlgorithm.equalsIgnoreCase("ssh-rsa-cert-v01@openssh.com")) {
			Hashtable signedHostKeyTable = parseHostKeyCertificate(keyBytes);
			hostKeyContext = new Context(10, (byte[]) ChannelLock.get(signedHostKeyTable, "HostKey"), "", "");
			hostCAKey = (byte[]) ChannelLock.get(signedHostKeyTable, "CAKey");
			trustedHostKeyCertificate = TextUtil.equalsIgnoreCase("true",
					(String) ChannelLock.get(signedHostKeyTable, "Result"));
		} else if (isX509Algorithm(serverHostKeyAlgorithm)) {
			hostKeyContext = new Context(keyBytes);
			serverHostKeyType = hostKeyContext.getSubject();
			serverHostKeyName = hostKeyContext.getIssuer();
		} else {
			hostKeyContext = new Context(10, keyBytes, "", "");
		}

		// Only the first exchange on a connection runs the acceptance checks; a re-exchange must
		// show the same key.
		if (serverHostKey == null) {
			serverHostKey = hostKeyContext;

			// Starts from acceptUnknownHostKey; the later steps can only turn it on, except the
			// trusted-key test, which assigns its result and so can turn it off, and the handler,
			// which may set either value.
			boolean[] actionRequired = new boolean[] { acceptUnknownHostKey };

			if (trustedHostKey != null) {
				PublicKey trustedPublicKey = trustedHostKey.getPublicKey();
				PublicKey serverPublicKey = serverHostKey.getPublicKey();
				if ((trustedPublicKey != null) && (serverPublicKey != null)) {
					actionRequired[0] = trustedPublicKey.equals(serverPublicKey);
				}
			}

			// Step 1: Check possible host key fingerprints
			String fingerprintSha256 = serverHostKey.getFingerprint(getFingerprintHashAlgorithm());
			// The fingerprint is computed with the configured hash algorithm first; this value is
			// also the one shown to the handler.
			if ((hostKeyFingerprint != null) && (hostKeyFingerprint.length() > 0)) {
				String[] fingerprints = TextUtil.splitTokens(hostKeyFingerprint, ",", true, false);
				if ((fingerprints != null) && (fingerprints.length > 0)) {
					for (int j = 0; !actionRequired[0]
							&& (j < fingerprints.length); j++) {
						actionRequired[0] |= fingerprintSha256.equalsIgnoreCase(fingerprints[j]);
					}

					// Check with the other hash algorithms if nothing matched.
					if (!actionRequired[0]) {
						// Example: with SHA256 configured and the list holding only a SHA1
						// fingerprint, the first pass fails, SHA256 is skipped here, and the SHA1
						// pass matches.
						String[] algorithms = { "SHA256", "SHA1", "MD5" };
						for (int i = 0; i < algorithms.length; i++) {
							if (TextUtil.equalsIgnoreCase(algorithms[i], getFingerprintHashAlgorithm())) {
								continue;
							}
							String hashValue = serverHostKey.getFingerprint(algorithms[i]);
							for (int j = 0; !actionRequired[0] && (j < fingerprints.length); j++) {
								actionRequired[0] |= hashValue.equalsIgnoreCase(fingerprints[j]);
							}
							if (actionRequired[0]) {
								break;
							}
						}
					}
				}
			}

			// Step 2: Check signed host key against the trusted CA keys.
			if (!actionRequired[0] && trustedHostKeyCertificate) {
				// Accepted only when the certificate verified and its CA key bytes equal the
				// decoded blob of serverCaKeys; that value must hold a single key in type, blob,
				// comment form, because parseSignedCertificate returns an empty array for any
				// other token count.
				if (hostCAKey.length > 0) {
					if (!TextUtil.isEmpty(serverCaKeys)) {
						byte[] trustedCASlices = parseSignedCertificate(serverCaKeys, (String[]) null);
						if (TextUtil.bytesEqual(hostCAKey, trustedCASlices)) {
							actionRequired[0] = true;
						}
					}
				}
			}

			if (isX509Algorithm(serverHostKeyAlgorithm)) {
				String[] servHostName = new String[1];
				String[] caName = new String[1];

				// Extract server's name from certificate.
				int ret = -1;
				// Validates with no extra CA list; a return of 0 accepts the key, and any
				// exception leaves ret at -1.
				try {
					ret = CertificateUtil.validate(
						serverHostKey, new Vector<Object>(), "", "", 0, "", "", servHostName, caName);
				} catch (Exception exp) {
					// certificate is treated as not validated
				}
				actionRequired[0] |= (ret == 0);

				// Grab the certificate issuer name.
				if (!TextUtil.isEmpty(caName[0])) {
					trustedCAKeyName = caName[0];
				}
			}

			// The handler gets the decision so far and may change it either way; without a handler
			// it stands.
			verifyHostKey(keyBytes, fingerprintSha256, serverHostKeyAlgorithm, serverHostKeyType, serverHostKeyName,
					trustedCAKeyName, actionRequired);
			if (!actionRequired[0]) {
				throw new FileException(1030, "Server's host key has been rejected by user.");
			}
		} else {
			debug("Verifying that server's host key matches original.");

			// Compares the public keys, not the raw blobs; if either key cannot be built the match
			// fails.
			PublicKey originalPublicKey = hostKeyContext.getPublicKey();
			PublicKey serverPublicKey = serverHostKey.getPublicKey();
			boolean publicKeyMatching = false;
			if ((originalPublicKey != null) && (serverPublicKey != null)) {
				publicKeyMatching = originalPublicKey.equals(serverPublicKey);
			}

			if (!publicKeyMatching) {
				throw new FileException(1030, "Server's host key was different during key renegotiation.");
			}

			debug("Verified server's host key matched original.");
		}

		// The ephemeral value follows the host key in the reply, and its form depends on the
		// algorithm kind.
		if (PathSeparator.isEllipticCurve(keyExchangeAlgorithm)) {
			setServerEcdhPublic(msg.readBytes());
		} else {
			// Set Server's Diffie-Hellman Key Exchange Public Value
			setDhPublicValue(new BigInteger(1, msg.readBytes()));
		}

		// Set Signature
		byte[] sigBytes = msg.readBytes();

		// Create Exchange Hash
		computeExchangeHash();

		// Verify Signature
		String sigAlgorithm = (serverHostKeyAlgorithm.equals("ssh-rsa-cert-v01@openssh.com")) ? "ssh-rsa" : serverHostKeyAlgorithm;
		// For an RSA certificate the signature is checked as ssh-rsa against the rebuilt plain key
		// held in serverHostKey.
		if (!verifySignature(serverHostKey, sigAlgorithm, sigBytes, getExchangeHash())) {
			throw new FileException(1031, "Cannot verify server host key.");
		}

		debug("Diffie-Hellman key exchange complete. Calculating key sets.");

		deriveKeys();

		// When this flag is set, the client's NEWKEYS is sent elsewhere instead of right after the
		// keys are derived.
		if (!sendLocalKeysAfterRemoteKeys) {
			activateOutboundKeys();
		}
	}

	/**
	 * NEWKEYS goes out before the outbound keys change, so the server reads it under the old keys.
	 */
	@Override
	protected void activateOutboundKeys() {
		debug("Sending new key packet to server. Setting client keys.");

		// Send a New Keys Message to Server
		TarInput newKeys = newMessage((byte) 21); // SSH_MSG_NEWKEYS
		sendPacketIgnoringKex(newKeys, true);

		// Set Outgoing Keys and Ciphers
		initOutboundKeys(clientEncryption, encKeyClientToServer, ivClientToServer, clientMac, macKeyClientToServer, clientCompression);
	}

	/**
	 * Switches only the inbound direction, once the server's NEWKEYS has arrived.
	 */
	@Override
	protected void activateInboundKeys() throws FileException {
		debug("Received new key packet from server. Setting server keys.");

		// Set Incoming Keys and Ciphers
		initInboundKeys(serverEncryption, encKeyServerToClient, ivServerToClient, serverMac, macKeyServerToClient, serverCompression);
	}

	/**
	 * Chooses the algorithm name for the client key: list entries are tried in order and the first
	 * that fits the key type wins, while with signingAlgorithms empty or null each check ignores
	 * the entry name, so the key type alone decides. Example: with the default list and a type 1
	 * key the first entry, ssh-rsa, is returned. No fit throws 1032.
	 */
	private String getClientSigningAlgorithm() {
		String ret = ",";
		if (signingAlgorithms != null) {
			ret = signingAlgorithms + ret;
		}
		String[] algorithms = TextUtil.splitTokens(ret, ",", true, true);
		for (int i = 0; i < algorithms.length; i++) {
			algorithms[i] = algorithms[i].trim();
			if (
					(TextUtil.isEmpty(signingAlgorithms) || TextUtil.equalsIgnoreCase(algorithms[i], "ssh-rsa")) &&
					getHostKeyType() == 1) {

				return "ssh-rsa";
			}
			if (
					(TextUtil.isEmpty(signingAlgorithms) || TextUtil.equalsIgnoreCase(algorithms[i], "ssh-dss")) &&
					getHostKeyType() == 2) {

				return "ssh-dss";
			}
			if ((TextUtil.isEmpty(signingAlgorithms) ||
					TextUtil.equalsIgnoreCase(algorithms[i], "ecdsa-sha2-nistp256") ||
					TextUtil.equalsIgnoreCase(algorithms[i], "ecdsa-sha2-nistp384") ||
					TextUtil.equalsIgnoreCase(algorithms[i], "ecdsa-sha2-nistp521")) &&
					getHostKeyType() == 3) {

				// For ECDSA the name is read from the start of the key's public blob, so the curve
				// comes from the key itself.
				byte[] output = buildPublicKeyBlob(getSshCert());
				TarInput b = new TarInput(output);
				return b.readString();
			}

			// With an empty list a type 4 key is reported as ssh-ed448, because that test comes
			// before ssh-ed25519.
			if ((TextUtil.isEmpty(signingAlgorithms) || TextUtil.equalsIgnoreCase(algorithms[i], "ssh-ed448")) 
					&& getHostKeyType() == 4) {
				return "ssh-ed448";
			}

			if ((TextUtil.isEmpty(signingAlgorithms) || TextUtil.equalsIgnoreCase(algorithms[i], "ssh-ed25519")) 
					&& getHostKeyType() == 4) {
				return "ssh-ed25519";
			}

			// X.509 names apply only when listed explicitly and the key carries a certificate
			// rather than a bare key.
			if (TextUtil.equalsIgnoreCase(algorithms[i], "x509v3-sign-rsa") &&
					getHostKeyType() == 1) {
				if (!getSshCert().isBareKey()) {
					return "x509v3-sign-rsa";
				}
			}

			if (TextUtil.equalsIgnoreCase(algorithms[i], "x509v3-sign-dss") &&
					getHostKeyType() == 2) {
				if (!getSshCert().isBareKey()) {
					return "x509v3-sign-dss";
				}
			}
		}
		if (TextUtil.isEmpty(signingAlgorithms)) {
			throw new FileException(1032, "Cannot find a valid client signing algorithm.");
		}

		throw new FileException(1032, "The client signing algorithm is not available: " + signingAlgorithms);
	}

	/**
	 * Runs user authentication for svcName: asks for ssh-userauth, sends a first request to learn
	 * the server's methods, then loops, choosing one method per pass in fixed order (custom,
	 * public key, GSS-API, password, keyboard-interactive), until the server answers success. A
	 * failure without partial success throws unless a fallback allows another pass. On success it
	 * turns on delayed compression when negotiated and sets channelsAllowed.
	 */
	protected void authenticate(String svcName) {
		requestService("ssh-userauth");

		debug("Authenticating user for service \"" + svcName + "\".");

		// Send User Authentication Request
		TarInput userAuthRequest = newMessage((byte) 50); // SSH_MSG_USERAUTH_REQUEST
		userAuthRequest.writeEncodedString(username, "UTF8");
		userAuthRequest.writeEncodedString(svcName, "US-ASCII");
		// With useNone off, the method field is an empty string followed by a false flag.
		if (useNone) {
			userAuthRequest.writeEncodedString("none", "US-ASCII");
		} else {
			userAuthRequest.writeString("");
			userAuthRequest.writeBoolean(false);
		}

		debug("Requesting user's authentication mechanism list from SSH host.");

		TarInput inputBuffer = sendAndWaitAny(userAuthRequest, new byte[] {});

		String authMethodList = "";
		// A success here skips the loop entirely; otherwise the reply's first field is the
		// comma-separated list of methods that can continue.
		if (messageType(inputBuffer) != 52) { // SSH_MSG_USERAUTH_SUCCESS
			authMethodList = inputBuffer.readString();
		}

		// Indexes: 2 password, 3 publickey, 4 keyboard-interactive, 5 gssapi-with-mic
		boolean[] authenticationDone = new boolean[] { false, false, false, false, false, false, false };
		// Slot 0 stands for the initial request.
		authenticationDone[0] = true;
		boolean pwdChangedAfterPasswordAuthFailure = false;
		while (messageType(inputBuffer) != 52) {
			String userAuthentication;
			String[] supportedMethods = TextUtil.split(authMethodList, ",");

			// Names the method for log and error text; it stays Anonymous in the custom branch.
			userAuthentication = "Anonymous";
			userAuthRequest = newMessage((byte) 50);
			userAuthRequest.writeEncodedString(username, "UTF8");
			userAuthRequest.writeEncodedString(svcName, "US-ASCII");

			if (getAuthMode() == 6) {
				// Custom
				debug("Attempting custom authentication.");

				// Passes the server's last message as text to the handler and sends its reply raw,
				// repeating until the server answers success or failure.
				do {
					String[] outputText = new String[] { bytesToText(inputBuffer.toByteArray()) };
					fireCustomAuth(outputText);
					inputBuffer = new TarInput();
					inputBuffer.writeInt(0);
					inputBuffer.writeSmallInt(0);
					inputBuffer.writeRaw(textToBytes(outputText[0]));
					inputBuffer = sendAndWaitAny(inputBuffer, EMPTY_BYTES);
				} while ((messageType(inputBuffer) != 52)
						&& (messageType(inputBuffer) != 51)); // SSH_MSG_USERAUTH_FAILURE
			} else if (TextUtil.contains(supportedMethods, "publickey") && (getHostKeyType() != 0)
					&& !authenticationDone[3]) {
				// Public Key
				userAuthentication = "Public key";

				debug("Attempting public key authentication.");

				// This branch runs only when the server lists publickey, a client key is present
				// (key type not 0) and it has not been tried.
				byte[] publicKeyBytes = EMPTY_BYTES;

				String alg = "";
				// A configured certificate supplies both the algorithm and the blob; the debug
				// line records a certificate that decoded to nothing.
				if (!TextUtil.isEmpty(signedCertificate)) {
					String[] signingAlgorithm = new String[1];
					publicKeyBytes = parseSignedCertificate(signedCertificate, signingAlgorithm);
					alg = signingAlgorithm[0];
					if (publicKeyBytes.length == 0) {
						debug("Failed to parse 'SignedSSHCert': \"" + signedCertificate + "\".");
					}
				} else {
					alg = getClientSigningAlgorithm();
					publicKeyBytes = getHostKeyBlob(alg);
				}

				userAuthRequest.writeEncodedString("publickey", "US-ASCII");
				// The first request only asks whether the key is acceptable and carries no
				// signature.
				userAuthRequest.writeBoolean(false);
				userAuthRequest.writeString(alg);
				userAuthRequest.writeBytes(publicKeyBytes);

				inputBuffer = sendAndWaitAny(userAuthRequest, new byte[] {});
				if (messageType(inputBuffer) == 60) { // SSH_MSG_USERAUTH_PK_OK
					// Success so far, now sign as part of PK auth.
					TarInput authRequest = newMessage((byte) 50);
					authRequest.writeEncodedString(username, "UTF8");
					authRequest.writeEncodedString(svcName, "US-ASCII");
					authRequest.writeEncodedString("publickey", "US-ASCII");
					authRequest.writeBoolean(true);
					authRequest.writeString(alg);
					authRequest.writeBytes(publicKeyBytes);

					TarInput signBuffer = new TarInput();
					// The signed data is the session identifier followed by the request from
					// offset 5 onward, which the server rebuilds to check the signature.
					signBuffer.writeBytes(getSessionId());
					signBuffer.writeRaw(authRequest.toByteArrayFrom(5));

					// Sign the request.
					writeSignature(authRequest, signBuffer.toByteArray(), alg);

					inputBuffer = sendAndWaitAny(authRequest, new byte[] {});
					// With AllowRejectedSignature, a failure whose final byte is 0 (partial
					// success false) is replaced by a success message, which ends the loop.
					if ((messageType(inputBuffer) == 51) && allowRejectedSignature) {
						if (inputBuffer.byteAt(inputBuffer.length() - 1) == 0) {
							inputBuffer = newMessage((byte) 52);
						}
					}
				}

				// Marked even when the server turned the key down at the query step.
				if (doNotRepeatAuthMethods) {
					authenticationDone[3] = true;
				}
			} else if (gssapiAvailable && TextUtil.contains(supportedMethods, "gssapi-with-mic")
					&& (getAuthMode() == 5) && !authenticationDone[5]) {
				// An empty name, so the success and failure messages for this method start with a
				// blank.
				userAuthentication = "";
				debug("Attempting GSS-API with MIC authentication.");

				userAuthRequest.writeEncodedString("gssapi-with-mic", "US-ASCII");

				// Now we pass a list of mechanism OIDs .
				String[] mechanisms = PathSeparator.gssMechanismOids(1);

				// Each OID is written as its DER encoding from Asn1Reader.
				userAuthRequest.writeInt(mechanisms.length); // Number of GSS mechanism
																// OIDs

				for (int q = 0; q < mechanisms.length; q++) {
					Asn1Reader out = new Asn1Reader();
					out.setOid(mechanisms[q]);

					userAuthRequest.writeBytes(out.toBytes());
				}

				inputBuffer = sendAndWaitAny(userAuthRequest, new byte[] {});
				if (messageType(inputBuffer) == 60) { // SSH_MSG_USERAUTH_GSSAPI_RESPONSE
					boolean useKerberosLogin = true;
					// useKerberosLogin is always true here, so the default principal "host/" plus
					// the remote host applies whenever servicePrincipal is empty.
					String realm = kerberosRealm;
					String servicePrincipal = this.servicePrincipal;
					if (useKerberosLogin
							&& ((servicePrincipal == null) || (servicePrincipal.length() == 0))) {
						servicePrincipal = "host/" + getRemoteHost();
					}
					if (useKerberosLogin) {
						debug("Acquiring client Kerberos credentials with service principal '"
								+ servicePrincipal + "'.");
					}

					// Implement SSH_GSS_CALLBACK
					final TarInput micBuffer = new TarInput();
					// The MIC covers the session identifier, request type 50, user, service and
					// method name, the data the server checks the MIC against.
					micBuffer.writeBytes(getSessionId());
					micBuffer.writeByte((byte) 50);
					micBuffer.writeEncodedString(username, "UTF8");
					micBuffer.writeEncodedString(svcName, "US-ASCII");
					micBuffer.writeString("gssapi-with-mic");

					final TarInput[] replies = new TarInput[1];
					// Starts as a bare failure message, so if no token exchange or MIC replaces it
					// the loop sees a failure.
					replies[0] = newMessage((byte) 51);

					GssCallback.authenticate(new GssCallback() {

						@Override
						public void onMessage(String message) {
							BaseSession.this.fireInfo(message);
						}

						@Override
						public byte[] exchangeToken(byte[] gssBuffer) {
							// A null token ends the exchange; a reply other than 61 is logged and
							// also ends it, leaving that reply in replies[0].
							if (gssBuffer == null) {
								return null;
							}
							TarInput input = SshTransport.newMessage((byte) 61); // SSH_MSG_USERAUTH_GSSAPI_TOKEN
							input.writeBytes(gssBuffer);
							replies[0] = BaseSession.this.sendAndWaitAny(input, new byte[] {});
							if (SshTransport.messageType(replies[0]) != 61) {
								BaseSession.this.debug("GSSAPI-WITH-MIC authentication failed - invalid server response");
								return null;
							}
							byte[] gssOutBuffer = replies[0].readBytes();
							BaseSession.this.debug("Calling initSecContext."
									+ ((gssOutBuffer != null) ? (" Server Token has " + gssOutBuffer.length
											+ " bytes.") : ""));
							return gssOutBuffer;
						}

						@Override
						public void onUsername(String username) {
							BaseSession.this.debug("Authenticating with username '" + username + "'.");
						}

						@Override
						public byte[] getMicData() {
							BaseSession.this.debug("Signing GSSAPI MIC packet.");
							return micBuffer.toByteArray();
						}

						@Override
						public void sendMic(byte[] mic) {
							TarInput input = SshTransport.newMessage((byte) 66); // SSH_MSG_USERAUTH_GSSAPI_MIC
							input.writeBytes(mic);
							replies[0] = BaseSession.this.sendAndWaitAny(input, new byte[] {});
						}
					}, getUsername(), null, getPassword(), servicePrincipal,
							kerberosModuleOptions, realm, kerberosKdc, autoSetKerberosProps);
					// The last reply stored by the callbacks becomes the result of this pass.
					inputBuffer = replies[0];
				}
				if (doNotRepeatAuthMethods) {
					authenticationDone[5] = true;
				}
			} else if (TextUtil.contains(supportedMethods, "password") && (password != null) && (password.length() > 0)
					&& !authenticationDone[2]) {
				// Password
				userAuthentication = "Password";

				debug("Attempting password authentication.");

				// Set on the retry path below, after the stored password failed, so a fresh one is
				// asked for.
				if (pwdChangedAfterPasswordAuthFailure) {
					String[] out = new String[] { "" };

					promptUser("", "Please enter the password.", "Password: ", out, true);

					// A null answer is sent as an empty password.
					password = (out[0] == null) ? "" : out[0];
				}

				userAuthRequest.writeEncodedString("password", "US-ASCII");
				userAuthRequest.writeBoolean(false);
				userAuthRequest.writeEncodedString(password, "UTF8");

				inputBuffer = sendAndWaitAny(userAuthRequest, new byte[] {});
				// The old and new passwords then go in one request with the flag set to true.
				if (messageType(inputBuffer) == 60) { // SSH_MSG_USERAUTH_PASSWD_CHANGEREQ
					debug("SSHHost has requested that the user change their password.");

					String newPassword = "";
					String[] out = new String[] { newPassword };

					promptUser("", "Please enter a new password.", "New password: ", out, true);

					newPassword = (out[0] == null) ? "" : out[0];

					debug("Requesting new user password.");

					userAuthRequest = newMessage((byte) 50);
					userAuthRequest.writeEncodedString(username, "UTF8");
					userAuthRequest.writeEncodedString(svcName, "US-ASCII");
					userAuthRequest.writeEncodedString("password", "US-ASCII");
					userAuthRequest.writeBoolean(true);
					userAuthRequest.writeEncodedString(password, "UTF8");
					userAuthRequest.writeEncodedString(newPassword, "UTF8");

					inputBuffer = sendAndWaitAny(userAuthRequest, new byte[] {});

					// The new password is kept for later passes unless the server failed the
					// change.
					if (messageType(inputBuffer) != 51) {
						password = newPassword;
					}
				}

				if (doNotRepeatAuthMethods) {
					authenticationDone[2] = true;
				}
			} else if (TextUtil.contains(supportedMethods, "keyboard-interactive")
					&& !authenticationDone[4]) {
				userAuthentication = "Keyboard-Interactive";

				debug("Attempting keyboard-interactive authentication.");

				// Request contains lang and submethod (empty)
				userAuthRequest.writeEncodedString("keyboard-interactive", "US-ASCII");
				userAuthRequest.writeString("");
				userAuthRequest.writeString(""); // no submethods

				inputBuffer = sendAndWaitAny(userAuthRequest, new byte[] {});
				// Each info request may carry several prompts; answering continues until the
				// server sends something other than another info request.
				while (messageType(inputBuffer) == 60) { // SSH_MSG_USERAUTH_INFO_REQUEST
					String name = inputBuffer.readString();
					String instruction = inputBuffer.readString();
					inputBuffer.readString(); // language tag
					int numPrompts = inputBuffer.readInt();

					String[] out = new String[] { "" };

					TarInput responseBuffer = newMessage((byte) 61); // SSH_MSG_USERAUTH_INFO_RESPONSE

					// The response contains one answer per prompt.
					responseBuffer.writeInt(numPrompts);
					// With no prompts the handler is still shown the name and instruction, and the
					// response carries a count of 0.
					if (numPrompts == 0) {
						promptUser(name, instruction, "", out, false);
					} else {
						for (int i = 0; i < numPrompts; i++) {
							String prompt = inputBuffer.readString();
							boolean isVisible = inputBuffer.readBoolean();

							// Prompts matching passwordPrompt start with the stored password
							// filled in; the handler may replace it.
							if (TextMatcher.matches(prompt.toLowerCase().trim(), passwordPrompt.toLowerCase())) {
								out[0] = password;
							}
							promptUser(name, instruction, prompt, out, isVisible);
							if (out[0] == null) {
								out[0] = "";
							}

							responseBuffer.writeString(out[0]);							
							// Cleared so one prompt's answer is not offered for the next.
							out[0] = "";
						}
					}

					inputBuffer = sendAndWaitAny(responseBuffer, new byte[] {});
				}

				if (doNotRepeatAuthMethods) {
					authenticationDone[4] = true;
				}
			} else {
				// No listed method is usable or untried.
				throw new FileException(1032, "Cannot authenticate with provided credentials. "
						+ "The following authentication methods are available for this user: "
						+ authMethodList + ".");
			}

			// On failure the server's updated method list replaces the old one for the next pass.
			if (messageType(inputBuffer) == 51) {
				authMethodList = inputBuffer.readString();
				
				boolean partialSuccess = inputBuffer.readBoolean();
				// With partial success the loop simply goes round again with the new list.
				if (!partialSuccess) {
					// OK, so we haven't got any further with this round.
					if ((fallbackKeyboardAuth || tryAllAuthMethods) && TextUtil.contains(supportedMethods, "password")
							&& authenticationDone[2]
							&& !pwdChangedAfterPasswordAuthFailure) {
						// Retry password authentication once, prompting for the password.
						authenticationDone[2] = false;
						// Example: password fails once with a fallback enabled, so its slot is
						// cleared and the next pass prompts for a new password; this flag keeps
						// the retry from happening twice.
						pwdChangedAfterPasswordAuthFailure = true;
						continue;
					} else if (fallbackKeyboardAuth && TextUtil.contains(supportedMethods, "keyboard-interactive")
							&& !authenticationDone[4]) {
						// Keyboard-interactive fallback
						debug(userAuthentication + " authentication failed. Attemping keyboard-interactive authentication.");
						// Continues only when keyboard-interactive is listed and untried; the next
						// pass reaches it once the methods ahead of it in branch order are done or
						// unlisted.
						continue;
					} else if (tryAllAuthMethods
							&& ((TextUtil.contains(supportedMethods, "password")
									&& !authenticationDone[2] && (password != null) && (password.length() > 0))
							|| (TextUtil.contains(supportedMethods, "publickey")
									&& !authenticationDone[3] && (getHostKeyType() != 0))
							|| (TextUtil.contains(supportedMethods, "gssapi-with-mic")
									&& !authenticationDone[5] && gssapiAvailable && (getAuthMode() == 5)) || (TextUtil.contains(
									supportedMethods, "keyboard-interactive") && !authenticationDone[4]))) {
						// Try the remaining auth methods.
						debug(userAuthentication + " authentication failed.");
						// Another pass happens only when at least one listed method is untried and
						// has what it needs.
						continue;
					} else {
						throw new FileException(1032, userAuthentication + " authentication failed. "
								+ "The following authentication methods are available for this user: "
								+ authMethodList + ".");
					}
				}
			}
			// Also logged after a partial success, before the next pass.
			debug(userAuthentication + " authentication succeeded.");
		}

		// enable compression
		if (serverCompression.equals("zlib@openssh.com")) {
			enableCompression();
		}

		debug("Successfully authenticated user for service \"" + svcName + "\".");

		// From here isAuthenticated reports true.
		channelsAllowed = true;
	}

	// Open a channel terminal.
	protected void openTerminal(SshChannel channel, String terminalName, int col, int row, boolean usePixel,
			String terminalModes) {
		// Sends a pty-req with a reply wanted and throws 1033 if the server answers with failure.
		int channelNumInt = channel.getChannelNumber();
		debug("Attempting to open " + terminalName + " terminal for channel [" + channelNumInt + "].");

		TarInput channelBuf = newMessage((byte) 98); // SSH_MSG_CHANNEL_REQUEST
		channelBuf.writeInt(channel.getRemoteChannel());
		channelBuf.writeString("pty-req");
		channelBuf.writeBoolean(true); // want reply
		channelBuf.writeString(terminalName);
		// Dimensions go in the character or the pixel fields by usePixel; 80 and 24 with usePixel
		// false send 80, 24, 0, 0, and with true send 0, 0, 80, 24.
		channelBuf.writeInt((!usePixel) ? col : 0);
		channelBuf.writeInt((!usePixel) ? row : 0);
		channelBuf.writeInt((usePixel) ? col : 0);
		channelBuf.writeInt((usePixel) ? row : 0);
		channelBuf.writeBytes(TextUtil.toByteArray(terminalModes)); // terminal modes

		channelBuf = sendAndWaitAny(channelBuf, new byte[] {});
		if (messageType(channelBuf) == 100) { // SSH_MSG_CHANNEL_FAILURE
			String message = "Could not open " + terminalName + " terminal for channel [" + channelNumInt + "].";
			throw new FileException(1033, message);
		}

		debug("Successfully opened " + terminalName + " terminal for channel [" + channelNumInt
				+ "].");
	}

	/**
	 * Sends a window-change without asking for a reply, so it returns without waiting for the
	 * server; dimensions are split as in openTerminal.
	 */
	protected void resizeTerminal(SshChannel channel, int col, int row, boolean usePixel) {
		int channelNumInt = channel.getChannelNumber();
		debug("Attempting to update terminal size for channel [" + channelNumInt + "].");
		TarInput channelBuf = newMessage((byte) 98);
		channelBuf.writeInt(channel.getRemoteChannel());
		channelBuf.writeString("window-change"); // request type
		channelBuf.writeBoolean(false); // want reply
		channelBuf.writeInt((!usePixel) ? col : 0);
		channelBuf.writeInt((!usePixel) ? row : 0);
		channelBuf.writeInt((usePixel) ? col : 0);
		channelBuf.writeInt((usePixel) ? row : 0);
		sendPacket(channelBuf);
		debug("Successfully update terminal size for channel [" + channelNumInt + "].");
	}

	/**
	 * Sends a channel request whose type is the subsystem argument, with a reply wanted, adds
	 * message as its string argument when non-empty, and throws 1033 on failure.
	 */
	protected void startService(SshChannel channel, String subsystem, String message) throws FileException {
		String serviceName = "";
		// serviceName is only for log and error text; type "subsystem" with message "sftp" gives
		// "sftp subsystem".
		if (subsystem.equalsIgnoreCase("subsystem") && (message != null) && (message.length() > 0)) {
			serviceName += message + " ";
		}
		serviceName += subsystem;

		int channelNumInt = channel.getChannelNumber();
		debug("Attempting to start service \"" + serviceName + "\" on channel [" + channelNumInt + "].");

		TarInput channelBuf = newMessage((byte) 98);
		channelBuf.writeInt(channel.getRemoteChannel());
		channelBuf.writeString(subsystem); // request type
		channelBuf.writeBoolean(true); // want reply
		if ((message != null) && (message.length() > 0)) {
			// The argument is encoded in the session charset from getCharset.
			channelBuf.writeEncodedString(message, getCharset());
		}

		channelBuf = sendAndWaitAny(channelBuf, new byte[] {});
		if (messageType(channelBuf) == 100) {
			String errMessage = "Channel request failed: could not start \"" + serviceName + "\".";
			throw new FileException(1033, errMessage);
		}

		debug("Successfully started service \"" + serviceName + "\" on channel ["
				+ channelNumInt + "].");
	}

	@Override
	protected boolean handleMessage(TarInput buffer) {
		// Until kexState reaches 4 every message goes to handleKexMessage; after that, banners are
		// logged, GSS-API errors reported, and the rest passed to the superclass.
		if (kexState != 4) {
			return handleKexMessage(buffer);
		}

		switch (messageType(buffer)) {
		case 53: // SSH_MSG_USERAUTH_BANNER
			String banner = buffer.readEncodedString("UTF8");
			debug("Userauth banner: " + banner);
			break;
		case 64: // SSH_MSG_USERAUTH_GSSAPI_ERROR
			int major = buffer.readInt();
			int minor = buffer.readInt();
			String errString = buffer.readEncodedString("UTF8");

			// Reported with code 1032, with the major and minor status in parentheses.
			fireError(1032, "(" + major + "." + minor + ") " + errString);
			break;
		default:
			return super.handleMessage(buffer);
		}
		return true;
	}

	/**
	 * Reads a key in type, Base64 blob, comment text form and returns the decoded blob, storing
	 * the type in algorithm[0] when an array is given. Empty input, a token count other than three
	 * or a decode error give an empty array.
	 */
	protected byte[] parseSignedCertificate(String signedHostKey, String[] algorithm) {

		try {
			if (TextUtil.isEmpty(signedHostKey)) {
				return EMPTY_BYTES;
			}
			String[] HostKeyArr = TextUtil.splitTokens(signedHostKey, " ", true, false);
			if (HostKeyArr.length != 3) {
				return EMPTY_BYTES;
			}
			if ((algorithm != null) && (algorithm.length > 0)) {
				algorithm[0] = HostKeyArr[0];
			}
			return TextUtil.decodeBase64(HostKeyArr[1]);

		} catch (Exception ex) {
			// ignore
		}
		return EMPTY_BYTES;
	}

	/**
	 * Formats a time given in seconds; the value is narrowed to int before formatting.
	 */
	private String formatTimestamp(long timestamp) {
		return new FileTime("").setSeconds((int) timestamp).format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Parses an RSA host certificate into a table: HostKey becomes a plain ssh-rsa blob rebuilt
	 * from the certificate's exponent and modulus, CAKey the signing key's blob, and Result stays
	 * "True" only if the validity window holds and the CA signature verifies. If parsing throws,
	 * HostKey keeps the raw certificate, CAKey stays empty and Result becomes "False".
	 */
	protected Hashtable parseHostKeyCertificate(byte[] signedHostKey) {
		Hashtable signedHostKeyTable = new Hashtable();
		ChannelLock.put(signedHostKeyTable, "HostKey", signedHostKey);
		ChannelLock.put(signedHostKeyTable, "CAKey", EMPTY_BYTES);
		ChannelLock.put(signedHostKeyTable, "Result", "True");
		try {

			// Fields are read in certificate order; those not needed are read and discarded to
			// advance the position.
			TarInput key_certificate = new TarInput(signedHostKey);
			key_certificate.readString();		// cert type
			key_certificate.readBytes();		// nonce
			byte[] e = key_certificate.readBytes();
			byte[] n = key_certificate.readBytes();
			key_certificate.readRaw(8);		// serial
			key_certificate.readInt(); 				// Type
			String cert_keyID = key_certificate.readString(); // key ID
			key_certificate.readBytes(); // valid principals
			long valid_after = key_certificate.readLong();
			long valid_before = key_certificate.readLong();

			key_certificate.readBytes();		// certificate critical options
			key_certificate.readBytes();		// certificate extensions
			key_certificate.readBytes();		// reserved
			byte[] CAKey = key_certificate.readBytes();

			TarInput cAKey = new TarInput(CAKey);
			cAKey.readString();			// pub key type
			byte[] CA_e = cAKey.readBytes();
			byte[] CA_n = cAKey.readBytes();

			long currentTime = TextUtil.currentTimeSeconds();
			// Compared as unsigned, so an all-ones valid_before, which readLong gives as -1, still
			// counts as the largest time.
			if ((Long.compareUnsigned(currentTime, valid_after) >= 0) && (Long.compareUnsigned(currentTime, valid_before) <= 0)) {
				// The position after the CA key marks the end of the signed data.
				int sigPosLen = key_certificate.getPosition();

				// Signature-blob
				key_certificate.rewind();
				byte[] dataBytes = key_certificate.readRaw(sigPosLen);

				byte[] signature = key_certificate.readBytes();
				TarInput sig = new TarInput(signature);

				String algorithm = sig.readString();
				byte[] blob = sig.readBytes();
				Result rsaResult = new Result();
				rsaResult.modulus = CA_n;
				rsaResult.exponent = CA_e;

				// SHA1 unless the signature name starts with rsa-sha2-256 or rsa-sha2-512.
				String hashAlgorithm = "SHA1";
				if (algorithm.startsWith("rsa-sha2-256")) {
					hashAlgorithm = "SHA256";
				} else if (algorithm.startsWith("rsa-sha2-512")) {
					hashAlgorithm = "SHA512";
				}
				if (!CryptoFactory.verify(rsaResult, blob, dataBytes, hashAlgorithm)) {
					debug("Failed to verify signed host key.");
					ChannelLock.put(signedHostKeyTable, "Result", "False");
				}
			} else {
				debug("The server host key is expired.(valid after: " + formatTimestamp(valid_after) + "  valid before: "
						+ formatTimestamp(valid_before) + ").");
				ChannelLock.put(signedHostKeyTable, "Result", "False");
			}

			TarInput hostKey = new TarInput();
			hostKey.writeString("ssh-rsa");
			hostKey.writeBytes(e);
			hostKey.writeBytes(n);

			ChannelLock.put(signedHostKeyTable, "HostKey", hostKey.toByteArray());
			ChannelLock.put(signedHostKeyTable, "CAKey", CAKey);

		} catch (Exception ex) {
			debug("Failed to parse signed host key: " + FileException.messageOf(ex));
			ChannelLock.put(signedHostKeyTable, "Result", "False");
		}

		return signedHostKeyTable;
	}

	/**
	 * Enforces message order during key exchange: in a group exchange, 31 is accepted only at
	 * state 1 and moves to 2, and 33 only at state 2 and moves to 3; otherwise 31 is the reply,
	 * accepted at state 1 and moving to 3. Out-of-order messages throw 13003, and all others go to
	 * the superclass.
	 */
	private boolean handleKexMessage(TarInput buffer) {
		boolean isProcessed = false;
		if (PathSeparator.isGroupExchange(keyExchangeAlgorithm)) {
			switch (messageType(buffer)) {
			case 31: // SSH_MSG_KEX_DH_GEX_GROUP
				if (kexState != 1) {
					throw new FileException(13003,
							"Received unexpected message SSH_MSG_KEX_DH_GEX_GROUP from server.");
				}
				handleDhGroupReply(buffer);
				kexState = 2;
				isProcessed = true;
				break;
			case 33: // SSH_MSG_KEX_DH_GEX_REPLY
				if (kexState != 2) {
					throw new FileException(13003,
							"Received unexpected message SSH_MSG_KEX_DH_GEX_REPLY from server.");
				}
				handleKexReply(buffer);
				kexState = 3;
				isProcessed = true;
				break;
			}
		} else {
			switch (messageType(buffer)) {
			case 31: // SSH_MSG_KEXDH_REPLY
				if (kexState != 1) {
					throw new FileException(13003,
							"Received unexpected message SSH_MSG_KEXDH_REPLY from server.");
				}
				handleKexReply(buffer);
				kexState = 3;
				isProcessed = true;
				break;
			}
		}
		if (!isProcessed) {
			isProcessed = super.handleMessage(buffer);
		}
		return isProcessed;
	}

	/**
	 * Hook called by tryConnect before each reconnect attempt; setting accept[0] to true cancels
	 * the attempt. Empty here.
	 */
	protected void onHostKeyCheck(String hosts, int alreadyConnected, int connectionCount, int retriesRemaining,
			int maxRetryCount, int retryInterval, int keepAliveTimeout, int keepAliveRetryCount, boolean[] accept) {
	}

	// Novel Events
	@Override
	public void fireConnected(int errCode, String errMessage) {
		// Superclass handling runs before the listener hears of it.
		super.fireConnected(errCode, errMessage);

		if (connectionListener != null) {
			connectionListener.onConnected(errCode, errMessage);
		}
	}

	@Override
	public void fireLog(String channel, int subId, String data, String extra) {
		// Only channel, sub id and data reach the listener; extra is dropped.
		if (connectionListener != null) {
			connectionListener.onLog(channel, subId, data);
		}
	}

	@Override
	public void fireDisconnected(int statusCode, String description) {
		super.fireDisconnected(statusCode, description);

		if (connectionListener != null) {
			connectionListener.onDisconnected(statusCode, description);
		}

		// Channels can no longer be opened, and the channel table is emptied so no entry survives
		// the connection.
		channelsAllowed = false;

		// Remove channels from the channelMap
		Hashtable channels = getChannels();
		KeyEnumeration keyEnum = ChannelLock.keys(channels);
		while (keyEnum.hasMore()) {
			channels.remove((String) keyEnum.next());
		}
	}

	@Override
	public void fireError(int localChannelId, String message) {
		// The first argument is passed through as given; callers in this class pass error codes in
		// it.
		if (connectionListener != null) {
			connectionListener.onError(localChannelId, message);
		}
	}

	@Override
	protected void onChannelOpened(SshChannel channel) {
		if (connectionListener != null) {
			connectionListener.onChannelOpened(channel.getChannelNumber() + "");
		}
	}

	@Override
	protected void onChannelClosed(SshChannel channel) {
		if (connectionListener != null) {
			connectionListener.onChannelClosed(channel.getChannelNumber() + "");
		}
	}

	@Override
	protected void onChannelEof(SshChannel channel) {
		if (connectionListener != null) {
			connectionListener.onChannelEof(channel.getChannelNumber() + "");
		}
	}

	@Override
	protected void onChannelData(SshChannel channel, TarInput buffer) {
		if (connectionListener != null) {
			// Reads the payload string from the buffer, which advances its position.
			connectionListener.onChannelData(channel.getChannelId(), buffer.readBytes());
		}
	}

	@Override
	protected void onChannelRequest(SshChannel channel, String requestType, TarInput message, boolean[] reply) {
		if (connectionListener != null) {
			// reply is passed through so the listener can fill it.
			connectionListener.onChannelRequest(channel.getChannelId(), requestType, message.toByteArray(), reply);
		}
	}

	@Override
	protected void onChannelRequested(SshChannel channel, String requestType, TarInput message) {
		if (connectionListener != null) {
			connectionListener.onChannelRequested(channel.getChannelId(), requestType, message.toByteArray());
		}
	}

	@Override
	protected void onChannelReadyToSend(SshChannel channel) {
		if (connectionListener != null) {
			connectionListener.onReadyToSend(channel.getChannelId());
		}
	}
	// End of novel events

	/**
	 * Writes a log line to the log writer given at construction, when it takes text.
	 */
	@Override
	protected void writeLog(String message) {
		if (handler instanceof Appendable) {
			// Lines get a CRLF ending unless they already end with one.
			try {
				((Appendable) handler).append(message.endsWith("\r\n") ? message : message + "\r\n");
			} catch (java.io.IOException ex) {
				// the log is not the session's business
			}
		}
	}

	protected void fireCustomAuth(String[] outputText) {
		// outputText[0] is both input and output: it holds the server's message text, and the
		// handler's reply replaces it.
		if (interactionHandler != null) {
			interactionHandler.onCustomAuth(outputText);
		}
	}

	protected void verifyHostKey(byte[] keyBytes, String fingerprint, String keyType, String keyName,
			String serverHostKeyName, String trustedCAKeyName, boolean[] accept) {

		// Without a handler the decision made so far stands.
		if (interactionHandler != null) {
			interactionHandler.onServerAuthentication(keyBytes, fingerprint, keyType, keyName, serverHostKeyName,
					trustedCAKeyName, accept);
		}
	}

	@Override
	protected void fireInfo(String banner) {
		if (interactionHandler != null) {
			interactionHandler.onInfo(banner);
		}
	}

	@Override
	public void fireStatus(int recordLength, String security, String description) {
		if (interactionHandler != null) {
			interactionHandler.onStatus(recordLength, security, description);
		}
	}

	protected void promptUser(String name, String instruction, String prompt, String[] out, boolean echo) {
		// Without a handler out keeps its prefilled value, which for keyboard-interactive may be
		// the stored password.
		if (interactionHandler != null) {
			interactionHandler.onKeyboardInteractive(name, instruction, prompt, out, echo);
		}
	}

	@Override
	protected void onChannelOpenRequest(String name, String instruction, byte[] keyBytes, boolean[] accept) {
		if (connectionListener != null) {
			connectionListener.onChannelOpenRequest(name, instruction, keyBytes, accept);
		}
	}
}
