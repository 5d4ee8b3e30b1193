/*
 * Message pairing a SubTaskId with a SubTaskState, both set once in the constructor; the tests
 * receive it on port 13302.
 */
package alvivel.task.messaging;

import java.io.Serializable;

import alvivel.client.SubTaskState;
import alvivel.environment.id.SubTaskId;

public class SubtaskStateInfoMes implements Serializable
{
	private SubTaskId subTaskId;
	private SubTaskState state;

	public SubtaskStateInfoMes(SubTaskId subTaskId, SubTaskState state)
	{
		this.subTaskId = subTaskId;
		this.state = state;
	}

	public SubTaskId getSubTaskId()
	{
		return subTaskId;
	}

	public SubTaskState getState()
	{
		return state;
	}
}
