/*
 * Message carrying a subtask's Result with its SubTaskId; the tests read the Result's file and
 * answer with ReplyToSubTaskResultMes.
 */
package alvivel.task.messaging;

import java.io.Serializable;

import alvivel.Result;
import alvivel.environment.id.SubTaskId;

public class SubTaskResultMes implements Serializable
{
	private SubTaskId subTaskId;
	private Result result;

	public void setSubTaskId(SubTaskId subTaskId)
	{
		this.subTaskId = subTaskId;
	}

	public SubTaskId getSubTaskId()
	{
		return subTaskId;
	}

	public void setResult(Result result)
	{
		this.result = result;
	}

	public Result getResult()
	{
		return result;
	}
}
