package DordeVik;

/**
 * What an access rule answers when it is asked about a privilege: YES grants it.
 */
public enum Permission {
  YES
}
