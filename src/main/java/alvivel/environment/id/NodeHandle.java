/*
 * Serializable handle naming a node by its IP string, used for connecting to it.
 */
package alvivel.environment.id;

import java.io.Serializable;

public class NodeHandle implements Serializable
{
	private String nodeIp;

	public NodeHandle(String nodeIp)
	{
		this.nodeIp = nodeIp;
	}

	public String getNodeIp()
	{
		return nodeIp;
	}
}
