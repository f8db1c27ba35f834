/*
 * Opens an existing file for line-by-line text reading. The file comes either from a Swing open
 * dialog filtered to one extension or from the caller directly. Each path calls setFile, which
 * requires the file to exist, and then openFile, which creates the reader and marks the object
 * open; closeFile releases the reader.
 */
package pl.galsano.workbench.filestring;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileRx {

	private File file;
	private JFileChooser fc = null;
	private BufferedReader reader = null;
	private boolean open = false;
	
	
	/**
	 * If the dialog is cancelled, no file is set, no reader is created and isOpen stays false; a
	 * null directory falls back to ".".
	 */
	public FileRx(Component parent, String currentDirectoryPath, String filtrTypu) throws IOException {
		
		if (currentDirectoryPath == null) currentDirectoryPath = ".";
		fc = new JFileChooser(currentDirectoryPath);  //konstruktor okna wybory plików z bierz. katalogiem
		fc.setFileFilter(new FileNameExtensionFilter(new StringBuilder().append("Typ *.").append(filtrTypu).toString(), filtrTypu)); //filtr
		fc.setDialogTitle("Otw\ufffdrz plik do odczytu ...");

		if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) { 
			setFile(fc.getSelectedFile());   //przekazujemy nazwę pliku docelowego do zmiennej wewnątrz klasy			
			openFile();
		}
		
	}
	
	public FileRx(File file) throws IOException {
		setFile(file);
		openFile();
	}
	
	/**
	 * Accepts only a file that exists; null throws NullPointerException and a missing file throws
	 * IOException.
	 */
	private void setFile(File f) throws IOException {
		if(f == null) throw new NullPointerException();
		if(f.exists()) {
			file = f;
			} else {
				throw new IOException("File not exists.");
			}				
	}
	
	public File getFile() {
		return this.file;
	}
	
	private void openFile() throws IOException {
		this.reader = new BufferedReader(new FileReader(this.getFile()));
		this.setOpen(true);
	}
	
	public void closeFile() throws IOException {
		if(this.reader != null) {
			this.reader.close();
			this.reader = null;
			this.setOpen(false);
		}
	}
	
	public String readLine() throws IOException {
		return this.reader.readLine();
	}
	
	/**
	 * Appends '\n' after every line, so "a\r\nb" becomes "a\nb\n" and a final newline is added
	 * even if the file lacked one. The reader is closed afterwards, so a second call returns an
	 * empty string.
	 */
	public String readAllFile() throws IOException {
		StringBuilder sb = new StringBuilder();
		String line;
		if(this.reader != null) {
			while((line = this.reader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			this.closeFile();
		};
		return sb.toString();
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
}
