// Stand-in for the client node, which is not part of this project: it submits subtasks to a node,
// serves their class and inputs over FTP, and prints the states and results that come back on 13302.
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import alvivel.Context;
import alvivel.Result;
import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.VishwaId;
import alvivel.ftp.FtpClient;
import alvivel.ftp.FtpServer;
import alvivel.node.LocalNodeId;
import alvivel.node.SubTaskInfo;
import alvivel.socket.VishwaSocket;
import alvivel.task.messaging.ReplyToSubTaskResultMes;
import alvivel.task.messaging.SubTaskResultMes;
import alvivel.task.messaging.SubtaskStateInfoMes;

public class ClientNode
{
	public static void main(String[] args) throws Exception
	{
		String dir = args[0]+File.separator;
		new FtpServer(dir);
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dir+"subtask.obj"));
		oos.writeObject(Class.forName(args[2]).getConstructor().newInstance());
		oos.close();
		NodeHandle self = new LocalNodeId().getLocalNodeHandle();
		ServerSocket server = new ServerSocket(13302, 50, InetAddress.getByName(self.getNodeIp()));
		VishwaId taskId = new VishwaId("task"+System.currentTimeMillis());
		for(int i = 3; i < Math.max(args.length, 4); i++)
		{
			VishwaSocket vsoc = new VishwaSocket(args[1], 13301);
			vsoc.send(new SubTaskInfo(taskId, i-2, self, args[2], "subtask.obj", i < args.length ? new Context(new File(args[i])) : null));
			vsoc.close();
		}
		while(true)
		{
			VishwaSocket vsoc = new VishwaSocket(server.accept());
			Object mes = vsoc.receive();
			if(mes instanceof SubtaskStateInfoMes)
				System.out.println(((SubtaskStateInfoMes)mes).getSubTaskId()+" "+((SubtaskStateInfoMes)mes).getState());
			else
			{
				Result r = ((SubTaskResultMes)mes).getResult();
				FtpClient ftpClient = new FtpClient(args[1], dir);
				ftpClient.getFile(r.check().getPath(), r.check().getName());
				ftpClient.close();
				System.out.print(((SubTaskResultMes)mes).getSubTaskId()+" result:\n"+new String(Files.readAllBytes(Paths.get(dir+r.check().getName()))));
				vsoc.send(new ReplyToSubTaskResultMes());
			}
			vsoc.close();
		}
	}
}
