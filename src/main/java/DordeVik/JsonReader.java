/*
 * Exposes a JsonEngine through an unchecked API and relays its events to a replaceable handler.
 * Most methods delegate straight to the engine, and where the engine throws the checked
 * FileException the wrapper rethrows it as JsonRuntimeException, so callers need no try blocks.
 * The reader registers itself as the engine's listener, and each handle callback forwards to the
 * matching on method of the current JsonHandler.
 */
package DordeVik;

import java.io.InputStream;
import java.io.OutputStream;

public class JsonReader implements JsonListener
{
  /**
   * Value type codes that getValueTypeName maps to upper-case names; any other code is rejected
   * there.
   */
  public static final int OBJECT = 0;

  public static final int ARRAY = 1;

  public static final int STRING = 2;

  public static final int NUMBER = 3;

  public static final int BOOL = 4;

  public static final int NULL = 5;

  /**
   * Created in the constructor and used by nearly every method; the reader passes itself to it as
   * the listener.
   */
  private JsonEngine parser = null;

  /**
   * May be null or replaced at any time through setHandler; events arriving while it is null are
   * ignored.
   */
  private JsonHandler handler = null;

  public JsonReader()
  {
    // Starts with no handler, so engine events are dropped until setHandler supplies one.
    this(null);
  }

  public JsonReader(final JsonHandler _handler) {
    this(_handler, null);
  }

  public JsonReader(final JsonHandler _handler, final Object _parent) {
    this.handler = _handler;
    try
    {
      // The reader is the listener and, unless a parent is given, also the parent object passed to
      // the engine.
      this.parser = new JsonEngine(this, _parent == null ? this :_parent);
      // initializing is true only while the defaults below are applied.
      this.parser.initializing = true;
      // Defaults are unbuffered, trimming on, whitespace kept, empty values allowed, and every
      // string property empty.
      this.parser.setBuffered(false);
      this.parser.setTrimmingEnabled(true);
      this.parser.setEncoding( "" );
      this.parser.setPrefix( "" );
      this.parser.setNamespace( "" );
      this.parser.setLocalName( "" );
      this.parser.setIgnoreWhitespace( false );
      this.parser.setAllowEmpty( true );
      this.parser.setValue( "" );
      this.parser.setKey( "" );
      this.parser.setRawValue( "" );
      this.parser.setFormattedValue( "" );
    }
    catch (FileException e)
    {
    }
    // Runs whether or not a setter threw, because the catch above takes no action, so initializing
    // always ends false.
    this.parser.initializing = false;
  }

  public void setHandler(JsonHandler _handler)
  {
    this.handler = _handler;
  }

  public boolean isTrimmingEnabled() {
    return this.parser.isTrimmingEnabled();
  }

