package alvivel.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
		if(dir != null)
			return;
		System.setProperty("node.ip", "127.0.0.1");
		dir = Files.createTempDirectory("ftp")+File.separator;
		new FtpServer(dir);
	}

	@Test
	public void getsByNameAndByAbsolutePath() throws Exception
	{
		byte[] data = new byte[5000];
		new Random().nextBytes(data);
		Files.write(Paths.get(dir+"big"), data);
		File outside = File.createTempFile("outside", "");
		Files.write(outside.toPath(), data);
		FtpClient client = new FtpClient("127.0.0.1", dir);
		client.getFile("big", "copy");
		assertArrayEquals(data, Files.readAllBytes(Paths.get(dir+"copy")));
		client.getFile(outside.getPath(), "copy2");
		assertArrayEquals(data, Files.readAllBytes(Paths.get(dir+"copy2")));
		client.close();
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileThrows() throws Exception
	{
		new FtpClient("127.0.0.1", dir).getFile("missing", "x");
	}

	@Test
	public void putLandsInFolderAndByeEndsSession() throws Exception
	{
		Socket cmd = new Socket("127.0.0.1", FTP.CMD_PORT);
		Socket data = new Socket("127.0.0.1", FTP.DATA_PORT);
		ObjectOutputStream oos = new ObjectOutputStream(cmd.getOutputStream());
		ObjectInputStream ois = new ObjectInputStream(cmd.getInputStream());
		oos.writeObject("put");
		assertEquals("OK", ois.readObject());
		oos.writeObject("sent");
		oos.writeObject(Long.valueOf(5));
		new DataOutputStream(data.getOutputStream()).write("hello".getBytes());
		oos.writeObject("bye");
		assertEquals(-1, ois.read());
		assertEquals("hello", new String(Files.readAllBytes(Paths.get(dir+"sent"))));
		cmd.close();
		data.close();
	}
}
