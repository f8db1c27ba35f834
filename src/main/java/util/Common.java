/*
 * Static helpers shared by the Swing UI and by the code that talks to the device, with no instance
 * state apart from a few static fields. The UI part covers colours and borders, file-chooser and
 * message dialogs, and recursive walks of component trees that always run on the event dispatch
 * thread. The data part covers little-endian byte packing, lenient string parsers that fall back
 * to 0 or a default, reflection collectors and Cp1250 text conversion. The device part queues
 * tasks on MAIN.getComEngine() and waits, blocking the caller, until a task reports RESP_OK or a
 * timeout expires. writeParamList sets two static flags that verifyParameters reads and clears, so
 * a verify is expected to follow the matching write.
 */
package util;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComCodesTask;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComRecordTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicComboBoxUI;

import brabelio.Bytes;

import rep.ParamKeyValue;
import rep.Parameter;

import ui.COMPortPanel;

import util.logger.Logger;

public final class Common {
	/**
	 * Throwing here stops instantiation, including a reflective call to this private constructor.
	 */
	private Common(){
		throw new AssertionError();
	}
//------------------------------------------------------------------------------------------------
//	GUI
//------------------------------------------------------------------------------------------------
	public static final Color colorRed = new Color(0xDF0000);
	public static final Color colorGreen = new Color(0x008800);
	public static final Color colorBlue = new Color(0x0000EF);
	public static final Color colorPurple = new Color(0x8800EF); 
	public static final Color colorOrange = new Color(0xEE8800);
	public static final Color colorYellow = (new Color(0xDDCC00));
	public static final Color colorMagenta = (new Color(0xBB00BB));
	public static final Color colorCyan = (new Color(0x00BBBB));
	public static final Color colorUpgradeInfo =  Color.getHSBColor(0.09f, 1.0f, 0.85f);
	public static final Color colorComOut =  Color.getHSBColor(0.46f, 1.0f, 0.8f);// jasniejsza zieleń
	public static final Color colorComIn =  Color.getHSBColor(0.56f, 1.0f, 0.8f);
	public static final Color colorTCPOut =  Color.getHSBColor(0.78f, 0.8f, 0.6f);// fiolet
	public static final Color colorTCPIn =  Color.getHSBColor(0.84f, 0.8f, 0.7f);
	public static final Color colorGreenBackground =  Color.getHSBColor(0.36f, 0.7f, 1.0f);// zielone tło
	public static final Color colorRedBackground =  Color.getHSBColor(0.0f, 0.7f, 1.0f);// czerwone tło
	public static final Color colorRedCellBackground =  Color.getHSBColor(0.0f, 0.5f, 1.0f);// jasne czerwone tło
	public static final Color colorYellowBackground =  Color.getHSBColor(0.20f, 0.7f, 1.0f);// żółte tło
	public static final Color colorError = Color.RED;
	
	public static final Border BORDER_EMPTY  =  BorderFactory.createEmptyBorder();
	/**
	 * Negative insets pull the content outward by the given pixels on the top and bottom only, so
	 * it overlaps its neighbours; NegativeBorder(2, 3) gives insets top -2, left 0, bottom -3,
	 * right 0.
	 */
	public static Border NegativeBorder(int up, int down){ return BorderFactory.createEmptyBorder(-up, 0, -down, 0); }
	public static final Border TEST_BORDER  =  BorderFactory.createLineBorder(Color.RED, 1);
	public static JPanel newBoxFiller(String txt){
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(txt), BorderLayout.CENTER);
		return p;
	}
	/**
	 * The inner empty border adds 2 px of padding on the left and right and 5 px on the bottom,
	 * inside the titled frame; the outer empty border has zero insets.
	 */
	public static Border createDefaultBorder(String title){
		return BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(title),
						BorderFactory.createEmptyBorder(0, 2, 5, 2)
				)
		);
	}
	/**
	 * Two passes are needed: the first finds the widest preferred width, and the second applies it
	 * with height h to every component. For preferred widths 40, 65 and 50 with h 20, each gets
	 * 65x20. An empty list returns width 0.
	 */
	public static Dimension syncWidth(final List<? extends  Component> list, int h) {
		final Dimension d = new Dimension(0, h);
		for (final Component c : list){ d.width = Math.max(d.width, c.getPreferredSize().width); }
		for (final Component c : list){ c.setPreferredSize(d); }
		return d;
	}
	
	public static class BufWr extends BufferedWriter{
		public BufWr(final Writer out) {
			super(out);
		}
	}
	
	/**
	 * One byte step of the reflected CRC-16 with polynomial 0xA001. Call it once per byte, passing
	 * the previous result as c; the caller chooses the start value. Only the low 8 bits of b are
	 * used, and a c that fits in 16 bits gives a result that fits in 16 bits.
	 */
	public static long calcCrc16(final long c, final int b){
		long crc = (c ^ (b & 0xFF));
		for (int i=0; i<8; i++){
			if((crc & 1) != 0){ crc = (crc >> 1) ^ 0xA001;} 
			else { crc = (crc >> 1); }
		}
		return crc;
	}