  public void setTrimmingEnabled(boolean newEnabled) {
    try {
      this.parser.setTrimmingEnabled(newEnabled);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  /**
   * Getters call the engine without a try block, so those engine methods declare no FileException
   * and need no conversion.
   */
  public String getEncoding() {
    return this.parser.getEncoding();
  }

  public void setEncoding(String newEncoding) {
    try {
      this.parser.setEncoding(newEncoding);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getPrefix() {
    return this.parser.getPrefix();
  }

  public void setPrefix(String newPrefix) {
    try {
      this.parser.setPrefix(newPrefix);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getNamespace() {
    return this.parser.getNamespace();
  }

  public void setNamespace(String newNamespace) {
    try {
      this.parser.setNamespace(newNamespace);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getLocalName() {
    return this.parser.getLocalName();
  }

  public void setLocalName(String newLocalName) {
    try {
      this.parser.setLocalName(newLocalName);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public boolean isFinished()
  {
    return this.parser.isFinished();
  }

  public void setIgnoreWhitespace(boolean newIgnoreWhitespace) {
    try {
      this.parser.setIgnoreWhitespace(newIgnoreWhitespace);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public boolean isReady()
  {
    return this.parser.isReady();
  }

  public void setAllowEmpty(boolean newAllowEmpty)
  {
    try
    {
      this.parser.setAllowEmpty(newAllowEmpty);
    }
    catch (FileException e)
    {
      throw new JsonRuntimeException(e);
    }
  }

  public void removeItemAt(int itemIndex)
  {
    // Items live in the engine's collection and are indexed directly, so valid positions run from
    // 0 to getItemCount() - 1.
    this.parser.getItems().removeElementAt(itemIndex);
  }

  public void clearItems()
  {
    this.parser.getItems().clear();
  }

  public void addItem()
  {
    // Appends an empty JsonValueEntry at the end of the collection.
    this.parser.getItems().add(new JsonValueEntry());
  }

  public int getItemCount()
  {
    return this.parser.getItems().size();
  }

  public String getItemName(int index)
  {
    // An index outside the collection makes the collection itself throw; nothing here checks
    // bounds first.
    JsonValueEntry item = this.parser.getItems().elementAt(index);
    return item.getName();
  }

  public String getItemValue(int index)
  {
    JsonValueEntry item = this.parser.getItems().elementAt(index);
    return item.getValue();
  }

  public String getValue()
  {
    return this.parser.getValue();
  }

  public void setValue(String newValue)
  {
    try
    {
      this.parser.setValue(newValue);
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public int getValueType()
  {
    return this.parser.getValueType();
  }

  public String getValueTypeName()
  {
    try
    {
      // A code outside the six constants raises FileException, which the catch turns into
      // JsonRuntimeException, so callers see the same unchecked type as the setters.
      int valueType = getValueType();
      switch (valueType)
      {
      case OBJECT:
        return "OBJECT";
      case ARRAY:
        return "ARRAY";
      case STRING:
        return "STRING";
      case NUMBER:
        return "NUMBER";
      case BOOL:
        return "BOOL";
      case NULL:
        return "NULL";
      }
      throw new FileException("The Enum value '" + valueType + "' is invalid.");
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getKey()
  {
    return this.parser.getKey();
  }

  public void setKey(String newKey)
  {
    try
    {
      this.parser.setKey(newKey);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getRawValue()
  {
    return this.parser.getRawValue();
  }

  /**
   * The string and display forms have no setters here; only the plain, raw and formatted values
   * can be written.
   */
  public String getStringValue()
  {
    return this.parser.getStringValue();
  }

  public void setRawValue(String newValue)
  {
    try
    {
      this.parser.setRawValue(newValue);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getDisplayValue()
  {
    return this.parser.getDisplayValue();
  }

  public String getFormattedValue()
  {
    return this.parser.getFormattedValue();
  }

  public void setFormattedValue(String newValue)
  {
    try
    {
      this.parser.setFormattedValue(newValue);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  /**
   * Passes length characters of s, starting at startIndex, to the engine unchanged.
   */
  public void writeChars(char[] s, int startIndex, int length)
  {
    try
    {
      this.parser.writeChars(s, startIndex, length);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String translate(String argValue)
  {
    try
    {
      return this.parser.translate(argValue);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void flushBuffer()
  {
    try
    {
      this.parser.flushBuffer();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void reset()
  {
    try
    {
      this.parser.reset();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void close()
  {
    try
    {
      this.parser.close();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public int getIntAt(int index)
  {
    try
    {
      return this.parser.getIntAt(index);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public String getStringAt(int index)
  {
    try
    {
      return this.parser.getStringAt(index);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public int getDepthLevel()
  {
    try
    {
      return this.parser.getDepthLevel();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public boolean hasKey(String key)
  {
    try
    {
      return this.parser.hasKey(key);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void addAttribute(String UriAndPrefix, String name, int valueType, int valueSize)
  {
    try
    {
      this.parser.addAttribute(UriAndPrefix, name, valueType, valueSize);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void addRange(String name, int min, int max)
  {
    try
    {
      this.parser.addRange(name, min, max);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void setCollection(String collection)
  {
    try
    {
      this.parser.setCollection(collection);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void pop()
  {
    try
    {
      this.parser.pop();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void pushName(String key)
  {
    try
    {
      this.parser.pushName(key);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void addNamed(String UriAndPrefix, String localName, int mask)
  {
    try
    {
      this.parser.addNamed(UriAndPrefix, localName, mask);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void removeName(String name)
  {
    try
    {
      this.parser.removeName(name);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void putIntValue(String key, int value)
  {
    try
    {
      this.parser.putIntValue(key, value);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void nextToken()
  {
    try
    {
      this.parser.nextToken();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void discard()
  {
    try
    {
      this.parser.discard();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void finish()
  {
    try
    {
      this.parser.finish();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void loadFrom(InputStream inputStream)
  {
    try
    {
      this.parser.loadFrom(inputStream);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void setNamedValue(String key)
  {
    try
    {
      this.parser.setNamedValue(key);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void writeTo(OutputStream outputStream)
  {
    try
    {
      this.parser.writeTo(outputStream);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void setLabel(String interfaceDef, int id)
  {
    try
    {
      this.parser.setLabel(interfaceDef, id);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void resetState()
  {
    try
    {
      this.parser.resetState();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void rewind()
  {
    try
    {
      this.parser.rewind();
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public boolean hasName(String name)
  {
    try
    {
      return this.parser.hasName(name);
    }
    catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  public void closeQuietly()
  {
    try
    {
      // Unlike close, this tolerates a reader whose engine was never created.
      if (this.parser != null)
      {
        this.parser.closeQuietly();
      }
    } catch (FileException e) {
      throw new JsonRuntimeException(e);
    }
  }

  /**
   * The handle methods are the engine's callbacks; each forwards its arguments unchanged to the
   * same-named on method of the handler, only when one is set.
   */
  @Override
  public void handleLine(String line)
  {
    if (this.handler != null)
      this.handler.onLine(line);
  }

  @Override
  public void handleEnd()
  {
    if (this.handler != null)
      this.handler.onEnd();
  }

  @Override
  public void handleError(String error)
  {
    if (this.handler != null)
      this.handler.onError(error);
  }

  @Override
  public void handleErrorCode(int errorCode, String errorMessage)
  {
    // Code and message travel together, so the handler receives both in one call.
    if (this.handler != null)
      this.handler.onErrorCode(errorCode, errorMessage);
  }

  @Override
  public void handleMessage(String message)
  {
    if (this.handler != null)
      this.handler.onMessage(message);
  }

  @Override
  public void handleUri(String uri)
  {
    if (this.handler != null)
      this.handler.onUri(uri);
  }

  @Override
  public void handleStart()
  {
    if (this.handler != null)
      this.handler.onStart();
  }

  @Override
  public void handleToken(String token)
  {
    if (this.handler != null)
      this.handler.onToken(token);
  }
}
