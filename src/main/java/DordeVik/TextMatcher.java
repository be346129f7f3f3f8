package DordeVik;

/**
 * Another name for FileMaskMatcher, for matching text such as a prompt.
 */
class TextMatcher extends FileMaskMatcher {
}
