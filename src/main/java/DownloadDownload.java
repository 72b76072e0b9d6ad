import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

public class DownloadDownload
{
	private long fileSize;		// Size of the true file
	private long progress;		// Current progress in bytes
	private volatile boolean paused;
	private boolean aborted;
	private boolean error;
	private URLConnection conn;		// Connection to the URL
	private InputStream in;
	private OutputStream out;
	private Downloader downloader;
	private Thread thread;
	private String urlAddress;
	private String destinationFile;
	public DownloadDownload(String url,String dest)
	{
		urlAddress=url;
		destinationFile=dest;
		paused=false;
		error=false;
		aborted=false;
		progress=0;
		fileSize=0;
	}
	/**
	 * Opens the URL, asking for bytes from the current progress onward. With allFile, the
	 * destination file is recreated. Without it, the open output stream is kept so resumed bytes
	 * are appended. Earlier streams are closed first, and errors while closing are ignored.
	 */
	private boolean connect(boolean allFile)
	{
		try
		{
			if(in!=null) in.close();
			if(allFile)
			{
				if(out!=null)
					out.close();
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			// Parks the transfer thread before the streams are swapped. paused is cleared once the
			// new input stream is open.
			pause();
			URL u = new URL(urlAddress);
			if(allFile)
				out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			conn = u.openConnection();
			// With progress 0 this sends "bytes=0-". After 5000 bytes it sends "bytes=5000-".
			conn.setRequestProperty ("Range", "bytes="+progress+"-");
			in=conn.getInputStream();
			paused=false;
			String contentLength = conn.getHeaderField("Content-Length");
			// A missing Content-Length gives a total size of 0, which the percent expression
			// treats as unknown. A resume's reply holds only the rest, so the whole size is kept.
			if (contentLength == null) {contentLength="0";}
			if(allFile) fileSize = Long.parseLong(contentLength);
			return true;
		}
		catch(Exception e)
		{
			// paused is cleared on failure too, so resume() does nothing until another pause. A file
			// opened for this attempt is closed again.
			try { if(allFile && out!=null) out.close(); } catch(IOException ex) { }
			paused=false;
			error=true;
		}
		return false;
	}
	public void download()
	{
		error=false;
		if(connect(true))
		{
			// A Thread can be started only once, so each object makes one here, resume() makes a new
			// one when none is alive, as after a read error, and start() is skipped while it is alive.
			if(thread==null) { downloader=new Downloader(); thread=new Thread(downloader); }
			aborted=false;
			progress=0;
			if(thread.isAlive()!=true) thread.start();
		}
	}
	public void resume()
	{
		if(paused)
		{
			error=false;
			if(connect(false))
			{
				if(thread==null || !thread.isAlive()) { downloader=new Downloader(); thread=new Thread(downloader); }
				aborted=false;
				if(thread.isAlive()!=true) thread.start();
			}
		}
	}
	/**
	 * Sets the flag, then spins until the downloader reports it has stopped reading or its thread
	 * has ended. A completed download is left alone.
	 */
	public void pause()
	{
		if(isCompleted()==false)
		{
			paused=true;
			if(downloader!=null)
			{
				// A thread that has already ended can no longer report a pause
				while(!downloader.isRealyPaused() && thread.isAlive()) { }
			}
		}
	}
	public void stop()
	{
		// Pausing first takes the loop out of its read cycle. stopMe then ends the outer loop, and
		// this waits for the thread to exit. The streams are then closed, whether the thread was
		// killed, ended with an error or never started.
		pause();
		if(downloader!=null)
		{
			downloader.stopMe();
			while(thread.isAlive()) { }
		}
		try
		{
			if (in !=null) in.close();
			if (out!=null) out.close();
		}
		catch (IOException ex) { }
		paused=false;
		aborted=true;
	}
	public boolean isDownloading()
	{
		if(downloader!=null)
		{
			return !downloader.isFinished() && thread.isAlive();
		}
		return false;
	}
	public boolean isCompleted()
	{
		if(downloader!=null)
		{
			return downloader.isFinished();
		}
		return false;
	}
	public boolean aborted()
	{
		return aborted;
	}
	public boolean error()
	{
		return error;
	}
	public long getCurrentPosition()
	{
		return progress;
	}
	public long getTotalSize()
	{
		return fileSize;
	}
	public String getURL()
	{
		return urlAddress;
	}
	/**
	 * Copies the input stream to the file in 1 KB chunks while not paused. Each chunk is logged
	 * with its time for the speed figure.
	 */
	public class Downloader implements Runnable
	{
		private volatile boolean isRealyPaused;
		private volatile boolean finished;
		private volatile boolean kill;

		private ArrayList<Long> lastSecond=new ArrayList<Long>();
		private ArrayList<Long> lastProgress=new ArrayList<Long>();
		private Object timerLock=new Object();

		public void run()
		{
			byte[] buffer = new byte[1024];
			int count;
			finished=false;
			isRealyPaused=paused;
			kill=false;
			lastSecond=new ArrayList<Long>();
			lastProgress=new ArrayList<Long>();
			try
			{
				// While paused, the thread stays alive, reporting isRealyPaused until it is
				// resumed, killed or finished.
				while(kill==false && finished==false)
				{
					if(!paused)
					{
						while (kill==false && paused==false && ((count = in.read(buffer)) != -1))
						{
							isRealyPaused=false;
							out.write(buffer, 0, count);
							progress+=count;

							synchronized(timerLock)
							{
								long now=Calendar.getInstance().getTimeInMillis();
								lastSecond.add(now);
								lastProgress.add(Long.valueOf(count));
								// Drops entries one second or more older than the newest, keeping
								// a one-second window. At 2500 ms, an entry at 1500 is removed and
								// one at 1600 is kept.
								while(lastSecond.size()>0 && now-lastSecond.get(0)>=1000)
								{
									lastSecond.remove(0);
									lastProgress.remove(0);
								}
							}
						}
						// The inner loop ended without a pause, so the stream is over. The download
						// counts as finished unless the stream ended short of the announced size.
						if(paused==false)
						{
							if(progress<fileSize) throw new IOException("Stream ended before the whole file");
							isRealyPaused=false;
							finished=true;
						}
						else
						{
							isRealyPaused=true;
						}
					}
					else
						isRealyPaused=true;
				}
				if(!kill)
				{
					try
					{
						if (in !=null) in.close();
						if (out!=null) out.close();
						// The whole file has been downloaded
					}
					catch (IOException ex) { error=true; finished=false; }
				}
				else
				{
					// A killed transfer is neither finished nor paused. Its streams are closed by
					// stop(), which waits for this thread to end.
					isRealyPaused=false;
					finished=false;
				}
			}
			catch(Exception e)
			{
				// Any read or write failure ends the thread with error set.
				error=true;
				isRealyPaused=false;
				finished=false;
			}	
		}
		public void stopMe()
		{
			kill=true;
		}

		public boolean isRealyPaused()
		{
			return isRealyPaused;
		}
		public boolean isFinished()
		{
			return finished;
		}
		/**
		 * Bytes logged in the last second, scaled up when the window spans less than a second.
		 * 3000 bytes over 500 ms gives 3000 × 2 = 6000 bytes per second. Entries a second or more
		 * old are dropped here too, so a pause, a stall or the end brings the speed to 0.
		 */
		public int getSpeed()
		{
			synchronized(timerLock)
			{
				long now=Calendar.getInstance().getTimeInMillis();
				while(lastSecond.size()>0 && now-lastSecond.get(0)>=1000)
				{
					lastSecond.remove(0);
					lastProgress.remove(0);
				}
				float multiplier=1;
				if(lastSecond.size()>0)
				{
					long elapsed=now-lastSecond.get(0);
					if(elapsed<1000)
						multiplier=1000f/elapsed;
				}
				long size=0;
				for(int c=0;c<lastProgress.size();c++)
					size+=lastProgress.get(c);
				return (int)(size*multiplier);
			}
		}
	}
	public int getSpeed()
	{
		if(downloader!=null)
		{
			return downloader.getSpeed();
		}
		return 0;
	}
}
