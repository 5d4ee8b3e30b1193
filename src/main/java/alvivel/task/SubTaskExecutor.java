/*
 * Runs the subtasks queued for one task, one at a time, on a single background thread that the
 * first addSubTask starts. For each queue head it loads the subtask class over the network and
 * fetches the serialized subtask and any context files from the client node by FTP. It then
 * executes the subtask, reports state and result to the client on CLIENT_PORT, and reports
 * completion or failure to the node routed from the task id on NODE_PORT. run never removes the
 * head itself; it stays at index 0 until a removeSubTask call drops it, so a failing subtask is
 * retried.
 */
package alvivel.task;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import alvivel.Context;
import alvivel.Result;
import alvivel.VishwaSubTask;
import alvivel.client.SubTaskState;
import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.SubTaskId;
import alvivel.environment.id.VishwaId;
import alvivel.environment.process.NetworkClassLoader;
import alvivel.exception.NodeDownException;
import alvivel.ftp.FtpClient;
import alvivel.node.LocalNodeId;
import alvivel.node.SubTaskInfo;
import alvivel.routing.StructureRoutingManagerFactory;
import alvivel.routing.StructuredRoutingManager;
import alvivel.socket.VishwaSocket;
import alvivel.task.messaging.ReplyToSubTaskResultMes;
import alvivel.task.messaging.SubTaskCompletionMes;
import alvivel.task.messaging.SubTaskFailureMes;
import alvivel.task.messaging.SubTaskResultMes;
import alvivel.task.messaging.SubtaskStateInfoMes;

public class SubTaskExecutor extends Thread 
{
	/**
	 * Queue of pending SubTaskInfo entries, where index 0 is the one being run; it changes only
	 * inside the synchronized methods below.
	 */
	private Vector v;

	private VishwaId taskId;

	private int NODE_PORT = 13301;
	
	/**
	 * Stays 0 until addSubTask starts the thread, then becomes 1 and is never reset, so start runs
	 * only once; a second Thread.start would throw IllegalThreadStateException.
	 */
	private int threadStarted = 0;
	
	private int CLIENT_PORT = 13302;
	
	private StructureRoutingManagerFactory structureLayerManager;
	
	public SubTaskExecutor(SubTaskInfo sinfo, VishwaId tid)
	{
		super("SubTaskExecutor Thread....");
		this.v = new Vector();
		this.taskId = tid;
		this.threadStarted = 0;
		this.structureLayerManager = StructureRoutingManagerFactory.getInstance();
	}
	
