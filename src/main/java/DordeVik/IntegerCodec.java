package DordeVik;

/**
 * Tag 2 is the ASN.1 INTEGER tag. The value fits in a Java int.
 */
class IntegerCodec extends AbstractCodec {


    int value;


    public IntegerCodec() {

        super.tag = 2;

    }


    @Override
    public void encode(DerWriter reader) throws FileException {

        // Write out the value with its tag

        reader.writeInteger(value, super.tag);

    }


    @Override
    protected void onDecoded() {

        // More than 4 content bytes cannot fit in an int.
        if (length > 4)

            throw new FileException(446, "Error decoding.");

        // sign-extend from the first byte
        value = (data[0] & 0x80) != 0 ? -1 : 0;

        // Each byte is shifted in from the right. For example, 0xFF 0x7F starts from -1 and gives
        // -129, while 0x01 0x00 gives 256.
        for (int i = 0; i < length; i++)
            value = value << 8 | ((int) data[i] & 0xff);

    }


}
