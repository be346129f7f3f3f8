package DordeVik;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A string function that returns the HmacSHA512 of a value under the given key.
 * The result is base-64 unless the second parameter is false.
 *
 */
public class HmacSha512Function extends AbstractStringFunction implements StringFunction {
  @Override
  public String getDescription() {
    return "<rsb:info title='[rss:attr | hmacsha512([key], [toBase64])]' desc='Encrypt a string with the passed-in key and HmacSHA512 algorithm.'>" +
        "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
        "<input name='key' desc='The string as a secret key used for encryption.' required='true' />" +
        "<input name='toBase64' desc='The optional boolean value that specifies whether to convert the result into a base 64 encoded string. Default is true.' required='false' />" +
        "<output desc='The encrypted result.'/>" +
        "</rsb:info>";
  }

  @Override
  public String evaluate(String guts, String[] params) throws CacheException {
    // The key is required; a missing key throws even when the input is empty.
    if (params.length < 1) {
      throw new CacheException(BooleanUtils.getClassName(this), "You must set at least one parameter.");
    }
    // Null or empty input comes back unchanged, not as a MAC.
    if (BooleanUtils.isNullOrEmpty(guts)) {
      return guts;
    }
    try {
      final String charset = "UTF-8";
      byte[] keyBytes = params[0].getBytes(charset);
      Mac sha512Mac = Mac.getInstance("HmacSHA512");
      sha512Mac.init(new SecretKeySpec(keyBytes,"HmacSHA512"));
      byte[] macBytes = sha512Mac.doFinal(guts.getBytes(charset));
      // The result is base-64 unless a second parameter reads false, which gives hex instead; what
      // happens with unparseable text is up to toBoolean and its default of true.
      if (params.length > 1 && !BooleanUtils.toBoolean(params[1], true)) {
        return BooleanUtils.asString(BooleanUtils.encodeHex(macBytes, true));
      }
      return BooleanUtils.encodeBase64(macBytes);
    } catch (Exception e) {
      // Any failure, including an unknown algorithm or bad key, is wrapped in CacheException.
      throw new CacheException(BooleanUtils.getClassName(this), e.toString(), e.getCause());
    }
  }
}
