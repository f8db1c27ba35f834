/*
 * Saves and loads the application's configuration as one binary block of at most 16 KiB, kept in
 * memory as a list of byte values (0–255) in Integers. generateParamsBlock builds the block in
 * this order: a fixed header (signature, format version, creation time, device id, counts,
 * offsets, header CRC), the codes block from MAIN.get().codes, one framed and CRC-checked record
 * per Parameter, and a final CRC over the parameter area. parseParamsBlock checks the same layout
 * and hands the codes block and each record back to their owners. The save and load methods wrap
 * these steps in file chooser dialogs and file I/O that uses one byte per value.
 */
package rep;

import static ctrl.MAIN.frame;
import static brabelio.Preconditions.checkNotNull;
import static util.Common.confirmOverwrite;
import static util.Common.errorMsgDialog;
import static util.Common.infoMsgDialog;
import static util.Common.setChooserOptions;
import static util.XPrintF.xeprintfn;
import static util.XPrintF.xprintfn;
import static util.XPrintF.xtprintf;
import static util.XPrintF.xtprintfn;
import static util.XPrintF.xtprintnl;

import codes.BiteMatrix;

import ctrl.MAIN;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

import brabelio.Throwables;

import util.CRC;
import util.Common.CustomFileFilter;
import util.Time;

public class ParamIO {

	/**
	 * Written into every header and read back by the parser for its debug output only; it is not
	 * checked on load.
	 */
	private static final long DEVICE_ID_1 = 0x10A04100L;

	private static final long PARAMS_SIGNATURE = 0x834123AAL;
	/**
	 * Upper bound for both the generated block and the bytes read from a file: 16 * 1024 = 16384
	 * bytes.
	 */
	private static final int PARAMS_BLOCK_MAX_SIZE = 16*1024;
	/**
	 * Counts every constant, UNDEFINED_PARAM included, even though generateParamsBlock writes no
	 * record for that constant.
	 */
	private static final int PARAMS_COUNT = Parameter.values().length;
	
	/**
	 * Every parameter record is framed by these two markers, and parseParamsBlock rejects any
	 * record whose markers differ.
	 */
	private static final long PARAM_START_MARKER = 0xAA55BB66L;
	private static final long PARAM_STOP_MARKER = 0xCC77DD88L;
	
	public static final boolean DEBUG_PARAM_READ = MAIN.DEBUG_PARAM_READ;
	public static final boolean DEBUG_PARAM_WRITE = MAIN.DEBUG_PARAM_WRITE;

	public static final String H = "PARAMS: ";

	private static final String DEF_PARAMS_DIR = "/settings/";
	private static final CustomFileFilter PARAMS_FILE_FILTER = new CustomFileFilter(
			"params", "Files storing parameters (*.params)");
	
	private static final String DEFAULT_CONFIG_FILE = "settings/default.params";


	private ParamIO() {
	}
	
	
	
