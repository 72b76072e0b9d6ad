// Stand-in for the host runtime that loads the plug-in: the object's header, which hands the
// parameters of an expression to the extension one by one, in the order the host pushed them.
package Extensions;

import Expressions.CValue;

import java.util.ArrayDeque;

public class CExtension
{
	private final ArrayDeque<CValue> expParams=new ArrayDeque<CValue>();

	public void pushExpParam(CValue value)
	{
		expParams.add(value);
	}
	public CValue getExpParam()
	{
		return expParams.remove();
	}
}
