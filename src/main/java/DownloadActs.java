/*
 * Carries out the four actions on the shared download slots, reading each action's parameters and
 * dispatching by action number. Slot numbers arrive 1-based. A number outside 1 to 4 is ignored,
 * and so is abort, pause or resume on an empty slot.
 */
import Actions.CActExtension;

public class DownloadActs
{
	static final int ACT_ACTION_DOWNLOAD=0;
	static final int ACT_ACTION_ABORT=1;
	static final int ACT_ACTION_PAUSE=2;
	static final int ACT_ACTION_RESUME=3;

	
	CRunDownload thisObject;
	public DownloadActs(CRunDownload d)
	{
		thisObject=d;
	}
	
	// Actions
	// --------------------------------------------------------
	private void Action_Download(String url,String filename,int id)
	{
		// Maps slots 1 to 4 onto indexes 0 to 3. Slot 5 becomes 4, fails the range test and does
		// nothing.
		id--;
		if(id>=0 && id<4)
		{
			// Each download gets a new object, so its status, progress and speed start from zero. A
			// download still in the slot is stopped first.
			if(thisObject.downloads[id]!=null) thisObject.downloads[id].stop();
			thisObject.downloads[id]=new DownloadDownload(url,filename);
			thisObject.downloads[id].download();
		}
	}
	
	private void Action_Abort(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				thisObject.downloads[id].stop();
	}

	private void Action_Pause(int id)
	{
		id--;
		// pause() blocks until the transfer thread reports it is paused or has ended.
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				thisObject.downloads[id].pause();
	}

	private void Action_Resume(int id)
	{
		id--;
		// resume() acts only on a paused download and reconnects from the bytes already written.
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				thisObject.downloads[id].resume();
	}
	
	public void action(int num,CActExtension act)
	{
		switch(num)
		{
		case ACT_ACTION_DOWNLOAD:
			// Parameters: URL string, destination filename, then the 1-based slot number.
			Action_Download(act.getParamExpString(thisObject.rh,0),act.getParamFilename(thisObject.rh,1),act.getParamExpression(thisObject.rh,2));
			break;
		case ACT_ACTION_ABORT:
			Action_Abort(act.getParamExpression(thisObject.rh,0));
			break;
		case ACT_ACTION_PAUSE:
			Action_Pause(act.getParamExpression(thisObject.rh,0));
			break;
		case ACT_ACTION_RESUME:
			Action_Resume(act.getParamExpression(thisObject.rh,0));
			break;
		}
	}
}
