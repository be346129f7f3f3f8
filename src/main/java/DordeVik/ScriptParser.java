package DordeVik;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a script into an ItemHolder (holder): its text and the information of its info element.
 */
public class ScriptParser {
  private static final Pattern INFO = Pattern.compile("<(\\w+:)?info\\b(?:[^>\"']|\"[^\"]*\"|'[^']*')*?(/>|>.*?</(\\w+:)?info\\s*>)", Pattern.DOTALL);

  private final String path;
  public ItemHolder holder;

  /** A parser of the script file of the path; null for a parser given its text. */
  public ScriptParser(String path) {
    this.path = path;
  }

  /**
   * Parses the script text of the name. The owner, context and options of the parse are for
   * scripts that are run; reading the information needs none of them.
   */
  public void parse(Object owner, String name, String text, Object context, Object options) {
    ChannelItem info = null;
    Matcher m = INFO.matcher(text);
    if (m.find()) {
      info = new ChannelItem(owner, name);
      info.setInfoXml(m.group());
    }
    this.holder = new ItemHolder(name, text, info);
  }

  /** Reads and parses the script file. */
  public void load() throws CacheException {
    try {
      parse(null, this.path, BooleanUtils.readFile(this.path), null, null);
    } catch (IOException e) {
      throw new CacheException("IOException", "Could not read the script [" + this.path + "]: " + BooleanUtils.messageOf(e), e);
    }
  }
}
