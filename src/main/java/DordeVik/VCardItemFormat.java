package DordeVik;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * An item as a vCard (3.0): each value of an attribute is a property of the upper-cased name
 * ("fn" is FN), with '\', ',', ';' and line breaks escaped. It is read back with lower-cased names;
 * parameters of a property (";TYPE=...") and its group ("item1.") are left out of the name.
 */
class VCardItemFormat extends ItemFormat {
  private DataRecord item = new DataRecord();

  @Override
  public void read(InputStreamReader reader) throws FunctionException {
    for (String line : readText(reader).replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
      int colon = line.indexOf(':');
      if (colon < 0)
        continue;
      String name = line.substring(0, colon).replaceAll(";.*", "").replaceAll(".*\\.", "").toLowerCase();
      if (!name.equals("begin") && !name.equals("end") && !name.equals("version"))
        this.item.addValue(name, line.substring(colon + 1).replaceAll("\\\\[nN]", "\n").replaceAll("\\\\([\\\\,;])", "$1"));
    }
    putItem(this.item);
  }

  @Override
  public void write(OutputStreamWriter writer) throws FunctionException {
    this.item = getItem();
    StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
    for (Object name : this.item.getNames(null, false)) {
      for (Object value : this.item.getValues((String)name, false))
        card.append(((String)name).toUpperCase()).append(':').append(((String)value).replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n")).append("\r\n");
    }
    writeText(writer, card.append("END:VCARD\r\n").toString());
  }

  @Override
  public void reset() {
    this.item = new DataRecord();
  }
}
