/*
 * Opens a text file for writing through a buffered writer. The file comes either from a Swing save
 * dialog filtered to one extension or from the caller directly. A constructor that gets a file
 * runs setFile, which may add the extension and creates missing folders and the file itself. It
 * then runs openFile, which either truncates or appends. Output goes through write until closeFile
 * drops the writers.
 */
package pl.galsano.workbench.filestring;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileTx {

	private File file;
	private JFileChooser fc = null;
	private BufferedWriter bw = null;
	private FileWriter fw = null;
	private String typ = null;
	
	//konsola
	private boolean enableConsole = false;
	private boolean isOpen = false;
	
	/**
	 * The extension is stored in typ before the dialog opens so that setFile can add it to the
	 * selected name; cancelling the dialog leaves no file and no writers.
	 */
	public FileTx(Component parent, String currentDirectoryPath, String filtrTypu) throws IOException {

		clearDefaultConsole();
		this.typ = filtrTypu;
		if(currentDirectoryPath == null) {
			currentDirectoryPath = ".";
		}
		
		fc = new JFileChooser(currentDirectoryPath);  //konstruktor okna wybory plików z bierz. katalogiem
		fc.setFileFilter(new FileNameExtensionFilter(new StringBuilder().append("Typ *.").append(filtrTypu).toString(), filtrTypu)); //filtr
		fc.setDialogTitle("Otw\ufffdrz plik do zapisu ..."); 	
		
		if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) { //JFileChooser.APPROVE_OPTION == 0, approve dialog
			
			setFile(fc.getSelectedFile());   //przekazujemy nazwę pliku docelowego do zmiennej wewnątrz klasy		
			this.openFile(false);
			
			this.setOpen(true);			
		}
		
	}
	
	public FileTx(File file) throws IOException {
		clearDefaultConsole();
		setFile(file);
		this.openFile(false);
	}
	
	/**
	 * With append true, output goes after the existing content; the one-argument constructor
	 * passes false, which truncates the file.
	 */
	public FileTx(File file, boolean append) throws IOException {
		clearDefaultConsole();
		setFile(file);
		this.openFile(append);
	}
	
	private void clearDefaultConsole() {
	}
	
/**
 * Adds "." plus typ when the name does not contain it anywhere. With typ "txt", "report" becomes
 * "report.txt" in the same folder, while "a.txt.bak" is kept as is. Only the dialog constructor
 * sets typ, so files passed in directly keep their names.
 */
private File keepExtensionFile(File f) {	
		if(f == null) {
			throw new NullPointerException();
		}
		
	if(typ==null) return f;
	
	String nme = f.getAbsoluteFile().getName();
	if(nme.contains(new StringBuilder().append(".").append(typ).toString())) {
		//zatrzymujemy bez zmian
	} else {
		String dir = f.getAbsoluteFile().getParent();
		String name = f.getAbsoluteFile().getName();
		f = new File(new StringBuilder().append(dir).append(File.separator).append(name).append(".").append(typ).toString());		
	}
	return f;
}
	
	/**
	 * A missing target is made absolute so that getParentFile returns its folder. Missing folders
	 * are created, then the file, and IOException is thrown if the folder or the file still does
	 * not exist.
	 */
	private void setFile(File f) throws IOException {
		if(f == null) {
			throw new NullPointerException();
		}
		f = this.keepExtensionFile(f);
		if(f.exists()) {
			file = f;
		} else {
			
			f = f.getAbsoluteFile();
			
			if(f.getParentFile().exists() == false) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			
			if(f.getParentFile().exists() == false) {
				throw new IOException("File not exists.");				
			} else {
				if(f.exists()) {
					file = f;					
				} else {
					f.createNewFile();
				}
				
				if(f.exists()) {
					file = f;
				} else {
					throw new IOException("File not exists.");
				}
			}
		}				
	}
	
	public File getFile() {
		return this.file;
	}
	
	private void openFile(boolean append) throws IOException {
		this.fw = new FileWriter(this.getFile().getAbsolutePath(), append);
		this.bw = new BufferedWriter(this.fw);
	}
	
	public void closeFile() throws IOException {
		if(this.bw != null) {
			this.bw.close();
			this.bw = null;
		}
		if(this.fw != null) {
			this.fw.close();
			this.fw = null;
		}
	}
	
	/**
	 * Once closeFile has set bw to null, writes are silently skipped instead of failing.
	 */
	public void write(String fms) throws IOException {
		if(this.bw != null) {
			this.bw.write(fms);
		}
	}
	
	/**
	 * fms is a String.format pattern, so write("%d;%s", 3, "x") writes "3;x".
	 */
	public void write(String fms, Object... args) throws IOException {
		this.write(String.format(fms, args));
	}

	public boolean isEnableConsole() {
		return enableConsole;
	}

	public void setEnableConsole(boolean enableConsole) {
		this.enableConsole = enableConsole;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
}
