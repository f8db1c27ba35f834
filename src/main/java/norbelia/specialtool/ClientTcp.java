/*
 * Abstract TCP client thread whose subclasses supply parse. The constructor connects to the host
 * and port in Settings, reads the remote coordinates and calls active(). run() then reads up to
 * 4096 bytes at a time, decodes them in process2 and passes the text to parse, while send writes
 * raw bytes. End of stream or a socket error goes through disco, which flags the disconnect and
 * calls deactive to close the socket.
 */
package norbelia.specialtool;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import pl.galsano.workbench.commandLine.Command;
import pl.galsano.workbench.functionalities.Stack;
import pl.galsano.workbench.functionalities.Timeout;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import util.Settings;
import util.XPrintF;

/**
 * Sub-class this, needs: implements ParseData !
 * */
public abstract class ClientTcp extends ThreadBasicAbstract implements ParseData {
	/*Static*/private static final String charset = "Cp1250";
	/*Static*/private static final String domain = "127.0.0.1";
	/*Static*/private static final int port = 30136;
	/*Static*/private static final boolean silence = true;

	/**
	 * The logging stubs return at once because silence is a constant true, so none of these
	 * messages are printed.
	 */
	protected void putn(String fms){if(silence){return;}}
	protected void puttfn(String fms, Object ... args){if(silence){return;}}
	protected void puttfn(String fms){if(silence){return;}}
	protected void putten(String fms, Object ... args){if(silence){return;}}
	protected void putten(String fms){if(silence){return;}}
	protected void putten(String fms, Exception e){if(silence){return;}
	}
	
	protected Socket socket = null;
	protected InputStream input = null;
	protected OutputStream output = null;
	/**
	 * Marks that disconnection was handled; set by deactive and disco, and run stops when it sees
	 * it.
	 */
	protected boolean discoFlag = false;
	protected boolean connFlag = false;
	protected String serverCoordinates = "none";
	protected Timeout timeout = new Timeout(false);
	public InputStream getInput() throws IOException {
		if(input==null){
			input = socket.getInputStream();
		}
		return input;
	}

	public OutputStream getOutput() throws IOException {
		if(output==null){
			output = socket.getOutputStream();
		}
		return output;
	}

	protected byte[] block = new byte[4096];
	protected Command cmdx;
	private synchronized void info(){
		if(connFlag){return;}
		connFlag=true;
		puttfn("TCP Server connected.");
	}
	@Override
	public synchronized void deactive() {
		super.deactive();
		if(socket==null){return;}
		try {socket.close();socket=null;discoFlag=true;}
		catch (IOException e) {throw new RuntimeException("Error closing server", e);}
		puttfn("TCP server socekt closed.");
	}
	/**
	 * Builds address:localPort:remotePort; InetAddress.toString gives the hostname/literal form,
	 * so the address part starts with "/" when no host name is known. A non-IP socket leaves the
	 * address empty.
	 */
	public String getRmoteCord() throws IOException {
		SocketAddress socketAddress = socket.getRemoteSocketAddress();
		String ip = "";
		if (socketAddress instanceof InetSocketAddress)
		{
			InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
			InetAddress inetAddress = inetSocketAddress.getAddress();
			if (inetAddress instanceof Inet4Address)
			{
				Inet4Address inet4Address = (Inet4Address) inetAddress;
				ip = inet4Address.toString();
			}
			else if (inetAddress instanceof Inet6Address)
			{
				ip =  inetAddress.toString();
			}
			else
			{
				ip = "???.???.???.???";
			}
			
			
		}
		else
		{
			putten("Not an internet protocol socket.");
		}
		return String.format("%s:%d:%d", ip, socket.getLocalPort(), socket.getPort()).substring(0);
	}
	
	public synchronized boolean send(byte[] block){
		if(socket==null){return false;}
		if(!this.isActive()){return false;}
		try {
			getOutput().write(block);
			return true;
		} catch (IOException e) {
			putten("TCP Write Problem!",e);
			return false;
		}
	}
	/**
	 * Encodes with the platform default charset, not the Cp1250 used for reading.
	 */
	public synchronized boolean send(String s){
		return send(s.getBytes());
	}
	/**
	 * discoFlag makes the message and deactive run once; the result is always true, so every
	 * caller's break is taken.
	 */
	private boolean disco(){
		if(!discoFlag){
			discoFlag=true;
			putten("TCP Server disconnect.");
			this.deactive();
		}
		return discoFlag;
	}
	synchronized void process(byte[] inputBytes, int length)
    {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length;  i++) {
			Integer byteValue = inputBytes[i] & 0xFF;
			sb.append(String.format("%c", byteValue));
        }
		putn("\n"+sb.toString());
    }
	
	/**
	 * Copies only the bytes read and decodes them with Cp1250, a single-byte charset, so chunk
	 * boundaries split no character, though parse may receive a message in pieces; its result is
	 * ignored.
	 */
	synchronized void process2(byte[] inputBytes, int length)
	{
		byte[] in = new byte[length];
		for (int i = 0; i < length;  i++) {
			in[i] = inputBytes[i];
        }
		String ins;
		ins = new String(in, Charset.forName(charset));
		parse(ins);
	}


	public ClientTcp(String name) {
		super(name);
		try {
			// On failure the constructor returns before active(), leaving socket null.
			socket = new Socket(Settings.acctServerHost, Settings.acctServerPort);
		}
		catch (IOException e) {
			return;
		}
		// Timeout 0 means reads block until data, end of stream or error.
		try { socket.setSoTimeout(0);}catch (SocketException e1) {XPrintF.xprintfn(Color.MAGENTA, Stack.getStackTrace(e1));}
		try {
			serverCoordinates = getRmoteCord();
		} catch (IOException e) {
			XPrintF.xprintfn(Color.MAGENTA, Stack.getStackTrace(e));
		}
		
		active();
	}

	@Override
	public void run() {
		
		info();
		
		outer:
		while(isActive()){
			if(socket==null||discoFlag){
				if(disco())break;
				continue;
			}
			int c = 0;
			try {
				while(true){
					Socket s = socket;
					if(s == null || s.isClosed()){continue outer;}
					// read returns -1 at end of stream; disco then breaks out, and the break after
					// the loop ends run's loop.
					c = getInput().read(block);
					if(c<=0){
						if(disco())break;
					}
					process2(block,c);
				}
				// Connection ended, leave the read loop
				break;
			}
			catch(SocketException e) {
				// Closing the socket from deactive during a blocking read lands here.
				if(disco())break;
			} catch(SocketTimeoutException e){continue;
			} catch (IOException e) {
				// Other read errors are logged and the outer loop retries while active.
				putten("TCP Read Problem!",e);
			}
		}
		deactive();
		setEnd();
	}
}
