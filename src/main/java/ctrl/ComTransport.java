/*
 * Carries bytes over a serial port through the jssc library. run opens and configures the port,
 * registers this object for receive events, and then invokes the callback whether opening worked
 * or not. Each incoming block goes from serialEvent to the consumer. Writes pass through
 * writeBytes, which can print a hex dump first, and close resets the state, closing the port only
 * if it is open.
 */
package ctrl;

import ctrl.tasks.Packet;

import java.awt.Color;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

import util.CallBack;
import util.Common;
import util.XPrintF;

public class ComTransport implements TransportLayer, Runnable, SerialPortEventListener {

	final MAIN main;

	public static enum State {
		CLOSED, OPENING, OPEN, ERROR, 
	}
	
	public State comState = State.CLOSED;

	/**
	 * Candidate baud rates; the default comBaud of 57600 is one of them.
	 */
	public static Integer[] BaudRates = new Integer[] { 9600, 14400, 19200, 28800, 38400, 56000, 57600, 115200, 128000, 256000, 1_000_000 };

	public int comBaud = 57600;
	public String comPort = "COM30";
	public SerialPort serialPort;	
	
	public CallBack callback;

	public Consumer consumer;

	public ComTransport(MAIN main, String com, int baud, Consumer consumer, CallBack callback) {
		this.main = main;
		this.comBaud = baud;
		this.comPort = com;
		this.consumer = consumer;
		this.callback = callback;
	}

	@Override
	public void serialEvent(SerialPortEvent event) {
		// Reads everything available per receive event and passes it on only if non-empty; read
		// errors are logged, not rethrown.
		if (event.isRXCHAR()) {
			try {
				byte[] block = serialPort.readBytes();				
				if (block != null && block.length > 0) {
					consumer.process(block, block.length);// put external data
				}
			} catch (SerialPortException ex) {
				XPrintF.xeprintfn("COM reader exception:" + ex.toString());
			}
		}
	}
	
	/**
	 * Synchronized with close and the write methods, so no write can run while the port is being
	 * opened.
	 */
	@Override
	public synchronized void run() {

		XPrintF.xprintfn(Common.colorGreen, "ComTransport.run()");		

		serialPort = new SerialPort(comPort);

		comState = State.OPENING;
		
		try {
			serialPort.openPort();
			// 8 data bits, 1 stop bit, and parity value 0, which jssc defines as no parity.
			serialPort.setParams(comBaud, 8, 1, 0);
			serialPort.setEventsMask(SerialPort.MASK_RXCHAR);
			serialPort.addEventListener(this);			
			comState = State.OPEN;
			XPrintF.xprintfn(Common.colorComOut, comPort + " port opened successfully");		
			
			main.channelOpened();
			
		} catch (SerialPortException ex) {
			XPrintF.xeprintfn("COM Error: " + ex.toString());
			comState = State.ERROR;			
		}
				
		// Invoked after success and after failure alike; callers tell the two apart with comState
		// or isOpen.
		if (callback != null) {
			callback.call();
		}		
	}

	@Override
	public boolean isOpen() {
		if (comState == State.OPEN)
			return true;
		return false;
	}

	@Override
	public synchronized void close() {

		// The state becomes CLOSED before the port is closed, so isOpen turns false at once; the
		// previous state only decides which message is logged.
		State prevState = comState;
		comState = State.CLOSED;

		if (serialPort != null && serialPort.isOpened()) {
			try {								
				serialPort.closePort();				
				XPrintF.xprintfn(serialPort.getPortName() + " closed");
			} catch (SerialPortException e) {
				XPrintF.xprintfn(Common.colorRed, "COM exception while closing port:" + e);
			}
		}

		if (prevState != State.CLOSED) {
			XPrintF.xprintfn("Serial connection closed");
		} else {
			XPrintF.xprintfn("Serial connection already closed");
		}
	}

	public synchronized void writePacket(Packet packet) {
		if (main.showAll)
			XPrintF.xprintfn(Common.colorComOut, packet.printPacket(-1, 79));
		writeBytes(packet.getByteArray());
	}

	@Override
	public synchronized void writeBytes(byte[] ba) {

		// Debug dump: bytes {0x0A, 0xFF} print as "0A FF" len: 2; a null array prints an empty
		// dump and returns without writing.
		if (MAIN.ProdMod_ShowExtraBytesCom) {
			if (ba == null) {
				System.out.println("Bytes: \"\" len: 0");
				return;
			}
			// build
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ba.length; i++) {
				sb.append(String.format("%02X", ba[i] & 0xFF));
				if (i < ba.length - 1) {
					sb.append(" ");
				}
			}
			System.out.println("Bytes: \"" + sb + "\" len: " + ba.length);
		}

		// With no port yet created, the bytes are dropped with a message rather than raising an
		// error.
		if (this.serialPort == null) {
			XPrintF.xeprintfn(Color.RED, "Serial port closed");
			return;
		}
		try {
			this.serialPort.writeBytes(ba);
		} catch (SerialPortException e) {
			XPrintF.xeprintfn(Color.RED, "Serial port exception when writing");
		}
	}

	@Override
	public void writeString(String s) {
		XPrintF.xprintfn(Common.colorComOut, s);
		writeBytes(s.getBytes(Common.defCharset));
	}
}
