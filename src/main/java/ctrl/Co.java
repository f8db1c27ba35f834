/*
 * Parses a decoded page into device fields when word 4 holds the marker 0xCAFEBABE, and renders
 * those fields as text. The constructor parses immediately, so the caller checks isInfoRecord to
 * know whether the other fields hold data.
 */
package ctrl;

import pl.galsano.workbench.multitabela.MultiTable;

public class Co {

    public boolean isInfoRecord;
    public long silmpleDevId;
    public long silmpleBoadrVer;
    public long appVer;
    public long subVer;
    public int debug;
    public long boardedevid;

    public Co(long[] pageElevenCode) {
        getPageElvenTag(pageElevenCode);
    }

    private void clearInfo() {
        isInfoRecord = false;
        silmpleDevId = 0;
        silmpleBoadrVer = 0;
        appVer = 0;
        subVer = 0;
        // 0xFF is the default debug value, which toTable shows as UNKNOWN.
        debug = 0xFF;
    }

    public boolean getPageElvenTag(long[] page) {

        int start = 4;
        long INF = 0xCAFEBABEL;
        int addr = start;

        clearInfo();

        long infotag = page[addr++];
        if (infotag == INF) {
            silmpleDevId = page[addr++];
            silmpleBoadrVer = page[addr++];
            appVer = page[addr++];
            subVer = page[addr++];
            // Skips words 9..20, so the debug byte comes from word 21.
            addr += 3 * 4;
            // Takes the top byte, so 0x01xxxxxx gives 1.
            debug = ((int) (page[addr] & 0xFF000000L) >> (8 * 3)) & 0xFF;
            isInfoRecord = true;
            // Joins the low bytes of the board version and the device ID; for example, 0x12 and
            // 0x34 give 0x1234.
            boardedevid = ((long)((silmpleBoadrVer & 0xff) << 8) |(( silmpleDevId & 0xff)));
        }

        return isInfoRecord;
    }

    @Override
    public String toString() {

        return toTable();
    }

    public String toTable() {
        // An appVer of 123 shows as 1.23.
        MultiTable mt = new MultiTable(String.format("DEV Info Tag: %d.%02d.%03d", (appVer / 100), (appVer % 100), subVer));

        int row = 0;
        int col = 0;

        String out = String.format("DEV ID           0x%08X\n", silmpleDevId)
                + String.format("BOARD VER        0x%08X\n", silmpleBoadrVer)
                + String.format("DEVBOARD         0x%08X\n", boardedevid)
                + String.format("APP VER          %d.%02d\n", (appVer / 100), (appVer % 100))
                + String.format("APP SUB VER          %3d\n", subVer)
                + String.format("DEBUG FLAG       \"%s\"\n", debug == 0 ? "PRODUCTION" : debug == 1 ? "DEBUG" : "UNKNOWN");

        mt.add(row++, col, out);
        return mt.toString();
    }

}
