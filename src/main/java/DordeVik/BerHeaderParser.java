/*
 * Parses a fixed header in steps. Each parse call receives the chunk asked for by the previous
 * expect(n), acts on it according to state, then sets the next state and chunk size. A flags byte
 * decides which optional sections follow, checked in the mask order 4, 8, 0x10, 2, and expect(0)
 * is requested once no section remains.
 */
package DordeVik;

class BerHeaderParser extends ParserBase {
  int flags = 0;
  int state = GROUP_HEADER;
  TextBuffer buffer = new TextBuffer();

  static final int GROUP_HEADER = 100;
  static final int TAG_BODY = 110;
  static final int SHORT_LENGTH_FIELD = 120;
  static final int LONG_LENGTH_FIELD = 130;
  static final int LONG_LENGTH_EXTENSION = 131;
  static final int SHORT_TAG_NUMBER = 140;
  static final int LONG_TAG_NUMBER = 150;
  static final int TAG_TERMINATOR = 160;

  /**
   * The first chunk is three bytes, which are skipped; the flags byte comes next.
   */
  public BerHeaderParser() {
    expect(3);
    state = GROUP_HEADER;
  }

  @Override
  public void parse(byte[] value, int idx, int len) {
    switch (state) {
      case GROUP_HEADER:
        state = TAG_BODY;
        expect(1);
        break;
      case TAG_BODY:
        // The flags byte is kept for all later branching, while the six bytes that follow it are
        // skipped.
        flags = value[idx];
        state = SHORT_LENGTH_FIELD;
        expect(6);
        break;
      // Picks the first optional section whose mask is set in flags.
      case SHORT_LENGTH_FIELD:
        if ((flags & 4) != 0) {
          state = LONG_LENGTH_FIELD;
          expect(2);
        }
        else if ((flags & 8) != 0) {
          state = SHORT_TAG_NUMBER;
          expect(1);
        }
        else if ((flags & 0x10) != 0) {
          state = LONG_TAG_NUMBER;
          expect(1);
        }
        else if ((flags & 2) != 0) {
          state = TAG_TERMINATOR;
          expect(2);
        }
        else {
          expect(0);
        }
        break;
      case LONG_LENGTH_FIELD:
        // The length is two bytes, low byte first: 0x2C then 0x01 give 44 + 256 = 300, the size of
        // the next chunk. A zero length goes straight on to the next section.
        int ll = (value[idx] & 0xFF) + ((value[idx + 1] & 0xFF) << 8);
        if (ll > 0) {
          state = LONG_LENGTH_EXTENSION;
          expect(ll);
        }
        else if ((flags & 8) != 0) {
          state = SHORT_TAG_NUMBER;
          expect(1);
        }
        else if ((flags & 0x10) != 0) {
          state = LONG_TAG_NUMBER;
          expect(1);
        }
        else if ((flags & 2) != 0) {
          state = TAG_TERMINATOR;
          expect(2);
        }
        else {
          expect(0);
        }
        break;
      case LONG_LENGTH_EXTENSION:
        expect(0);
        if ((flags & 8) != 0) {
          state = SHORT_TAG_NUMBER;
          expect(1);
        }
        else if ((flags & 0x10) != 0) {
          state = LONG_TAG_NUMBER;
          expect(1);
        }
        else if ((flags & 2) != 0) {
          state = TAG_TERMINATOR;
          expect(2);
        }
        else {
          expect(0);
        }
        break;
      // Read one byte per call: a non-zero byte leaves the state unchanged, so the next chunk is
      // handled here again, and a zero byte ends the section.
      case SHORT_TAG_NUMBER:
        byte stn = (byte)(value[idx] & 0xFF);
        if (stn == 0) {
          if ((flags & 0x10) != 0) {
            state = LONG_TAG_NUMBER;
            expect(1);
          }
          else if ((flags & 2) != 0) {
            state = TAG_TERMINATOR;
            expect(2);
          }
          else
            expect(0);
        }
        break;
      // Same zero-ended byte loop as the section above.
      case LONG_TAG_NUMBER:
        byte ln = (byte)(value[idx] & 0xFF);
        if (ln == 0) {
          if ((flags & 2) != 0) {
            state = TAG_TERMINATOR;
            expect(2);
          }
          else
            expect(0);
        }
        break;
      // The two final bytes are skipped.
      case TAG_TERMINATOR:
        expect(0);
        break;
    }      
  }
}
