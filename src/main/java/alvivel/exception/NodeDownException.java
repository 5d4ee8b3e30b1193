/*
 * Checked exception VishwaSocket throws when it cannot connect to a node.
 */
package alvivel.exception;

public class NodeDownException extends Exception
{
}
