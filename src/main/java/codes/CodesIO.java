/*
 * Builds, checks, stores and loads a binary codes block of at most 2048 bytes that holds each
 * event's codes, page by page. Generation walks the events twice: first to count codes per page,
 * then to write a 24-byte header, one descriptor per non-empty page and a 4-byte head per code
 * through CodesMatrix's head cursor, while the code bytes go through its body cursor. A header CRC
 * and a trailing full-block CRC close the block. Parsing checks signature, header CRC, version,
 * page count and full CRC, then rebuilds events and installs them. Static fields hold the status
 * text shown to the user.
 */
package codes;

import ctrl.MAIN;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

import pl.galsano.sia.cid.Ademcocid;
import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;

import ui.CodesTablePanel;

import util.CRC;
import util.Common;
import util.RShelper;
import util.Settings;
import util.Time;
import util.XPrintF;

public class CodesIO {

    /**
     * Stored as the first four header bytes; every parse and check tests it first and rejects the
     * block on a mismatch, before any CRC or version is trusted.
     */
    private static final long CODES_SIGNATURE = 0xdec0dec0L;

    private static final boolean DEBUG_CODES = MAIN.DEBUG_CODES_TASKS;
    private static final boolean PRINT_STORED_CODES = false;

    private static final String DEF_C_BUILD_BIN_CODES_FILE_NAME = "codes.bin"; 

    private static final String DEF_CODES_DIR = "/settings/";

    /**
     * Capacity of every CodesMatrix built here and the upper bound on bytes read from a file. Body
     * offsets are packed into 12 bits of each code head, which can address up to 4095, so every
     * offset inside this size is representable.
     */
    public static final int CODES_BLOCK_MAX_SIZE = 2048;
    public static final int CODES_SEND_CHUNK_SIZE = 512;
    public static final int CODES_RECEIVE_CHUNK_SIZE = 256;

    /**
     * Worked offsets of the header fields: signature at 0, version at 4, block size at 6, used
     * size at 8, page count at 10, time low word at 12 and high word at 16, header CRC at 20, so
     * the page descriptors start at offset 24.
     */
    private static final int CODES_INNER_HEADER_SIZE = 24; // uint32 signature + uint16 version + uint16 sizeInByte + uint16 sizeOfBlockUsed + uint16 pageCount + 2x uint32 creation time + uint32 header CRC
    private static final int CODES_PAGE_DESCRIPTOR_SIZE = 8; // uint16 pageId + uint16 codeCountOnPage + uint16 headStartOffsInBlock + uint16 headEndOffsInBlock
    /**
     * The 16-bit field packs the body offset into its low 12 bits and a mask of the pages the
     * event appears on into its top 4 bits; see CodeRep.store.
     */
    private static final int CODE_HEAD_SIZE = 4;  // uint8 eventId + uint8 enabledChannels + uint16 pagesIdsAndOffsInBody

    private static final String H = "CODES: ";
    private static final Color DBG_COLOR = new Color(0x773355);

    /**
     * Static, so turning it on through a console command or cgen affects debug output from every
     * CodesIO instance and from the static helpers alike.
     */
    public static boolean testDBG = false;

    /**
     * Source of events for generateCodesBlock; parseCodesBlock installs its result here only when
     * MAIN.device is null, and on MAIN.device otherwise.
     */
    private Device device;

    private static final String DEF_CODES_INFO = "Domyślny zestaw kodów przechowywany w terminalu";

    /**
     * Block generated once by the public constructor from the device's events at that moment;
     * resetCodesToDefault re-parses it. Null for the checking-only instance, which never parses
     * it.
     */
    private final List<Integer> defaultCodesBlock;

    /**
     * Accepts only the currently required version. Each call constructs a checking-only CodesIO,
     * which leaves the loaded codes, the shared info text and the console commands untouched.
     */
    public static boolean isCodesVersionGood(List<Integer> block) {
        // CodesMatrix is an inner class, so a CodesIO instance is needed to build one; the private
        // constructor supplies it without generating, parsing or registering anything.
        Device device = new GARTDefaultDevice().createDevice();
        CodesIO codesIO = new CodesIO(device, null);
        return codesIO.isVersionCodesOk(block);
    }

    /**
     * Debug output helpers: both print only while the build-time flag or testDBG is set, so
     * generation and parsing stay quiet otherwise.
     */
    public static void xCSprintf(String fms, Object... args) {
        if (DEBUG_CODES || testDBG) {
            XPrintF.xtprintf(true, H, DBG_COLOR, fms, args);
        }
    }

    public static void xCSprintfn(String fms, Object... args) {
        if (DEBUG_CODES || testDBG) {
            XPrintF.xtprintfn(true, H, DBG_COLOR, fms, args);
        }
    }

    /**
     * Registers three console commands; it is called from the public constructor, so each CodesIO
     * built that way adds its own set.
     */
    public void AddCMD() {
        CMD.add(new Command("cgen", "") {
            @Override
            public void execute(List<String> args) {
                // cgen switches the application offline for one generation with debug output
                // forced on, discards the generated block, then restores online mode and switches
                // debug output off even if codes_dbg_on had enabled it earlier.
                MAIN.get().setOnlineMode(false);
                testDBG = true;
                generateCodesBlock();
                testDBG = false;
                MAIN.get().setOnlineMode(true);
            }
        });

        CMD.add(new Command("codes_dbg_on", "Codes zał. komentarzy") {
            @Override
            public void execute(List<String> args) {
                testDBG = true;
            }
        });

        CMD.add(new Command("codes_dbg_off", "Codes wył. komentarzy") {
            @Override
            public void execute(List<String> args) {
                testDBG = false;
            }
        });

    }

    /**
     * Status text is kept in four static parts: info describes where the codes came from, and the
     * other three hold the last modification, device save and file save notes; getInfo joins them
     * in that order.
     */
    private static String info = "Domyślny zestaw kodów przechowywany w terminalu";

    private static String modified = "";
    private static String savedToFile = "";
    private static String savedToDevice = "";

    /**
     * Example: after setRead, then setModified, then setSavedToFile, the result is the read text,
     * then the modification note, then the not-saved-to-device note, then the file save note; a
     * later setSavedToDevice replaces only the device part.
     */
    public static String getInfo() {
        return info + modified + savedToDevice + savedToFile;
    }
    
    /**
     * Clears all three notes, so freshly read or reset codes show neither a modification nor a
     * save state.
     */
    public static void resetInfo(String text) {
        modified = "";
        savedToDevice = "";
        savedToFile = "";
        info = text;
        XPrintF.xprintfn(H + info);
    }
    
    /**
     * Starts a new status from a file read, stamped with the file name and the current time.
     */
    public static void setRead(String filename) {
        resetInfo("Zestaw kodów odczytany z pliku \"" + filename + "\" o " + Time.timestamp());
    }

    /**
     * Marks both destinations as unsaved at once. The console message is printed before modified
     * gets its ", ostatnio" prefix, so only the stored text carries it.
     */
    public static void setModified() {
        modified = " zmodyfikowany o " + Time.timestamp();
        savedToDevice = ", niezapisany do urządzenia";
        savedToFile = ", niezapisany do pliku";
        XPrintF.xprintfn(H + "Zestaw kodów został " + modified);
        modified = ", ostatnio" + modified;
    }
    
    /**
     * Replaces only the file note, leaving an earlier not-saved-to-device note from setModified in
     * place; as in setModified, the prefix is added after the console message.
     */
    public static void setSavedToFile(String filename) {
        savedToFile = " zapisany do pliku \"" + filename + "\" o " + Time.timestamp();
        XPrintF.xprintfn(H + "Zestaw kodów został" + savedToFile);
        savedToFile = ", ostatnio" + savedToFile;
    }
    
    /**
     * Same pattern as setSavedToFile for the device note; the file note stays as it was.
     */
    public static void setSavedToDevice() {
        savedToDevice = " zapisany do urządzenia o " + Time.timestamp();
        XPrintF.xprintfn(H + "Zestaw kodów został" + savedToDevice);
        savedToDevice = ", ostatnio" + savedToDevice;
    }

   

    /**
     * Byte matrix with two independent cursors: headPtr walks the header and code heads, bodyPtr
     * walks the code bytes, so one code's head and body can be handled in turn without losing
     * either position. Each access goes through the positional BiteMatrix method and then adopts
     * getPtr() as the new cursor, which relies on getPtr() pointing just past the last access.
     */
    class CodesMatrix extends BiteMatrix {

        private int headPtr, bodyPtr;

        public CodesMatrix(int capacity) {
            super(capacity);
        }

        /**
         * Wraps an existing block, for the readers that decode it.
         */
        public CodesMatrix(int capacity, List<Integer> list) {
            super(capacity, list);
        }

        public void setHeadPtr(int headPtr) {
            this.headPtr = headPtr;
        }

        public void setBodyPtr(int bodyPtr) {
            this.bodyPtr = bodyPtr;
        }

        public int getHeadPtr() {
            return headPtr;
        }

