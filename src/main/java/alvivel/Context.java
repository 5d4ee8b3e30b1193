/*
 * Serializable holder for the varargs array of objects given to a subtask as input.
 */
package alvivel;

import java.io.Serializable;

public class Context implements Serializable
{
	private Object[] all;

	public Context(Object... all)
	{
		this.all = all;
	}

	public Object[] getAll()
	{
		return all;
	}
}
