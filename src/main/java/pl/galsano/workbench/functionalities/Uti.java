package pl.galsano.workbench.functionalities;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.UIManager;

import util.XPrintF;

public class Uti {

	/**
	 * Shows the folder in the desktop's file manager. Where there is no desktop (a headless
	 * machine) or it fails, only a message is printed.
	 */
	public static void openFolder(File folder) {
		try {
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				XPrintF.xprintfn("Brak pulpitu, folder: " + folder.getAbsolutePath());
				return;
			}
			Desktop.getDesktop().open(folder);
		} catch (IOException | RuntimeException e) {
			XPrintF.xeprintfn("Nie można otworzyć folderu " + folder.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	/**
	 * Sets the system look and feel; call it before the widgets are built. On failure the
	 * current one stays.
	 */
	public static void getDressed() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * len bytes from off as upper-case hex, two digits a byte, no spaces: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String toHexStr_nos(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", data[i]));
		}
		return sb.toString();
	}

	/**
	 * The inverse of toHexStr_nos: "0AFF" gives {0x0A, 0xFF}; either case of letter.
	 * @throws NumberFormatException on a character that is not a hex digit
	 * @throws IllegalArgumentException on an odd number of digits
	 */
	public static byte[] hexStr2ByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Nieparzysta liczba cyfr hex: " + hex.length());
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new NumberFormatException("To nie jest liczba hex: " + hex);
			}
			out[i] = (byte) (hi << 4 | lo);
		}
		return out;
	}

	/**
	 * Adds text at the end of the file (relative names are in the working directory), creating it
	 * when needed. Errors are printed, not thrown.
	 */
	public static void append2File(String fileName, String text) {
		try (FileWriter fw = new FileWriter(fileName, true)) {
			fw.write(text);
		} catch (IOException e) {
			XPrintF.xeprintfn("Nie można zapisać pliku " + fileName + ": " + e.getMessage());
		}
	}
}
