/*
 * States sent in SubtaskStateInfoMes; the tests see UNKNOWN after a failed attempt.
 */
package alvivel.client;

public enum SubTaskState
{
	RUNNING, UNKNOWN
}
