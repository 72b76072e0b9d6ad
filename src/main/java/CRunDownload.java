/*
 * Runtime object that keeps up to four download slots and hands each condition, action and
 * expression call to its handler by number. The three handlers share the downloads array, where a
 * slot stays null until its first download action. destroyRunObject stops every slot that holds a
 * download. Most other runtime hooks are empty or return fixed values: the object draws nothing
 * and writes no saved state.
 */
import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import Extensions.CRunExtension;

import RunLoop.CCreateObjectInfo;

import Services.CBinaryFile;
import Services.CFontInfo;
import Services.CRect;

import Sprites.CMask;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CRunDownload extends CRunExtension
{
	/**
	 * Slot i holds the download the handlers number i+1. A new download action replaces the object
	 * in its slot.
	 */
	DownloadDownload[] downloads=new DownloadDownload[4];

	DownloadActs actions=new DownloadActs(this);
	DownloadCnds conditions=new DownloadCnds(this);
	DownloadExpr expressions=new DownloadExpr(this);



	/**
	 * Matches the four condition codes, 0 to 3, that DownloadCnds handles.
	 */
	public int getNumberOfConditions()
	{
		return 4;
	}
	public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version)
	{
		return true;
	}
	public void destroyRunObject(boolean bFast)
	{
		// Each stop waits for that slot's transfer thread to end and then closes its streams. Null
		// slots never started a download, so they are skipped.
		for(int c=0;c<4;c++)
		{
			if(downloads[c]!=null)
			{
				downloads[c].stop();
			}
		}
	}
	public int handleRunObject()
	{
		return 2;
	}
	public void displayRunObject(Graphics2D g)
	{
	}
	public void pauseRunObject()
	{
	}
	public void continueRunObject()
	{
	}
	public boolean saveRunObject(DataOutputStream bin)
	{
		return true;
	}
	public boolean loadRunObject(DataInputStream bin)
	{
		return true;
	}
	public void saveBackground(BufferedImage bmp) { }
	public void restoreBackground(Graphics2D g) { }
	public void killBackground() { }
	public CFontInfo getRunObjectFont()
	{
		return null;
	}
	public void setRunObjectFont(CFontInfo fi, CRect rc)
	{
	}
	public int getRunObjectTextColor()
	{
		return 0;
	}
	public void setRunObjectTextColor(int rgb)
	{
	}

	public CMask getRunObjectCollisionMask(int flags)
	{
		return null;
	}
	public BufferedImage getRunObjectSurface()
	{
		return null;
	}
	public void getZoneInfos()
	{
	}
	public boolean condition(int num,CCndExtension cnd)
	{
		return conditions.get(num,cnd);
	}
	public void action(int num,CActExtension act)
	{
		actions.action(num,act);
	}
	public CValue expression(int num)
	{
		return expressions.get(num);
	}
}
