/*
 * Tests CRunDownload end to end through DownloadExample.handle, so every action, condition and
 * expression is sent as the same text line the example host reads. A class-wide HttpServer on a
 * free local port serves a fixed 400000-byte file slowly, letting tests catch a transfer mid-way,
 * pause, resume, abort or replace it. Each test builds its own object, starts downloads with
 * action 0 into a temporary folder, and polls conditions and expressions by number. The object is
 * destroyed after each test, which also waits for the transfer threads so the written file can be
 * compared with DATA.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drives CRunDownload as the example host does, against a server on 127.0.0.1 that sends a
 * generated file in 4 KB pieces every 20 ms and answers "Range: bytes=N-" with 206 and the rest.
 * With "?cut", a request for the whole file is broken off after about 100 KB.
 */
public class CRunDownloadTest
{
	/**
	 * Filled from a fixed seed, so every run serves the same bytes and a finished file must equal
	 * this array exactly.
	 */
	static final byte[] DATA=new byte[400000];
	static HttpServer server;
	static String url;

	@Rule
	public TemporaryFolder folder=new TemporaryFolder();
	/**
	 * JUnit makes a new test instance per test method, so each test gets its own object and slots.
	 */
	CRunDownload object=DownloadExample.create();

	@BeforeClass
	public static void startServer() throws Exception
	{
		new Random(7).nextBytes(DATA);
		// Port 0 lets the system pick a free port, which is then read back into url.
		server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
		server.createContext("/file.bin",exchange->
		{
			String range=exchange.getRequestHeaders().getFirst("Range");
			// Stripping every non-digit turns "bytes=102400-" into 102400, the first byte still
			// wanted.
			int from=range==null ? 0 : Integer.parseInt(range.replaceAll("\\D",""));
			// Only a request for the whole file is cut, so a later Range request can still reach
			// the end.
			int end=from==0 && "cut".equals(exchange.getRequestURI().getQuery()) ? 100000 : DATA.length;
			// The announced length is always the full remainder, even when the loop stops at
			// 100000, so a cut response ends short of it.
			exchange.sendResponseHeaders(range==null ? 200 : 206,DATA.length-from);
			try(OutputStream out=exchange.getResponseBody())
			{
				for(int i=from;i<end;i+=4096)
				{
					// The last piece is shorter: 400000 - 97 * 4096 = 2688 bytes.
					out.write(DATA,i,Math.min(4096,DATA.length-i));
					out.flush();
					// About 98 pieces at 20 ms each make a whole transfer take roughly two
					// seconds.
					Thread.sleep(20);
				}
				// Closing the exchange short of the announced length drops the connection.
				exchange.close();
			}
			catch(Exception e)
			{
				// The client went away.
			}
		});
		// A cached pool serves requests side by side, as two slots or a size query can run at
		// once.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		url="http://127.0.0.1:"+server.getAddress().getPort()+"/file.bin";
	}
	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}
	@After
	public void destroy()
	{
		object.destroyRunObject(false);
	}

	String run(String line)
	{
		return DownloadExample.handle(object,line);
	}
	File start(int slot)
	{
		File file=new File(folder.getRoot(),"out"+slot+".bin");
		run("action 0 "+url+" "+file+" "+slot);
		return file;
	}
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 500 times at 20 ms, about ten seconds, then asserts, so a condition that
		// never holds fails rather than hangs.
		for(int i=0;i<500 && !condition.getAsBoolean();i++)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void downloadsAUrlIntoAFile() throws Exception
	{
		File file=start(1);
		waitFor(()->run("condition 1 1").equals("true"));
		assertEquals("false",run("condition 0 1"));
		assertEquals("400000",run("expression 0 1"));
		assertEquals("400000",run("expression 1 1"));
		assertEquals("100",run("expression 2 1"));
		assertEquals(url,run("expression 5 1"));
		// Waits for the transfer thread, which closes the file.
		object.destroyRunObject(false);
		assertArrayEquals(DATA,Files.readAllBytes(file.toPath()));
	}

	@Test
	public void reportsProgressWhileDownloading() throws Exception
	{
		start(2);
		// After 500 ms about 25 pieces, some 100 KB of 400000 bytes, have arrived, so the transfer
		// is still under way.
		Thread.sleep(500);
		assertEquals("true",run("condition 0 2"));
		assertEquals("400000",run("expression 0 2"));
		int position=Integer.parseInt(run("expression 1 2"));
		int percent=Integer.parseInt(run("expression 2 2"));
		assertTrue(position>0 && position<400000);
		assertTrue(percent>0 && percent<100);
		assertTrue(Integer.parseInt(run("expression 3 2"))>0);
		assertTrue(Integer.parseInt(run("expression 4 2"))>0);
	}

	@Test
	public void ignoresSlotsOutsideOneToFourAndReportsAnUnfetchableUrl()
	{
		File file=new File(folder.getRoot(),"out.bin");
		// Slots 0 and 5 lie outside 1 to 4, so neither call may create the file.
		run("action 0 "+url+" "+file+" 0");
		run("action 0 "+url+" "+file+" 5");
		run("action 1 5");
		run("action 2 4");
		assertFalse(file.exists());
		assertEquals("false",run("condition 0 5"));
		assertEquals("false",run("condition 1 4"));
		assertEquals("0",run("expression 0 0"));
		assertEquals("",run("expression 5 5"));
		// The server has no context for this path, so the test expects condition 2 to report the
		// failure and condition 0 to be false.
		run("action 0 "+url.replace("file.bin","missing")+" "+file+" 3");
		assertEquals("true",run("condition 2 3"));
		assertEquals("false",run("condition 0 3"));
	}

	@Test
	public void readsTheSizeOfARemoteFile()
	{
		assertEquals("400000",run("expression 6 "+url));
		// Nothing listens on port 1, and the size expression is expected to give 0 there.
		assertEquals("0",run("expression 6 http://127.0.0.1:1/none"));
	}

	@Test(timeout=10000)
	public void pauseHoldsThePosition() throws Exception
	{
		start(1);
		Thread.sleep(500);
		// Action 2 pauses slot 1; the position read after it must stay the same 300 ms later.
		run("action 2 1");
		String position=run("expression 1 1");
		Thread.sleep(300);
		assertEquals(position,run("expression 1 1"));
		assertEquals("false",run("condition 1 1"));
	}

	@Test(timeout=20000)
	public void resumeGoesOnToTheWholeFile() throws Exception
	{
		File file=start(1);
		Thread.sleep(500);
		run("action 2 1");
		Thread.sleep(300);
		run("action 3 1");
		assertEquals("400000",run("expression 0 1"));
		waitFor(()->run("condition 1 1").equals("true"));
		assertEquals("100",run("expression 2 1"));
		object.destroyRunObject(false);
		assertArrayEquals(DATA,Files.readAllBytes(file.toPath()));
	}

	@Test(timeout=20000)
	public void resumeAfterABrokenConnectionGoesOnToTheWholeFile() throws Exception
	{
		File file=new File(folder.getRoot(),"cut.bin");
		run("action 0 "+url+"?cut "+file+" 3");
		waitFor(()->run("condition 2 3").equals("true"));
		// The thread ends just after it sets the error.
		waitFor(()->run("condition 0 3").equals("false"));
		assertEquals("false",run("condition 1 3"));
		run("action 2 3");
		run("action 3 3");
		waitFor(()->run("condition 1 3").equals("true"));
		object.destroyRunObject(false);
		assertArrayEquals(DATA,Files.readAllBytes(file.toPath()));
	}

	@Test(timeout=10000)
	public void abortEndsTheTransfer() throws Exception
	{
		File file=start(2);
		Thread.sleep(300);
		run("action 1 2");
		assertEquals("true",run("condition 3 2"));
		assertEquals("false",run("condition 0 2"));
		String position=run("expression 1 2");
		// The file is closed, so all that was read stands in it.
		assertEquals(position,String.valueOf(file.length()));
		Thread.sleep(300);
		assertEquals(position,run("expression 1 2"));
	}

	@Test(timeout=10000)
	public void aNewDownloadInABusySlotStopsTheEarlierOne() throws Exception
	{
		start(1);
		Thread.sleep(300);
		// Slot 1 is held at index 0 of downloads; the earlier download is kept to check that
		// starting slot 1 again stops it.
		DownloadDownload earlier=object.downloads[0];
		start(1);
		assertFalse(earlier.isDownloading());
	}

	@Test(timeout=10000)
	public void destroyingTheObjectStopsEveryDownload() throws Exception
	{
		start(1);
		start(4);
		Thread.sleep(300);
		run("action 2 4");
		object.destroyRunObject(false);
		assertEquals("true",run("condition 3 1"));
		assertEquals("true",run("condition 3 4"));
	}
}
