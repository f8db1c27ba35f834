package pl.galsano.workbench.functionalities;

import javax.swing.JOptionPane;

import pl.galsano.workbench.ownhtmlwrapper.HtmlWrapper;

/**
* The class provides graphic information services
*/
public class Dialog {
	
	/** Error window */
	public static void error(String fms, Object... args) {
		// All methods pass fms to String.format, so a literal '%' must be "%%". A null parent
		// centres the window on screen.
		JOptionPane.showMessageDialog(null, String.format(fms, args), "Błąd", JOptionPane.ERROR_MESSAGE);
	}
	
	/** Warning window */
	public static void warning(String fms, Object... args) {
		JOptionPane.showMessageDialog(null, String.format(fms, args), "Uwaga", JOptionPane.WARNING_MESSAGE);
	}
	

	/** Warning window */
	public static void warningCourierNew(String fms, Object... args) {
		JOptionPane.showMessageDialog(null, HtmlWrapper.lineLeftCouriernew(String.format(fms, args)), "Uwaga", JOptionPane.WARNING_MESSAGE);
	}
	
	/** Window with information */
	public static void info(String fms, Object... args) {
		JOptionPane.showMessageDialog(null, String.format(fms, args), "Info", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/** Information window with question and answer*/
	public static boolean question(String fms, Object... args) {
		// 0 is YES_OPTION; NO and a closed window give false.
		if(JOptionPane.showConfirmDialog(null, String.format(fms, args), "Pytanie", JOptionPane.YES_NO_OPTION) == 0)	return true;
		return false;
	}
	
	/**
	 * Question window with YES, NO and CANCEL answers
	 * @return -1 - CANCEL, 0 - NO or window closed, 1 - YES
	 */
	public static int questionCancel(String fms, Object... args) {
		// YES(0) maps to 1, NO(1) to 0, CANCEL(2) to -1, and CLOSED(-1) falls to default 0.
		switch(JOptionPane.showConfirmDialog (null, String.format(fms, args), "Pytanie", JOptionPane.YES_NO_CANCEL_OPTION))
			{
			case 0:	{
				return 1;
			}
			case 1: {
				return 0;
			}
			case 2: {
				return -1;
			}
			default: {
				return 0;
			}
			
			}
	}
	
}
