package DordeVik;

/**
 * A parsed script: its name, its text and its information (null when it declares none). Run as
 * a repeat, its item is its information.
 */
public class ItemHolder implements Script {
  private final String name;
  private final String text;
  private final ChannelItem info;

  public ItemHolder(String name, String text, ChannelItem info) {
    this.name = name;
    this.text = text;
    this.info = info;
  }

  public String getName() {
    return this.name;
  }

  @Override
  public String getText() {
    return this.text;
  }

  @Override
  public ItemHolder getParsed() {
    return this;
  }

  public ChannelItem getInfo() {
    return this.info;
  }

  public ChannelItem getItem() {
    return this.info;
  }
}
