package alvivel.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import alvivel.Context;
import alvivel.Result;
import alvivel.VishwaSubTask;
import alvivel.client.SubTaskState;
import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.SubTaskId;
import alvivel.environment.id.VishwaId;
import alvivel.environment.process.NetworkClassLoader;
import alvivel.exception.NodeDownException;
import alvivel.ftp.FtpTest;
import alvivel.node.SubTaskInfo;
import alvivel.routing.StructuredRoutingManager;
import alvivel.socket.VishwaSocket;
import alvivel.task.messaging.ReplyToSubTaskResultMes;
import alvivel.task.messaging.SubTaskCompletionMes;
import alvivel.task.messaging.SubTaskFailureMes;
import alvivel.task.messaging.SubTaskResultMes;
import alvivel.task.messaging.SubtaskStateInfoMes;

public class SubTaskExecutorTest
{
	/**
	 * client receives state and result messages on 13302, near receives completion and failure
	 * reports on 13301; both time out after 10 seconds.
	 */
	static ServerSocket client, near;

	/**
	 * Writes the total byte length of its context files, read from dir by name, to a temp file;
	 * with no files it writes 0.
	 */
	public static class Count extends VishwaSubTask
	{
		public Result executeSubTask(SubTaskId id) throws Exception
		{
			return executeSubTask(id, new Context());
		}

		public Result executeSubTask(SubTaskId id, Context cxt) throws Exception
		{
			long n = 0;
			for(Object o : cxt.getAll())
				n += new File(dir+((File)o).getName()).length();
			File out = File.createTempFile("count", "");
			Files.write(out.toPath(), (""+n).getBytes());
			return new Result(out);
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		FtpTest.serve();
		// "a b c" is 5 bytes, which is why runs expects "5" for this input.
		Files.write(Paths.get(FtpTest.dir+"in.txt"), "a b c".getBytes());
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(FtpTest.dir+"count.obj"));
		oos.writeObject(new Count());
		oos.close();
		client = listen(13302);
		near = listen(13301);
	}

	static ServerSocket listen(int port) throws Exception
	{
		ServerSocket s = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		s.setSoTimeout(10000);
		return s;
	}

	static void submit(String task, int index, String input)
	{
		SubTaskManager.getInstance().addSubTask(new SubTaskInfo(new VishwaId(task), index, new NodeHandle("127.0.0.1"), Count.class.getName(), "count.obj", input == null ? null : new Context(new File(input))));
	}

	static SubTaskState state(int index) throws Exception
	{
		SubtaskStateInfoMes mes = (SubtaskStateInfoMes)new VishwaSocket(client.accept()).receive();
		assertEquals(index, mes.getSubTaskId().getIndex());
		return mes.getState();
	}

	static void runs(int index, String count) throws Exception
	{
		// A good run reports RUNNING, then sends a SubTaskResultMes; the test acknowledges it and
		// then expects a SubTaskCompletionMes for the same index on the near socket.
		assertEquals(SubTaskState.RUNNING, state(index));
		VishwaSocket vsoc = new VishwaSocket(client.accept());
		Result r = ((SubTaskResultMes)vsoc.receive()).getResult();
		assertEquals(count, new String(Files.readAllBytes(r.check().toPath())));
		vsoc.send(new ReplyToSubTaskResultMes());
		assertEquals(index, ((SubTaskCompletionMes)new VishwaSocket(near.accept()).receive()).getSubTaskId().getIndex());
	}

	@Test
	public void queuedSubTasksRunInOrderWithAndWithoutContext() throws Exception
	{
		submit("t1", 1, "in.txt");
		submit("t1", 2, null);
		runs(1, "5");
		// No file taskexe/t1/t1_1in.txt may remain after the first run.
		assertFalse(new File("taskexe/t1/t1_1in.txt").exists());
		runs(2, "0");
	}

	@Test
	public void failingSubTaskIsTriedTwiceThenReportedToNearNode() throws Exception
	{
		// missing.txt makes Count fail; each of two attempts reports RUNNING then UNKNOWN before
		// one failure message reaches the near node.
		submit("t2", 1, "missing.txt");
		for(int i = 0; i < 2; i++)
		{
			assertEquals(SubTaskState.RUNNING, state(1));
			assertEquals(SubTaskState.UNKNOWN, state(1));
		}
		assertEquals(1, ((SubTaskFailureMes)new VishwaSocket(near.accept()).receive()).getSubTaskId().getIndex());
	}

	@Test
	public void clientNodeDownDropsTheTask() throws Exception
	{
		// With the client port closed, t3's first two subtasks cannot report back; after the pause
		// a new listener opens and the next state message must already be for subtask 3.
		client.close();
		submit("t3", 1, "in.txt");
		submit("t3", 2, "in.txt");
		Thread.sleep(2000);
		client = listen(13302);
		submit("t3", 3, "in.txt");
		runs(3, "5");
	}

	@Test
	public void networkClassLoaderDefinesFetchedClass() throws Exception
	{
		Path p = Paths.get(FtpTest.dir+"alvivel/exception/NodeDownException.class");
		Files.createDirectories(p.getParent());
		Files.copy(NodeDownException.class.getResourceAsStream("NodeDownException.class"), p);
		// The anonymous subclass exposes the protected findClass so the test calls it directly,
		// without going through parent delegation.
		Class c = new NetworkClassLoader(FtpTest.dir, new NodeHandle("127.0.0.1"), null)
		{
			Class fetch(String name) throws ClassNotFoundException
			{
				return findClass(name);
			}
		}.fetch(NodeDownException.class.getName());
		assertEquals(NodeDownException.class.getName(), c.getName());
		// Same name but a different Class object shows this loader defined the class from the
		// fetched bytes.
		assertFalse(c == NodeDownException.class);
	}

	@Test
	public void routePicksNearestMember() throws Exception
	{
		System.setProperty("node.peers", "127.0.0.2,127.0.0.3");
		assertEquals("127.0.0.3", new StructuredRoutingManager().route(new VishwaId("127.0.0.3")).getNodeIp());
		assertEquals("127.0.0.1", new StructuredRoutingManager().route(new VishwaId("127.0.0.1")).getNodeIp());
		System.clearProperty("node.peers");
	}
}
