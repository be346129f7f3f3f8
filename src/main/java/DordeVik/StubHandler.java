/*
 * Declares no members, so all behavior is inherited from AbstractHandler.
 */
package DordeVik;

class StubHandler extends AbstractHandler
{
}
