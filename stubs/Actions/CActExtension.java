// Stand-in for the host runtime that loads the plug-in: an action as the host hands it in, with
// its parameters (Integer for a number, String for a text) read back by index.
package Actions;

import RunLoop.CRun;

public class CActExtension
{
	private final Object[] params;

	public CActExtension(Object... params)
	{
		this.params=params;
	}
	public String getParamExpString(CRun rh, int n)
	{
		return params[n].toString();
	}
	public String getParamFilename(CRun rh, int n)
	{
		return params[n].toString();
	}
	public int getParamExpression(CRun rh, int n)
	{
		return (Integer)params[n];
	}
}
