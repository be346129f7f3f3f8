/*
 * Adapts the REST connection for the Jira API. authenticate picks between session cookies, an
 * OAuth 1.0 certificate signature or the base scheme. prepareRequest attaches file data to UPLOAD
 * requests. handleError maps error messages and status codes to not-found, authorization,
 * retryable or general exceptions. The onHeader callback stores the rate-limit wait that
 * handleError later attaches to a retryable exception, and onStatus records the first non-zero
 * status as lastError.
 */
package DordeVik;

public class JiraDataConnection extends RestDataConnection {
    /**
     * The margin is added to the computed reset wait so that a retry does not start before the
     * reset time.
     */
    private static final int   RATE_LIMIT_PADDING_MS    = 100;
    /**
     * handleError compares this value with the whole message, not as a prefix.
     */
    private static final String EPIC_NOT_FOUND_PREFIX  = "gh.epic.error.not.found.";
    private static final int   HTTP_NOT_FOUND           = 404;

    /** Wait time derived from the X-Ratelimit-Reset header, or -1 if unknown. */
    private int rateLimitWaitMs = -1;

    public JiraDataConnection() {
    }

    public JiraDataConnection(Settings settings) throws CacheException {
        super(settings);
    }

    public JiraDataConnection(Settings settings, ResponseReader requestBuilder) {
        super(settings, requestBuilder);
    }

    /**
     * The OAuth 1.0 Authorization of a request with the method and URL, signed with the key of the
     * certificate store of the settings, for their token.
     */
    static String buildCertificateRequest(Settings settings, String method, String url) throws CacheException {
        // The OAuth settings are built from the connection settings, then the certificate store
        // fields and token are overridden from their named keys before signing.
        OAuthSettings certSettings = OAuthSettings.from(settings);
        certSettings.setMode(1);
        certSettings.setCertificateStore(settings.get("CertificateStore"));
        certSettings.setCertificateStoreType(settings.get("CertificateStoreType"));
        certSettings.setCertificatePassword(settings.get("CertificateStorePassword"));
        certSettings.setCertificateSubject(settings.get("CertificateSubject"));
        certSettings.setToken(settings.get("token"));
        return OAuthSigner.sign(certSettings, method, url);
    }

    @Override
    public void authenticate() throws CacheException {
        // With single sign-on, no Authorization header is set here at all: the session cookies
        // of the sign-on (SignOn) go instead.
        if (BooleanUtils.toBoolean(settings.get("usesso"), false)) {
            request.setHeader("Cookie", (String) SessionStore.get(settings, SignOn.COOKIES));
            return;
        }

        String token = settings.get("token");
        // For OAuth 1.0, a header is signed only when a token is set; otherwise no Authorization
        // header is added here.
        if (BooleanUtils.areEqual(settings.get("OAuthVersion"), "1.0")) {
            if (!BooleanUtils.isEmpty(token)) {
                request.setAuthorization(buildCertificateRequest(settings, ((HttpRequest) request).getMethod(), request.getUrl()));
            }
        } else {
            super.authenticate();
        }
    }

    @Override
    public void prepareRequest(String URI) throws CacheException {
        super.prepareRequest(URI);

        // For UPLOAD, ContentEncoded is decoded from Base64 and takes precedence over FilePath. If
        // neither is set, a coded 500 error is thrown before any file is attached.
        if (BooleanUtils.areEqual(((HttpRequest) request).getMethod(), "UPLOAD")) {
            request.setHeader("X-Atlassian-Token", "nocheck");

            byte[] fileData;
            if (!BooleanUtils.isEmpty(settings.get("ContentEncoded"))) {
                fileData = BooleanUtils.decodeBase64(settings.get("ContentEncoded"));
            } else if (!BooleanUtils.isEmpty(settings.get("FilePath"))) {
                fileData = BooleanUtils.readFile(settings, settings.get("FilePath"));
            } else {
                throw CodedErrors.create("500", "Column '{0}' or '{1}' is required.",
                        new Object[]{"FilePath", "ContentEncoded"});
            }
            httpClient.addFile("file", settings.get("filename"), fileData);
        }
    }

    @Override
    public ResponseReader createResponseReader() throws CacheException {
        // JSON responses are flattened with '_' as the separator, and the reader is given this
        // connection.
        JsonResponseReader stringBuilder = new JsonResponseReader(settings, false);
        stringBuilder.options.setFlags(ReaderFlags.JSON_FLAGS);
        stringBuilder.options.setSeparator('_');
        stringBuilder.options.setFormat("json");
        stringBuilder.options.setConnection(this);
        stringBuilder.initialize();
        return stringBuilder;
    }