//------------------------------------------------------------------------------------------------
//	File dialogs
//------------------------------------------------------------------------------------------------
	public static class CustomFileFilter extends FileFilter{
		/**
		 * ext is stored without the leading dot and is also returned by getDefaultExt; caption is
		 * the text shown in the chooser's filter list.
		 */
		private String ext, caption;
		public CustomFileFilter(final String ext, final String caption){
			this.ext = ext; this.caption = caption;
		}
		@Override
		public boolean accept(final File f) {
			// The extension match is case-sensitive and directories are always accepted. ext is
			// given without the dot.
			if(f.isDirectory() || f.getName().endsWith("." + ext)) return true;
			return false;
		}
		@Override
		public String getDescription() {
			return caption;
		}
		public String getDefaultExt(){
			return ext;
		}
	}	

	/**
	 * setting JFileChooser options for open and save file dialogs
	 * 
	 * @param title : title displaied in dialog window
	 * @param cwd : directory appended to user.dir e.g. /firm/
	 * 
	 * @param filter : file filter
	 * @param chooser : JFileChooser to modify; if null new JFileChooser will be created
	 * 
	 * @return modified or new created JFileChooser 
	 */
	public static JFileChooser setChooserOptions(final String title, final String cwd, final FileFilter filter, JFileChooser chooser){
		if(chooser == null) chooser = new JFileChooser();
		// The path is built by plain string concatenation, so cwd must begin with its own
		// separator, as in "/firm/". An empty cwd leaves the chooser in user.dir itself.
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir") + cwd));
		chooser.setFileHidingEnabled(true);
		if(title != null)
			chooser.setDialogTitle(title);
		if(filter != null) chooser.setFileFilter(filter);
		return chooser;
	}

	/**
	 * The return code of showOpenDialog is not passed on, so the caller only gets the chooser back
	 * and must read the selection from it. The dialog is modal over MAIN.frame.
	 */
	public static JFileChooser openDialog(JFileChooser chooser){
		if(chooser == null) chooser = new JFileChooser();
		chooser.setApproveButtonText("Open");
		chooser.showOpenDialog(MAIN.frame);
		return chooser;
	}
	
	/**
	 * Returns true only for OK; Cancel or closing the window both give false.
	 */
	public static boolean confirmOverwrite(final File f){
		final int res = JOptionPane.showConfirmDialog(MAIN.frame,
				"Plik " + f.getAbsolutePath() + " już istnieje nadpisać go?",
				"Nadpisać?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if(res == JOptionPane.OK_OPTION)
			return true;
		return false;
	}
	
	/**
	 * The caption is written to the XPrintF error log before the modal dialog opens, so it is
	 * logged even while the dialog is still waiting to be dismissed.
	 */
	public static final void errorMsgDialog(final String title, final String caption){
			XPrintF.xeprintfn(caption);
			JOptionPane.showMessageDialog(MAIN.frame, caption, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Color c and marker are passed only to the XPrintF log line; the dialog itself shows plain
	 * caption text.
	 */
	public static final void infoMsgDialog(final String title, final String caption, final Color c, final String marker){
			XPrintF.xtprintfn(true, marker, c, caption);
			JOptionPane.showMessageDialog(MAIN.frame, caption, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Logs with a null colour and an empty marker.
	 */
	public static final void infoMsgDialog(final String title, final String caption){
			infoMsgDialog(title, caption, null, "");
	}

	/**
	 * Returns the typed password, or null when the dialog is cancelled or closed, or when the
	 * password is shorter than 4 or longer than 32 characters; a 3-character entry gives null.
	 */
	@SuppressWarnings("serial")
	public static final String passwordDialog(final String caption){
		final JPanel panel = new JPanel();
		final JPasswordField passwordField = new JPasswordField(10);
		panel.add(new JLabel(MAIN.language.getText(LanguageText.Haslo) + ":"));
		panel.add(passwordField);
		// Overriding selectInitialValue puts the keyboard focus in the password field when the
		// dialog opens, instead of on a button.
		final JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
			@Override
			public void selectInitialValue() {
				passwordField.requestFocusInWindow();
			}
		};
		// The dialog has no owner frame. setVisible blocks here because JOptionPane dialogs are
		// modal.
		pane.createDialog(null, caption).setVisible(true);
		final Object res = pane.getValue();
		// Closing the window leaves a value that is not an Integer, so it is handled the same way
		// as Cancel.
		if(!(res instanceof Integer) || (Integer)res != JOptionPane.OK_OPTION) return null;
		if(passwordField.getPassword().length < 4 || passwordField.getPassword().length > 32 ) return null;
		return new String(passwordField.getPassword());
	}
//------------------------------------------------------------------------------------------------
//	Time operations
//------------------------------------------------------------------------------------------------
	public static long xH(long v){ // convert decimal to hex 910 => 0x0910
		int i = 4;
		long res = 0;
		long mod = 10000;
		long div;
		while(i-- > 0){
			div = mod/10L;
			res |= ((v % mod / div) & 0x0F) << (i*4);
			mod = div;
		}
		return res; 
	}
	
	/**
	 * Evaluated once during class initialisation, so it stays fixed for the whole run.
	 */
	public static final long runDateId = getRunTimeId();
	/**
	 * @return run date as decimal digits written in hex, YYYYMMDDhhmmss, e.g: 0x20240131104512
	 */
	public static long getRunTimeId(){
		final Calendar cal = Time.getCal();
		cal.getTime();
		final long y = cal.get(Calendar.YEAR);
		final long M = cal.get(Calendar.MONTH) + 1;
		final long D = cal.get(Calendar.DAY_OF_MONTH);
		final long h = cal.get(Calendar.HOUR_OF_DAY);
		final long mi = cal.get(Calendar.MINUTE);
		final long s = cal.get(Calendar.SECOND);

		// Each field is turned into digits through xH and shifted into its own slot. The year
		// takes four digits at bits 40-55, and month, day, hour, minute and second take two digits
		// each, one byte per field below it; 45 minutes becomes 0x45 in bits 8-15.
		long id = (xH(y) << 40) | (xH(M) << 32) |
				     (xH(D) << 24) | 
				     (xH(h) << 16) | 
				    (xH(mi) << 8) | xH(s);
		id &= 0x00FFFFFFFFFFFFFFL; // clear most significant byte
		XPrintF.xprintfn("Run date: %d-%d-%d %d:%d:%d -> 0x%016xL", y, M,D,h,mi,s, id);
		return id;
	}
	
//-----------------------------------------------------------------------------
//	GUI
//-----------------------------------------------------------------------------
	public static void setEditableForAllTextFields(final boolean state, final Container con){
		final Runnable r = new Runnable(){
			@Override
			public void run() {
				for (final Component com : con.getComponents()) {
					if (com instanceof JTextField) {
						((JTextField) com).setEditable(state);
					} else if (com instanceof Container) {
						setEditableForAllTextFields(state, (Container) com);
					}
				}
			}
		};
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
	/**
	 * Sets JButton, JCheckBox and JToggleButton controls, including subclasses such as radio
	 * buttons. Any COMPortPanel subtree is skipped, so its controls keep their state. When called
	 * off the event dispatch thread the call returns before the change is applied.
	 */
	public static void setEnabledForAllButtons(final boolean state,final Container con){
		final Runnable r = new Runnable(){
			@Override
			public void run() {
				for (final Component com : con.getComponents()) {
					if (com instanceof JButton) {
						((JButton) com).setEnabled(state);
					} else if (com instanceof JCheckBox) {
						((JCheckBox) com).setEnabled(state);
					} else if (com instanceof JToggleButton) {
						((JToggleButton) com).setEnabled(state);
					} else if (com instanceof Container && !(com instanceof COMPortPanel)) {
						setEnabledForAllButtons(state, (Container) com);
					}

				}
			}
		};
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * Same walk as setEditableForAllTextFields: every nested JTextField, including password
	 * fields, gets the same text.
	 */
	public static void setTextForAllTextFields(final String text, final Container con){
		final Runnable r = new Runnable(){
			@Override
			public void run() {
				for (final Component com : con.getComponents()) {
					if (com instanceof JTextField) {
						((JTextField) com).setText(text);
					} else if (com instanceof Container) {
						setTextForAllTextFields(text, (Container) com);
					}
				}
			}
		};
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
//-----------------------------------------------------------------------------
//	APDU
//-----------------------------------------------------------------------------
	/**
	 * writes 8bit value to array of bytes at given position
	 * 
	 * @param val - value to write
	 * @param a - destination
	 * @param i - position 
	 */
	public static void putByte(long val, byte[] a, int i){
		// Only the low 8 bits of val are stored; an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		a[i++] = (byte)((val >> 0) & 0xFF);
	}
	public static long buildByte(final byte[] b, int i){
		// Masking gives the byte as an unsigned value from 0 to 255 instead of a sign-extended
		// one.
		return ((long) b[i++]) & 0x00000000FF;
	}

	/**
	 * Writes the low 32 bits little-endian into a[i..i+3]; 0x12345678 becomes 78 56 34 12 and
	 * higher bits are ignored.
	 */
	public static void putLong(long val, byte[] a, int i){
		for(int j = 0; j < 32; j+=8)
			a[i++] = (byte)((val >> j) & 0xFF);
	}
	/**
	 * Writes the low 16 bits little-endian into a[i..i+1]; 0x1234 becomes 34 12.
	 */
	public static void putWord(long val, byte[] a, int i){
		for(int j = 0; j < 16; j+=8)
			a[i++] = (byte)((val >> j) & 0xFF);
	}
	/**
	 * Collects at most 512 bytes from addr, stopping at the first zero byte, then decodes them
	 * with defCharset. With no zero byte inside the limit, 512 characters are returned. Reading
	 * past the end of the array throws.
	 */
	public static String getCString(byte[] code, int addr){
		final List<Integer> cstr = new ArrayList<Integer>();
		for(int i = 0; i < 512 && code[addr + i] != 0; i++)
			cstr.add(((int)code[addr+i]) & 0xFF);
		return stringFromBites(cstr);
	}
	/**
	 * parse long from array of four bytes 
	 */
	public static long buildLong(final byte[] b, int i){
		// Little-endian and unsigned: the bytes 78 56 34 12 give 0x12345678. Each byte is masked
		// before shifting so that negative bytes do not spread sign bits.
		long result = 0;
		for(int j = 0; j < 4; j++)
			result |= (((long)b[i + j]) & 0xFF) << (j*8);
		return result & 0x00000000FFFFFFFF;
	}
	/**
	 * parse word from array of two bytes
	 */
	public static long buildWord(final byte[] b, int i){
		// The bytes 34 12 at b[i] and b[i+1] give 0x1234.
		long result = 0;
		for(int j = 0; j < 2; j++)
			result |= (((long)b[i + j]) & 0xFF) << (j*8);
		return result & 0x00000000FFFFFFFF;
	}
	/**
	 * List form of the four-byte little-endian read. Only the low byte of each Integer counts, and
	 * a null element throws when it is unboxed.
	 */
	public static long buildLong(final List<Integer> raw, int i){
		final long a = ((long)raw.get(i++) & 0xFF) << 0;
		final long b = ((long)raw.get(i++) & 0xFF) << 8;
		final long c = ((long)raw.get(i++) & 0xFF) << 16;
		final long d = ((long)raw.get(i++) & 0xFF) << 24;
		return (a | b | c | d);
	}

	/**
	 * Reads raw[i] as the low byte and raw[i+1] as the high byte.
	 */
	public static long buildWord(final List<Integer> raw, int i){
		final long a = ((long)raw.get(i++)) & 0xFF;
		final long b = (((long)raw.get(i++) & 0xFF)) << 8;
		return (a | b);
	}

	/**
	 * Reads the first four elements.
	 */
	public static long buildLong(final List<Integer> raw){
		return buildLong(raw, 0);
	}
	/**
	 * The inverse of buildLong(List): 0x0A0B0C0D becomes [0x0D, 0x0C, 0x0B, 0x0A]; bits above 32
	 * are dropped.
	 */
	public static List<Integer> breakLong(final long val){
		final List<Integer> data = new ArrayList<>();
		data.add((int) (val >> 0 & 0xFF));
		data.add((int) (val >> 8 & 0xFF));
		data.add((int) (val >> 16 & 0xFF));
		data.add((int) (val >> 24 & 0xFF));
		return data;
	}
//-----------------------------------------------------------------------------
//	Helpers
//-----------------------------------------------------------------------------
	public static long parseFreq(String s, final double def){
		s = s.replace(',', '.');
		double d = def;
		try{
			d = Double.parseDouble(s);
		}catch(final NumberFormatException e){}
		return (long)(d * 1e6f);
	}
	
	/**
	 * Packs the first character into the high byte and the second into the low byte, so "AB" gives
	 * 0x4142. A single character gets '#' as its second byte, and any characters after the second
	 * are ignored.
	 */
	public static long parseCode(final String s){
		if (s.length() == 0) return 8995L;
		final int c1 = s.charAt(0);
		if (s.length() == 1) return (c1 << 8) | '#';
		final int c2 = s.charAt(1);
		return (c1 << 8) | c2;
	}
	public static String ipFormat(final long ip){ 
		return String.format("%d.%d.%d.%d", (ip >> 0) & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF, (ip >> 24) & 0xFF); 
	}
	/**
	 * Hours do not wrap at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
	 */
	public static String hmsFormat(final long time){
		final int h = (int)(time/3600);
		final int m = (int)(time%3600)/60;
		final int s = (int)(time%60);
		return String.format("%02d:%02d:%02d", h, m, s);
	}
	/**
	 * Minutes are not limited to 59: 3725 gives "62:05".
	 */
	public static String msFormat(final long time){
		final int m = (int)(time/60);
		final int s = (int)(time%60);
		return String.format("%02d:%02d", m, s);
	}
	/**
	 * With zeroInvalid set, 0 is shown as "--"; every other value is formatted by
	 * Time.sec2TimeDate.
	 */
	public static String timeDateFormat(final long time, boolean zeroInvalid){
		return zeroInvalid && time == 0? "--" : Time.sec2TimeDate(time);
	}
	/**
	 * Only the last three colon-separated fields are kept, and their weights are lined up from the
	 * right. "5" gives 5, "2:05" gives 125, "1:02:05" gives 3725, and "9:1:02:05" also gives 3725.
	 * A field that does not parse counts as 0, and an empty string gives 0.
	 */
	public static long parseHMS(String s){
		long sec = 0;
		String[] sa = s.split(":");
		if(sa == null || sa.length == 0)
			return 0;
		if(sa.length > 3)
			sa = Arrays.copyOfRange(sa, sa.length-3, sa.length);
		final int len = Math.min(3, sa.length);
		final int[] w = { 3600, 60, 1 };
		if(len > 0) sec += parseLong(sa[0]) * w[3-len];
		if(len > 1) sec += parseLong(sa[1]) * w[4-len];
		if(len > 2) sec += parseLong(sa[2]) * w[5-len];
		return sec;
	}
	public static long parsePIN(String s){
		long pin = 0x0000;
		while(s.length() < 4) s += "0";
		// Short input is padded on the right: "12" becomes "1200". A negative value or one with
		// five or more digits is replaced by 0xFFFF, while non-numeric text parses to 0.
		pin = parseLong(s); if(pin < 0L || pin > 9999L) pin = 0xFFFF;
		// NOWY PIN
		pin = ~(pin << 16) & 0xFFFF0000L | pin & 0xFFFFL;
		// The upper 16 bits now hold the one's complement of the PIN and the lower 16 bits hold
		// the PIN itself: 1200 (0x04B0) becomes 0xFB4F04B0, and 0xFFFF becomes 0x0000FFFF.
		XPrintF.xprintfn("pin: %08x", pin);
		return pin;
	}
	/**
	 * Uses the same padding and range rules as parsePIN but returns the plain value without the
	 * complement in the upper half; out-of-range input is logged as "?".
	 */
	public static long parsePINOld(String s){
		long pin = 0x0000;
		while(s.length() < 4) s += "0";
		pin = parseLong(s); if(pin < 0L || pin > 9999L) pin = 0xFFFF;
		XPrintF.xprintfn(pin <= 9999L ? String.format("pin: %04d", pin) : "?");
		return pin;
	}
	/**
	 * Commas become dots before parsing; anything unparseable gives 0.0.
	 */
	public static double parseDouble(String s){
		s = s.replaceAll(",", ".");
		double f = 0.d;
		try{
			f = Double.valueOf(s);
		}catch(final NumberFormatException e){}
		return f;
	}
	public static long parseIP(String s){
		s = s.replace(',', '.');
		final String[] a = s.split("\\.");
		if(a.length != 4) return 0;
		long res = 0xFFFFFFFFL & ((((Integer.parseInt(a[0]) & 0xFF) << 0)
				|((Integer.parseInt(a[1]) & 0xFF) << 8) 
				|((Integer.parseInt(a[2]) & 0xFF) << 16) 
				|((Integer.parseInt(a[3]) & 0xFF) << 24)));
		return res;
	}
	/**
	 * Returns 0 for text that cannot be parsed, including null, because Long.parseLong reports
	 * null as a NumberFormatException.
	 */
	public static long parseLong(final String s){
		long l = 0;
		try{
			l = Long.parseLong(s);
		}catch(final NumberFormatException e){}
		return l;
	}
	/**
	 * Parses hex digits without a prefix: "ff" gives 255, while "0xff" fails and gives 0.
	 */
	public static long parseHex(final String s){
		long l = 0;
		try{
			l = Long.parseLong(s, 16);
		}catch(final NumberFormatException e){}
		return l;
	}
//-----------------------------------------------------------------------------
// Code Fragments
//-----------------------------------------------------------------------------
	public static void runOnEDT(final Runnable r){
		if(SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}
//-----------------------------------------------------------------------------
// byte to integer and vice versa
//-----------------------------------------------------------------------------
	public static List<Integer> byteArrToIntList(final byte[] bytes){
		final List<Integer> intList = new ArrayList<Integer>();
		for(final byte b : bytes){
			intList.add(b & 0xFF);
		}
		return intList;
	}

//-----------------------------------------------------------------------------
// Reflection
//-----------------------------------------------------------------------------
	static <T> void fromArrayToCollection(T[] a, Collection<T> c) {
		// Elements are appended in array order.
		for (T o : a) { c.add(o); }
	}
	/**
	 * Scans only the fields declared by the object's own class, not inherited ones. A field is
	 * taken only if its declared type is exactly memberList's runtime class: with an ArrayList,
	 * fields declared as List are skipped. The field's value is added as one element. A field that
	 * cannot be read is logged and skipped.
	 */
	public static <T> List<T> getMembers(List<T> memberList, Object object, final String prefix) {
		for (final Field field : object.getClass().getDeclaredFields()) {
			try {
				if(prefix != null && prefix.length() > 0)
					if(!field.getName().startsWith(prefix))
						continue;
				@SuppressWarnings("rawtypes")
				Class c = field.getType();
				if(c == memberList.getClass()) {
					@SuppressWarnings("unchecked")
					T member = (T)field.get(object);
					memberList.add(member);
				}
			} catch (final IllegalArgumentException | IllegalAccessException e) {
				XPrintF.xprintfn("Exception when reflecting on object ", object.toString());
				e.printStackTrace();
			}
		}
		return memberList;
	}
	
	/**
	 * Collects without any name filter.
	 */
	public static <T> List<T> buildAllActions(Class<?> cls) {
		return buildAllActions(cls, null);
	}
	
	/**
	 * The element type comes from the first type argument of the field named allActions in cls.
	 * Static fields whose declared type is exactly that class are collected, in the order
	 * getDeclaredFields returns them, and that order is not guaranteed. If cls has no allActions
	 * field, the result is null; if that field's type is not parameterized, the cast throws
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> buildAllActions(Class<?> cls, final String prefix) {
		List<T> memberList = new ArrayList<T>();
		try {
			Field targetList = cls.getDeclaredField("allActions");
			final ParameterizedType targetType = (ParameterizedType) targetList.getGenericType();
			if (targetType.getActualTypeArguments().length < 1) {
				return null;
			}
			final Type genType = targetType.getActualTypeArguments()[0];
			for (final Field field : cls.getDeclaredFields()) {
				try {
					if (!(Modifier.isStatic(field.getModifiers())))
						continue;
					if (prefix != null && prefix.length() > 0)
						if (!field.getName().startsWith(prefix))
							continue;
					@SuppressWarnings("rawtypes")
					Class c = field.getType();
					if (c == genType)
						memberList.add((T) field.get(null));
				} catch (final IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return memberList;
		} catch (SecurityException | NoSuchFieldException e1) {
		}
		return null;
	}
//-----------------------------------------------------------------------------
// Charsets
//-----------------------------------------------------------------------------
	public static Charset defCharset = Charset.forName("Cp1250");
	
	/**
	 * Encodes with the mutable public defCharset, which starts as Cp1250; stringFromBites and
	 * getCString decode with the same field, so a change to it affects all three.
	 */
	public static List<Integer> bitesForString(final String str){
		final List<Integer> bites = new ArrayList<Integer>(str.length());
		for(final Byte bb: Bytes.asList(str.getBytes(defCharset))){
			final byte b = bb;
			bites.add((int)b & 0xFF);
		}
		return bites;
	}
	
	/**
	 * Each value is cut to its low 8 bits before decoding, so 0x141 is treated as 0x41.
	 */
	public static String stringFromBites(final List<Integer> bites){
		int i = 0;
		final byte[] byteArray = new byte[bites.size()];
		for(int bite : bites)
			byteArray[i++] = (byte) (bite & 0xFF);
		return new String(byteArray, defCharset);
	}

//-----------------------------------------------------------------------------
// listeners
//-----------------------------------------------------------------------------
	public static interface Listener {
		void stateChanged(Object o, Object pState, Object nState);
	}
	
	public static interface Observable {
		Object addListener(Listener listener);
		void removeListener(Listener listener);
	}

	/**
	 * The whole UI delegate is replaced, so any look-and-feel specific combo UI is discarded. A
	 * later updateUI call installs the default UI again and brings the arrow back.
	 */
	public static void removeButtonFromCmb(final JComboBox cmb){
		// UI whose arrow button takes no space
		cmb.setUI(new BasicComboBoxUI(){
			// A zero-size, hidden button keeps BasicComboBoxUI working while leaving no visible
			// arrow.
			@Override
			protected JButton createArrowButton() {
				final JButton button = new JButton();
				button.setPreferredSize(new Dimension(0, 0));
				button.setVisible(false);
				return button;
			}
		});
	}

	public enum MCU{ Unknown, ATmega128, ATmega1280, ATmega2561 }
	public enum Protocol{ Unknown, Bazyl, Smok }

	/**
	 * Only RESP_OK ends the wait early; a task that ends in any other state is still waited on
	 * until the timeout before the exception is thrown. The calling thread is blocked for the
	 * whole wait.
	 */
	public static void executeTask(ComTask task) throws Exception{
		// 5sec for simple tasks
		long EXEC_TASK_TIMEOUT = 5000l;
		// and 30sec for write/read codes task
		if(task instanceof ComCodesTask) EXEC_TASK_TIMEOUT = 30000l;

		// Parameter tasks take the retrying path: two attempts of 30 s each, with an exception if
		// both fail. The 5 s and 30 s values above are not used for them.
		if(task instanceof ComParamTask){
			executeComParamTask((ComParamTask)task, 2, 30000l, true);
			return;
		}

		// exec task
		MAIN.getComEngine().queueTask(task);
		// The wait loop checks the state continuously with no pause between checks.
		long startTime = System.currentTimeMillis();
		while ((System.currentTimeMillis() - startTime) < EXEC_TASK_TIMEOUT
				&& task.getState() != ComTask.State.RESP_OK) {
		} //TODO add some more sensible wait and retries

		//TODO add multiple retries support, place it in COM engine maybe?
		if (task.getState() != ComTask.State.RESP_OK) {
			throw new Exception(MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniem));
		}
	}

	/**
	 * Unlike executeTask, a ComParamTask gets one attempt and does not throw on timeout, so a
	 * failed parameter task returns silently. Other tasks still throw after 1 s, or after 20 s for
	 * codes tasks.
	 */
	public static void fastExecuteTask(ComTask task) throws Exception{
		// 1sec for simple tasks
		long EXEC_TASK_TIMEOUT = 1000l;
		// and 20sec for write/read codes task
		if(task instanceof ComCodesTask) EXEC_TASK_TIMEOUT = 20000l;

		if(task instanceof ComParamTask){
			executeComParamTask((ComParamTask)task, 1, EXEC_TASK_TIMEOUT, false);
			return;
		}

		// exec task
		MAIN.getComEngine().queueTask(task);
		long startTime = System.currentTimeMillis();
		while ((System.currentTimeMillis() - startTime) < EXEC_TASK_TIMEOUT
				&& task.getState() != ComTask.State.RESP_OK) {
		} //TODO add some more sensible wait and retries

		//TODO add multiple retries support, place it in COM engine maybe?
		if (task.getState() != ComTask.State.RESP_OK) {
			throw new Exception(MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniem));
		}
	}
	
	/**
	 * Each attempt queues a fresh copy from createNewTask, and taskToExec itself is never queued,
	 * so the caller's object does not change state. The state is checked every 10 ms, and each
	 * failed attempt logs "TASK TIMEOUT". retries must be at least 1, because with 0 the task is
	 * still null at the final check.
	 */
	public static void executeComParamTask(ComParamTask taskToExec, final int retries, final long exeTimeout, final boolean enableThtows) throws Exception{
		ComParamTask task = null;

		for(int i = 0; i < retries; i++){
			task = taskToExec.createNewTask();
			MAIN.getComEngine().queueTask(task);
			long startTime = System.currentTimeMillis();
			while (task.getState() != ComTask.State.RESP_OK && (System.currentTimeMillis() - startTime) < exeTimeout) {
				msleep(10);
			}
			if (task.getState() == ComTask.State.RESP_OK) break;
			Logger.getInstance().log("TASK TIMEOUT", Color.red);
		}
		// After the last attempt the state is printed, and then the method either throws or
		// returns quietly, depending on the flag.
		if (task.getState() != ComTask.State.RESP_OK) {
			System.err.println("\nstate: " + task.getState() + " " + task.getId());
			if(enableThtows) throw new Exception(MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniem));
			else return;
		}
	}

	/**
	 * A single read attempt with no retry. It sleeps before each state check, so even an instant
	 * answer takes about 10 ms, and a timeout of 0 or less returns false on the first pass.
	 */
	public static boolean exeRdParams(ArrayList<Parameter> list, final long exeTimeout) {
		ComParamTask task = new ComParamTask(list, false);
		task = task.createNewTask();
			MAIN.getComEngine().queueTask(task);
			long startTime = System.currentTimeMillis();
			do{
				if((System.currentTimeMillis() - startTime) >= exeTimeout) {
					XPrintF.xprintfn("SPERCIAL RD PARMS TASK TIMEOUT.");
					return false;
				}
				msleep(10);
			} while(task.getState() != ComTask.State.RESP_OK);
		return true;
	}
	
	/**
	 * Two attempts of 30 s, each with a new task built from taskId. The error text is fixed and
	 * not looked up through MAIN.language.
	 */
	public static void executeComParamTask(TaskId taskId) throws Exception{
		// 30sec
		long EXEC_TASK_TIMEOUT = 30000l;

		ComParamTask task = null;

		for(int i = 0; i < 2; i++){
			task = new ComParamTask(taskId);
			MAIN.getComEngine().queueTask(task);
			long startTime = System.currentTimeMillis();
			while (task.getState() != ComTask.State.RESP_OK && (System.currentTimeMillis() - startTime) < EXEC_TASK_TIMEOUT) {
				msleep(10);
			}
			if (task.getState() == ComTask.State.RESP_OK) break;
			Logger.getInstance().log("TASK TIMEOUT", Color.red);
		}
		if (task.getState() != ComTask.State.RESP_OK) {
			System.err.println("state: " + task.getState() + " " + task.getId());
			throw new Exception("Błąd komunikacji z urządzeniem");
		}
	}

	/**
	 * @param readoutAddress in sectors
	 * @param stop when set, waiting for the task is abandoned
	 */
	public static void executeComRecordTask(TaskId taskId, long readoutAddress, AtomicBoolean stop) throws Exception{
		// 30sec
		long EXEC_TASK_TIMEOUT = 30000l;

		// Up to 7 attempts of 30 s, each with a new ComRecordTask for the same address.
		ComRecordTask task = null;

		for(int i = 0; i < 7; i++){
			task = new ComRecordTask(taskId, readoutAddress);
			MAIN.getComEngine().queueTask(task);

			long startTime = System.currentTimeMillis();
			while (task.getState() != ComTask.State.RESP_OK && (System.currentTimeMillis() - startTime) < EXEC_TASK_TIMEOUT){
				// Setting stop makes the method return without an exception, so the caller cannot
				// tell an abandoned read from a successful one. The flag is checked only while
				// waiting, before each 10 ms sleep.
				if(stop.get()) {
					return;
				}
				msleep(10);

			}
			if (task.getState() == ComTask.State.RESP_OK) break;
			Logger.getInstance().log("TASK TIMEOUT", Color.red);
		}
		if (task.getState() != ComTask.State.RESP_OK) {
			System.err.println("state: " + task.getState() + " " + task.getId());
			throw new Exception("Błąd komunikacji z urządzeniem");
		}
	}

	/**
	 * An interrupt is printed and swallowed. Thread.sleep clears the interrupt status when it
	 * throws, and it is not restored, so the polling loops above keep running.
	 */
	public static void msleep(int i){
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * reads parameters in tasks of up to 10; P_JAMMING is skipped for firmware up to 218
	 */
	public static ArrayList<ParamKeyValue> readParamList(ArrayList<Parameter> list) throws Exception {

			// Batches of at most 10: 23 parameters become tasks of 10, 10 and 3. The firmware
			// check reads SYS_FIRMWARE_REVISION's current value, so that parameter must already
			// hold the device's revision.
			int singleTaskCapacity = 10;
			ArrayList<Parameter> singleTaskParams = new ArrayList<Parameter>(singleTaskCapacity);
			ArrayList<ComParamTask> tasksList = new ArrayList<ComParamTask>();
			for (Parameter param : list){
				if(param == Parameter.P_JAMMING && Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218) continue;
				singleTaskParams.add(param);
				if (singleTaskParams.size() >= singleTaskCapacity) {
					tasksList.add(new ComParamTask(singleTaskParams, false));
					// A new list is started instead of clearing the old one, because the old one
					// has just been handed to a task.
					singleTaskParams = new ArrayList<Parameter>(singleTaskCapacity);
				}

			}
			if (singleTaskParams.size() > 0) {
				tasksList.add(new ComParamTask(singleTaskParams, false));
			}

			for (ComParamTask task : tasksList) {
				// Batches run one after another; the first failure throws, and the remaining
				// batches are not sent.
				executeTask(task);
			}
			// The response has one entry per input parameter, a skipped P_JAMMING included, built
			// from the Parameter objects after all batches have finished.
			ArrayList<ParamKeyValue> response = new ArrayList<ParamKeyValue>(list.size());
			for (Parameter param : list) {
				response.add(new ParamKeyValue(param));
			}
			return response;
	}

	/**
	 * like readParamList, with shorter timeouts
	 */
	public static ArrayList<ParamKeyValue> fastReadParamList(ArrayList<Parameter> list) throws Exception {

		int singleTaskCapacity = 10;
		ArrayList<Parameter> singleTaskParams = new ArrayList<Parameter>(singleTaskCapacity);
		ArrayList<ComParamTask> tasksList = new ArrayList<ComParamTask>();
		for (Parameter param : list){
			if(param == Parameter.P_JAMMING && Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218) continue;
			singleTaskParams.add(param);
			if (singleTaskParams.size() >= singleTaskCapacity) {
				tasksList.add(new ComParamTask(singleTaskParams, false));
				singleTaskParams = new ArrayList<Parameter>(singleTaskCapacity);
			}

		}
		if (singleTaskParams.size() > 0) {
			tasksList.add(new ComParamTask(singleTaskParams, false));
		}

		for (ComParamTask task : tasksList) {
			// fastExecuteTask does not throw for parameter tasks, so this response is built even
			// when a batch timed out.
			fastExecuteTask(task);
		}
		ArrayList<ParamKeyValue> response = new ArrayList<ParamKeyValue>(list.size());
		for (Parameter param : list) {
			response.add(new ParamKeyValue(param));
		}
		return response;
	}

	/**
	 * Set by writeParamList when it replaces an output type with 0, then read and cleared by
	 * verifyParameters. Being static, they carry over between calls, so a write without a later
	 * verify leaves them set for the next verify.
	 */
	private static boolean out1jamming = false;
	private static boolean out2jamming = false;
	/**
	 * writes parameters in tasks of up to 10; jamming output types unsupported
	 * by older firmware are written as type 0
	 */
	public static void  writeParamList(final ArrayList<ParamKeyValue> list) throws Exception {
		// The first pass copies each value and string into the shared Parameter object, which the
		// write tasks then send. For example, on revision 240, OUTPUT_0_TYPE 22 matches the "> 21
		// and < 265" branch, is sent as 0 and sets out1jamming; on revision 270 the same value is
		// sent unchanged.
		for (ParamKeyValue pkv : list) {
			final Parameter param = pkv.getParameter();

			// Output type 21 is replaced by 0 when the revision is 218 or lower; that also
			// satisfies the "< 265" rule, so verification skips it through the same flag.
			if(param == Parameter.OUTPUT_0_TYPE && pkv.getValue() == 21 && Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218){
				out1jamming = true;
				param.value = 0;
				param.string=pkv.getString();
				RShelper.printfRS("RSDEBUG wyj 1 switch to 0 type");
			}
			else if(param == Parameter.OUTPUT_1_TYPE && pkv.getValue() == 21 && Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218){
				out2jamming = true;
				param.value = 0;
				param.string=pkv.getString();
				RShelper.printfRS("RSDEBUG wyj 2 switch to 0 type");
			}
			else if(param == Parameter.P_JAMMING && Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218){
				//nic nie restujem bo  P_JAMMING jest tylko do odczytu. czyli nie warto przeklejać tutaj.
				System.err.println("P_JAMMING - nie wgrywaj parametru P_JAMMING");
			}
			else if(param == Parameter.OUTPUT_1_TYPE && pkv.getValue()> 21 && Parameter.SYS_FIRMWARE_REVISION.getValue() < 265){
				// Any type above 21 is replaced by 0 when the revision is below 265.
				out2jamming = true;
				param.value = 0;
				param.string = pkv.getString();
				RShelper.printfRS("RSDEBUG wyj 2 switch to 0 type");
			}
			else if(param == Parameter.OUTPUT_0_TYPE && pkv.getValue() > 21 && Parameter.SYS_FIRMWARE_REVISION.getValue() < 265){
				out1jamming = true;
				param.value = 0;
				param.string = pkv.getString();
				RShelper.printfRS("RSDEBUG wyj 1 switch to 0 type");
			}
			else{
				// Normal case: the requested value and string are copied over unchanged.
				param.value = pkv.getValue();
				param.string=pkv.getString();
			}
			RShelper.printfRS("START RSDEBUG: " + String.format("[%03d]", pkv.getParameter().getId()) + pkv.getParameter() + " " + param.value + " String: " + pkv.getString() + " END");
		}

		// Write batches of at most 10 run in order. A failing batch throws, and the batches before
		// it have already been written.
		int singleTaskCapacity = 10;
		ArrayList<Parameter> singleTaskParams = new ArrayList<Parameter>(singleTaskCapacity);
		ArrayList<ComParamTask> tasksList = new ArrayList<ComParamTask>();
		for (ParamKeyValue pkv : list) {
			singleTaskParams.add(pkv.getParameter());
			if (singleTaskParams.size() >= singleTaskCapacity) {
				tasksList.add(new ComParamTask(singleTaskParams,true));
				singleTaskParams = new ArrayList<Parameter>(singleTaskCapacity);
			}
		}
		if (singleTaskParams.size() > 0) {
			tasksList.add(new ComParamTask(singleTaskParams,true));
		}

		for (ComParamTask task : tasksList) {
			executeTask(task);
		}
	}

	/**
	 * reads the parameters back and compares them with the given values;
	 * values replaced by writeParamList for older firmware are not verified
	 */
	public static boolean verifyParameters(ArrayList<ParamKeyValue> list) throws Exception{

		 // The read-back goes through readParamList, so a communication failure throws instead of
		 // returning false.
		 ArrayList<Parameter> paramList = new ArrayList<Parameter>();
	     for(ParamKeyValue pkv : list) paramList.add(pkv.getParameter());
		 ArrayList<ParamKeyValue> readedList = readParamList(paramList);

		// On a size mismatch, the parameter ids are logged in pairs before the method returns
		// false.
		if(readedList.size() != list.size()){
			RShelper.printfRS("RSDebug: READ LIST HAVE DIFFERENT SIZE THEN PKVLIST" + readedList.size() + " != " + list.size());
            int i = 0;
            for(ParamKeyValue paramKeyValue : readedList){
			    RShelper.printfRS("RSDebug:" + String.format(" %03d  %03d",(paramKeyValue != null)       ? paramKeyValue.getParameter().getId()  : -1 ,
                                                                            (list.get(i) != null)         ? list.get(i).getParameter().getId()    : -1   ));
			    i++;
            }
            return false;
		}

		// Entries are compared position by position with ParamKeyValue.equals, so both lists must
		// keep the same order.
		for(int i = 0 ; i<list.size(); i++){
			if(!readedList.get(i).equals(list.get(i))){

				// These three modem timeouts never cause a failure, whatever value is read back.
				if(readedList.get(i).getParameter() == Parameter.MODEM_TIMEOUT_REPORT_GLOBAL_S || readedList.get(i).getParameter() == Parameter.MODEM_TIMEOUT_RETURN_TO_SERVER_1_MIN || readedList.get(i).getParameter() == Parameter.MODEM_CONNECTION_TEST_INTERVAL_S ) continue;
				if(readedList.get(i).getParameter() == Parameter.P_JAMMING && Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218){
					RShelper.printfRS("RSDebug: nie weryfikuj parametru P_JAMMING");
				}
				else if((readedList.get(i).getParameter() == Parameter.OUTPUT_0_TYPE && Parameter.SYS_FIRMWARE_REVISION.getValue() < 265) && out1jamming){
					// Clearing the flag means only the first mismatch on this output in a list is
					// excused; a second mismatch, or one in a later verify without a new write,
					// fails.
					RShelper.printfRS("RSDebug: nie weryfikuj parametru typ wyj out1 ");
					out1jamming = false;
				}
				else if((readedList.get(i).getParameter() == Parameter.OUTPUT_1_TYPE && Parameter.SYS_FIRMWARE_REVISION.getValue() < 265) && out2jamming){
					RShelper.printfRS("RSDebug: nie weryfikuj parametru typ wyj out2 ");
					out2jamming = false;
				}
				else {
					System.out.println(" BROKE PARAM["+i+"]: " + readedList.get(i).getParameter().getName() + ":" + readedList.get(i).getParameter().valueToString());
					System.out.println(" BROKE PARAM["+i+"]: " + list.get(i).getParameter().getName() + ":" + list.get(i).getParameter().valueToString());
					return false;
				}
			}
		}
		return true;
	}

	public static void setTextFieldCharsLimit(final JTextField textField, final int limit) {
		textField.getDocument().addUndoableEditListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				// The edit that pushed the text over the limit is undone as a whole. With a limit
				// of 5, pasting "xyz" into "abcd" leaves "abcd" instead of truncating the paste.
				if (textField.getText().length() > limit) {
					e.getEdit().undo();
				}
			}
		});
	}

	/**
	 * retries must be at least 1; with 0 the task is still null at the final check.
	 */
	public static void executeWriteCodesTask(final List<Integer> codesBlock, final int retries) throws Exception {
		// 30sec
		long EXEC_TASK_TIMEOUT = 30000l;
		ComCodesTask task = null;

		for(int i = 0; i < retries; i++){
			// A fresh write task is built from the same codesBlock on every attempt; each attempt
			// waits up to 30 s.
			task = ComCodesTask.buildWriteCodesTask(codesBlock);
			MAIN.getComEngine().queueTask(task);
			long startTime = System.currentTimeMillis();
			while (task.getState() != ComTask.State.RESP_OK && (System.currentTimeMillis() - startTime) < EXEC_TASK_TIMEOUT)
			{
				msleep(10);
			}
			if (task.getState() == ComTask.State.RESP_OK) break;
			Logger.getInstance().log("TASK TIMEOUT", Color.red);
		}

		if (task.getState() != ComTask.State.RESP_OK) {
			System.err.println("state: " + task.getState() + " " + task.getId());
			throw new Exception("Błąd komunikacji z urządzeniem");
		}
	}
}
