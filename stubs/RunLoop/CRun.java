// Stand-in for the host runtime that loads the plug-in: the running frame, handed back to every
// parameter read.
package RunLoop;

public class CRun
{
}
