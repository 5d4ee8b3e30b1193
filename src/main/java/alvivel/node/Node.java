/*
 * Node entry point: starts an FtpServer over the folder in args[0], then listens on port 13301 of
 * the local node IP. Subtask infos are queued in SubTaskManager; completion and failure messages
 * are only printed.
 */
package alvivel.node;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import alvivel.ftp.FtpServer;
import alvivel.socket.VishwaSocket;
import alvivel.task.SubTaskManager;
import alvivel.task.messaging.SubTaskCompletionMes;
import alvivel.task.messaging.SubTaskFailureMes;

public class Node
{
	public static void main(String[] args) throws Exception
	{
		new FtpServer(args[0]+File.separator);
		String ip = new LocalNodeId().getLocalNodeHandle().getNodeIp();
		ServerSocket server = new ServerSocket(13301, 50, InetAddress.getByName(ip));
		System.out.println("Node "+ip+" serving "+args[0]);
		while(true)
		{
			VishwaSocket vsoc = new VishwaSocket(server.accept());
			Object mes = vsoc.receive();
			// Only one message is read per connection, and the socket is closed before that
			// message is handled; other message types are ignored.
			vsoc.close();
			if(mes instanceof SubTaskInfo)
				SubTaskManager.getInstance().addSubTask((SubTaskInfo)mes);
			else if(mes instanceof SubTaskCompletionMes)
				System.out.println("Subtask completed: "+((SubTaskCompletionMes)mes).getSubTaskId());
			else if(mes instanceof SubTaskFailureMes)
				System.out.println("Subtask failed: "+((SubTaskFailureMes)mes).getSubTaskId());
		}
	}
}
