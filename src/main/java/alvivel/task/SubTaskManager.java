/*
 * Singleton keeping one SubTaskExecutor per task id, with every method synchronized on the
 * instance. A task's first subtask creates its executor and later ones join it; the executor is
 * dropped when removeSubTask empties it, which then returns true, or when the whole task is
 * removed.
 */
package alvivel.task;

import java.util.Hashtable;

import alvivel.environment.id.SubTaskId;
import alvivel.environment.id.VishwaId;
import alvivel.node.SubTaskInfo;

public class SubTaskManager
{
	private static SubTaskManager instance = new SubTaskManager();

	private Hashtable<VishwaId, SubTaskExecutor> executors = new Hashtable<VishwaId, SubTaskExecutor>();

	public static SubTaskManager getInstance()
	{
		return instance;
	}

	public synchronized void addSubTask(SubTaskInfo sinfo)
	{
		SubTaskExecutor executor = executors.get(sinfo.getTaskId());
		if(executor == null)
		{
			executor = new SubTaskExecutor(sinfo, sinfo.getTaskId());
			executors.put(sinfo.getTaskId(), executor);
		}
		executor.addSubTask(sinfo);
	}

	public synchronized boolean removeSubTask(VishwaId taskId, SubTaskId sid)
	{
		SubTaskExecutor executor = executors.get(taskId);
		executor.removeSubTask(sid);
		if(executor.getSize() != 0)
			return false;
		executors.remove(taskId);
		return true;
	}

	public synchronized void removeTask(VishwaId taskId)
	{
		executors.remove(taskId);
	}
}
