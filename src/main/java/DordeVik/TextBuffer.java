package DordeVik;

/**
 * A buffer of text for the parsers that keep one; its members come with the callers that use
 * them.
 */
class TextBuffer {
}
