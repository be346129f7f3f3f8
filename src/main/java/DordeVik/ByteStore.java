package DordeVik;

/**
 * Another name for TextBuffer, for input bytes.
 */
class ByteStore extends TextBuffer {
}
