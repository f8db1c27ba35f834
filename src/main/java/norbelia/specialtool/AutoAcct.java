/*
 * Holds one device account record: numeric id and acct, a timestamp string in data, and text
 * fields for device identifiers, firmware, name, type and own number. id and acct are stored as
 * ints but read and set as text, with acct padded to four digits, and AcctRequest copies them in
 * that form. getRandomAA builds batches with consecutive ids and accts and random identifiers, and
 * records sort by acct alone.
 */
package norbelia.specialtool;

import java.util.Random;

import pl.galsano.workbench.multitabela.MultiTable;

public class AutoAcct implements Comparable<AutoAcct>
{
    public int     id;       
    public String  data;                
    public int     acct;      
    public String  cpuid;        
    public String  imei;      
    public String  serial;          
    public String  fw;               
    public String  devName;          
    public String  devType;          
    public String  devOwnNumber;
    
    public AutoAcct()
    {
        id          = 0;
        data        = StringForms.timestamp();
        acct        = 0;
        cpuid       = "";
        imei        = "";
        serial      = "";
        fw          = "";
        devName     = "";
        devType     = "";
        devOwnNumber= "";
    }
    
    public String getId()
    {
        return String.format("%d",id);
    }
    
    /**
     * Pads to at least four digits, so acct 7 gives 0007 and 12345 stays 12345.
     */
    public String getAcct()
    {
        return String.format("%04d", acct);
    }
    
    public void setId(String val)
    {
        id=Integer.parseInt(val);
    }
    
    /**
     * Empty text maps to 0; any other text must parse as an int, otherwise NumberFormatException
     * is thrown.
     */
    public void setAcct(String val)
    {
        if(val.length()==0)
            acct=0;
        else
            acct=Integer.parseInt(val);
    }
    
    public String toString()
    {
        MultiTable table = new MultiTable("ACCT RECORD");
        int col = 0;
        int row = 0;
        table.add(row, col++, "ID");
        table.add(row, col++, "DATA");
        table.add(row, col++, "ACCT");
        table.add(row, col++, "CPUID");
        table.add(row, col++, "IMEI");
        table.add(row, col++, "SERIAL");
        table.add(row, col++, "FW");
        table.add(row, col++, "DEV_NAME");
        table.add(row, col++, "DEV_TYPE");
        table.add(row++, col++, "OWNUMBER/ECODE");
        
        col = 0;
        
        table.add(row, col++, this.getId());
        table.add(row, col++, this.data);
        table.add(row, col++, this.getAcct());
        table.add(row, col++, this.cpuid);
        table.add(row, col++, this.imei);
        table.add(row, col++, this.serial);
        table.add(row, col++, this.fw);
        table.add(row, col++, this.devName);
        table.add(row, col++, this.devType);
        table.add(row++, col++, this.devOwnNumber);
        
        col =0;
        return table.toString();
    }
    
    private static final String _CPUID = "340069064850313648";
    private static final String _IMEI = "86";
    private static final String _IMEI_T ="777";
    private static final String _SERIAL = "1989";
    
    /**
     * Numbering starts at exactly maxId and maxAcct and rises by one per record, so
     * getRandomAA(1,500,500) yields id 500 and acct 500. Random suffixes are zero-padded, giving a
     * 24-character cpuid, 15-character imei and 9-character serial; ilosc of 0 returns an empty
     * array.
     */
    public static AutoAcct[] getRandomAA(int ilosc, int maxId, int maxAcct)
    {
        AutoAcct[] ret = new AutoAcct[ilosc];
        for(int i=0;i<ret.length;i++)
        {
            Random ran = new Random();
            ret[i]=new AutoAcct();
            ret[i].id   = maxId;
            maxId++;
            ret[i].data = StringForms.timestamp();
            ret[i].acct = maxAcct;
            maxAcct++;
            ret[i].cpuid= _CPUID + String.format("%06d", ran.nextInt(100001));
            ret[i].imei = _IMEI + String.format("%06d", ran.nextInt(100001)) + _IMEI_T + String.format("%04d", ran.nextInt(1001));
            ret[i].serial = _SERIAL + String.format("%05d", ran.nextInt(10001));
            ret[i].fw   = "2.69.034";
            ret[i].devName = "ST-GNS-LTE";
            ret[i].devType = "0x31";
                   
            // TEN NUMER NIE MUSI BYC PRAWDZIWY!!!
            ret[i].devOwnNumber = "510" + String.format("%06d", ran.nextInt(100001));
        }
        
       return ret;
    }

    @Override
    public int compareTo(AutoAcct o) 
    {
        // Orders by acct only, so records with equal acct compare as 0 whatever their other fields
        // hold.
        if(acct == o.acct)
            return 0;
        else if(acct > o.acct)
            return 1;
        else if(acct < o.acct)
            return -1;
        else
            return Integer.compare(acct, o.acct);
    } 
}
