/*
 * Message reporting a failed subtask, filled through setters with task id, subtask id and
 * executing node; only the subtask id can be read back.
 */
package alvivel.task.messaging;

import java.io.Serializable;

import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.SubTaskId;
import alvivel.environment.id.VishwaId;

public class SubTaskFailureMes implements Serializable
{
	private VishwaId taskId;
	private SubTaskId subTaskId;
	private NodeHandle exeNode;

	public void setTaskId(VishwaId taskId)
	{
		this.taskId = taskId;
	}

	public void setSubTaskId(SubTaskId subTaskId)
	{
		this.subTaskId = subTaskId;
	}

	public SubTaskId getSubTaskId()
	{
		return subTaskId;
	}

	public void setExeNode(NodeHandle exeNode)
	{
		this.exeNode = exeNode;
	}
}
