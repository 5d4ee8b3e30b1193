/*
 * Serializable description of one subtask sent to a node: its task id, a SubTaskId built from task
 * id and index, the client node's handle, the subtask class name, the file name of its serialized
 * object and its input Context, all fixed at construction.
 */
package alvivel.node;

import java.io.Serializable;

import alvivel.Context;
import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.SubTaskId;
import alvivel.environment.id.VishwaId;

public class SubTaskInfo implements Serializable
{
	private VishwaId taskId;
	private SubTaskId subTaskId;
	private NodeHandle clientNode;
	private String subTaskName, subTaskFileName;
	private Context context;

	public SubTaskInfo(VishwaId taskId, int index, NodeHandle clientNode, String subTaskName, String subTaskFileName, Context context)
	{
		this.taskId = taskId;
		// The SubTaskId is derived here, so task t1 with index 2 gets id t1_2.
		this.subTaskId = new SubTaskId(taskId, index);
		this.clientNode = clientNode;
		this.subTaskName = subTaskName;
		this.subTaskFileName = subTaskFileName;
		this.context = context;
	}

	public VishwaId getTaskId()
	{
		return taskId;
	}

	public SubTaskId getSubTaskId()
	{
		return subTaskId;
	}

	public NodeHandle getClientNode()
	{
		return clientNode;
	}

	public String getSubTaskName()
	{
		return subTaskName;
	}

	public String getSubTaskFileName()
	{
		return subTaskFileName;
	}

	public Context getContext()
	{
		return context;
	}
}
