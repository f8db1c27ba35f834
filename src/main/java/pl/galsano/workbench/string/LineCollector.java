/*
 * Buffers incoming bytes into text lines: a partial line is kept in a builder across calls until a
 * terminator arrives, and finished lines queue in a list that isLine and getLine drain oldest
 * first.
 */
package pl.galsano.workbench.string;

import java.util.ArrayList;

public class LineCollector {
	private ArrayList<String> input = new ArrayList<String>();
	private StringBuilder sb = new StringBuilder();
	
	/**
	 * Only the queue is emptied; a partial line pending in the builder survives.
	 */
	public void clear(){
		input.clear();
	}
	
	public int size(){ return input.size(); }
	
	public void addBytes(byte[] buf){
		for(int i=0; i<buf.length; i++){
			// Both CR and LF end a line and empty pieces are dropped, so "ab\r\ncd" queues "ab"
			// and leaves "cd" pending.
			if(buf[i]==0x0A || buf[i]==0x0D){
				if(sb.length()!=0) {
					input.add(sb.toString());
					sb = new StringBuilder();
				}
			} else sb.append((char)buf[i]);			
		}
	}
	public void addBytesLine(byte[] buf, String format){
		for(int i=0; i<buf.length; i++){
			// Printable ASCII goes in as is; other bytes use the caller's format or <XX>, so
			// {0x41,0x0A} with no format gives "A<0A>".
			if(32<=buf[i] && buf[i]<=126) sb.append((char)buf[i]);
			else if(format!=null && format.length()!=0) sb.append(String.format(format, buf[i]));
			else sb.append(String.format("<%02X>", buf[i]));
		}
		// The result is queued at once, together with any part left pending by addBytes.
		if(sb.length()!=0) {
			input.add(sb.toString());
			sb = new StringBuilder();
		}
	}
	
	public boolean isLine(){
		if(input.size()!=0) return true;
		return false;
	}
	public String getLine(){
		// Call isLine first; on an empty queue get(0) throws IndexOutOfBoundsException.
		String ret = input.get(0);
		input.remove(0);
		return ret;
	}
	
}
