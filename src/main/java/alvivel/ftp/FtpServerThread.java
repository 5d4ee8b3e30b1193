/*
 * Serves one client of a simple file transfer protocol on its own thread. String commands and
 * replies travel as serialized objects over the command socket, while raw file bytes travel over
 * the separate data socket. The constructor starts the thread at once, and run keeps reading
 * "get", "put" or "bye" until the client says bye, closes the command connection, or an upload
 * fails. Transfers share the fis and fos fields with uploadFile and downloadFile, so run must open
 * each stream before calling the matching helper.
 */
package alvivel.ftp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

public class FtpServerThread extends Thread implements FTP
{
		/**
		 * Root directory for all transfers. Relative names are appended to it by plain string
		 * concatenation, so it needs a trailing separator: for example "/srv/ftp/" plus "a.txt"
		 * gives "/srv/ftp/a.txt".
		 */
		String homeDir;
		Socket cmdSock, dataSock;
		ObjectOutputStream oos;
		ObjectInputStream ois;
		DataOutputStream dos;
		DataInputStream dis;
		FileInputStream fis;
		FileOutputStream fos;
		
		public FtpServerThread(Socket cmdSock, Socket dataSock, String dir)
		{
				homeDir = dir;		
				this.cmdSock = cmdSock;
				this.dataSock = dataSock;
				// The thread starts before the constructor returns, so every field run needs must
				// be assigned above this call.
				start();
		}
		
				
		public void run()
		{
			try
			{
				// The output stream is built before the input stream because the ObjectInputStream
				// constructor blocks until it reads the peer's stream header; if both ends built
				// their input stream first, neither header would be sent.
				oos = new ObjectOutputStream(cmdSock.getOutputStream());
				ois = new ObjectInputStream(cmdSock.getInputStream());
				dos = new DataOutputStream(dataSock.getOutputStream());
				dis = new DataInputStream(dataSock.getInputStream());
				
				String cmd = null;
				while(true)
				{
					// readObject throws EOFException when the client closes the command
					// connection, and the catch below turns that into the end of the loop.
					try
					{
						cmd = null;
						while(cmd == null)
								cmd = (String)ois.readObject();
						
						if(cmd.equals("get"))
						{
								String fileName = null;
								while(fileName == null)
										fileName = (String)ois.readObject();
								try
								{
									File file = null;
									// Absolute names are used as given, and other names resolve
									// under homeDir. Either way, the canonical-path check below
									// rejects anything not strictly inside homeDir, such as "../x"
									// or the directory itself.
									if(fileName.startsWith(File.separator))
											file = new File(fileName);
									else 
											file = new File(homeDir+fileName);
									if(!file.exists() || !file.getCanonicalPath().startsWith(new File(homeDir).getCanonicalPath()+File.separator))
										throw new FileNotFoundException();
									long noOfBytes = file.length();
									// The client first gets the file size on the command stream
									// and then reads exactly that many bytes from the data socket;
									// a size of -1 means the file is absent or outside homeDir.
									oos.writeObject(new Long(noOfBytes));
									fis = new FileInputStream(file);
									uploadFile(noOfBytes);	
									fis.close();
								}
								catch(FileNotFoundException fnfe)
								{
										oos.writeObject(new Long(-1));
								}
								catch(FileTransferInterruptedException ftie)
								{
										// A failed upload ends the whole session, not just this
										// command.
										break;
								}
								catch(Exception e){	}								
						}
						else if(cmd.equals("put"))
						{
								// put is acknowledged before the name and then the size arrive,
								// each as a separate object.
								oos.writeObject("OK");
								String fileName = (String)ois.readObject();
								try
								{
									long noOfBytes = ((Long)ois.readObject()).longValue();
									File file = null;
									if(fileName.startsWith(File.separator))
											file = new File(fileName);
									else 
											file = new File(homeDir+fileName);	
									// This is the same containment check as for get, but without
									// the existence test, since the file is created or overwritten
									// here.
									if(!file.getCanonicalPath().startsWith(new File(homeDir).getCanonicalPath()+File.separator))
										throw new FileNotFoundException();
									fos = new FileOutputStream(file);
									downloadFile(noOfBytes);
									fos.close();
								}
								catch(Exception e)
								{
									System.out.println(e);
								}
						}
						else if(cmd.equals("bye"))
						{
								Thread.yield();
								if(oos != null)
									try{oos.close();}catch(IOException ex){}
								if(ois != null)
									try{ois.close();}catch(IOException ex){}
								if(dis != null)
									try{dis.close();}catch(IOException ex){}
								if(dos != null)
									try{dos.close();}catch(IOException ex){}
								break;
						}
					}
					catch(EOFException eof){break;}
					
				}// End of While(true) loop.
			}
			catch(Exception e)
			{
				System.out.println("Ftp Server Thread"+e);
			}
			finally
			{
				// Runs on every exit path, and also closes any file stream left open by a transfer
				// that threw before its own close.
				if(ois != null)
					try{ois.close();}catch(IOException ex){}
				if(dis != null)
					try{dis.close();}catch(IOException ex){}
				if(dos != null)
					try{dos.close();}catch(IOException ex){}
				if(oos != null)
					try{oos.close();}catch(IOException ex){}
				if(fis != null)
					try{fis.close();}catch(IOException ex){}
				if(fos != null)
					try{fos.close();}catch(IOException ex){}
			}
		}
			
			
		/**
		 * Copies exactly noOfBytes from fis to the data socket in chunks of at most 2048 bytes; if
		 * each read fills its buffer, a 5000-byte file goes out as 2048, 2048 and 904. An early
		 * end of file or any other error becomes FileTransferInterruptedException.
		 */
		private boolean uploadFile(long noOfBytes)throws FileTransferInterruptedException
		{					
				try
				{
					System.out.println("Uploading the file through FTP");
					byte buf[] = new byte[2048]; 
					long i=0;
					int x;
					while(i<noOfBytes)
					{
						buf = new byte[2048];
						x = fis.read(buf,0,buf.length);
						if(x<0)throw new EOFException();
						dos.write(buf,0,x);
						i+=x;
					}
					return true;
				}
				catch(Exception ioe)
				{
						throw new FileTransferInterruptedException();							
				}
		}

		

		/**
		 * Writes exactly noOfBytes from the data socket into fos, chunk by chunk as in uploadFile.
		 * A SocketException is rethrown as FTPConnectionCloseException, while an early end of
		 * stream or other I/O error closes fos and returns false, leaving a partial file.
		 */
		private boolean downloadFile(long noOfBytes)throws FTPConnectionCloseException
		{
				
				try
				{
					byte buf[] = new byte[2048];
					long i=0;
					int x;
					
					while(i<noOfBytes)
					{
							buf = new byte[2048];
							x = dis.read(buf,0,buf.length);
							
							if(x==-1)
									throw new EOFException();
									
							fos.write(buf,0,x);
							i+=x;
					}
					return true;
				}
				catch(SocketException soce)
				{
						throw new FTPConnectionCloseException();
				}
				catch(IOException se)
				{
						System.out.println("File transfer incomplete");
						try
						{
								fos.close();
						}
						catch(IOException ioe)
						{
								ioe.printStackTrace();
						}
						return false;
				}
				catch(Exception e)
				{
						System.out.println("download file "+e);
						return false;							
				}		
		}
	
}
