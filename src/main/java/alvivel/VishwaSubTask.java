/*
 * Base for serializable subtasks: subclasses implement both executeSubTask forms, setDir sets the
 * folder they read inputs from, and getObject deserializes a subtask stored at a file path.
 */
package alvivel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import alvivel.environment.id.SubTaskId;

public abstract class VishwaSubTask implements Serializable
{
	protected String dir;

	public abstract Result executeSubTask(SubTaskId id) throws Exception;

	public abstract Result executeSubTask(SubTaskId id, Context cxt) throws Exception;

	public void setDir(String dir)
	{
		this.dir = dir;
	}

	public VishwaSubTask getObject(String path) throws IOException, ClassNotFoundException
	{
		// the subtask's class is known only to the NetworkClassLoader that loaded this object
		try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))
		{
			protected Class resolveClass(ObjectStreamClass desc) throws ClassNotFoundException
			{
				// Each class named in the stream is looked up, without initializing it, through
				// the loader that defined this object's runtime class, so classes only that loader
				// can see are still found.
				return Class.forName(desc.getName(), false, VishwaSubTask.this.getClass().getClassLoader());
			}
		})
		{
			return (VishwaSubTask)ois.readObject();
		}
	}
}
