// Stand-in for the host runtime that loads the plug-in: the base of every extension, with the
// handles that the host sets before it calls the object.
package Extensions;

import RunLoop.CRun;

public class CRunExtension
{
	public CRun rh;
	public CExtension ho;
}
