/*
 * Client for the file transfer: the constructor connects the command and data sockets, getFile
 * sends "get" and a name on the command stream, then copies the announced byte count from the data
 * stream into localDir, and close sends "bye".
 */
package alvivel.ftp;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class FtpClient implements FTP
{
	private String localDir;
	private ObjectOutputStream oos;
	private ObjectInputStream ois;
	private DataInputStream dis;

	public FtpClient(String ip, String localDir) throws IOException
	{
		this.localDir = localDir;
		Socket cmdSock = new Socket(ip, CMD_PORT);
		dis = new DataInputStream(new Socket(ip, DATA_PORT).getInputStream());
		// Creating the output stream first writes this side's stream header, which the peer's
		// ObjectInputStream constructor waits for before it can return.
		oos = new ObjectOutputStream(cmdSock.getOutputStream());
		ois = new ObjectInputStream(cmdSock.getInputStream());
	}

	public void getFile(String remoteName, String localName) throws IOException, ClassNotFoundException
	{
		oos.writeObject("get");
		oos.writeObject(remoteName);
		long noOfBytes = ((Long)ois.readObject()).longValue();
		// A negative count means no such file; FileNotFoundException is thrown before any local
		// file is created.
		if(noOfBytes < 0)
			throw new FileNotFoundException(remoteName);
		FileOutputStream fos = new FileOutputStream(localDir+localName);
		byte buf[] = new byte[2048];
		while(noOfBytes > 0)
		{
			// At most 2048 bytes per pass, so 5000 bytes arrive as 2048, 2048 and 904; readFully
			// throws EOFException if the data stream ends early.
			int x = (int)Math.min(noOfBytes, buf.length);
			dis.readFully(buf, 0, x);
			fos.write(buf, 0, x);
			noOfBytes -= x;
		}
		fos.close();
	}

	public void close() throws IOException
	{
		oos.writeObject("bye");
		oos.close();
		dis.close();
	}
}
