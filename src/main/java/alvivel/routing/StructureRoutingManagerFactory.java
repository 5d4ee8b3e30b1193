/*
 * Singleton holding one StructuredRoutingManager; getStructureLayer returns that same instance
 * whatever task id it is given.
 */
package alvivel.routing;

import alvivel.environment.id.VishwaId;

public class StructureRoutingManagerFactory
{
	private static StructureRoutingManagerFactory instance = new StructureRoutingManagerFactory();

	private StructuredRoutingManager routingManager = new StructuredRoutingManager();

	public static StructureRoutingManagerFactory getInstance()
	{
		return instance;
	}

	public StructuredRoutingManager getStructureLayer(VishwaId taskId)
	{
		return routingManager;
	}
}
