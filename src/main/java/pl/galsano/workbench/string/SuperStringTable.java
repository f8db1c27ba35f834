package pl.galsano.workbench.string;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Narzędzie do tworzenia tablic
 * Rozwinięcie StringTable z wsparciem dla tablic dwu-parametrowych oraz
 * tablice dynamiczne z wbudowana obsługą wyrównywania.
 * Tworzy nowy obiekt zawierający tablicę dwu-parametrową 
 * 
 */
public class SuperStringTable

{
    /**
     * Column widths. The values given to the constructor act as minimums. analize() only ever
     * raises them, and cleanup() does not reset them, so widths stay grown across later toString()
     * calls.
     */
    private 		int 				maxKeyLen		= 0;
    private 		int 				maxValueLen 	= 0;
    private 		ArrayList<LineAdd> 	lines 			= new ArrayList<>();

    public SuperStringTable()
    {
         
    }

    public SuperStringTable(int mKeyLen, int mValueLen)
    { 
         maxKeyLen = mKeyLen;
         maxValueLen = mValueLen;
    }

    public void cleanup()
    {
         // Only the recorded lines are dropped. Widths widened by earlier renders stay in effect.
         lines = new ArrayList<LineAdd>();
    }

    /**
     * Doda linie z tytułem do tekstu/ jedno lub  1 linijke
     * @param title tytuł w nowo dodawanej linii bedzie to pierwszy wyraz po wysrodkowaniu
     */
    public void appendHeadTitleSingleLine(String title)
    {
        lines.add(new LineAdd(ADDTYPE.HeadTitle, title));
    }


    /**
     * Doda linie z tytułem do tekstu/ jedno lub wiele  linijek
     * Każda linijka tytułowa będzie wysrodkowana
     * @param title tytuł w nowo dodawanej linii bedzie to pierwszy wyraz po wysrodkowaniu
     */
    public void appendHeadTitle(String title)
    {
         // Each title line is stored as a Title entry between two empty break lines. HeadTitle
         // entries come only from appendHeadTitleSingleLine.
         appendBreakLine();

         // split drops trailing empty parts, so "a\n" yields one element and the else branch
         // stores that line without its newline. An empty title stores one empty line.
         String[] line = title.split("\n");
         if(line.length > 1)
         {
            lines.add(new LineAdd(ADDTYPE.Title, line[0]));

            for (int i = 1; i < line.length; i++)
            {
                 lines.add(new LineAdd(ADDTYPE.Title, line[i]));
            }
         }
         else
         {
              lines.add(new LineAdd(ADDTYPE.Title, line.length == 1 ? line[0] : ""));

         }


         appendBreakLine();
    }

    /**
     * Doda linie z zawartoscia do tekstu do 2 kolumny wysortowana na lewo/ jedno lub wiele linijek
     * @param value tekst w nowo dodawanej linii
     */
    public void appendValueAtFullLine(String value)
    {
        String[] line = value.split("\n");
        if(line.length > 1)
        {
           lines.add(new LineAdd(ADDTYPE.FullLineValueString, line[0]));
           for (int i = 1; i < line.length; i++)
           {
                lines.add(new LineAdd(ADDTYPE.FullLineValueString, line[i]));
           }
        }
        else
        {
            lines.add(new LineAdd(ADDTYPE.FullLineValueString, line.length == 1 ? line[0] : ""));
        }

    }

    /**
     * Doda linie z tablicą bajtową o nieograniczonym rozmiarze do tablicy
     * Dlugosc tekstu okrojona do rozmiary kolumny lub całej tablicy/ jedno lub wiele linijek
     * @param value tablica bajtowa zawierajaca dane
     */
    public void appendValueAtFullLine(byte[] value)
    {
         lines.add(new LineAdd(ADDTYPE.FullLineValueBytes, value));
    }

