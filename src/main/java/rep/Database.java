package rep;

import ctrl.MAIN;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import util.Common;
import util.XPrintF;

/**
 * Baza danych zdarzeń
 */
public class Database {
    public static final boolean DBG_SCOPE_EVENT_DETAILS = false;         // Szczegóły treści paczek zdarzeń

    final MAIN main;

    public Database(MAIN main) {
        this.main = main;
    }
    /**
     * Rozmiar zdarzenia (32).
     */
    public static final int DB_RECORD_SIZE = 32;

    ////////////////////////////////////////////////////////////////////////////
    // Zarządznie

    /**
     * Flaga sortowania
     */
    public static boolean indexSort = true;                              // Sortowanie po idx/addr
    /**
     * Readout state is static, so it is shared by all Database instances and reset by
     * startReadout().
     */
    private static long readoutAddress;                                         // Adres ostatniego zdarzenia odczytu
    public static long initialReadoutAddress;                                   // Adres startu odczytu
    public static long readoutStart;                                    // Czas startu odczytu
    public static long recordCnt;                                       // Liczona czy wczytanych zdarzeń
    public static long emptyRecordCnt;                                  // Liczonczy pustych wczytanych zdarzeń
    public static long minAddress;                                              // Minimalny adres zdarzenia odczytu
    public static long maxAddress;                                              // Maksymalny adres zdarzenia odczytu
    static boolean initiallyEmpty;                               // Baza pusta przed startem odczytu
    
    public static void setReadoutAddress(long addr) {
        Database.readoutAddress = addr;
    }