    @Override
    public void handleError(Exception e) throws CacheException {
        // A null exception means there is nothing to report.
        if (e == null) {
            return;
        }

        String exceptionMessage = BooleanUtils.nonNull(BooleanUtils.messageOf(e));
        // These board messages are swallowed, and handleError returns without throwing.
        boolean ignoreError = exceptionMessage.contains("The board does not support sprints")
                || exceptionMessage.contains("This board has no columns with a mapped status")
                || exceptionMessage.contains("The board must be ordered by Rank in order to add a sprint");

        // Applies only to the IssueCustomFieldOptions table with status 400. Such errors become
        // RowNotFoundException below.
        boolean ignoreCustomFieldOptionsErrors =
                BooleanUtils.areEqual(settings.get("tablename"), "IssueCustomFieldOptions")
                && httpClient.getStatusCode() == 400
                && (BooleanUtils.contains(exceptionMessage, "does not support options.", true)
                        || BooleanUtils.contains(exceptionMessage, "Global context does not exist for the field", true));

        if (!ignoreError) {
            if (BooleanUtils.areEqual(exceptionMessage, EPIC_NOT_FOUND_PREFIX)) {
                throw CodedErrors.create("404",
                        "The [Epic Link] must specify the Key column of an issue of type 'Epic'", new Object[]{""});
            }

            // Precedence reads (404 or not-found message) and not a stored procedure and not a
            // connection test, OR the custom-field case. The custom-field case therefore throws
            // regardless of those two flags.
            if ((httpClient.getStatusCode() == HTTP_NOT_FOUND || isNotFoundMessage(exceptionMessage))
                    && !BooleanUtils.toBoolean(settings.get("IsStoredProcedure"), false)
                    && !BooleanUtils.toBoolean(settings.get("IsTestConnection"), false)
                    || ignoreCustomFieldOptionsErrors) {
                throw new RowNotFoundException("A row with that key was not found");
            }

            if (exceptionMessage.contains("You cannot edit")
                    || exceptionMessage.contains("Unauthorized")
                    || exceptionMessage.contains("401")) {
                // Under LDAP, the cached cookies are cleared before rethrowing, so the next
                // request has to sign on again.
                if (BooleanUtils.toBoolean(settings.get("IsLDAP"), false)) {
                    SessionStore.set(((CoreJiraConnection) settings
                            .getObject("connection")).getPseudoTableSettings(), "Cookies", null);
                    throw new StackTraceException("401", exceptionMessage);
                }
                // The error is swallowed only when both IgnorePermissionsErrors and
                // _noCriteriaSpecified are true. Otherwise it is thrown as a 401.
                if (!BooleanUtils.toBoolean(settings.get("IgnorePermissionsErrors"), false)
                        || !BooleanUtils.toBoolean(settings.get("_noCriteriaSpecified"), false)) {
                    throw CodedErrors.create("401", "You are not authorized for this operation.", new Object[0]);
                }
            } else {
                // The retry delay is the wait from the last rate-limit header, or -1 if none has
                // been parsed.
                if (e instanceof RetryableException) {
                    ((RetryableException) e).setRetryAfter(rateLimitWaitMs);
                    throw (RetryableException) e;
                }
                throw new CacheException("JIRA Exception", BooleanUtils.messageOf(e));
            }
        }
    }

    @Override
    public void onHeader(String key, String value) {
        // For example, a reset time 2000 ms from now gives a wait of 2100. A value that fails to
        // parse leaves the previous wait unchanged.
        if (BooleanUtils.equalsIgnoreCase(key, "X-Ratelimit-Reset")) {
            try {
                rateLimitWaitMs = (int) (
                    DateTimeValue.parse(value, false, true).toMillis()
                    - DateTimeValue.now().toMillis()
                ) + RATE_LIMIT_PADDING_MS;
            } catch (CacheException ignored) {}
        }
    }

    @Override
    public void onStatus(int statusCode, String message) {
        // A status is recorded only while no error is set, so the first non-zero status is kept.
        if (lastError == null && statusCode != 0) {
            lastError = new RestDataConnection.StatusError(statusCode + "", message);
        }
    }

    private boolean isNotFoundMessage(String exceptionMessage) {
        // Reports an invalid or missing key or id as a missing row.
        return exceptionMessage.contains("does not exist for the field 'id'")
            || exceptionMessage.contains("for field 'key' is invalid")
            || exceptionMessage.contains("for field 'id' is invalid")
            || exceptionMessage.contains("does not exist for field 'key'")
            || exceptionMessage.contains("does not exist for field 'id'");
    }
}
