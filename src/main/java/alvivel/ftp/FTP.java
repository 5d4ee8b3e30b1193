/*
 * Fixed ports FtpClient and FtpServer use for the command and data connections.
 */
package alvivel.ftp;

public interface FTP
{
	int CMD_PORT = 13303;
	int DATA_PORT = 13304;
}
