/*
 * Socket wrapper whose object streams are built on first send or receive, so a side that only
 * receives never writes a stream header; a failed connect in the ip/port constructor becomes
 * NodeDownException.
 */
package alvivel.socket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import alvivel.exception.NodeDownException;

public class VishwaSocket
{
	private Socket sock;
	private ObjectOutputStream oos;
	private ObjectInputStream ois;

	public VishwaSocket(String ip, int port) throws NodeDownException
	{
		try
		{
			sock = new Socket(ip, port);
		}
		catch(IOException e)
		{
			throw new NodeDownException();
		}
	}

	public VishwaSocket(Socket sock)
	{
		this.sock = sock;
	}

	public void send(Object mes) throws IOException
	{
		// Built once per socket; each new ObjectOutputStream would write another header into the
		// stream.
		if(oos == null)
			oos = new ObjectOutputStream(sock.getOutputStream());
		oos.writeObject(mes);
	}

	public Object receive() throws IOException, ClassNotFoundException
	{
		if(ois == null)
			ois = new ObjectInputStream(sock.getInputStream());
		return ois.readObject();
	}

	public void close() throws IOException
	{
		sock.close();
	}
}