        public int getBodyPtr() {
            return bodyPtr;
        }

        /**
         * Skips bytes without writing; the generators use it to reserve the used-size and header
         * CRC fields, which are filled in once the rest of the block is known.
         */
        public int incHeadPtr(int i) {
            return headPtr += i;
        }

        public int incBodyPtr(int i) {
            return bodyPtr += i;
        }

        public CodesMatrix writeHead8(int v) {
            this.write8(headPtr, v);
            headPtr = getPtr();
            return this;
        }

        public CodesMatrix writeHead16(int v) {
            this.write16(headPtr, v);
            headPtr = getPtr();
            return this;
        }

        public CodesMatrix writeHead32(long v) {
            this.write32(headPtr, v);
            headPtr = getPtr();
            return this;
        }

        /**
         * Body writes advance only bodyPtr, so headPtr stays at the next code head while the code
         * bytes are appended.
         */
        public CodesMatrix writeBody8(int v) {
            this.write8(bodyPtr, v);
            bodyPtr = getPtr();
            return this;
        }

        public CodesMatrix writeBody32(long v) {
            this.write32(bodyPtr, v);
            bodyPtr = getPtr();
            return this;
        }

        public int readHead8() {
            int i = read8(headPtr);
            headPtr = getPtr();
            return i;
        }

        public int readHead16() {
            int i = read16(headPtr);
            headPtr = getPtr();
            return i;
        }

        public long readHead32() {
            long v = read32(headPtr);
            headPtr = getPtr();
            return v;
        }

        /**
         * Used after setBodyPtr has jumped to the offset taken from a code head; the first byte
         * read there is the code length.
         */
        public int readBody8() {
            int i = read8(bodyPtr);
            bodyPtr = getPtr();
            return i;
        }

        /**
         * Thrown only by checkSpace; generateCodesBlock and generateOutCodesBlock turn it into a
         * null result.
         */
        public class OutOfCodesMemoryException extends Exception {

            public OutOfCodesMemoryException() {
            }

            public OutOfCodesMemoryException(String message) {
                super(message);
            }

            public OutOfCodesMemoryException(String message, Throwable cause) {
                super(message, cause);
            }

            public OutOfCodesMemoryException(Throwable cause) {
                super(cause);
            }
        }

        /**
         * ptr is the first offset past the intended write. Equal to capacity still fits, only a
         * value above capacity counts as overflow.
         */
        public void checkSpace(int ptr) throws OutOfCodesMemoryException {
            if (ptr > getCapacity()) {
                throw new OutOfCodesMemoryException(String.format("Codes overflow designated memory %d > %d (hPtr:%d bPtr:%d eventId:%d",
                        ptr, CODES_BLOCK_MAX_SIZE, headPtr, bodyPtr, 0));
            }
        }
    }

    /**
     * Generates the default block from the device's events, parses it straight back so the event
     * list is rebuilt from the encoded form, sets the default status text and registers the
     * console commands. If generation fails, the block is null and the parse returns false,
     * leaving the events untouched.
     */
    public CodesIO(Device device) {
        this.device = device;
        defaultCodesBlock = generateCodesBlock();
        XPrintF.xprintfn(H + "Zainicjowano domyślny zestaw kodów przechowywanych w urządzeniu " + Time.timestamp());
        resetCodesToDefault();
        AddCMD();
    }

    /**
     * Checking-only instance: no default block generation, no reset and no console commands.
     */
    private CodesIO(Device device, List<Integer> defaultCodesBlock) {
        this.device = device;
        this.defaultCodesBlock = defaultCodesBlock;
    }

    /**
     * Re-parsing replaces the event list with the one encoded in the default block, so edits made
     * since then are lost; the status text is reset whether or not the parse succeeds.
     */
    public void resetCodesToDefault() {
        parseCodesBlock(defaultCodesBlock);
        CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.TERMINAL_DEFAULT);
        resetInfo("Domyślny zestaw kodów przechowywany w terminalu");
        
