package DordeVik;

/**
 * A binary record: a type, flag bits and a payload, written as the type, the flags and the
 * payload as a byte block (see {@link RecordBuffer}). Subclasses keep their fields in the payload.
 */
public class BaseRecord {
  private int type;
  private int flags;
  private byte[] payload = new byte[0];

  public int getType() {
    return this.type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getFlags() {
    return this.flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public byte[] getPayload() {
    return this.payload;
  }

  public void setPayload(byte[] payload) {
    this.payload = payload == null ? new byte[0] : payload;
  }

  public byte[] toBytes() {
    RecordBuffer buffer = new RecordBuffer();
    buffer.writeInt(this.type);
    buffer.writeInt(this.flags);
    buffer.writeBytes(this.payload);
    return buffer.toByteArray();
  }

  public void fromBytes(byte[] data) {
    RecordBuffer buffer = new RecordBuffer(data);
    this.type = buffer.readInt();
    this.flags = buffer.readInt();
    this.payload = buffer.readBytes();
  }
}
