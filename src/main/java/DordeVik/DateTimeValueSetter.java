package DordeVik;

class DateTimeValueSetter extends ColumnValueWriter {

  private ConnectorContext owner;

  private DateFormatter dfClone = new DateFormatter();
  private LineBuffer databuf = new LineBuffer();

  public DateTimeValueSetter(Object p, Object c, ConnectorContext owner) {
    super(p, c);
    this.owner = owner;
  }

  /** Formats a millisecond timestamp; falls back to the raw number if formatting fails. */
  public String formatTimestamp(long t) {
    // The shared buffer and formatter make this method unsafe to call from more than one thread at
    // once.
    databuf.clear();
    try {
      dfClone.setTime(t);
      dfClone.format(databuf, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    } catch (Exception e) {
      // On failure the raw millisecond number is returned, so callers can get either format.
      databuf.append(t);
    }
    return (databuf.getValue());
  }

  public void setTextValue(String value) {
    setText(value);
  }

  public void setValue(String value) {
    try {
      ValueOperation param = new ValueOperation();
      parseValue(value, param);
      getOperations().clear();
      getOperations().add(param);
    } catch (Throwable e) {
      throw e;
    }
    applyValue(value);
  }

  /**
   * Returns whether the value can be parsed.
   */
   public boolean isParseable(String value) {
     // Only FileException means unparseable; any other exception propagates.
     ValueOperation operation = new ValueOperation();
     try {
       parseValue(value, operation);
       return true;
     } catch (FileException e) {}
     return false;
  }

  public void setDefault(String profile) {
    setDefaultValue(profile);
  }

  public void setLiteral(String literal) {
    setLiteralValue(literal);
  }

  public void setRawValue(String value) {
    setTextValue(value);
  }

  /** Replaces the last path segment of the id with the given value. */
  public void setParentPath(String id, String value) {
    LineBuffer remotePath = new LineBuffer();
    remotePath.set(id);
    // Keeps everything up to and including the last '/'. For a/b/c with value d the new path is
    // a/b/d; with no '/' the whole id is replaced.
    remotePath.keepRange(0, remotePath.lastIndexOf('/') + 1);
    remotePath.append(value);
    moveItem(id, remotePath.getValue());
  }

  public void setRawText(String l) {
    setRawString(l);
  }
}
