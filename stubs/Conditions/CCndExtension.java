// Stand-in for the host runtime that loads the plug-in: a condition as the host hands it in, with
// its parameters read back by index.
package Conditions;

import RunLoop.CRun;

public class CCndExtension
{
	private final Object[] params;

	public CCndExtension(Object... params)
	{
		this.params=params;
	}
	public int getParamExpression(CRun rh, int n)
	{
		return (Integer)params[n];
	}
}
