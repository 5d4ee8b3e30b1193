/*
 * Wraps a task id string; equality and hashing go through that string, so two VishwaIds holding
 * "t1" match.
 */
package alvivel.environment.id;

import java.io.Serializable;

public class VishwaId implements Serializable
{
	private String id;

	public VishwaId(String id)
	{
		this.id = id;
	}

	public String toString()
	{
		return id;
	}

	public boolean equals(Object o)
	{
		return o instanceof VishwaId && id.equals(o.toString());
	}

	public int hashCode()
	{
		return id.hashCode();
	}
}
