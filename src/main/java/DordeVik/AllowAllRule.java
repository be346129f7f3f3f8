/*
 * An access rule that grants every request: getPermission always answers YES and setPermission
 * ignores its arguments.
 */
package DordeVik;

final class AllowAllRule extends AccessRule
{
	public AllowAllRule(String avatar)
	{
		super(avatar);
	}

	@Override
	public void setPermission(RuleContext logger, Permission authorization) {}

	@Override
	public Permission getPermission(RuleContext logger)
	{
		return Permission.YES;
	}

	@Override
	public Object clone()
	{
		return this;
	}
}
