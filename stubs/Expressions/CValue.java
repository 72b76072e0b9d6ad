// Stand-in for the host runtime that loads the plug-in: a whole number or a text, as expressions
// take and give them.
package Expressions;

public class CValue
{
	private final Object value;

	public CValue(int i)
	{
		value=i;
	}
	public CValue(String s)
	{
		value=s;
	}
	public int getInt()
	{
		return value instanceof Integer ? (Integer)value : 0;
	}
	public String getString()
	{
		return value.toString();
	}
}