	public void run()
	{
		// Counts failures of the current head. It is reset to 0 when the loop moves past the head
		// or when the limit of two failures is hit.
		int count = 0;
		System.out.println("I am entering .....");
		while(getSize()!= 0)
		{
			SubTaskInfo sinfo = (SubTaskInfo)v.get(0);	
			System.out.println("Started executing the subtask "+sinfo.getSubTaskId().getIndex());
			
			String user = System.getProperty("user.dir");
			// Per-task working directory, for example <user.dir>/taskexe/<taskId>, shared by the
			// class loader, the downloaded subtask object and the context files.
			String path = File.separator+"taskexe"+File.separator+this.taskId.toString();
			
			try {
					File f = new File(user+path);
					if (!f.isDirectory())
						f.mkdirs();
			}
			catch(Exception e)
			{
					e.printStackTrace();
			}
			
			
			
			NetworkClassLoader nloader = new NetworkClassLoader(user+path+File.separator, sinfo.getClientNode(), sinfo.getTaskId());
				
			Result r = null;
			
			try
			{
				// The instance created here serves only as the receiver of getObject(String),
				// which then deserializes the real subtask from the downloaded .obj file.
				Class subtaskClass = nloader.loadClass(sinfo.getSubTaskName());
				Object object = subtaskClass.newInstance();
				
				//need to download sub task object from the client node.
				FtpClient ftpClient = new FtpClient(sinfo.getClientNode().getNodeIp(), user +path+File.separator);
				ftpClient.getFile(sinfo.getSubTaskFileName(), sinfo.getSubTaskId().toString()+".obj");
				
				System.out.println("Original file name: "+sinfo.getSubTaskFileName());
				ftpClient.close();
				
				Method m = subtaskClass.getMethod("getObject",String.class);
				VishwaSubTask subTaskObject= (VishwaSubTask)m.invoke(object,user+path+File.separator+sinfo.getSubTaskId().toString()+".obj");
				
				VishwaSocket vsoc = null; 
				//Start executing subtask 

				try
				{

					SubtaskStateInfoMes stateinfomes = new SubtaskStateInfoMes(sinfo.getSubTaskId(), SubTaskState.RUNNING);
					// The client is told RUNNING before execution. If its node is down, the whole
					// task goes to ClientNodeFailureHandler and this thread ends with the rest of
					// the queue left in place.
					vsoc = new VishwaSocket(sinfo.getClientNode().getNodeIp(),this.CLIENT_PORT);
					vsoc.send(stateinfomes);
					vsoc.close();
				}catch(NodeDownException e)
				{
					e.printStackTrace();
					ClientNodeFailureHandler failureHandler = new ClientNodeFailureHandler();
					failureHandler.clientFailure(sinfo.getTaskId());
					return;
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				
				try
				{
					if(sinfo.getContext() == null)
					{
						r = subTaskObject.executeSubTask(sinfo.getSubTaskId());
					}
					else
					{
						Context cxt = sinfo.getContext();
						Object[] obj = cxt.getAll();
						for(int i = 0;i < obj.length;i++)
						{
							if(obj[i] instanceof File)
							{
								// Each File in the context is fetched under the name
								// <subTaskId><fileName> and made executable, so copies for
								// different subtasks of the task do not collide in the shared
								// directory.
								FtpClient client = new FtpClient(sinfo.getClientNode().getNodeIp(), user+path+File.separator);
								client.getFile(((File)obj[i]).getName(),sinfo.getSubTaskId().toString()+((File)obj[i]).getName());
								new File(user+path+File.separator+sinfo.getSubTaskId().toString()+((File)obj[i]).getName()).setExecutable(true);
								client.close();
							}
						}
						// The value passed here works as a name prefix: appending a context file's
						// name to it gives that file's local copy.
						subTaskObject.setDir(user+path+File.separator+sinfo.getSubTaskId().toString());
						r = subTaskObject.executeSubTask(sinfo.getSubTaskId(), sinfo.getContext());
						// Local copies are deleted only after a successful run; when
						// executeSubTask throws, this loop is skipped.
						for(int i = 0;i < obj.length;i++)
						{
							if(obj[i] instanceof File)
							{
								new File(user+path+File.separator+sinfo.getSubTaskId().toString()+((File)obj[i]).getName()).delete();
							}
						}
					}	
				}catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("Sub Task execution failure.....");
					try
					{
						// The failure is reported as UNKNOWN, and the continue below reruns the
						// same head, because it is still at index 0.
						SubtaskStateInfoMes stateinfomes = new SubtaskStateInfoMes(sinfo.getSubTaskId(), SubTaskState.UNKNOWN);
						vsoc = new VishwaSocket(sinfo.getClientNode().getNodeIp(),this.CLIENT_PORT);
						vsoc.send(stateinfomes);
						vsoc.close();
				
						count++;
						// Starting from 0, the first and second failures give 1 and 2, so each
						// subtask gets two attempts. After that, a failure message goes to the
						// routed node and the manager is asked to remove the subtask.
						if(count == 2)
						{
							SubTaskFailureMes failureMes = new SubTaskFailureMes();
							failureMes.setTaskId(sinfo.getTaskId());
							failureMes.setSubTaskId(sinfo.getSubTaskId());
							LocalNodeId localnodeId = new LocalNodeId();
							failureMes.setExeNode(localnodeId.getLocalNodeHandle());
							StructuredRoutingManager routingManager = structureLayerManager.getStructureLayer(this.taskId);
							if(routingManager == null)
							{
								System.out.println("Some thing went wrong......");
								return;
							}
							NodeHandle nearnode = null;
							// Send the subtaskfailuremes to near node
							try
							{
								nearnode = routingManager.route(this.taskId);
								vsoc = new VishwaSocket(nearnode.getNodeIp(),this.NODE_PORT);
								vsoc.send(failureMes);
								vsoc.close();
							}catch(Exception exp)
							{
								exp.printStackTrace();
							}
							SubTaskManager manager = SubTaskManager.getInstance();
							boolean bval = manager.removeSubTask(this.taskId, sinfo.getSubTaskId());
							// The thread ends only if the removal succeeded and the queue is now
							// empty; otherwise the loop reruns whatever is at index 0.
							if(bval)
							{
								int size = getSize();
								
								if(size == 0)
								{
									return;
								}
							}
							count = 0;
						}
						continue;
					}catch(Exception e1)
					{
						// Failing to reach the client while reporting a failure is treated as a
						// client node failure.
						ClientNodeFailureHandler failureHandler = new ClientNodeFailureHandler();
						failureHandler.clientFailure(sinfo.getTaskId());
						return;
					}
				}
				System.out.println("Success fully completed the executing the subtask...of id"+sinfo.getSubTaskId().getIndex());
				SubTaskResultMes subTaskResultMes = new SubTaskResultMes();
				subTaskResultMes.setSubTaskId(sinfo.getSubTaskId());
				subTaskResultMes.setResult(r);
				try
				{
					vsoc = new VishwaSocket(sinfo.getClientNode().getNodeIp(),this.CLIENT_PORT);
					vsoc.send(subTaskResultMes);
					// receive blocks until the client answers; the reply's content is not used.
					ReplyToSubTaskResultMes reply = (ReplyToSubTaskResultMes)vsoc.receive();
					vsoc.close();
				}catch(NodeDownException nde)
				{
					nde.printStackTrace();
					ClientNodeFailureHandler failureHandler = new ClientNodeFailureHandler();
					failureHandler.clientFailure(sinfo.getTaskId());
					return;
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				// On receiving the reply, send the SubTaskCompletionMes.
				SubTaskCompletionMes completionMes = new SubTaskCompletionMes();
				StructuredRoutingManager routingManager = structureLayerManager.getStructureLayer(this.taskId);
				if(routingManager == null)
				{
					System.out.println("Some thing went wrong......");
					return;
				}

				try
				{
					Thread.sleep(1000);
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				LocalNodeId localnodeId = new LocalNodeId();
				completionMes.setExecutedNode(localnodeId.getLocalNodeHandle());
				completionMes.setSubTaskId(sinfo.getSubTaskId());
				completionMes.setTaskId(sinfo.getTaskId());
				// Completion goes to whichever node the structured routing layer maps the task id
				// to.
				NodeHandle nearnode = routingManager.route(this.taskId);
				vsoc = new VishwaSocket(nearnode.getNodeIp(),this.NODE_PORT);
				vsoc.send(completionMes);
				vsoc.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// Reached after success, or after an exception outside execution, such as a failed
			// class load or download; in both cases the head is handed to the manager for removal.
			SubTaskManager manager = SubTaskManager.getInstance();
			boolean bval = manager.removeSubTask(this.taskId, sinfo.getSubTaskId());
			if(bval)
			{
				System.out.println("I terminated.....");
				// When the manager confirms removal, the thread ends here even if more subtasks
				// are queued, after deleting the file returned by the result's check().
				if(r != null)
					r.check().delete();
				return;
			}
			// Otherwise the loop continues with a fresh attempt count.
			count = 0;
		}
		System.out.println("I terminated.....");
	}
	
	/**
	 * The first call starts the thread; later calls only append, and the running loop reaches
	 * those entries as earlier ones are removed.
	 */
	public synchronized void addSubTask(SubTaskInfo sinfo)
	{
		this.v.add(sinfo);
		if(threadStarted == 0)
		{
			this.start();
			threadStarted = 1;
		}
	}
	
	public synchronized int getSize()
	{
		return this.v.size();
	}
	
	/**
	 * Removes only the first entry with a matching id; an unknown id leaves the queue unchanged.
	 */
	public synchronized void removeSubTask(SubTaskId sid)
	{
		for(int i = 0; i < v.size();i++)
		{
			SubTaskInfo sinfo = (SubTaskInfo)v.get(i);
			if(sinfo.getSubTaskId().equals(sid))
			{
				v.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Vector.remove throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public synchronized void removeSubTask(int index)
	{
		v.remove(index);
	}	
		
}
