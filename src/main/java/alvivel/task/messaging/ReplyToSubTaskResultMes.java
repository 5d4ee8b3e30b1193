/*
 * Empty message sent back to acknowledge a received SubTaskResultMes.
 */
package alvivel.task.messaging;

import java.io.Serializable;

public class ReplyToSubTaskResultMes implements Serializable
{
}
