/*
 * Computes the download expressions: size, position, percent, speed, time left and URL for a
 * 1-based slot, plus a size lookup for any URL. Each expression reads one parameter. An
 * out-of-range or empty slot yields 0, or an empty string for the URL. Byte counts are cast from
 * long to int.
 */
import Expressions.CValue;

import java.net.URL;
import java.net.URLConnection;

public class DownloadExpr
{
	static final int EXP_TOTALSIZE=0;
	static final int EXP_CURRENTPOS=1;
	static final int EXP_CURRENTPERCENT=2;
	static final int EXP_CURRENTSPEED=3;
	static final int EXP_TOTALTIME=4;// Seconds
	static final int EXP_CURRENTURL=5;
	static final int EXP_SIZE=6;
	
	CRunDownload thisObject;
	public DownloadExpr(CRunDownload d)
	{
		thisObject=d;
	}
	
	// Expressions
	// --------------------------------------------------------
	private CValue Exp_TotalSize(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return new CValue((int)thisObject.downloads[id].getTotalSize());
		return new CValue(0);
	}

	private CValue Exp_CurrentPos(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return new CValue((int)thisObject.downloads[id].getCurrentPosition());
		return new CValue(0);
	}

	private CValue Exp_CurrentPercent(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				if(thisObject.downloads[id].getTotalSize()>0)
					return new CValue((int)(thisObject.downloads[id].getCurrentPosition()/(float)thisObject.downloads[id].getTotalSize()*100));
		return new CValue(0);
	}
	private CValue Exp_CurrentSpeed(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return new CValue(thisObject.downloads[id].getSpeed());
		return new CValue(0);
	}
	private CValue Exp_TotalTime(int id)
	{
		// Seconds left are remaining bytes over current speed: 1000 total, 400 done at 200 bytes
		// per second gives 600 / 200 = 3. Each helper decrements its own copy of id.
		int left=Exp_TotalSize(id).getInt()-Exp_CurrentPos(id).getInt();
		float speed=Exp_CurrentSpeed(id).getInt();
		// A speed of 0 gives 0 instead of dividing by zero.
		if(speed==0)
			return new CValue(0);
		return new CValue((int)(left/speed));
	}
	private CValue Exp_CurrentURL(int id)
	{
		id--;
		if(id>=0 && id<4)
			if(thisObject.downloads[id]!=null)
				return new CValue(thisObject.downloads[id].getURL());
		return new CValue("");
	}
	private CValue Exp_Size(String url)
	{
		try
		{ 
			// Opens a new connection each time the expression is evaluated. A missing
			// Content-Length header or any failure gives 0.
			URLConnection con=new URL(url).openConnection();
			String contentLength = con.getHeaderField("Content-Length");
			if (contentLength == null) {contentLength="0";}
			return new CValue(Integer.parseInt(contentLength));
		}
		catch(Exception e)
		{
		}
		return new CValue(0);
	}
	public CValue get(int num)
	{
		// EXP_SIZE takes a URL string and the others take a slot number. An unknown expression
		// number gives 0.
		switch(num)
		{
			case EXP_TOTALSIZE:
				return Exp_TotalSize(thisObject.ho.getExpParam().getInt());
			case EXP_CURRENTPOS:
				return Exp_CurrentPos(thisObject.ho.getExpParam().getInt());
			case EXP_CURRENTPERCENT:
				return Exp_CurrentPercent(thisObject.ho.getExpParam().getInt());
			case EXP_CURRENTSPEED:
				return Exp_CurrentSpeed(thisObject.ho.getExpParam().getInt());
			case EXP_TOTALTIME:
				return Exp_TotalTime(thisObject.ho.getExpParam().getInt());
			case EXP_CURRENTURL:
				return Exp_CurrentURL(thisObject.ho.getExpParam().getInt());
			case EXP_SIZE:
				return Exp_Size(thisObject.ho.getExpParam().getString());
		}
		return new CValue(0);
	}
}