    /**
     * Adres ostatniego zdarzenia odczytu
     */
    public static long getReadoutAddress() {
        return readoutAddress;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    //  Operacje na bazie danych
    //
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Obiekt blokady zsynchronizowania dostepu do addrRecords
     */
    private static Object addrRecordsMutex = new Object();
    /**
     * Mapa zdarzeń centrali po adresach
     */
    public static SortedMap<Long, Record> addrRecords = new TreeMap<Long, Record>();
    /**
     * Mapa zdarzeń centrali po indeksach
     */
    public static SortedMap<Long, Record> idxRecords = new TreeMap<Long, Record>();

    /**
     * Ostatnio dodane zdarznie
     */
    private Record latestAddedRecord;
    /**
     * Pobierz ostatnie zdarzenie
     */
    public Record getLatestAddedRecord() {
        return latestAddedRecord;
    }

    /**
     * Lista zdarzen
     *   (w zależności od flagi sortowania, zawartosc idxRecords lub addrRecords)
     */
    public static List<Record> getRecordList() {
        synchronized (addrRecordsMutex) {
            // Returns a copy so callers iterate without holding the lock. indexSort picks which
            // map is copied.
            return new ArrayList<Record>(indexSort ? idxRecords.values() : addrRecords.values());
        }
    }

    //region addrRecords base operations

    /**
     * Wyczyść bazę danych
     */
    public static void clear() {
        idxRecords = new TreeMap<Long, Record>();

        synchronized (addrRecordsMutex) {
            addrRecords = new TreeMap<Long, Record>();
        }
    }

    /**
     *  Pobierz kopie bazy danych w formie binarnej
     */
    public ArrayList<long[]> getAllRecordsBin() {
        TreeMap<Long, Record> addrRecords;
        synchronized (addrRecordsMutex) {
            // The map is copied under the lock, so getBin() runs on the copy without holding the
            // mutex.
            addrRecords = new TreeMap<Long, Record>(Database.addrRecords);
        }

        ArrayList<long[]> list = new ArrayList<long[]>();
        for (Record record : addrRecords.values()) {
            list.add(record.getBin());
        }

        return list;
    }

    /**
     * Dodawanie zdarzeń do bazy
     *
     * @return false, gdy odczyt z centrali należy przerwać
     */
    public boolean add(Record e) {
        // A null record is logged and skipped. true keeps the readout going.
        if (e == null) {
            XPrintF.xprintfn(Color.red, "Null event when processing events packet");
            return true;
        }

        // The first non-zero address becomes the start. Seeing it again means the readout has
        // wrapped around. An address of 0 before any non-zero one also matches here and ends the
        // readout. The record that sets the start is never counted as empty.
        if ((initialReadoutAddress == 0) && (e.address != 0)) {
            initialReadoutAddress = e.address;
        }
        else if (e.address == initialReadoutAddress) {
            // Odczyt zapętlił się - wracamy do adresu startowego
            MAIN.get().mainPanel.recordPanel.disableReadout();
            // The wrapped record is neither stored nor counted.
            return false;
        }
        else if (e.isEmpty()) {
            emptyRecordCnt++;
        }

        // minAddress starts at 0xffffffff in startReadout(), so the first record always lowers it.
        if (e.address < minAddress) {
            minAddress = e.address;
        }

        if (e.address > maxAddress) {
            maxAddress = e.address;
        }

        // Only non-empty records are indexed. A repeated idx overwrites the earlier record.
        if (!e.isEmpty()) {
            latestAddedRecord = e;
            synchronized (addrRecordsMutex) {
                idxRecords.put(e.idx, e);
            }
        }

        // Do mapy adresów dodajemy wszystko, włączając w to puste zdarzenia i każdorazowo nadpisując
        synchronized (addrRecordsMutex) {
            addrRecords.put(e.address, e);
        }

        // Readout end
        if (e.address <= Parameter.DB_START.value && Parameter.DB_NEXT_IDX.value <= capacity()) {
            // At or below DB_START the readout ends, unless the ring has wrapped (more records
            // written than it holds): then it goes on from DB_END until the start address comes
            // round again. This record is already stored but is not counted in recordCnt.
            MAIN.get().mainPanel.recordPanel.disableReadout();
            return false;
        }
        recordCnt++;

        return true;
    }

    /**
     *  Pobierz zdarzenie zapisane pod żądanym adresem
     */
    public static Record LocateAddr(long addr) {
        synchronized (addrRecordsMutex) {
            return addrRecords.get(addr);
        }
    }
    //endregion

    //////////////////////////////////////////////////////////////////////////////
    //
    // Obsługa odczytu
    //
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Uruchom wczytywanie całej bazy danych
     */
    public void startReadout() {
        synchronized (addrRecordsMutex) {
            // Taken under the mutex before the counters are reset.
            initiallyEmpty = addrRecords.size() == 0;
        }
        readoutAddress = 0;
        initialReadoutAddress = 0;
        recordCnt = 0;
        emptyRecordCnt = 0;
        minAddress = 0xffffffffL;
        maxAddress = 0;
        readoutStart = System.currentTimeMillis();
    }

    /**
     * Zatzymaj wczytywanie całej bazy danych
     */
    public void stopReadout() {
        long filledRecordCnt = recordCnt - emptyRecordCnt;
        // Complete only when exactly capacity() records were read.
        boolean complete = recordCnt == capacity();

        XPrintF.xprintf(Common.colorPurple, complete ? "Reading complete" : "Reading stopped");
        XPrintF.xprintfn(Common.colorPurple, ": %d records in %d seconds (%d filled records, %d empty records, " +
                "read from %08x to %08x)",
                recordCnt, (System.currentTimeMillis() - readoutStart) / 1000L,
                filledRecordCnt, emptyRecordCnt,
                initialReadoutAddress, readoutAddress);

        if (complete) {
            // E.g. 512 filled of 2048 gives 0.25, printed as 25.
            Double percentage = filledRecordCnt * 1.0 / capacity();
            long percInt = Math.round(percentage * 100.0);

            XPrintF.xprintfn(Common.colorPurple, "Database range: %08x - %08x, total capacity: %d records, currently filled %d%s",
                    Parameter.DB_START.value,
                    Parameter.DB_END.value,
                    capacity(),
                    percInt,
                    "%%");
        }
    }

    /**
     * Pobieranie pojemności pamcie
     *
     * @return Zwraca max  objętość bazy danych (w ilości zdarzeń - pustych i nie)
     */
    public static long capacity() {
        // DB_END is inclusive, hence +1. With START 0x1000 and END 0x1FFF: 0x1000 / 32 = 128
        // records.
        return (Parameter.DB_END.value + 1 - Parameter.DB_START.value) / DB_RECORD_SIZE;
    }

    /**
     * Konwersja adresu paczki z formy 16-bitowej do 32-bitowej
     */
    public static long addr16to32(long addr) {
        // From firmware 120 the 16-bit value is a record number, otherwise a byte offset. With
        // addr 3 and DB_START 0x1000: 0x1060 versus 0x1003.
        return Parameter.SYS_FIRMWARE_REVISION.value >= 120 ?
                (addr * DB_RECORD_SIZE) + Parameter.DB_START.value :
                addr + Parameter.DB_START.value;
    }
}
