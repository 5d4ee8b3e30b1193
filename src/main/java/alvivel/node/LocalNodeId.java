/*
 * Returns this node's handle: the node.ip system property if set, otherwise the local host's
 * address.
 */
package alvivel.node;

import java.net.InetAddress;
import java.net.UnknownHostException;

import alvivel.environment.id.NodeHandle;

public class LocalNodeId
{
	public NodeHandle getLocalNodeHandle() throws UnknownHostException
	{
		String ip = System.getProperty("node.ip");
		return new NodeHandle(ip != null ? ip : InetAddress.getLocalHost().getHostAddress());
	}
}
