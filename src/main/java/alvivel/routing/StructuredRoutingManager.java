/*
 * Routes a task id to the node, among the local IP and the comma-separated node.peers IPs, whose
 * IP string hash is closest to the id's hash, measured in long so the difference cannot overflow;
 * a peer must be strictly closer to replace the current choice, so the local node wins ties.
 */
package alvivel.routing;

import java.net.UnknownHostException;

import alvivel.environment.id.NodeHandle;
import alvivel.environment.id.VishwaId;
import alvivel.node.LocalNodeId;

public class StructuredRoutingManager
{
	public NodeHandle route(VishwaId id) throws UnknownHostException
	{
		String near = new LocalNodeId().getLocalNodeHandle().getNodeIp();
		for(String peer : System.getProperty("node.peers", "").split(","))
			if(!peer.isEmpty() && distance(peer, id) < distance(near, id))
				near = peer;
		return new NodeHandle(near);
	}

	private long distance(String ip, VishwaId id)
	{
		return Math.abs((long)ip.hashCode()-id.hashCode());
	}
}
