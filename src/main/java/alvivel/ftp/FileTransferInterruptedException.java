/*
 * Checked exception type with no fields, constructors or message of its own.
 */
package alvivel.ftp;

public class FileTransferInterruptedException extends Exception
{
}
