/*
 * Loads fixed sets of PNG images into static lists, reading them from the classpath when the code
 * runs from a directory, or out of its own jar through ZipFile otherwise. Each loader finds its
 * location from MAIN's code source and strips the leading slash from Windows drive paths. A
 * missing image is logged and skipped, so a list can be shorter than its name array and later
 * indices shift. The outputs and language lists stay null until their loader runs, while iconList
 * is appended to on each loadIconList call.
 */
package util;

import ctrl.MAIN;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

public class Images {
	
	private static final String[] IconImageNames = new String[]{
		"icon32c.png",
		"icon48c.png",
		"icon256c.png"
	};

	private static final String[] OutputsImageNames = new String[]{
		"awariaGSM.png",
		"awariakomunikacji.png",
		"awariasystemu.png",
		"czasnawejscie.png",
		"czasnawyjscie.png",
		"lustrzana.png",
		"napad.png",
		"potwierdzeniedostarczeniaalarmu.png",
		"rozbr(stan).png",
		"sabotaz.png",
		"Slababateria.png",
		"syrena.png",
		"szczeknieciauzbIsyrena.png",
		"szczeknieciauzbr.png",
		"uzb(stan).png",
		"zdalniesterowanebistabilne.png",
		"zdalniesterowanemonostabilne.png",
	    "vsp.png"
	};

	private static final String[] LanguageImageNames = new String[]{
			"pl.png",
			"en.png"
		};

	/**
	 * Shared and appended to, never cleared, so calling loadIconList twice holds each icon twice.
	 */
	public static List<Image> iconList = new ArrayList<>();
	/**
	 * Null until loadOutputsImagesList runs, then replaced by a complete new list.
	 */
	private static List<Image> outputsImageList = null;
	private static List<Image> languageImageList = null;
	
	private Images() { }

	public static List<Image> getOutputsImageList() { return outputsImageList; }
	public static List<Image> getLanguageImageList() { return languageImageList; }

	//===================Loader===============
	public static void copyInputStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// Copies in 1 KB chunks until read returns -1 at end of stream.
		while((len = in.read(buffer)) >= 0)
			out.write(buffer, 0, len);
		out.flush();
	}

	/**
	 * Returns the bytes of the first entry whose name matches case-insensitively; otherwise throws
	 * FileNotFoundException.
	 */
	public static byte[] getFile(File zip, String fileName) throws FileNotFoundException , ZipException, IOException  {
		String filename = fileName;
		if (!zip.exists()) {
			throw new FileNotFoundException(zip.getName());
		}
		
		// Normalises the name to zip form: "\resources\icon32c.png" becomes
		// "resources/icon32c.png".
		while (filename.charAt(0) == '/' || filename.charAt(0) == '\\')
			filename = filename.substring(1);
		
		if (filename.contains("\\"))
			filename = filename.replace("\\", "/");
		
		ZipFile zipFile = new ZipFile(zip);
		
		byte[] result = null;
		boolean fileFinded = false;
		Enumeration<? extends ZipEntry> entries = zipFile.entries(); 
		ZipEntry entry;
		while (!fileFinded && entries.hasMoreElements()) {
			entry = entries.nextElement();
			if (entry.getName().equalsIgnoreCase(filename)) {
				ByteArrayOutputStream output;
				copyInputStream(zipFile.getInputStream(entry), output = new ByteArrayOutputStream());
				result = output.toByteArray();
				fileFinded = true;
				zipFile.close();
				output.close();
				return result;
			}
		}
		zipFile.close();
		throw new FileNotFoundException(filename);
	}

	public static List<Image> loadIconList() {
		String currentJar = "";
		try {
			currentJar = MAIN.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			// A URI path such as "/C:/app.jar" becomes "C:/app.jar" so File can open it.
			if (currentJar.matches("/[A-Za-z]:.*"))//hack for windows
				currentJar = currentJar.substring(1);
			// A directory means classes are unpacked, so resources come from the classpath;
			// otherwise the location is treated as the jar.
			boolean dir = new File(currentJar).isDirectory();
			XPrintF.xprintfn("Dir: " + dir + ":" + currentJar);

            String path;
	        InputStream is;
            for (String name : IconImageNames) {
				path = "resources\\"+name;
				is = null;
				if (dir) {
					is = ClassLoader.getSystemResourceAsStream(path.replace('\\', '/'));
				} else {
					try {
						is = new ByteArrayInputStream(getFile(new File(currentJar), path));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (ZipException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (is != null) {
					// Try-with-resources closes the stream after decoding, whether reading
					// succeeds or fails.
					try (InputStream in = is) {
						Image image = ImageIO.read(in);
						iconList.add(image);
					} catch (IOException no) {}
				} else {
					// Missing images are only logged and skipped.
					XPrintF.xprintfn("Not found: %s", path);
				}
            }
		} catch (URISyntaxException e) {
		}
		XPrintF.xprintfn("Current jar: %s", currentJar);
		// If the location URI could not be parsed, no icons are loaded and the list is returned as
		// it was.
		return iconList;
	}
	
	public static void loadOutputsImagesList() {
		String currentJar = "";
		ArrayList<Image> imagesList = new ArrayList<>();
		try {
			currentJar = MAIN.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			if (currentJar.matches("/[A-Za-z]:.*"))//hack for windows
				currentJar = currentJar.substring(1);
			boolean dir = new File(currentJar).isDirectory();
			XPrintF.xprintfn("Dir: " + dir + ":" + currentJar);

            String path;
			InputStream is;
            for (String name : OutputsImageNames) {
				path = "resources\\images\\"+name;
				is = null;
				if (dir) {
					is = ClassLoader.getSystemResourceAsStream(path.replace('\\', '/'));
				} else
			        try {
			        	is = new ByteArrayInputStream(getFile(new File(currentJar), path));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (ZipException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				if (is != null) {
					try (InputStream in = is) {
						Image image = ImageIO.read(in);
						imagesList.add(image);
					} catch (IOException no) {}
				} else {
					XPrintF.xprintfn("Not found: %s", path);
				}
            }
		} catch (URISyntaxException e) {
		}
		XPrintF.xprintfn("Current jar: %s", currentJar);
		// Assigned only after the loop, so readers see the previous value until loading finishes.
		outputsImageList = imagesList;
	}
	
	public static void loadLanguageImagesList() {
		String currentJar = "";
		ArrayList<Image> imagesList = new ArrayList<>();
		try {
			currentJar = MAIN.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			if (currentJar.matches("/[A-Za-z]:.*"))//hack for windows
				currentJar = currentJar.substring(1);
			boolean dir = new File(currentJar).isDirectory();
			XPrintF.xprintfn("loadLanguageImagesList Dir: " + dir + ":" + currentJar);

            String path;
			InputStream is;
            for (String name : LanguageImageNames) {
				path = "resources\\language\\"+name;
				is = null;
				if (dir) {
					is = ClassLoader.getSystemResourceAsStream(path.replace('\\', '/'));
				} else
			        try {
			        	is = new ByteArrayInputStream(getFile(new File(currentJar), path));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (ZipException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				if (is != null) {
					try (InputStream in = is) {
						Image image = ImageIO.read(in);
						imagesList.add(image);
					} catch (IOException no) {}
				} else {
					XPrintF.xprintfn("loadLanguageImagesList Not found: %s", path);
				}
            }
		} catch (URISyntaxException e) {
		}
		XPrintF.xprintfn("loadLanguageImagesList Current jar: %s", currentJar);
		// Like the outputs loader, this replaces the whole list once loading completes.
		languageImageList = imagesList;
	}
}