	public static boolean saveParamsToFile() {

		JFileChooser chooser = setChooserOptions(
				"Save current configuration to file", DEF_PARAMS_DIR,
				PARAMS_FILE_FILTER, null);
		int result = chooser.showSaveDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// The cast is needed to reach getDefaultExt; any other filter in the chooser gives
			// null, and then no extension is added.
			CustomFileFilter filter = (chooser.getFileFilter() instanceof CustomFileFilter) ? (CustomFileFilter) chooser
					.getFileFilter() : null;
			// When the params filter is chosen and the name it typed is not accepted, the default
			// extension is appended, so "cfg" becomes "cfg.params".
			if (filter != null && filter == PARAMS_FILE_FILTER) {
				if (!filter.accept(file)) {
					file = new File(file.getAbsolutePath() + "."
							+ filter.getDefaultExt());
				}
			}
			if (file == null) {
				result = JFileChooser.ERROR_OPTION;
			} else if (file.exists() && (!file.exists() || !confirmOverwrite(file))) {
				result = JFileChooser.CANCEL_OPTION;
			} else if(writeParamsBlockToFile(file, generateParamsBlock())) {
				infoMsgDialog("Zapis parametrów udany","PARAMS: Parametry zostały pomyślnie zapisane do pliku \"" + file.getAbsolutePath() + "\"");	
				return true;
			} else {
				errorMsgDialog("Zapis parametrów nie udany!", "PARAMS: Zapis parametrów do pliku \"" + file.getAbsolutePath() + "\" nie powiódł się!");
			}
		}
		// This point is reached on cancel, on a chooser error or after a failed write; a cancel or
		// a chooser error is also logged, and every path through here returns false.
		if(result == JFileChooser.CANCEL_OPTION)
			xtprintfn(true, H, "Anulowano zapis parametrów!");
		else if(result == JFileChooser.ERROR_OPTION)
			xeprintfn("Błąd podczas wyboru pliku do zapisu!");
		return false;
	}
	


	/**
	 * Writes the block to the file and returns false if an IOException occurs; "complete" is
	 * logged in both cases.
	 */
	public static boolean writeParamsBlockToFile(File file, List<Integer> block) {
		
		boolean result = true;
		
		xtprintf(true, H, "\nWriting parameters to file %s...", file.getAbsolutePath());
		
	    try(DataOutputStream writer = new DataOutputStream(new FileOutputStream(file))) {

	    	writeParamsBlockToWriter(block, writer);
	    	writer.close();

	    } catch (IOException e) {

	    	xeprintfn("Exception when writing parameters file: " + e.getMessage());
	        result = false;

	    }
	    
	    xtprintfn(true, H, " complete\n");
	    
		return result;
	}
	
	
	
	/**
	 * Each Integer is written as one byte, and writeByte keeps only its low 8 bits.
	 */
	private static void writeParamsBlockToWriter(List<Integer> block, DataOutputStream writer) throws IOException {

		if(block == null)
			throw new NullPointerException("Params block cannot be null");

	    for(int b:block){
	        writer.writeByte(b);
	    }
	    	    	    
	}



	/**
	 * Reads exactly size bytes, so readFully fails if the stream ends sooner. The returned list
	 * always has PARAMS_BLOCK_MAX_SIZE entries, and every entry past size stays 0.
	 */
	public static List<Integer> readParamsBlockFromStream(DataInputStream dis, int size) throws IOException {
		
		int index = 0;
        byte[] bytes = new byte[PARAMS_BLOCK_MAX_SIZE];
        dis.readFully(bytes, 0, size);

        List<Integer> block = Arrays.asList(new Integer[PARAMS_BLOCK_MAX_SIZE]);
        for (byte b: bytes) {
            // The mask turns Java's signed byte into an unsigned value, so (byte)0xAA becomes 170
            // rather than -86.
            block.set(index++, 0x000000ff & b);
        }
		
		return block;
	}



	public static List<Integer> readParamsBlockFromFile(File file){
	    
		List<Integer> block = null;
		
		xprintfn("\nReading params from file %s...", file.getAbsolutePath());
		
	    // A file longer than 16384 bytes is cut to its first 16384 bytes; a shorter file is read
	    // whole.
	    int size = (int)(file.length()>PARAMS_BLOCK_MAX_SIZE?PARAMS_BLOCK_MAX_SIZE:file.length());
	    
	    try(DataInputStream dis = new DataInputStream(new FileInputStream(file))) {

	    	block = readParamsBlockFromStream(dis, size);
	    	dis.close();
	    	
	    } catch (IOException e) {

	    	xeprintfn("Exception when reading parameters file" + e.getMessage());
	        Throwables.propagate(e);
	        
	    }
	    
	    return block;
	}


	/**
	 * Any exception from reading or parsing the fixed default file is logged and turned into a
	 * false result.
	 */
	public static synchronized boolean loadDefaultParamsFromFile() {
		
		try {
			List<Integer> block = readParamsBlockFromFile(new File(DEFAULT_CONFIG_FILE));
			parseParamsBlock(block);
			xprintfn("Default configuration loaded from " + DEFAULT_CONFIG_FILE);
			return true;
		} catch (Exception e) {
			xeprintfn("Error loading default config from " + DEFAULT_CONFIG_FILE);
			return false;
		}
		
		
		
	}

	public static synchronized boolean loadParamsFromFile() {

		File file;
		List<Integer> block;
		
		JFileChooser chooser = setChooserOptions("Open params file", DEF_PARAMS_DIR, 
				PARAMS_FILE_FILTER, null);
		
		final int res = chooser.showOpenDialog(frame);
		if (res == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			// The ".params" suffix is added only when the params filter is selected and the chosen
			// name contains no dot at all.
			if (file != null && chooser.getFileFilter()==PARAMS_FILE_FILTER && !file.getName().contains(".")) 
				file = new File(file.getAbsolutePath()+".params");
			try {
				block = readParamsBlockFromFile(file);
				parseParamsBlock(block);
				infoMsgDialog("Odczyt parametrów udany","PARAMS: Parametry zostały pomyślnie odczytane z pliku \"" + file.getAbsolutePath() + "\"");
				return true;
				
			} catch (Exception e) {
				errorMsgDialog("Odczyt parametrów nie udany!", e.getMessage() + "\nPARAMS: Odczyt parametrów z pliku \"" + file.getAbsolutePath() + "\" nie powiódł się!");
				e.printStackTrace();
			}
		}
		if(res == JFileChooser.CANCEL_OPTION)
			xtprintfn(true, H, "Anulowano odczyt parametrów!");
		else if(res == JFileChooser.ERROR_OPTION)
			xeprintfn("Błąd podczas wyboru pliku do odczytu!");
		
		return false;
	}



	/**
	 * Builds the complete block. Each offset field in the header is reserved first and filled in
	 * once its value is known.
	 */
	public static synchronized List<Integer> generateParamsBlock() {

		int hSize, paramCnt, hSizePtr, paramBlockStartPtr, paramBlockSizePtr, totalSizePtr, hCRCPtr; 
		int paramBlockStart, paramBlockSize, totalSize;
		long hCRC, paramBlockCRC;
		int crcBlockStart;
		xtprintfn(true, H, "\nEncoding Parameter Block");
		BiteMatrix matrix = new BiteMatrix(PARAMS_BLOCK_MAX_SIZE);
		
		//Header
		matrix.write32(PARAMS_SIGNATURE);
		// This is the format version; parseParamsBlock rejects any other value.
		matrix.write32(Parameter.SETTINGS_VERSION);
		
		long millis = System.currentTimeMillis();
		// The 64-bit creation time is split into a low word and a high word; the parser joins them
		// again as millis1 | (millis2 << 32).
		matrix.write32(millis & 0xffffffffL);		//byte: 8
		matrix.write32((millis>>32) & 0xffffffffL);	//byte: 12
		matrix.write32(DEVICE_ID_1);				//byte: 16
		matrix.write16(PARAMS_COUNT);				//byte: 20
		// Reserves slots for hSize (2 bytes) and for paramBlockStart, paramBlockSize, totalSize
		// and hCRC (4 bytes each). That is 5×4 + 2 + 2 + 4×4 = 40 header bytes, in the same order
		// that parseParamsBlock reads them.
		hSizePtr = matrix.getPtr();					//keeps hSize
		paramBlockStartPtr = matrix.movePtr(2);	//keeps paramBlockStart
		paramBlockSizePtr = matrix.movePtr(4);	//keeps paramBlockSize
		totalSizePtr = matrix.movePtr(4);		//keeps totalSize
		hCRCPtr = matrix.movePtr(4);			//keeps hCRC
		
		hSize = matrix.movePtr(4);
		matrix.write16(hSizePtr, hSize);
		
		//Codes block
		List<Integer> codesBlock = MAIN.get().codes.generateCodesBlock();
		
		xprintfn("HSize: %d", hSize);
		
		matrix.setPtr(hSize);
		// The codes block starts at hSize with a 4-byte length; the parser uses that length to cut
		// the codes back out.
		matrix.write32(codesBlock.size());

		for(int code : codesBlock) {
			matrix.write8(code);
		}
		
		//Parameters
		paramBlockStart = matrix.getPtr();
		matrix.set32(paramBlockStartPtr, paramBlockStart);
		paramCnt = 0;
		for(Parameter param : Parameter.values()) {
			
			if(param == Parameter.UNDEFINED_PARAM)
				continue;
			
			xtprintf(DEBUG_PARAM_WRITE, H, "%s  id:%d  type:%s  v:%d  s:%s  encoded:",
					param.name(), param.id, param.type.name(), param.value, param.string);
			
			List<Integer> paramCode = param.encode();

			//start marker, record size, id, type, code, stop marker, crc
			int wrappedBlockSize = 4 + 2 + 2 + 1 + paramCode.size() + 4 + 4;
			
			crcBlockStart = matrix.getPtr();
			matrix.write32(PARAM_START_MARKER);
			matrix.write16(wrappedBlockSize);
			matrix.write16(param.id);
			matrix.write8(param.type.id);
			xtprintf(DEBUG_PARAM_WRITE, H, "<<");
			for(int b : paramCode) {
				xtprintf(DEBUG_PARAM_WRITE, H, "%02x", b);
				matrix.write8(b);
			}
			xtprintfn(DEBUG_PARAM_WRITE, H, ">>;");
			matrix.write32(PARAM_STOP_MARKER);
			
			//Calc block CRC
			matrix.write32(CRC.calcBiteMatrixCRC(matrix.getMatrixRange(crcBlockStart, matrix.getPtr()), wrappedBlockSize-4));
			
			paramCnt++;

		}
		
		// The extra 4 bytes are room for the trailing parameter-area CRC that is written below.
		totalSize = matrix.getPtr()+4;
		paramBlockSize = totalSize - paramBlockStart;
		
		// Both sizes have to be stored before the header CRC is computed, because that CRC covers
		// these fields.
		matrix.set32(paramBlockSizePtr, paramBlockSize); 
		matrix.set32(totalSizePtr, totalSize);
		
		//Calculate hCRC
		matrix.set32(hCRCPtr, hCRC=CRC.calcBiteMatrixCRC(matrix.getMatrix(), hCRCPtr));
		// Covers the parameter area from paramBlockStart up to the trailing CRC; paramBlockSize
		// counts that CRC, so 4 is subtracted.
		paramBlockCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixRange(paramBlockStart, totalSize-4), paramBlockSize-4);
		matrix.write32(paramBlockCRC);
		
		//Print debug header matrix
		xtprintfn(DEBUG_PARAM_WRITE, H, "HEADER sig:%08x ver:%d created:%s devId:%08x paramCnt:%d",
				PARAMS_SIGNATURE, Parameter.SETTINGS_VERSION, Time.sysMillisToDateTimeStr(millis), DEVICE_ID_1, PARAMS_COUNT);
		xtprintfn(DEBUG_PARAM_WRITE, H, "HEADER hSize:%d  pbStart:%d  pBSize:%d  totalSize:%d  hCRC:%08x  pbCRC:%08x", 
				hSize, paramBlockStart, paramBlockSize, totalSize, hCRC, paramBlockCRC);
		xtprintf(DEBUG_PARAM_WRITE, H, "HEADER: ");
		for(int i=0;i<hSize;i++) {
			xtprintf(DEBUG_PARAM_WRITE, H, "%02x", matrix.get8(i));
		}
		xtprintnl(DEBUG_PARAM_WRITE);
		
		xprintfn("Stored %d params total", paramCnt);
			
		return matrix.getMatrixRange(0, totalSize);
	}
	
	

	/**
	 * Logs its message as soon as it is constructed, so each parse failure is printed even if a
	 * caller swallows it.
	 */
	public static class ParamParseException extends IOException {

		public ParamParseException(String msg) {
			super(msg);
			xeprintfn(msg);
		}
		
		public ParamParseException(String msg, Object... args) {
			// Formats the message with String.format first, so callers can pass %08x-style
			// placeholders and their arguments.
			this(String.format(msg, args));
		}

	}
	

	/**
	 * Checks the block and then applies it: first the codes block, then each parameter record
	 * through Parameter.loadFromBites. A failed check throws before anything is applied, but a bad
	 * parameter record found later throws after the codes and earlier records have already been
	 * loaded.
	 */
	public synchronized static void parseParamsBlock(List<Integer> block) throws ParamParseException{

		checkNotNull(block, "Codes block to parse is null");
		BiteMatrix matrix = new BiteMatrix(PARAMS_BLOCK_MAX_SIZE, block);
		
		//Header	
		long storedSig = matrix.read32();
		long storedVer = matrix.read32();
		long millis1 = matrix.read32();
		long millis2 = matrix.read32();
		long storedDevId = matrix.read32();
		int storedParamCnt = matrix.read16();
		int storedHSize = matrix.read16();
		int storedParamBlockStart = (int)matrix.read32();
		int storedParamBlockSize = (int)matrix.read32();
		int sTotalSize = (int)matrix.read32();
		long shCRC = matrix.read32();
		long cpbCRC, chCRC = 0, spbCRC;
		
		// The stored parameter-area CRC is the last 4 bytes before totalSize, where
		// generateParamsBlock put it.
		spbCRC = matrix.get32(sTotalSize-4);
		chCRC = CRC.calcBiteMatrixCRC(matrix.getMatrix(), storedHSize-4);
		cpbCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixRange(storedParamBlockStart, sTotalSize-4), storedParamBlockSize-4);
		
		final boolean debug = DEBUG_PARAM_READ;
		
		xtprintfn(debug, H, "Param sig:%08x ver:%d created:%s devId:%08x paramCnt:%d", 
				storedSig, storedVer, Time.sysMillisToDateTimeStr(millis1 | (millis2 << 32)), storedDevId, storedParamCnt);
		xtprintfn(debug, H, "Param hSize:%d  pbStart:%d  pBSize:%d  totalSize:%d  shCRC:%08x:%08x  pbCRC:%08x:%08x", 
				storedHSize, storedParamBlockStart, storedParamBlockSize, sTotalSize, shCRC, chCRC, spbCRC, cpbCRC);
		
		// The checks run in this order: signature, header CRC, version, parameter count and
		// parameter-area CRC. Only a wrong count is logged rather than thrown.
		if(storedSig != PARAMS_SIGNATURE)
			throw new ParamParseException("Wrong file signature, not a valid parameters file! (stored:%08x should be:%08x)",
					storedSig, PARAMS_SIGNATURE);
		if(shCRC != chCRC)
			throw new ParamParseException("Param matrix header crc error! (stored:%08x calc:%08x)", shCRC, chCRC);
		if(storedVer != Parameter.SETTINGS_VERSION)
			throw new ParamParseException("Param matrix version mismatch! (stored:%d current:%d)", 
					storedVer, Parameter.SETTINGS_VERSION);
		if(storedParamCnt != PARAMS_COUNT)
			xeprintfn("Param matrix has wrong number of parameters! (stored:%d should be:%d)", storedParamCnt, PARAMS_COUNT);
		if(spbCRC != cpbCRC)
			throw new ParamParseException("Param matrix global crc error! (stored:%08x calc:%08x)", spbCRC, cpbCRC);
		
		//Codes block
		matrix.setPtr(storedHSize);
		int storedCodesSize = (int)matrix.read32();
		// The codes bytes come right after the 4-byte length that starts at storedHSize.
		List<Integer> codesBlock = matrix.getMatrix().subList(storedHSize+4, storedHSize+4+storedCodesSize);
		MAIN.get().codes.parseCodesBlock(codesBlock);
		
		//Parameters
		int readCnt = 0;
		matrix.setPtr(storedParamBlockStart);
		for(int idx=0;idx<storedParamCnt;idx++) {
			// Stops before the trailing CRC. This check can end the loop early, because the stored
			// count includes UNDEFINED_PARAM, which has no record.
			if(matrix.getPtr() >= sTotalSize-4)
				break;
			int startMarkerPtr = matrix.getPtr();
			long startMarker = matrix.read32();
			int paramRecordSize = matrix.read16();
			// The stop marker sits 8 bytes before the record's end, with the CRC right after it. A
			// record at 100 with size 21 has its stop marker at 113, its CRC at 117, and the next
			// record at 121.
			int stopMarkerPtr = startMarkerPtr + paramRecordSize - 8;
			int crcPtr = stopMarkerPtr+4;
			long stopMarker = matrix.get32(stopMarkerPtr);
			long hcrc = matrix.get32(crcPtr);
			long ccrc = CRC.calcBiteMatrixCRC(matrix.getMatrixRange(startMarkerPtr, crcPtr), paramRecordSize-4);
			if(startMarker != PARAM_START_MARKER || stopMarker != PARAM_STOP_MARKER || hcrc != ccrc)
				throw new ParamParseException("Parameter CRC error!");
			// The pointer now sits just past the start marker and size, at the record's id field.
			Parameter param = Parameter.loadFromBites(matrix.getMatrix(), matrix.getPtr(), debug, true);
			if(param == null)
				throw new NullPointerException("Null parameter!");
			if(param == Parameter.UNDEFINED_PARAM)
				throw new ParamParseException("Undefined parameter!");
			if(param.doNotLoad())
				xtprintf(debug, ".");
			readCnt++;
			// Jumps to the next record using the stored size, however many bytes loadFromBites
			// consumed.
			matrix.setPtr(crcPtr+4);
			
		}
		
		xprintfn("Updated %d parameters", readCnt);
			
	}


}
