package alvivel.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

public class FtpTest
{
	public static String dir;

	@BeforeClass
	public static void serve() throws IOException
	{
		// SubTaskExecutorTest also calls serve; the dir check stops a second call in the same JVM
		// from binding the ports again.
		if(dir != null)
			return;
		System.setProperty("node.ip", "127.0.0.1");
		dir = Files.createTempDirectory("ftp")+File.separator;
		new FtpServer(dir);
	}

	@Test
	public void getsByNameAndByAbsolutePathInsideTheFolderOnly() throws Exception
	{
		// 5000 bytes exceed two 2048-byte buffers, so the client's read loop runs three times.
		byte[] data = new byte[5000];
		new Random().nextBytes(data);
		Files.write(Paths.get(dir+"big"), data);
		File outside = File.createTempFile("outside", "");
		FtpClient client = new FtpClient("127.0.0.1", dir);
		client.getFile("big", "copy");
		assertArrayEquals(data, Files.readAllBytes(Paths.get(dir+"copy")));
		client.getFile(dir+"big", "copy2");
		assertArrayEquals(data, Files.readAllBytes(Paths.get(dir+"copy2")));
		// A missing name, an absolute path outside the folder and a ../ path to that same file
		// must all raise FileNotFoundException.
		for(String name : new String[]{"missing", outside.getPath(), "../"+outside.getName()})
			try
			{
				client.getFile(name, "x");
				fail(name);
			}
			catch(FileNotFoundException e){}
		client.close();
	}

	static void put(ObjectOutputStream oos, ObjectInputStream ois, String name, long length) throws Exception
	{
		// The server must answer "OK" before the name and length are sent; the bytes then go over
		// the data socket.
		oos.writeObject("put");
		assertEquals("OK", ois.readObject());
		oos.writeObject(name);
		oos.writeObject(Long.valueOf(length));
	}

	@Test
	public void putStaysInFolderAndByeEndsSessionAfterShortTransfer() throws Exception
	{
		Socket cmd = new Socket("127.0.0.1", FTP.CMD_PORT);
		Socket data = new Socket("127.0.0.1", FTP.DATA_PORT);
		ObjectOutputStream oos = new ObjectOutputStream(cmd.getOutputStream());
		ObjectInputStream ois = new ObjectInputStream(cmd.getInputStream());
		DataOutputStream dos = new DataOutputStream(data.getOutputStream());
		put(oos, ois, "sent", 5);
		dos.write("hello".getBytes());
		String escaped = "../"+new File(dir).getName()+"put";
		put(oos, ois, escaped, 0);
		put(oos, ois, "short", 5);
		dos.write("he".getBytes());
		// Only 2 of the 5 announced bytes arrive before the data stream is shut, and bye must
		// still end the session.
		data.shutdownOutput();
		oos.writeObject("bye");
		cmd.setSoTimeout(5000);
		// -1 means the server closed the command stream; the timeout fails the test instead of
		// letting it hang.
		assertEquals(-1, ois.read());
		assertEquals("hello", new String(Files.readAllBytes(Paths.get(dir+"sent"))));
		assertFalse(new File(dir+escaped).exists());
		cmd.close();
		data.close();
	}
}
