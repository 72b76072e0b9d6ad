/*
 * Evaluates the four status tests on a download slot, chosen by the 1-based number in the
 * condition's first parameter. An out-of-range number, or a slot with no download yet, is false
 * for every test.
 */
import Conditions.CCndExtension;

public class DownloadCnds
{
	static final int CND_DOWNLOADING=0;
	static final int CND_COMPLETED=1;
	static final int CND_ERROR=2;
	static final int CND_ABORTED=3;

	CRunDownload thisObject;
	public DownloadCnds(CRunDownload d)
	{
		thisObject=d;
	}
	
	// Conditions
	// --------------------------------------------------------
	private boolean Condition_Downloading(int id)
	{
		// True while the transfer thread is alive and unfinished, which includes a paused
		// download, since its thread keeps looping.
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return thisObject.downloads[id].isDownloading();
		return false;
	}

	private boolean Condition_Completed(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return thisObject.downloads[id].isCompleted();
		return false;
	}

	private boolean Condition_Error(int id)
	{
		// The error flag stays set after a failed connect or read until download() or a successful
		// pause-then-resume clears it.
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return thisObject.downloads[id].error();
		return false;
	}

	private boolean Condition_Aborted(int id)
	{
		// A new download in a slot starts a fresh object with aborted false.
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return thisObject.downloads[id].aborted();
		return false;
	}
	
	public boolean get(int num,CCndExtension cnd)
	{
		switch(num)
		{
			case CND_DOWNLOADING:
				return Condition_Downloading(cnd.getParamExpression(thisObject.rh,0));
			case CND_COMPLETED:
				return Condition_Completed(cnd.getParamExpression(thisObject.rh,0));
			case CND_ERROR:
				return Condition_Error(cnd.getParamExpression(thisObject.rh,0));
			case CND_ABORTED:
				return Condition_Aborted(cnd.getParamExpression(thisObject.rh,0));
		}
		return false;
	}
}
