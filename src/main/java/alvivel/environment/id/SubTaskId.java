/*
 * Identifies a subtask by task id and index; toString gives "taskId_index", such as t1_2, and
 * equals and hashCode both work on that string.
 */
package alvivel.environment.id;

import java.io.Serializable;

public class SubTaskId implements Serializable
{
	private VishwaId taskId;
	private int index;

	public SubTaskId(VishwaId taskId, int index)
	{
		this.taskId = taskId;
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	public String toString()
	{
		return taskId+"_"+index;
	}

	public boolean equals(Object o)
	{
		return o instanceof SubTaskId && toString().equals(o.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}
}
