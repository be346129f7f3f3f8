package DordeVik;

/**
 * The sign-in state a ConfigEntry keeps for its host and user.
 */
class SessionStub {
}
