/*
 * Serializable wrapper for the File a subtask produced; check() returns that File.
 */
package alvivel;

import java.io.File;
import java.io.Serializable;

public class Result implements Serializable
{
	private File file;

	public Result(File file)
	{
		this.file = file;
	}

	public File check()
	{
		return file;
	}
}