    /**
     * Doda linie z tablicą intową o nieograniczonym rozmiarze do tablicy. Internsywność wykorzystanie pamięci RAM silnie rozważyć
     * Dlugosc tekstu okrojona do rozmiary kolumny lub całej tablicy/ jedno lub wiele linijek
     * Przekolowawywanie na tablice bajkową pomiędzy;
     * @param value tablica int zawierajaca dane
     */
    public void appendValueAtFullLine(int value[])
    {
         // Each int keeps only its low byte, e.g. 0x1FF becomes 0xFF.
         byte[] d = new byte[value.length];
        for(int i=0; i<d.length; i++)
        {
            d[i] = (byte) (value[i] & 0x000000FF);
        }
        appendValueAtFullLine(d);
    }

    /**
     * Doda pusta linie
     */
    public void appendBreakLine()
    {
          lines.add(new LineAdd(ADDTYPE.Brerakline, ""));
    }


    /**
     * Doda tytuł do tabeli
     * @param title tytuł w nowo dodawanej linii bedzie to pierwszy wyraz po wysrodkowaniu
     */
    public void appendTitle(String title)
    {
         String[] line = title.split("\n");
         if(line.length > 1)
         {
            lines.add(new LineAdd(ADDTYPE.Title, line[0]));

            for (int i = 1; i < line.length; i++)
            {
                 lines.add(new LineAdd(ADDTYPE.Title, line[i]));
            }
         }
         else
         {
              lines.add(new LineAdd(ADDTYPE.Title, line.length == 1 ? line[0] : ""));
         }

    }

    /**
     * Doda parę klucz -wartość do tabeli/ jedno lub wiele linijek
     * @param key 		kolumna 1 - klucz (lewa kolumna)
     * @param value 	kolumna 2 - wartosc (prawa kolumna)
     */
    public void appendKeyValue(String key, String value)
    {
        // Continuation lines get an empty key, so the key is printed only beside the first line of
        // a multi-line value.
        String[] line = value.split("\n");
        if(line.length > 1)
        {
           lines.add(new LineAdd(ADDTYPE.KeyValueString, key, line[0]));
           for (int i = 1; i < line.length; i++)
           {
                lines.add(new LineAdd(ADDTYPE.KeyValueString, "", line[i]));
           }
        }
        else
        {
            lines.add(new LineAdd(ADDTYPE.KeyValueString, key, line.length == 1 ? line[0] : ""));
        }

    }

    /**
     * Doda parę klucz -wartość do tabeli, dane to tablica bajtów / jedno lub wiele linijek
     * @param key 		  kolumna 1 - klucz (lewa kolumna)
     * @param data 		kolumna 2 - tablica bajtow
     */
    public void appendKeyValue(String key, byte[] data)
    {
         lines.add(new LineAdd(ADDTYPE.KeyValueBytes, key, data));
    }

     /**
     * Doda parę klucz -wartość do tabeli, dane to tablica int, Przekolowawywanie na bajkową/ jedno lub wiele linijek
     * @param key 		  kolumna 1 - klucz (lewa kolumna)
     * @param data 		kolumna 2 - tablica int
     */
    public void appendKeyValue(String key, int[] data)
    {
        byte[] d = new byte[data.length];
        for(int i=0; i<d.length; i++)
        {
            d[i] = (byte) (data[i] & 0x000000FF);
        }
        appendKeyValue(key, d);
    }



    /**
     * Kind of a deferred append. compile() replays each entry to the matching StringTable method.
     */
    enum ADDTYPE
    {
         Title,
         Brerakline,
         HeadTitle,
         FullLineValueString,
         FullLineValueBytes,
         KeyValueString,
         KeyValueBytes
    }

    /**
     * One recorded append. Text for Title, HeadTitle and FullLineValueString is kept in keyValue,
     * byte data in buf; fields the type does not use stay null.
     */
    class LineAdd
    {
        private byte[]	buf;		// uniwersalna tablica
        private String keyValue;	// klucz pierwszej kolumny
        private String dataValue; 	// klucz drugiej kolumny
        private ADDTYPE type;