        XPrintF.xprintfn(H + "Przywrócono domyślny zestaw kodów przechowywanych w urządzeniu " + Time.timestamp());
    }

    /**
     * Encodes the device's events into a new block. Two passes are needed: the first counts codes
     * per page so the header size and head offsets are known in advance, the second writes
     * descriptors, then code heads and bodies in the same page and event order. Returns null if
     * any part would not fit in CODES_BLOCK_MAX_SIZE.
     */
    public synchronized List<Integer> generateCodesBlock() {
        int pageCnt = CodesVersion.getRequiredTotalCodesPage();
        int reuiredVersion = CodesVersion.getRequiredVersion();
        int totalCodesToWriteCnt = 0;
        // Indexed by page.idx rather than by loop position, so every page index must be below
        // pageCnt.
        int[] pageCodeCnt = new int[pageCnt];
        int[] pageHeadBlockStartOffsIn = new int[pageCnt];
        int[] pageHeadBlockEndOffsEx = new int[pageCnt];

        CodePage page;
        for (int i = 0; i < pageCnt; i++) {
            page = Event.getCodesPage().get(i);
            // An event is counted once for each page it is present on, so one event with codes on
            // three pages contributes three heads.
            pageCodeCnt[page.idx] = 0;
            for (Event ev : device.getEvents()) {
                if (ev.isCodePagePresent(page)) {
                    pageCodeCnt[page.idx]++;
                    xCSprintfn("Page: %d EVENT(%d): %s\n", page.idx, ev.id.key, ev.polishName);
                } else {
                    xCSprintfn("NOT CNT EVENT:" + ev.polishName);
                }
            }
            totalCodesToWriteCnt += pageCodeCnt[page.idx];
            xCSprintfn("Page idx: %d; PageCodeCnt: %d; Total codesToWrite: %d", page.idx, pageCodeCnt[page.idx], totalCodesToWriteCnt);
        }
        xCSprintf("\nCodes Info\nCode pages:%d, codes to store:%d, ", pageCnt, totalCodesToWriteCnt);
        for (int i = 0; i < pageCnt; i++) {
            page = Event.getCodesPage().get(i);
            xCSprintf("Page[pg:%d]:%d, ", page.idx, pageCodeCnt[page.idx]);
        }
        XPrintF.xtprintnl(DEBUG_CODES || testDBG);

        // Example: 3 pages with 10 codes each give 24 + 3 * 8 + 30 * 4 = 168, so the first body
        // byte goes at offset 168 and everything before it is header.
        int totalHeaderSize = CODES_INNER_HEADER_SIZE + pageCnt * CODES_PAGE_DESCRIPTOR_SIZE + totalCodesToWriteCnt * CODE_HEAD_SIZE;
        xCSprintfn("Total header size: %d (%d + %d + %d)", totalHeaderSize, CODES_INNER_HEADER_SIZE, pageCnt * CODES_PAGE_DESCRIPTOR_SIZE, totalCodesToWriteCnt * CODE_HEAD_SIZE);
        CodesMatrix matrix = new CodesMatrix(CODES_BLOCK_MAX_SIZE);
        try {
            // Fails before anything is written if the header alone would exceed the block.
            matrix.checkSpace(totalHeaderSize);
            matrix.setHeadPtr(0);
            matrix.writeHead32(CODES_SIGNATURE).writeHead16(reuiredVersion).
                    writeHead16(CODES_BLOCK_MAX_SIZE);
            xCSprintfn("Block size: %d ", CODES_BLOCK_MAX_SIZE);
            // used block size: 2 bytes, filled in at the end
            int headActualSizePtr = matrix.getHeadPtr();
            matrix.incHeadPtr(2);
            matrix.writeHead16(pageCnt);
            // save time
            long millis = System.currentTimeMillis();
            // Stored low word first; readers rebuild the value as low | high << 32. Example:
            // millis 0x100000002 is written as 2 and then 1.
            matrix.writeHead32(millis & 0xffffffffL).writeHead32((millis >> 32) & 0xffffffffL);
            // crc
            int headCRCPtr = matrix.getHeadPtr();
            // Leaves room for the header CRC, which can only be computed after the used size has
            // been written into the header.
            matrix.incHeadPtr(4);

            CodeRep rep;
            // Code bytes begin right after the precomputed header, so head and body regions stay
            // apart as long as the counts from the first pass match what the second pass writes.
            matrix.setBodyPtr(totalHeaderSize);
            int codeOffs = 0;
            int pageWrittenCodeCnt;
            // Writes one descriptor per non-empty page. Example with 3 pages of 10 codes: start
            // and end offsets come out as 48 to 88, 88 to 128 and 128 to 168, since codeOffs grows
            // by 40 per page and starts after the 24-byte header and 24 descriptor bytes.
            for (int i = 0; i < pageCnt; i++) {
                page = Event.getCodesPage().get(i);
                if (pageCodeCnt[page.idx] != 0) {
                    int sPtr = matrix.getHeadPtr();
                    matrix.writeHead16(page.idx).writeHead16(pageCodeCnt[page.idx]);
                    matrix.
                            writeHead16(pageHeadBlockStartOffsIn[page.idx] = CODES_INNER_HEADER_SIZE + pageCnt * CODES_PAGE_DESCRIPTOR_SIZE + codeOffs).
                            writeHead16(pageHeadBlockEndOffsEx[page.idx] = pageHeadBlockStartOffsIn[page.idx] + pageCodeCnt[page.idx] * CODE_HEAD_SIZE);
                    codeOffs += pageCodeCnt[page.idx] * CODE_HEAD_SIZE;
                    xCSprintf("Page %d descriptor: ", page.idx);
                    xCSprintfn("pgId:%d, codeCnt:%d, pageHeadStartOffsIn:%d, pageHeadBlockEndOffsEx:%d",
                            matrix.read16(sPtr), matrix.read16(sPtr + 2), matrix.read16(sPtr + 4), matrix.read16(sPtr + 6));
                }
            }

            // Must visit pages and events in the same order as the counting pass, so each page's
            // heads land inside the range its descriptor announced.
            for (int i = 0; i < pageCnt; i++) {
                page = Event.getCodesPage().get(i);
                if (pageCodeCnt[page.idx] != 0) {
                    xCSprintfn("\nPage %d codes, first code head at offs %d, body at offs %d:", page.idx, matrix.getHeadPtr(), matrix.getBodyPtr());
                    pageWrittenCodeCnt = 0;
                    rep = null;
                    for (Event ev : device.getEvents()) {
                        if (ev.isCodePagePresent(page)) {
                            xCSprintf("KEY:" + ev.id.key + ":NAME:" + ev.polishName + ": NAME:" + ev.id.name() + "ACID:" + ev.getAcid().getCidFrame() + "\n");
                            // store writes the 4-byte head at headPtr and the length-prefixed
                            // bytes at bodyPtr, checking room for the body and the trailing CRC
                            // first.
                            rep = new CodeRep(page, ev,
                                    ev.getChsAvailableBint(),
                                    ev.getChsEnabledBint(),
                                    ev.getCodeBitesFromPage(page)
                            ).store(matrix);
                            pageWrittenCodeCnt++;
                        }
                    }
                    xCSprintfn("\nWritten %d codes from page %d, final head offs %d, final body offs %d%s", pageWrittenCodeCnt, page.idx, matrix.getHeadPtr(), matrix.getBodyPtr(), rep != null ? ", final event: " + rep.event.getPolishName() : "");
                }
            }
            // The 4 extra bytes are the full-block CRC written at bodyPtr below, so the used size
            // covers everything up to and including it.
            int totalMatrixSize = matrix.getBodyPtr() + 4;
            // Order matters: the used size goes in before the header CRC is calculated, and the
            // header CRC goes in before the full CRC is calculated, so each checksum sees the
            // final values of the fields before it.
            matrix.write16(headActualSizePtr, totalMatrixSize);

            // head CRC:
            long crc = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), headCRCPtr);
            matrix.write32(headCRCPtr, crc);

            // Computed up to the current bodyPtr and appended there; parsers find it at the used
            // size minus 4.
            crc = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), matrix.getBodyPtr());
            matrix.writeBody32(crc);
            XPrintF.xtprintfn(true, "Matrix generated:" + Time.sysMillisToDateTimeStr(millis) + " Total length:%d  CRC:%08x", totalMatrixSize, crc);
        } catch (CodesMatrix.OutOfCodesMemoryException ex) {
            XPrintF.xeprintfn("Codes block creation failed");
            return null;
        }
        return matrix.getMatrixCopy();
    }

    /**
     * Same layout and same two passes as generateCodesBlock, but the events come from the caller's
     * list instead of the device, so any event list can be encoded without touching the device.
     */
    public synchronized List<Integer> generateOutCodesBlock(List<Event> eva) {
        int pageCnt = CodesVersion.getRequiredTotalCodesPage();
        int reuiredVersion = CodesVersion.getRequiredVersion();
        int totalCodesToWriteCnt = 0;
        int[] pageCodeCnt = new int[pageCnt];
        int[] pageHeadBlockStartOffsIn = new int[pageCnt];
        int[] pageHeadBlockEndOffsEx = new int[pageCnt];

        CodePage page;
        for (int i = 0; i < pageCnt; i++) {
            page = Event.getCodesPage().get(i);
            pageCodeCnt[page.idx] = 0;
            for (Event ev : eva) {
                if (ev.isCodePagePresent(page)) {
                    pageCodeCnt[page.idx]++;
                    xCSprintfn("Page: %d EVENT(%d): %s\n", page.idx, ev.id.key, ev.polishName);
                } else {
                    xCSprintfn("NOT CNT EVENT:" + ev.polishName);
                }
            }
            totalCodesToWriteCnt += pageCodeCnt[page.idx];
            xCSprintfn("Page idx: %d; PageCodeCnt: %d; Total codesToWrite: %d", page.idx, pageCodeCnt[page.idx], totalCodesToWriteCnt);
        }
        xCSprintf("\nCodes Info\nCode pages:%d, codes to store:%d, ", pageCnt, totalCodesToWriteCnt);
        for (int i = 0; i < pageCnt; i++) {
            page = Event.getCodesPage().get(i);
            xCSprintf("Page[pg:%d]:%d, ", page.idx, pageCodeCnt[page.idx]);
        }
        XPrintF.xtprintnl(DEBUG_CODES || testDBG);

        int totalHeaderSize = CODES_INNER_HEADER_SIZE + pageCnt * CODES_PAGE_DESCRIPTOR_SIZE + totalCodesToWriteCnt * CODE_HEAD_SIZE;
        xCSprintfn("Total header size: %d (%d + %d + %d)", totalHeaderSize, CODES_INNER_HEADER_SIZE, pageCnt * CODES_PAGE_DESCRIPTOR_SIZE, totalCodesToWriteCnt * CODE_HEAD_SIZE);
        CodesMatrix matrix = new CodesMatrix(CODES_BLOCK_MAX_SIZE);
        try {
            matrix.checkSpace(totalHeaderSize);
            matrix.setHeadPtr(0);
            matrix.writeHead32(CODES_SIGNATURE).writeHead16(reuiredVersion).
                    writeHead16(CODES_BLOCK_MAX_SIZE);
            xCSprintfn("Block size: %d ", CODES_BLOCK_MAX_SIZE);
            // used block size: 2 bytes, filled in at the end
            int headActualSizePtr = matrix.getHeadPtr();
            matrix.incHeadPtr(2);
            matrix.writeHead16(pageCnt);
            // save time
            long millis = System.currentTimeMillis();
            matrix.writeHead32(millis & 0xffffffffL).writeHead32((millis >> 32) & 0xffffffffL);
            // crc
            int headCRCPtr = matrix.getHeadPtr();
            matrix.incHeadPtr(4);

            CodeRep rep;
            matrix.setBodyPtr(totalHeaderSize);
            int codeOffs = 0;
            int pageWrittenCodeCnt;
            for (int i = 0; i < pageCnt; i++) {
                page = Event.getCodesPage().get(i);
                if (pageCodeCnt[page.idx] != 0) {
                    int sPtr = matrix.getHeadPtr();
                    matrix.writeHead16(page.idx).writeHead16(pageCodeCnt[page.idx]);
                    matrix.
                            writeHead16(pageHeadBlockStartOffsIn[page.idx] = CODES_INNER_HEADER_SIZE + pageCnt * CODES_PAGE_DESCRIPTOR_SIZE + codeOffs).
                            writeHead16(pageHeadBlockEndOffsEx[page.idx] = pageHeadBlockStartOffsIn[page.idx] + pageCodeCnt[page.idx] * CODE_HEAD_SIZE);
                    codeOffs += pageCodeCnt[page.idx] * CODE_HEAD_SIZE;
                    xCSprintf("Page %d descriptor: ", page.idx);
                    xCSprintfn("pgId:%d, codeCnt:%d, pageHeadStartOffsIn:%d, pageHeadBlockEndOffsEx:%d",
                            matrix.read16(sPtr), matrix.read16(sPtr + 2), matrix.read16(sPtr + 4), matrix.read16(sPtr + 6));
                }
            }

            for (int i = 0; i < pageCnt; i++) {
                page = Event.getCodesPage().get(i);
                if (pageCodeCnt[page.idx] != 0) {
                    xCSprintfn("\nPage %d codes, first code head at offs %d, body at offs %d:", page.idx, matrix.getHeadPtr(), matrix.getBodyPtr());
                    pageWrittenCodeCnt = 0;
                    rep = null;
                    for (Event ev : eva) {
                        if (ev.isCodePagePresent(page)) {
                            xCSprintf("KEY:" + ev.id.key + ":NAME:" + ev.polishName + ": NAME:" + ev.id.name() + "\n");
                            rep = new CodeRep(page, ev,
                                    ev.getChsAvailableBint(),
                                    ev.getChsEnabledBint(),
                                    ev.getCodeBitesFromPage(page)
                            ).store(matrix);
                            pageWrittenCodeCnt++;
                        }
                    }
                    xCSprintfn("\nWritten %d codes from page %d, final head offs %d, final body offs %d%s", pageWrittenCodeCnt, page.idx, matrix.getHeadPtr(), matrix.getBodyPtr(), rep != null ? ", final event: " + rep.event.getPolishName() : "");
                }
            }
            int totalMatrixSize = matrix.getBodyPtr() + 4;
            matrix.write16(headActualSizePtr, totalMatrixSize);

            // head CRC:
            long crc = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), headCRCPtr);
            matrix.write32(headCRCPtr, crc);
            crc = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), matrix.getBodyPtr());
            matrix.writeBody32(crc);
            XPrintF.xtprintfn(true, "Matrix generated:" + Time.sysMillisToDateTimeStr(millis) + " Total length:%d  CRC:%08x", totalMatrixSize, crc);
        } catch (CodesMatrix.OutOfCodesMemoryException ex) {
            XPrintF.xeprintfn("Codes block creation failed");
            return null;
        }
        return matrix.getMatrixCopy();
    }

    /**
     * Compares a stored against a calculated CRC; used only for log and message text.
     */
    public static String crc2Str(long scrc, long ccrc) {
        return scrc == ccrc ? String.format("OK") : String.format("WRONG(s:%08x != c:%08x)", scrc, ccrc);
    }

    /**
     * Validates a block without loading it. Unlike parseCodesBlock it compares against the
     * currently required version only, so a block of another accepted version still fails here.
     * Checks run in a fixed order; the first failure is logged and false returned.
     */
    public boolean isVersionCodesOk(List<Integer> block) {

        if (block != null) {
            //Codes block head
            CodesMatrix matrix = new CodesMatrix(CODES_BLOCK_MAX_SIZE, block);
            matrix.setHeadPtr(0);
            long storedSig = matrix.readHead32(); // signature is at begining
            int storedVer = matrix.readHead16();
            int storedMaxSize = matrix.readHead16();
            int storedActSize = matrix.readHead16();
            int storedPageCnt = matrix.readHead16();
            // Java evaluates the left read first, so the low word comes from offset 12 and the
            // high word from 16, matching how the generators wrote them.
            long creationMillis = matrix.readHead32() | (matrix.readHead32() << 32);
            // Taken before the stored CRC is read, with headPtr at 20, so it spans the same range
            // the generator used for the header CRC.
            long calcHeaderCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), matrix.getHeadPtr());
            long storedHeaderCRC = matrix.readHead32();
            int pageCnt = 0;
            int codesVersion = 0;
            codesVersion = CodesVersion.getRequiredVersion();
            pageCnt = CodesVersion.getRequiredTotalCodesPage();
            // Both defaults are equal, so when the full CRC is not computed the stored and
            // calculated values still match and only an earlier check can fail.
            long calcCodesCRC = 0xffffffffl; // default invalid
            long storedCodesCRC = 0xffffffffl; // default invalid
            // storedActSize is used as an offset only after signature, header CRC and version have
            // passed.
            if (storedSig == CODES_SIGNATURE && storedHeaderCRC == calcHeaderCRC && storedVer == codesVersion) {
                calcCodesCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), storedActSize - 4);
                storedCodesCRC = matrix.read32(storedActSize - 4);
            }
            xCSprintf("Codes sig:%s(%08x) ver:%d size:%d/%d pages:%d created:%s headCRC:%s fullCRC:%s",
                    storedSig == CODES_SIGNATURE ? "OK" : "WRONG", storedSig,
                    storedVer, storedActSize, storedMaxSize, storedPageCnt, Time.sysMillisToDateTimeStr(creationMillis),
                    crc2Str(storedHeaderCRC, calcHeaderCRC), crc2Str(storedCodesCRC, calcCodesCRC));
            // Codes check:
            if (storedSig != CODES_SIGNATURE) {
                XPrintF.xeprintfn("Not a valid codes file, signature wrong! (stored:%08x should be:%08x)", storedSig, CODES_SIGNATURE);
                return false;
            } else if (storedHeaderCRC != calcHeaderCRC) {
                XPrintF.xeprintfn("Matrix header crc error! %s", crc2Str(storedHeaderCRC, calcHeaderCRC));
                return false;
            } else if (storedVer != codesVersion) {
                XPrintF.xeprintfn("Matrix version mismatch! (stored:%d current:%d)", storedVer, codesVersion);
                return false;
            } else if (storedPageCnt != pageCnt) {
                XPrintF.xeprintfn("Matrix has wrong number of code pages! (stored:%d should be:%d)", storedPageCnt, Event.getTotalCodesPage());
                return false;
            } else if (storedCodesCRC != calcCodesCRC) {
                XPrintF.xeprintfn("Matrix global crc error! %s", crc2Str(storedCodesCRC, calcCodesCRC));
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a diagnostic text instead of a yes or no answer: a summary line for every non-null
     * block, then one line per failing check, so several problems are reported together. For a
     * valid block only the summary is returned.
     */
    public String getVersionCodesOkErrorMessage(List<Integer> block) {
        
        String message = "Block is null!";
        
        if (block != null) {
            //Codes block head
            CodesMatrix matrix = new CodesMatrix(CODES_BLOCK_MAX_SIZE, block);
            matrix.setHeadPtr(0);
            long storedSig = matrix.readHead32(); // signature is at begining
            int storedVer = matrix.readHead16();
            int storedMaxSize = matrix.readHead16();
            int storedActSize = matrix.readHead16();
            int storedPageCnt = matrix.readHead16();
            long creationMillis = matrix.readHead32() | (matrix.readHead32() << 32);
            long calcHeaderCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), matrix.getHeadPtr());
            long storedHeaderCRC = matrix.readHead32();
            int pageCnt = 0;
            int codesVersion = 0;
            codesVersion = CodesVersion.getRequiredVersion();
            pageCnt = CodesVersion.getRequiredTotalCodesPage();
            long calcCodesCRC = 0xffffffffl; // default invalid
            long storedCodesCRC = 0xffffffffl; // default invalid
            if (storedSig == CODES_SIGNATURE && storedHeaderCRC == calcHeaderCRC && storedVer == codesVersion) {
                calcCodesCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), storedActSize - 4);
                storedCodesCRC = matrix.read32(storedActSize - 4);
            }
            message = String.format("Codes sig:%s(%08x) ver:%d size:%d/%d pages:%d created:%s headCRC:%s fullCRC:%s\n",
                    storedSig == CODES_SIGNATURE ? "OK" : "WRONG", storedSig,
                    storedVer, storedActSize, storedMaxSize, storedPageCnt, Time.sysMillisToDateTimeStr(creationMillis),
                    crc2Str(storedHeaderCRC, calcHeaderCRC), crc2Str(storedCodesCRC, calcCodesCRC));
            // Codes check:
            if (storedSig != CODES_SIGNATURE) {
                message += String.format("Not a valid codes file, signature wrong! (stored:%08x should be:%08x)\n", storedSig, CODES_SIGNATURE);
            }
            // Independent ifs rather than an else chain, so every failing check adds its own line.
            if (storedHeaderCRC != calcHeaderCRC) {
                message += String.format("Matrix header crc error! %s\n", crc2Str(storedHeaderCRC, calcHeaderCRC));
            }
            if (storedVer != codesVersion) {
                message += String.format("Matrix version mismatch! (stored:%d current:%d)\n", storedVer, codesVersion);
            }
            if (storedPageCnt != pageCnt) {
                message += String.format("Matrix has wrong number of code pages! (stored:%d should be:%d)\n", storedPageCnt, Event.getTotalCodesPage());
            }
            // When the full CRC was skipped because an earlier check failed, both values keep
            // their equal defaults and no line is added here.
            if (storedCodesCRC != calcCodesCRC) {
                message += String.format("Matrix global crc error! %s\n", crc2Str(storedCodesCRC, calcCodesCRC));
            }
        }
        return message;
    }

    /**
     * Parse codes block BODY
     *
     * @param block codes block bints list
     * @return true if the block was valid and its codes were loaded
     */
    public synchronized boolean parseCodesBlock(List<Integer> block) {
        // Validates the block, then rebuilds the event list from its code heads and installs it on
        // MAIN.device, or on this instance's device when MAIN.device is null. Default events whose
        // keys are missing are appended disabled. Returns false on a null block or a failed check,
        // leaving the current events untouched.
        if (block != null) {
            //Codes block head
            CodesMatrix matrix = new CodesMatrix(CODES_BLOCK_MAX_SIZE, block);
            matrix.setHeadPtr(0);
            long storedSig = matrix.readHead32(); // signature is at begining
            int storedVer = matrix.readHead16();
            int storedMaxSize = matrix.readHead16();
            int storedActSize = matrix.readHead16();
            int storedPageCnt = matrix.readHead16();
            long creationMillis = matrix.readHead32() | (matrix.readHead32() << 32);
            long calcHeaderCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), matrix.getHeadPtr());
            long storedHeaderCRC = matrix.readHead32();
            int pageCnt = 0;
            int codesVersion = 0;
            // Any version on CodesVersion's list is accepted with its own page count; for other
            // versions the required version is used instead, so the version check below rejects
            // them.
            if (CodesVersion.isVersionOnList(storedVer)) {
                    pageCnt = CodesVersion.getTotalCodesPageForVersion(storedVer);
                    codesVersion = storedVer;
            } else {
                    codesVersion = CodesVersion.getRequiredVersion();
                    pageCnt = CodesVersion.getRequiredTotalCodesPage();
            }
            long calcCodesCRC = 0xffffffffl; // default invalid
            long storedCodesCRC = 0xffffffffl; // default invalid
            if (storedSig == CODES_SIGNATURE && storedHeaderCRC == calcHeaderCRC && storedVer == codesVersion) {
                calcCodesCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), storedActSize - 4);
                storedCodesCRC = matrix.read32(storedActSize - 4);
            }
            xCSprintf("Codes sig:%s(%08x) ver:%d size:%d/%d pages:%d created:%s headCRC:%s fullCRC:%s",
                    storedSig == CODES_SIGNATURE ? "OK" : "WRONG", storedSig,
                    storedVer, storedActSize, storedMaxSize, storedPageCnt, Time.sysMillisToDateTimeStr(creationMillis),
                    crc2Str(storedHeaderCRC, calcHeaderCRC), crc2Str(storedCodesCRC, calcCodesCRC));
            // Codes check:
            if (storedSig != CODES_SIGNATURE) {
                XPrintF.xeprintfn("Not a valid codes file, signature wrong! (stored:%08x should be:%08x)", storedSig, CODES_SIGNATURE);
                return false;
            } else if (storedHeaderCRC != calcHeaderCRC) {
                XPrintF.xeprintfn("Matrix header crc error! %s", crc2Str(storedHeaderCRC, calcHeaderCRC));
                return false;
            } else if (storedVer != codesVersion) {
                XPrintF.xeprintfn("Matrix version mismatch! (stored:%d current:%d)", storedVer, codesVersion);
                return false;
            } else if (storedPageCnt != pageCnt) {
                XPrintF.xeprintfn("Matrix has wrong number of code pages! (stored:%d should be:%d)", storedPageCnt, Event.getTotalCodesPage());
                return false;
            } else if (storedCodesCRC != calcCodesCRC) {
                XPrintF.xeprintfn("Matrix global crc error! %s", crc2Str(storedCodesCRC, calcCodesCRC));
                return false;
            } else {
                // The head pointer now sits at 24, on the first page descriptor, and after this
                // loop it sits on the first code head.
                int pc = storedPageCnt;
                int totalStoredCodes = 0;
                int[] pageCodeCnt = new int[pageCnt];
                int[] pageHeadBlockStartOffsIn = new int[pageCnt];
                int[] pageHeadBlockEndOffsEx = new int[pageCnt];
                XPrintF.xprintfn("Page info: ");
                while (pc-- > 0) {
                    int idx = matrix.readHead16();
                    // A page index outside the expected range would index past the per-page
                    // arrays, so the block is rejected here.
                    if (idx < 0 || idx >= pageCnt) {
                        XPrintF.xeprintfn("Matrix has wrong page idx! (stored:%d should be 0 <= idx < %d)", idx, pageCnt);
                        return false;
                    }
                    // Reads the page's code count, stores it and adds it to the total in one step.
                    totalStoredCodes += pageCodeCnt[idx] = matrix.readHead16();
                    pageHeadBlockStartOffsIn[idx] = matrix.readHead16();
                    pageHeadBlockEndOffsEx[idx] = matrix.readHead16();
                    xCSprintf("(idx:%d codes:%d HeadBlockStartOffIn:%d HeadBlockEndOffsEx:%d)",
                            idx, pageCodeCnt[idx], pageHeadBlockStartOffsIn[idx], pageHeadBlockEndOffsEx[idx]);
                }
                XPrintF.xtprintnl(DEBUG_CODES);
                // These sizes only feed the debug line; the code heads are read sequentially from
                // where the descriptors ended.
                int totalHeaderPageDescBlockSize = pageCnt * CODES_PAGE_DESCRIPTOR_SIZE;
                int totalHeaderCodePtrBlockSize = totalStoredCodes * CODE_HEAD_SIZE;
                int totalHeaderSize = CODES_INNER_HEADER_SIZE + totalHeaderPageDescBlockSize + totalHeaderCodePtrBlockSize;
                xCSprintf("Total header size:%d (%d + %d + %d)", totalHeaderSize, CODES_INNER_HEADER_SIZE, totalHeaderPageDescBlockSize, totalHeaderCodePtrBlockSize);

                // codes are stored page by page: base codes, then user codes, then acid codes
                ArrayList<Event> eventList = new ArrayList<>();
                // The heads are read as three runs: base codes, user codes, acid codes. Example:
                // 30 codes on 3 pages give 10 per run, so heads 0 to 9 become new events, 10 to 19
                // supply user codes and 20 to 29 supply acid data. Integer division sends any
                // remainder to the last run: 28 codes give runs of 9, 9 and 10.
                int totalStoredCodesFix = totalStoredCodes / pageCnt;

                // Each base head creates a new event; the list follows the order of heads in the
                // block.
                for (int i = 0; i < totalStoredCodesFix; i++) { // base codes
                    eventList.add(createEventWithBaseCode(matrix));
                }

                // A user code is merged into every base event with the same key; a user head whose
                // key has no base event is read and dropped.
                for (int i = totalStoredCodesFix; i < totalStoredCodesFix * 2; i++) { // user codes
                    Event event = createEventWithUserCode(matrix);
                    for (int j = 0; j < eventList.size(); j++) {
                        if (eventList.get(j).getKey() == event.getKey()) {
                            eventList.get(j).setUserCode(event.codes[1].getStr());
                        }
                    }
                }

                // Acid data is merged by key in the same way as user codes, and likewise dropped
                // when no base event has that key.
                for (int i = totalStoredCodesFix * 2; i < totalStoredCodes; i++) { // acid codes
                    Event event = createEventWithAcid(matrix);
                    for (int j = 0; j < eventList.size(); j++) {
                        if (eventList.get(j).getKey() == event.getKey()) {
                            eventList.get(j).setAcid(event.getAcid());
                        }
                    }
                }

                // The freshly built list replaces the event list wholesale, so events absent from
                // the block are gone until the defaults are appended below.
                if (MAIN.device == null) {
                    device.setEvents(eventList);
                } else {
                    MAIN.device.setEvents(eventList);
                }
                // adding default events ------------------
                XPrintF.xprintfn("Loaded codes count: %d", totalStoredCodesFix);
                // With no MAIN.device the defaults come from this device's parameter pack;
                // otherwise from createDefaultEvents.
                List<Event> defaultEvents = null; 
                if (MAIN.device == null) {
                   defaultEvents = GARTDefaultDevice.__createDefaultEvents(device.getEpp());
                }
                else {
                    defaultEvents = GARTDefaultDevice.createDefaultEvents(9999);
                }
                
                boolean f;
                ArrayList<Event> additionalKnownEvents = new ArrayList<>();
                // Collects default events whose key is not among the loaded events and disables
                // them, so every default event is known but only loaded ones keep their stored
                // enabled state.
                for (Event defaultEvent: defaultEvents) {
                    f = false;
                    for (Event devEvent: eventList) {
                        if (defaultEvent.getKey() == devEvent.getKey()) {
                            f = true;
                        }
                    }
                    if (f == false) {
                        defaultEvent.setEnabled(false);
                        additionalKnownEvents.add(defaultEvent);
                    }
                } 
                // The debug listing runs before the defaults are appended, so it shows only events
                // loaded from the block, printing each one's user code slot.
                int i=0;
                if (MAIN.device == null) {
                    for(Event e :device.getEvents()) {
                        RShelper.printfRS(" RSDEBUG codes: " + e.codes[1].getStr() + " idx: " + i++);
                    }
                    // Appended after the list was installed, so the defaults end up after all
                    // loaded events.
                    for (Event e: additionalKnownEvents) {
                        device.getEvents().add(e);
                    }
                    RShelper.printfRS(" RSDEBUG events size: " + device.getEvents().size());
                }
                else {
                    for(Event e: MAIN.device.getEvents()) {
                        RShelper.printfRS(" RSDEBUG codes: " + e.codes[1].getStr() + " idx: " + i++);
                    }
                    for (Event e: additionalKnownEvents) {
                        MAIN.device.getEvents().add(e);
                    }
                    RShelper.printfRS(" RSDEBUG events size: " + MAIN.device.getEvents().size());
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Parse codes block BODY
     *
     * @param block codes block bints list
     * @return true if the block was valid and its codes were loaded
     */
    public synchronized boolean parseOutCodesBlock(List<Integer> block, List<Event> eva, EventParametersPack epp) {
        // Same checks and same three-run reading as parseCodesBlock, but events are appended to
        // the caller's list eva and defaults come from the given parameter pack; no device event
        // list is replaced. eva is not cleared first, so events already in it stay and also take
        // part in the key matching.
        if (block != null) {
            //Codes block head
            CodesMatrix matrix = new CodesMatrix(CODES_BLOCK_MAX_SIZE, block);
            matrix.setHeadPtr(0);
            long storedSig = matrix.readHead32(); // signature is at begining
            int storedVer = matrix.readHead16();
            int storedMaxSize = matrix.readHead16();
            int storedActSize = matrix.readHead16();
            int storedPageCnt = matrix.readHead16();
            long creationMillis = matrix.readHead32() | (matrix.readHead32() << 32);
            long calcHeaderCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), matrix.getHeadPtr());
            long storedHeaderCRC = matrix.readHead32();
            int pageCnt = 0;
            int codesVersion = 0;
            if (CodesVersion.isVersionOnList(storedVer)) {
                    pageCnt = CodesVersion.getTotalCodesPageForVersion(storedVer);
                    codesVersion = storedVer;
            } else {
                    codesVersion = CodesVersion.getRequiredVersion();
                    pageCnt = CodesVersion.getRequiredTotalCodesPage();
            }
            long calcCodesCRC = 0xffffffffl; // default invalid
            long storedCodesCRC = 0xffffffffl; // default invalid
            if (storedSig == CODES_SIGNATURE && storedHeaderCRC == calcHeaderCRC && storedVer == codesVersion) {
                calcCodesCRC = CRC.calcBiteMatrixCRC(matrix.getMatrixCopy(), storedActSize - 4);
                storedCodesCRC = matrix.read32(storedActSize - 4);
            }
            xCSprintf("Codes sig:%s(%08x) ver:%d size:%d/%d pages:%d created:%s headCRC:%s fullCRC:%s",
                    storedSig == CODES_SIGNATURE ? "OK" : "WRONG", storedSig,
                    storedVer, storedActSize, storedMaxSize, storedPageCnt, Time.sysMillisToDateTimeStr(creationMillis),
                    crc2Str(storedHeaderCRC, calcHeaderCRC), crc2Str(storedCodesCRC, calcCodesCRC));
            // Codes check:
            if (storedSig != CODES_SIGNATURE) {
                XPrintF.xeprintfn("Not a valid codes file, signature wrong! (stored:%08x should be:%08x)", storedSig, CODES_SIGNATURE);
                return false;
            } else if (storedHeaderCRC != calcHeaderCRC) {
                XPrintF.xeprintfn("Matrix header crc error! %s", crc2Str(storedHeaderCRC, calcHeaderCRC));
                return false;
            } else if (storedVer != codesVersion) {
                XPrintF.xeprintfn("Matrix version mismatch! (stored:%d current:%d)", storedVer, codesVersion);
                return false;
            } else if (storedPageCnt != pageCnt) {
                XPrintF.xeprintfn("Matrix has wrong number of code pages! (stored:%d should be:%d)", storedPageCnt, Event.getTotalCodesPage());
                return false;
            } else if (storedCodesCRC != calcCodesCRC) {
                XPrintF.xeprintfn("Matrix global crc error! %s", crc2Str(storedCodesCRC, calcCodesCRC));
                return false;
            } else {
                int pc = storedPageCnt;
                int totalStoredCodes = 0;
                int[] pageCodeCnt = new int[pageCnt];
                int[] pageHeadBlockStartOffsIn = new int[pageCnt];
                int[] pageHeadBlockEndOffsEx = new int[pageCnt];
                XPrintF.xprintfn("Page info: ");
                while (pc-- > 0) {
                    int idx = matrix.readHead16();
                    if (idx < 0 || idx >= pageCnt) {
                        XPrintF.xeprintfn("Matrix has wrong page idx! (stored:%d should be 0 <= idx < %d)", idx, pageCnt);
                        return false;
                    }
                    totalStoredCodes += pageCodeCnt[idx] = matrix.readHead16();
                    pageHeadBlockStartOffsIn[idx] = matrix.readHead16();
                    pageHeadBlockEndOffsEx[idx] = matrix.readHead16();
                    xCSprintf("(idx:%d codes:%d HeadBlockStartOffIn:%d HeadBlockEndOffsEx:%d)",
                            idx, pageCodeCnt[idx], pageHeadBlockStartOffsIn[idx], pageHeadBlockEndOffsEx[idx]);
                }
                XPrintF.xtprintnl(DEBUG_CODES);
                int totalHeaderPageDescBlockSize = pageCnt * CODES_PAGE_DESCRIPTOR_SIZE;
                int totalHeaderCodePtrBlockSize = totalStoredCodes * CODE_HEAD_SIZE;
                int totalHeaderSize = CODES_INNER_HEADER_SIZE + totalHeaderPageDescBlockSize + totalHeaderCodePtrBlockSize;
                xCSprintf("Total header size:%d (%d + %d + %d)", totalHeaderSize, CODES_INNER_HEADER_SIZE, totalHeaderPageDescBlockSize, totalHeaderCodePtrBlockSize);

                // codes are stored page by page: base codes, then user codes, then acid codes
                int totalStoredCodesFix = totalStoredCodes / pageCnt;

                for (int i = 0; i < totalStoredCodesFix; i++) { // base codes
                    eva.add(createEventWithBaseCode(matrix));
                }

                for (int i = totalStoredCodesFix; i < totalStoredCodesFix * 2; i++) { // user codes
                    Event event = createEventWithUserCode(matrix);
                    for (int j = 0; j < eva.size(); j++) {
                        if (eva.get(j).getKey() == event.getKey()) {
                            eva.get(j).setUserCode(event.codes[1].getStr());
                        }
                    }
                }

                for (int i = totalStoredCodesFix * 2; i < totalStoredCodes; i++) { // acid codes
                    Event event = createEventWithAcid(matrix);
                    for (int j = 0; j < eva.size(); j++) {
                        if (eva.get(j).getKey() == event.getKey()) {
                            eva.get(j).setAcid(event.getAcid());
                        }
                    }
                }
                // adding default events ------------------
                XPrintF.xprintfn("Loaded codes count: %d", totalStoredCodesFix);
                // Defaults here depend only on epp, not on MAIN.device.
                List<Event> defaultEvents = GARTDefaultDevice.__createDefaultEvents(epp);
                
                boolean f;
                ArrayList<Event> additionalKnownEvents = new ArrayList<>();
                for (Event defaultEvent: defaultEvents) {
                    f = false;
                    for (Event devEvent: eva) {
                        if (defaultEvent.getKey() == devEvent.getKey()) {
                            f = true;
                        }
                    }
                    if (f == false) {
                        defaultEvent.setEnabled(false);
                        additionalKnownEvents.add(defaultEvent);
                    }
                } 
                int i=0;
                for(Event e :eva) {
                    RShelper.printfRS(" RSDEBUG codes: " + e.codes[1].getStr() + " idx: " + i++);
                }
                for (Event e: additionalKnownEvents) {
                    eva.add(e);
                }
                RShelper.printfRS(" RSDEBUG events size: " + device.getEvents().size());
                return true;
            }
        } else {
            return false;
        }
    }
        
    /**
     * Reads one code head at the head pointer and its length-prefixed body, producing a new event
     * with the code in the base slot and an empty user slot. The enabled-channel byte is converted
     * with chsAvailableBintToChList to form the channel list, then applied again as the enabled
     * set.
     */
    public Event createEventWithBaseCode(CodesMatrix matrix) {
        int eId = matrix.readHead8();
        int chsEnabledBint = matrix.readHead8();
        int offsAndOnPages = matrix.readHead16();
        // Drops the top 4 page bits, keeping the 12-bit body offset. Example: head value 0x70A8
        // points to body offset 0xA8, which is 168.
        matrix.setBodyPtr(offsAndOnPages & 0xfff);
        int len = matrix.readBody8();
        ArrayList<Integer> data = new ArrayList<>();
        Integer codeBint;
        for (int i = 0; i < len; i++) {
            codeBint = matrix.readBody8();
            data.add(codeBint);
        }
        String codeStr = Common.stringFromBites(data);
        List<Channel> channelList = Channel.chsAvailableBintToChList(chsEnabledBint);
        Event event = new Event(eId, GARTDefaultDevice.DEFA_CH, channelList, new String[]{
                codeStr, 
                ""});
        event.setChsEnabledFromBint(chsEnabledBint);
        return event;
    }
    
    /**
     * Reads head and body like createEventWithBaseCode, but puts the code in the user slot and
     * leaves the enabled channels unset; the parsers use only its key and user code.
     */
    public Event createEventWithUserCode(CodesMatrix matrix) {
        int eId = matrix.readHead8();
        int chsEnabledBint = matrix.readHead8();
        int offsAndOnPages = matrix.readHead16();
        matrix.setBodyPtr(offsAndOnPages & 0xfff);
        int len = matrix.readBody8();
        ArrayList<Integer> data = new ArrayList<>();
        Integer codeBint;
        for (int i = 0; i < len; i++) {
            codeBint = matrix.readBody8();
            data.add(codeBint);
        }
        String codeStr = Common.stringFromBites(data);
        List<Channel> channelList = Channel.chsAvailableBintToChList(chsEnabledBint);
        Event event = new Event(eId, GARTDefaultDevice.DEFA_CH, channelList, new String[]{
                "", 
                codeStr});
        return event;
    }
    
    /**
     * As createEventWithUserCode, and additionally passes the raw body bytes to Ademcocid; the
     * parsers use only its key and that result.
     */
    public Event createEventWithAcid(CodesMatrix matrix) {
        int eId = matrix.readHead8();
        int chsEnabledBint = matrix.readHead8();
        int offsAndOnPages = matrix.readHead16();
        matrix.setBodyPtr(offsAndOnPages & 0xfff);
        int len = matrix.readBody8();
        ArrayList<Integer> data = new ArrayList<>();
        Integer codeBint;
        for (int i = 0; i < len; i++) {
            codeBint = matrix.readBody8();
            data.add(codeBint);
        }
        String codeStr = Common.stringFromBites(data);
        List<Channel> channelList = Channel.chsAvailableBintToChList(chsEnabledBint);
        Event event = new Event(eId, GARTDefaultDevice.DEFA_CH, channelList, new String[]{
                "", 
                codeStr});
        event.setAcid(Ademcocid.getAdemcocid(data));
        return event;
    }
    
    /**
     * Writes a freshly generated block to codes.bin relative to the working directory; a failed
     * generation gives a logged error and no file.
     */
    public synchronized void writeCBuildCodesBinFile() {
        File file = new File(DEF_C_BUILD_BIN_CODES_FILE_NAME);
        if (file != null) {
            CodesIO.writeCodesBlockToFile(file, generateCodesBlock());
        }
    }

    /**
     * Returns false on IOException, or when the block is null from a failed generation, in which
     * case the file is not opened.
     */
    public static boolean writeCodesBlockToFile(File file, List<Integer> block) {
        boolean res = true;
        if (block == null) {
            XPrintF.xeprintfn("Codes block is null, nothing written to file %s", file.getAbsolutePath());
            return false;
        }
        XPrintF.xprintfn("\nWriting codes to file %s", file.getAbsolutePath());
        // The stream is closed by try-with-resources whether or not the write succeeds; an
        // IOException only makes the method return false.
        try (DataOutputStream writer = new DataOutputStream(new FileOutputStream(file))) {
            writeCodesBlockToWriter(block, writer);
        } catch (IOException e) {
            res = false;
            XPrintF.xeprintfn("Exception when writing to codes to binary file: \n" + e.getMessage());
        }
        return res;
    }

    /**
     * Checks each entry for null as it goes, so a null in the middle stops writing after the
     * earlier bytes have already gone to the stream.
     */
    private static void writeCodesBlockToWriter(List<Integer> block, DataOutputStream writer) throws IOException {
        if (block == null) {
            throw new NullPointerException("Codes block cannot be null");
        }
        int bIdx = 0;
        for (Integer i : block) {
            if (i == null) {
                throw new NullPointerException("Codes block cannot contain nulls");
            }
            // DataOutputStream.writeByte keeps only the low 8 bits, so each entry is expected to
            // be in 0..255 already.
            writer.writeByte(i.intValue());
            // Hex dump of the block, broken after every 64 bytes.
            XPrintF.xtprintf(false, "%02x%s", i, (++bIdx % 64 == 0 ? "\n" : ""));
        }
    }

    /**
     * Shared filter instance; the load and save methods compare the chooser's current filter to it
     * by identity to decide whether to add the .bin extension.
     */
    public static final Common.CustomFileFilter CODES_FILE_FILTER
            = new Common.CustomFileFilter("bin", "Files storing event codes (*.bin)");

    /**
     * Lets the user pick a target file, encodes the current device events into a new block and
     * writes it. Returns true only after a successful write, which also updates the file note and
     * the table status.
     */
    public boolean saveCodesToFile() {

        JFileChooser chooser;
        chooser = Common.setChooserOptions("Zapis kodów do pliku", DEF_CODES_DIR, CODES_FILE_FILTER, null);

        int result = chooser.showSaveDialog(MAIN.frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            Common.CustomFileFilter filter = (chooser.getFileFilter() instanceof Common.CustomFileFilter) ? (Common.CustomFileFilter) chooser.getFileFilter() : null;
            // When the codes filter is active and rejects the chosen name, its default extension
            // is appended, so a name typed without extension still saves as a codes file.
            if (filter != null && filter == CODES_FILE_FILTER && !filter.accept(file)) {
                file = new File(file.getAbsolutePath() + "." + filter.getDefaultExt());
            }
            if (file == null) {
                result = JFileChooser.ERROR_OPTION;
            } else if (file.exists() && (!file.exists() || !Common.confirmOverwrite(file))) {
                result = JFileChooser.CANCEL_OPTION;
            } else if (writeCodesBlockToFile(file, generateCodesBlock())) {
                Common.infoMsgDialog("Zapis kodów udany", H + "Kody zostały pomyślnie zapisane do pliku \"" + file.getAbsolutePath() + "\"");
                setSavedToFile(file.getName());   
                CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.SAVED_TO_FILE);
                return true;
            } else {
                Common.errorMsgDialog("Zapis kodów nie udany!", H + "Zapis kodów z pliku \"" + file.getAbsolutePath() + "\" nie powiódł się!");
            }
        }
        // Write failures have already shown a dialog and leave result at approve, so only a cancel
        // or a chooser error is logged here.
        if (result == JFileChooser.CANCEL_OPTION) {
            XPrintF.xprintfn(H + "Anulowano zapis kodów!");
        } else if (result == JFileChooser.ERROR_OPTION) {
            XPrintF.xeprintfn(H + "Błąd podczas wyboru pliku do zapisu!");
        }
        return false;
    }

    /**
     * Loads silently from the file remembered in Settings when it exists, without a success
     * dialog. Otherwise it falls back to a chooser and, on success, stores the chosen path in
     * Settings and saves them, so the next call loads that file directly.
     */
    public synchronized boolean hideLoadCodesFromFile() {
        File f = new File(Settings.codesFile);
        if (f.exists()) {
            // A failed parse keeps the current events and shows an error; the chooser is not
            // offered in that case.
            if (parseCodesBlock(readCodesBlockFromFile(f))) { 
                setRead(f.getName());
                MAIN.get().paramControl.validate();
                CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.READED_FROM_FILE);
                return true;
            } else {
                Common.errorMsgDialog("Odczyt kodów nie udany!", H + "Odczyt kodów z pliku \"" + f.getAbsolutePath() + "\" nie powiódł się!");
            }
        } else {
            JFileChooser chooser;
            chooser = Common.setChooserOptions("Otwórz plik z kodami", DEF_CODES_DIR, CODES_FILE_FILTER, null);
            int res = chooser.showOpenDialog(MAIN.frame);
            if (res == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                // Adds .bin only when the codes filter is selected and the name contains no dot at
                // all.
                if (file != null && chooser.getFileFilter() == CODES_FILE_FILTER && !file.getName().contains(".")) {
                    file = new File(file.getAbsolutePath() + ".bin");
                }
                if (file.exists()) {
                    if (parseCodesBlock(readCodesBlockFromFile(file))) {                        
                        Common.infoMsgDialog("Odczyt kodów udany", H + "Kody zostały pomyślnie odczytane z pliku \"" + file.getAbsolutePath() + "\"");
                        setRead(file.getName());
                        MAIN.get().paramControl.validate();
                        CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.READED_FROM_FILE);
                        // Remembered so the next hideLoadCodesFromFile call loads this file
                        // without asking.
                        Settings.codesFile = file.getAbsolutePath();
                        Settings.save();
                        return true;
                    } else {
                        Common.errorMsgDialog("Odczyt kodów nie udany!", H + "Odczyt kodów z pliku \"" + file.getAbsolutePath() + "\" nie powiódł się!");
                    }
                } else {
                    Common.errorMsgDialog("Nie znaleziono pliku!", H + "Nie znaleziono pliku \"" + file.getAbsolutePath() + "\" z którego miały zostać odczytane kody!");
                }
            } else if (res == JFileChooser.CANCEL_OPTION) {
                XPrintF.xprintfn(H + "Anulowano odczyt kodów!");
            } else if (res == JFileChooser.ERROR_OPTION) {
                XPrintF.xeprintfn(H + "Błąd podczas wyboru pliku do odczytu!");
            }
        }
        return false;
    }

    /**
     * Same as the chooser branch of hideLoadCodesFromFile, except the chosen path is not stored in
     * Settings.
     */
    public synchronized boolean loadCodesFromFile() {
        JFileChooser chooser;
        chooser = Common.setChooserOptions("Otwórz plik z kodami", DEF_CODES_DIR, CODES_FILE_FILTER, null);
        int res = chooser.showOpenDialog(MAIN.frame);
        if (res == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null && chooser.getFileFilter() == CODES_FILE_FILTER && !file.getName().contains(".")) {
                file = new File(file.getAbsolutePath() + ".bin");
            }
            if (file.exists()) {
                if (parseCodesBlock(readCodesBlockFromFile(file))) {
                    Common.infoMsgDialog("Odczyt kodów udany", H + "Kody zostały pomyślnie odczytane z pliku \"" + file.getAbsolutePath() + "\"");
                    setRead(file.getName());
                    MAIN.get().paramControl.validate();
                    CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.READED_FROM_FILE);
                    return true;
                } else {
                    Common.errorMsgDialog("Odczyt kodów nie udany!", H + "Odczyt kodów z pliku \"" + file.getAbsolutePath() + "\" nie powiódł się!");
                }
            } else {
                Common.errorMsgDialog("Nie znaleziono pliku!", H + "Nie znaleziono pliku \"" + file.getAbsolutePath() + "\" z którego miały zostać odczytane kody!");
            }
        } else if (res == JFileChooser.CANCEL_OPTION) {
            XPrintF.xprintfn(H + "Anulowano odczyt kodów!");
        } else if (res == JFileChooser.ERROR_OPTION) {
            XPrintF.xeprintfn(H + "Błąd podczas wyboru pliku do odczytu!");
        }
        return false;
    }

    /**
     * Reads exactly size bytes and returns a list of CODES_BLOCK_MAX_SIZE unsigned values. size
     * must not exceed CODES_BLOCK_MAX_SIZE; readFully throws EOFException if the stream ends
     * before size bytes arrive.
     */
    public static List<Integer> readCodesBlockFromStream(DataInputStream dis, int size) throws IOException {
        int i = 0;
        // New arrays are zero-filled, so positions from size up to the maximum come back as 0 in
        // the list.
        byte[] bytesArr = new byte[CODES_BLOCK_MAX_SIZE];
        // This method blocks until the requested number of bytes have been read, end of file is detected, or an exception is thrown.
        dis.readFully(bytesArr, 0, size);

        // Arrays.asList gives a fixed-size list backed by the array, so set works but add would
        // throw.
        List<Integer> block = Arrays.asList(new Integer[CODES_BLOCK_MAX_SIZE]);
        for (byte b : bytesArr) {
            // Masking turns Java's signed byte into 0..255; for example byte -1 becomes 255.
            block.set(i++, (int) b & 0xff); // convert byte to int
        }
        return block;
    }

    /**
     * Returns null for a file shorter than the 24-byte header, for a missing file, or on an
     * IOException; larger files are cut to their first CODES_BLOCK_MAX_SIZE bytes.
     */
    public static List<Integer> readCodesBlockFromFile(File file) {
        DataInputStream dis;
        XPrintF.xprintfn("\nReading codes from file %s...", file.getAbsolutePath());
        // Clamped so readCodesBlockFromStream never reads past its fixed buffer.
        int size = (int) (file.length() > CODES_BLOCK_MAX_SIZE ? CODES_BLOCK_MAX_SIZE : file.length());
        // File.length returns 0 for a missing file, so this check covers that case too and
        // exists() only chooses the message.
        if (file.length() < CODES_INNER_HEADER_SIZE) {
            XPrintF.xeprintf(file.exists() ? "File too short!" : "File not found!");
            return null;
        }
        // dis2 is closed on leaving the try block, after the block has been fully read.
        try (DataInputStream dis2 = new DataInputStream(new FileInputStream(file))) {
            dis = dis2;
            return readCodesBlockFromStream(dis, size);
        } catch (IOException e) {
            XPrintF.xeprintfn("Exception when reading codes: \n" + e.getMessage());
            return null;
        }
    }
    /**
     * One code entry: its event, page, channel bytes, page mask and raw bytes. The first
     * constructor prepares an entry for store; the second decodes one from a matrix.
     */
    public class CodeRep {

        boolean DEBUG = MAIN.DEBUG_CODES_TASKS;
        private Event event;
        private int chsEnabledBint;
        private int chsAvailableBint;
        /**
         * Packed 16-bit head field: body offset in bits 0 to 11, page mask in bits 12 to 15.
         */
        private int offsAndOnPages;
        private int offs;
        private int onPages;
        private CodePage page;
        private List<Integer> data;
        private String codeStr;

        public int getChsAvailableBint() {
            return chsAvailableBint;
        }

        public int getChsEnabledBint() {
            return chsEnabledBint;
        }
        
        public int getOnPages() {
            return onPages;
        }

        public int getCodeOffs() {
            return offs;
        }

        public CodePage getCodePage() {
            return page;
        }

        public String getCodeStr() {
            return codeStr;
        }

        /**
         * onPages gets a bit for every page the event is present on, not only the page this entry
         * is for. Example: an event present on pages 0 and 2 gets mask 0b101, which is 5. On page
         * 2, store replaces data with the list built from the event's Ademcocid.
         */
        public CodeRep(CodePage pagez, Event event, int chsAvailableBint, int chsEnabledBint, List<Integer> data) {
            this.page = pagez;
            this.event = event;
            this.chsEnabledBint = chsEnabledBint;
            this.chsAvailableBint = chsAvailableBint;
            this.data = data;
            for (CodePage page : Event.getCodesPage()) {
                if (event.isCodePagePresent(page)) {
                    onPages |= (1 << page.idx);
                }
            }
        }

        /**
         * Decodes the head at the matrix's head pointer. The event is looked up by key in the
         * given list; if none matches, an error is printed and the constructor returns with only
         * the id byte consumed and event left null.
         */
        public CodeRep(CodesMatrix matrix, List<Event> events, CodePage page) {
            this.page = page;
            int savedHeadPtr = matrix.getHeadPtr();
            this.event = null;
            this.offsAndOnPages = 0;
            this.chsEnabledBint = 0;
            int id = matrix.readHead8();
            
            for (Event e : events) {
                if (e.getKey() == id) {
                    event = e;
                    this.chsAvailableBint = event.getChsAvailableBint();
                    break;
                }
            }
            if (event == null) {
                XPrintF.xeprintf("Error: Event with id %d not found!", id);
                return;
            }
            
            this.chsEnabledBint = matrix.readHead8();            
            offsAndOnPages = matrix.readHead16();
            // Example: head value 0x70A8 gives page mask 7 and body offset 168.
            onPages = (offsAndOnPages >> 12) & 0xF;
            matrix.setBodyPtr(offs = (offsAndOnPages & 0xFFF));
            int len = matrix.readBody8();
            data = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                Integer codeBint = matrix.readBody8();
                data.add(codeBint);
            }
            // On page 2 the bytes are parsed into the event's Ademcocid and codeStr takes its
            // frame text; other pages decode the bytes as a string.
            if (page.idx==2) {
                event.setAcid(Ademcocid.getAdemcocid(data));
                codeStr = event.getAcid().getCidFrame();
            }
            else {
                codeStr = Common.stringFromBites(data);
            }
            XPrintF.xtprintf(true, Common.colorGreen, "\nCode id:%d en:%02x len:%d header(@0x%04x[%d]):%02x%02x%02x%02x",
                    this.event.getKey(), chsEnabledBint, data.size(), savedHeadPtr, savedHeadPtr,
                    matrix.read8(savedHeadPtr), matrix.read8(), matrix.read8(), matrix.read8());
        }

        /**
         * Writes the 4-byte head at headPtr, then the length byte followed by the data at bodyPtr.
         * On overflow the exception propagates and the generators return null.
         */
        public CodeRep store(CodesMatrix matrix) throws CodesMatrix.OutOfCodesMemoryException {
            matrix.writeHead8(this.event.getKey()).
                    writeHead8(chsEnabledBint);
            // Packs the body offset, taken before any body byte is written, with the page mask.
            // Example: bodyPtr 168 (0x0A8) and mask 7 give 0x70A8. Only page indexes 0 to 3 fit in
            // the mask.
            this.offsAndOnPages = (matrix.getBodyPtr() & 0xFFF) | ((onPages & 0x0F) << 12);
            matrix.writeHead16(offsAndOnPages);
            if (page.idx==2) {
                this.data = Ademcocid.getAdemcocidList(event.getAcid());
                // Room is needed for the length byte, the data and the final 4-byte CRC. Example:
                // at bodyPtr 2000, 43 data bytes need 2048 and fit, while 44 need 2049 and throw.
                matrix.checkSpace(matrix.getBodyPtr() + this.data.size() + 1 + 4); // +4 last CRC
                matrix.writeBody8(this.data.size());
                for (int b : data) {
                    matrix.writeBody8(b & 0xFF);
                }
            }
            else {
                matrix.checkSpace(matrix.getBodyPtr() + this.data.size() + 1 + 4); // +4 last CRC
                matrix.writeBody8(this.data.size());
                for (int b : data) {
                    matrix.writeBody8(b & 0xFF);
                }
            }
            // Returns this so the generators can keep the last stored entry for their debug line.
            return this;
        }
    }
}
