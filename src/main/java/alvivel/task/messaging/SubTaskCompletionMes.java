/*
 * Message reporting a completed subtask: setters fill the executing node, subtask id and task id,
 * and only the subtask id has a getter, which Node prints.
 */
package alvivel.task.messaging;

import java.io.Serializable;

import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.SubTaskId;
import alvivel.environment.id.VishwaId;

public class SubTaskCompletionMes implements Serializable
{
	private NodeHandle executedNode;
	private SubTaskId subTaskId;
	private VishwaId taskId;

	public void setExecutedNode(NodeHandle executedNode)
	{
		this.executedNode = executedNode;
	}

	public void setSubTaskId(SubTaskId subTaskId)
	{
		this.subTaskId = subTaskId;
	}

	public SubTaskId getSubTaskId()
	{
		return subTaskId;
	}

	public void setTaskId(VishwaId taskId)
	{
		this.taskId = taskId;
	}
}