        public LineAdd(ADDTYPE t, String key, String data)
        {
            type = t;
            keyValue = key;
            dataValue = data;
        }

        public LineAdd(ADDTYPE t, String key)
        {
            type = t;
            keyValue = key;
        }

        public LineAdd(ADDTYPE t, byte []bu)
        {
            type = t;
            buf = bu;
        }

        public LineAdd(ADDTYPE t, String key, byte []bu)
        {
            type = t;
            keyValue = key;
            buf = bu;
        }

        public String getKeyValue()
        {
             return keyValue;
        }

        public String getDataValue()
        {
             return dataValue;
        }

        public byte []getBuf()
        {
             return buf;
        }

        public ADDTYPE getType()
        {
             return type;
        }
    }


    /**
     * Widens the columns so every recorded line fits. Widths only grow.
     */
    private void analize()
     {
         int max = 2+maxKeyLen + maxValueLen;

          for (LineAdd line: lines)
          {
        	    if(line.getType() == ADDTYPE.KeyValueString)
        	    {	// przypisz min wymagana szerokosc
        	    	if(line.getKeyValue().length() > maxKeyLen)
        	    		maxKeyLen = line.getKeyValue().length();
        	
        	    	if(line.getDataValue().length() > maxValueLen)
        	    		maxValueLen = line.getDataValue().length();

        	    }

              if(line.getType() == ADDTYPE.KeyValueBytes)
              {
            	    // The key column reserves 10 characters plus the digits of the buffer length,
            	    // e.g. a 256-byte buffer adds 13 to the key length.
            	    int bytesInfoLen = 10 + String.format("%d", line.getBuf().length).length();

            	    if((line.getKeyValue().length() + bytesInfoLen) > maxKeyLen)
			               maxKeyLen = line.getKeyValue().length() + bytesInfoLen;
            	    // StringTable prints a byte as "0x%02X ", five characters, so the value column
            	    // needs room for at least one.
            	    if(maxValueLen < 5)
            	         maxValueLen = 5;
              }

               // Recomputed per line because earlier lines may have widened the columns.
               // Full-width text longer than both columns plus 2 widens the value column by the
               // overflow: key 10 and value 20 give 32, so a 40-character title adds 8.
               max = 2+maxKeyLen + maxValueLen;
               if(line.getType() == ADDTYPE.Title || line.getType() == ADDTYPE.HeadTitle || line.getType() == ADDTYPE.FullLineValueString)
               {
                    if(line.getKeyValue().length() > max)
                    {
                         maxValueLen += (line.getKeyValue().length() - max);
                    }
               }
               // A full-width byte row needs room for one byte as well.
               if(line.getType() == ADDTYPE.FullLineValueBytes && max < 5)
                    maxValueLen += 5 - max;

          }
     }

     private String compile()
     {
          // Widths must be final before StringTable is built, because it takes them at
          // construction. Lines are then replayed in insertion order.
          analize();


          StringTable st = new StringTable(maxKeyLen, maxValueLen);
          Iterator<LineAdd> iterator = lines.iterator();
          while (iterator.hasNext())
          {
               LineAdd line = iterator.next();
               switch (line.getType())
                {
                    case Title: 				st.appendTitle(line.getKeyValue()); 			continue;
                    case Brerakline: 			st.appendBreakLine(); 							continue;
                    case HeadTitle: 			st.appendHeadTitle(line.getKeyValue());			continue;
                    case FullLineValueString: 	st.appendValueAtFullLine(line.getKeyValue());  	continue;
                    case FullLineValueBytes: 	st.appendValueAtFullLine(line.getBuf());		continue;
                    case KeyValueString: 		st.appendKeyValue(line.getKeyValue(), line.getDataValue()); 	continue;
                    case KeyValueBytes: 		st.appendKeyValue(line.getKeyValue(),line.getBuf()); 			continue;
                    default: continue;
                }

          }

          return st.toString();
     }

     @Override
     public String toString()
     {
          return compile();
     }

}
