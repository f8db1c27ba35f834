package pl.galsano.workbench.filestring;

import java.io.File;
import java.util.ArrayList;

/** Klasa narzędziowa z metodami statycznymi.
 */
public class FileList {

	/** Zwraca listę ścieżek bezwzględnych plików wygenerowaną na podstawie
	 * iteracji po plikach folderu podanego jako parametr wejściowy.
	 * Gdy napotka na folder, wtedy wywołuje rekurencyjnie
	 * samą siebie by wygenerować liste plików dla tego podfolderu.
	 * W ten sposób generuje liste plików dla całej struktury folderów.
	 * 
	 * @param folder folder do przeszukania
	 * @param recursively true - przeszukamy całą głębię struktury folderów,
	 * false - tylko aktualny folder
	 * @return Lista ścieżek bezwzględnych plików.
	 */
	public static ArrayList<String> getListFilesFromFolder(File folder, boolean recursively) {
	    ArrayList<String> arr = new ArrayList<String>();
	    // The folder must be an existing directory; listFiles() returns null otherwise, and the
	    // loop then throws NullPointerException. Order follows listFiles(), which is not sorted.
	    for (final File fileEntry : folder.listFiles()) {
	        if (fileEntry.isDirectory()) {
	        	if(recursively) {
	        		// Subfolder paths are spliced in where the folder was met. Folders themselves
	        		// are never added, so an empty tree gives an empty list.
	        		arr.addAll(getListFilesFromFolder(fileEntry, recursively));
	        	}
	        } else {
	            arr.add(fileEntry.getAbsolutePath());
	        }
	    }
	    return arr;
	}
	
	/** Zwraca listę ścieżek bezwzględnych plików wygenerowaną na podstawie
	 * iteracji po plikach folderu podanego jako parametr wejściowy.
	 * Gdy napotka na folder, wtedy wywołuje rekurencyjnie
	 * samą siebie by wygenerować liste plików dla tego podfolderu.
	 * W ten sposób generuje liste plików dla całej struktury folderów.
	 * 
	 * @param folder folder do przeszukania
	 * @return Lista ścieżek bezwzględnych plików.
	 */
	public static ArrayList<String> getListFilesFromFolder(File folder) {
	    // Defaults to full depth.
	    return getListFilesFromFolder(folder, true);
	}

}
