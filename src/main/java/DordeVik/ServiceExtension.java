/*
 * A marker interface that adds no members to Service.
 */
package DordeVik;

public abstract interface ServiceExtension extends Service
{
}
