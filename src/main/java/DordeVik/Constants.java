package DordeVik;

/**
 * Shared values of the toolkit; an instance seeds IdUtil's tokens with its hash code.
 */
class Constants
{
}
