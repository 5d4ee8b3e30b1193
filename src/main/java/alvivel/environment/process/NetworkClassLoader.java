/*
 * Fetches classes from the client node: findClass copies the class file from that node's FTP
 * server into dir, reads the bytes back and defines the class; any failure is rethrown as
 * ClassNotFoundException carrying the cause.
 */
package alvivel.environment.process;

import java.nio.file.Files;
import java.nio.file.Paths;

import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.VishwaId;
import alvivel.ftp.FtpClient;

public class NetworkClassLoader extends ClassLoader
{
	private String dir;
	private NodeHandle clientNode;

	public NetworkClassLoader(String dir, NodeHandle clientNode, VishwaId taskId)
	{
		this.dir = dir;
		this.clientNode = clientNode;
	}

	protected Class findClass(String name) throws ClassNotFoundException
	{
		try
		{
			FtpClient ftpClient = new FtpClient(clientNode.getNodeIp(), dir);
			// For a.b.C the remote name is a/b/C.class, but the local copy is dir + "a.b.C.class",
			// so dir must end with a separator.
			ftpClient.getFile(name.replace('.', '/')+".class", name+".class");
			ftpClient.close();
			byte[] b = Files.readAllBytes(Paths.get(dir+name+".class"));
			return defineClass(name, b, 0, b.length);
		}
		catch(Exception e)
		{
			throw new ClassNotFoundException(name, e);
		}
	}
}
