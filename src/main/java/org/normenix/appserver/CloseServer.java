/*
 * Runs a loopback listener that stops the whole server when a client sends a message starting with
 * close. The constructor first probes the shutdown port with checkPort and then binds the real
 * ServerSocket with a backlog of one. run accepts connections in a loop on its own thread.
 */
package org.normenix.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CloseServer extends Thread{
	GeneralServer appserver;
	private GeneralServerConfig config ;
	boolean chstatus;
	ServerSocket ssocket;
	public CloseServer (final GeneralServer  appserver) throws IOException, ConfigError{
		super(appserver.getConfig().getServerFullName()+" close listener");
		this.appserver = appserver;
		this.config = appserver.getConfig();
		if(!checkPort()){
			throw new IOException("can not listening at port:"+config.getShutdownPort());
		}
		ssocket = new ServerSocket(config.getShutdownPort(),1,InetAddress.getByName("127.0.0.1") );
		
	}

	/**
	 * Binds a temporary listener whose helper thread accepts one connection, while this thread
	 * connects and writes one byte to it. chstatus is shared with the helper, which clears it on
	 * any failure, and a failed bind clears it here.
	 */
	private boolean checkPort () {
		 chstatus = true;
		try{
			final ServerSocket server = new ServerSocket(config.getShutdownPort(),1,InetAddress.getByName("127.0.0.1") );
			Thread check = new Thread(){
				public void run(){
					try{
						Socket socket = server.accept();
						InputStream in = socket.getInputStream();
						in.read();
						socket.close();	
						server.close();
					}catch(Exception e){
						try {
							server.close();
						} catch (IOException e1) {
						}
						chstatus = false;
					}
				}
			};
			check.start();
			Thread.sleep(200);
			Socket socket = new Socket("127.0.0.1",config.getShutdownPort());
			OutputStream out = socket.getOutputStream();
			out.write(1);
			out.flush();
			socket.close();
			Thread.sleep(200);
			server.close();
		}catch(Exception e){
			chstatus = false;
		}
		return chstatus;			
	}
	public void run(){
		while(true)
			try {
				// Only five bytes are read, and one read may return fewer, so a message that
				// arrives split does not match close.
				byte msg[] = new byte[5];
				Socket socket = ssocket.accept();
				socket.getInputStream().read(msg);
				if(new String(msg).startsWith("close")){
					GeneralServer.log.warn("server ready to shutdown now!");
					ssocket.close();

					try{
						appserver.stop(null);
						socket.close();
					}catch (Throwable e) {
						
					}
						System.exit(0);
				}
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
