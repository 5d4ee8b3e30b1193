/*
 * Removes the task's executor from SubTaskManager when its client node fails.
 */
package alvivel.task;

import alvivel.environment.id.VishwaId;

public class ClientNodeFailureHandler
{
	public void clientFailure(VishwaId taskId)
	{
		SubTaskManager.getInstance().removeTask(taskId);
	}
}
