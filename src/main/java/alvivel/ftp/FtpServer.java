/*
 * Thread that binds the command and data ports on the local node's IP, starts itself from the
 * constructor, and pairs each accepted command connection with the next accepted data connection,
 * passing both with dir to a new FtpServerThread; an IOException ends the accept loop.
 */
package alvivel.ftp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import alvivel.node.LocalNodeId;

public class FtpServer extends Thread implements FTP
{
	private String dir;
	private ServerSocket cmdServer, dataServer;

	public FtpServer(String dir) throws IOException
	{
		this.dir = dir;
		InetAddress ip = InetAddress.getByName(new LocalNodeId().getLocalNodeHandle().getNodeIp());
		cmdServer = new ServerSocket(CMD_PORT, 50, ip);
		dataServer = new ServerSocket(DATA_PORT, 50, ip);
		start();
	}

	public void run()
	{
		try
		{
			while(true)
				new FtpServerThread(cmdServer.accept(), dataServer.accept(), dir);
		}
		catch(IOException e)
		{
			System.out.println("Ftp Server "+e);
		}
	}
}
