package DordeVik;

import java.io.FileInputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs requests with OAuth 1.0 (RFC 5849) using RSA-SHA1 and gives the Authorization header.
 */
public class OAuthSigner {
  private static final SecureRandom RANDOM = new SecureRandom();

  public static String sign(OAuthSettings settings, String method, String url) throws CacheException {
    if (settings.mode != OAuthSettings.MODE_RSA_SHA1)
      throw new CacheException("OAuthException", "Only RSA-SHA1 signatures are supported.");
    TreeMap<String, String> oauth = new TreeMap<String, String>();
    oauth.put("oauth_consumer_key", BooleanUtils.valueOrDefault(settings.consumerKey, ""));
    oauth.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()));
    oauth.put("oauth_signature_method", "RSA-SHA1");
    oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    if (!BooleanUtils.isNullOrEmpty(settings.token))
      oauth.put("oauth_token", settings.token);
    oauth.put("oauth_version", "1.0");
    try {
      URI uri = new URI(url);
      TreeMap<String, String> parameters = new TreeMap<String, String>();
      for (Map.Entry<String, String> entry : oauth.entrySet())
        parameters.put(encode(entry.getKey()) + "=" + encode(entry.getValue()), "");
      if (uri.getRawQuery() != null) {
        for (String pair : uri.getRawQuery().split("&")) {
          int eq = pair.indexOf('=');
          String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
          String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
          parameters.put(encode(name) + "=" + encode(value), "");
        }
      }
      String base = method.toUpperCase() + "&" + encode(uri.getScheme().toLowerCase() + "://" + uri.getRawAuthority().toLowerCase() + uri.getRawPath())
          + "&" + encode(String.join("&", parameters.keySet()));
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initSign(loadKey(settings));
      signature.update(base.getBytes(StandardCharsets.UTF_8));
      oauth.put("oauth_signature", Base64.getEncoder().encodeToString(signature.sign()));
    } catch (CacheException e) {
      throw e;
    } catch (Exception e) {
      throw new CacheException("OAuthException", "Could not sign the request: " + AsnException.messageOf(e), e);
    }
    StringBuilder header = new StringBuilder("OAuth ");
    for (Map.Entry<String, String> entry : oauth.entrySet()) {
      if (header.length() > 6)
        header.append(", ");
      header.append(entry.getKey()).append("=\"").append(encode(entry.getValue())).append('"');
    }
    return header.toString();
  }

  private static PrivateKey loadKey(OAuthSettings settings) throws Exception {
    String type = BooleanUtils.valueOrDefault(settings.certificateStoreType, "");
    if (type.equalsIgnoreCase("PEMKEY_FILE")) {
      String pem = BooleanUtils.readFile(settings.certificateStore);
      String body = pem.replaceAll("-----(BEGIN|END) [A-Z ]*PRIVATE KEY-----", "").replaceAll("\\s", "");
      return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
    }
    if (!type.equalsIgnoreCase("PFXFILE") && !type.equalsIgnoreCase("JKSFILE"))
      throw new CacheException("OAuthException", "The certificate store type [" + type + "] is not supported.");
    KeyStore store = KeyStore.getInstance(type.equalsIgnoreCase("PFXFILE") ? "PKCS12" : "JKS");
    char[] password = BooleanUtils.valueOrDefault(settings.certificatePassword, "").toCharArray();
    try (FileInputStream in = new FileInputStream(settings.certificateStore)) {
      store.load(in, password);
    }
    String subject = settings.certificateSubject;
    for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
      String alias = aliases.nextElement();
      if (!store.isKeyEntry(alias))
        continue;
      X509Certificate certificate = (X509Certificate)store.getCertificate(alias);
      if (BooleanUtils.isNullOrEmpty(subject) || subject.equals("*") || subject.equalsIgnoreCase(alias)
          || (certificate != null && BooleanUtils.contains(certificate.getSubjectX500Principal().getName(), subject)))
        return (PrivateKey)store.getKey(alias, password);
    }
    throw new CacheException("OAuthException", "No private key in the certificate store matches [" + subject + "].");
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }
}
