package DordeVik;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A string function that returns an image tag with a QR code for each value.
 *
 */
public class GoogleQrCodeFunction implements StringFunction {

  @Override
  public String getDescription() {
    return "<rsb:info title='[rss:attr | googleqrcode([integer_width][, integer_height][, encoding])]' desc='Returns a QR code that encodes the attribute value.'>" +
      "<ns prefix='Graphic'    name='http://www.vendor.example/formatters/graphics' />" +
      "<input name='width'  desc='The optional width of the output. Default is 400.' default='400' />" +
      "<input name='height' desc='The optional height of the output. Default is 600.' default='600' />" +
      "<input name='encoding' desc='The optional encoding of the output. Available encodings are Shift_JIS, UTF-8, or ISO-8859-1. Default is UTF-8.' />" +
      "<output desc='Google-o-meter chart pointing to the specified attr value.'/>" +
      "</rsb:info>";
  }

  @Override
  public String evaluate(String[] innereval, String[] params) throws CacheException {
      String eval = "";
      String encoding = "UTF-8";
      // When omitted, width and height are both 150; the defaults of 400 and 600 stated in the
      // description are not used here.
      String width = "150";
      String height = "150";

    if (params.length > 0){
      width = params[0];
    }
    if (params.length > 1){
       height  = params[1];
    }
    if (params.length > 2){
      encoding = params[2];
    }

      // One img tag is produced per input value, joined with no separator; an empty input gives an
      // empty string.
      for (int i = 0; i < innereval.length; i++) {
          eval += "<img src='";
          // Every query value is URL-encoded, so user text cannot add extra query parameters.
          eval += "http://chart.apis.google.com/chart?chs="+encodeQueryValue(width)+"x"+encodeQueryValue(height)+"&cht=qr&chl=" +
          encodeQueryValue(innereval[i]) +"&choe=" + encodeQueryValue(encoding);
          eval += "'>";
      }
      return eval;
  }

  private static String encodeQueryValue(String value) {
    try {
      // String.valueOf turns null into the text "null" instead of throwing.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

}
