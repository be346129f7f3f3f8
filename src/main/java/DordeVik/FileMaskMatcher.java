package DordeVik;

/**
 * Matches names against file masks: * stands for any characters, ? for one.
 */
class FileMaskMatcher {
  static boolean matches(String name, String mask) {
    return matches(name, mask, false);
  }

  static boolean matches(String name, String mask, boolean ignoreCase) {
    if (ignoreCase) {
      name = name.toLowerCase();
      mask = mask.toLowerCase();
    }
    return matches(name, 0, mask, 0);
  }

  private static boolean matches(String name, int n, String mask, int m) {
    while (m < mask.length()) {
      char c = mask.charAt(m);
      if (c == '*') {
        for (int i = n; i <= name.length(); i++)
          if (matches(name, i, mask, m + 1))
            return true;
        return false;
      }
      if (n >= name.length() || (c != '?' && c != name.charAt(n)))
        return false;
      n++;
      m++;
    }
    return n == name.length();
  }
}
