// Stand-in for the host runtime that loads the plug-in: CRunDownload only names this type.
package Services;

public class CRect
{
}
