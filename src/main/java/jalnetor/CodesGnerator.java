/*
 * Writes one codes file per device variant. The variant name decides the MAIN flags for dialer, CA
 * and RF, a device is created from GARTDefaultDevice, and the block generated by CodesIO is
 * written to codes_<variant>.bin in the working directory. CodesPageGen does this for one name
 * with the given firmware and subversion numbers and puts the globals back afterwards.
 * generateCodes, run from main, loops over every name from MAIN.getVelidNames, also builds the
 * MAIN components, and leaves the globals set for the last name.
 */
package jalnetor;

import codes.CodesIO;
import codes.Device;
import codes.GARTDefaultDevice;

import ctrl.ComEngine;
import ctrl.InputParser;
import ctrl.MAIN;
import ctrl.PacketSender;

import java.io.File;

import rep.Database;
import rep.ParamControl;
import rep.Parameter;

import ui.MainPanel;
import ui.components.ConsolePane;

import util.Settings;

public class CodesGnerator
{
    private final String[] devicesName = MAIN.getVelidNames();
    private CodesIO codes;

    /**
     * Snapshot slots filled by saveGlobals and read back by restoreGlobals.
     */
    private static long tempFw;
    private static long tempSub;

    private static long stempFw;
    private static long stempSub;

    private static MAIN temp_MainInstance;
    private static boolean temp_DEBUG_CODES_TASKS;
    private static boolean temp_isCA;
    private static boolean temp_hasDialer;
    private static boolean temp_isRF;
    private static Device temp_device;

    /**
     * Snapshots every global that CodesPageGen overwrites, for restoreGlobals to restore. There is a single
     * static snapshot, so calls must not overlap.
     */
    private static void saveGlobals()
    {
	tempFw = Parameter.SYS_FIRMWARE_REVISION.getValue();
	tempSub = Parameter.SYS_SUBVERSION.getValue();

	stempFw = Settings.swRev;
	stempSub = Settings.subRev;


	temp_MainInstance = MAIN.mainInstance;
	temp_DEBUG_CODES_TASKS = MAIN.DEBUG_CODES_TASKS;
	temp_isCA = MAIN.isCA;
	temp_hasDialer = MAIN.hasDialer;
	temp_isRF = MAIN.isRF;
	temp_device = MAIN.device;
    }

    private static void restoreGlobals()
    {
	Parameter.SYS_FIRMWARE_REVISION.setValue(tempFw);
	Parameter.SYS_SUBVERSION.setValue(tempSub);

	Settings.swRev = stempFw ;
	Settings.subRev = stempSub ;

	MAIN.mainInstance = temp_MainInstance;
	MAIN.DEBUG_CODES_TASKS = temp_DEBUG_CODES_TASKS ;
	MAIN.isCA = temp_isCA;
	MAIN.hasDialer = temp_hasDialer;
	MAIN.isRF = temp_isRF;
	MAIN.device = temp_device;

    }

    /**
     * If generation throws, restoreGlobals is skipped and the globals keep the generated configuration.
     */
    public static File CodesPageGen(String name, long fw, long sub, boolean dbg)
    {
	saveGlobals();

	Parameter.SYS_FIRMWARE_REVISION.setValue(fw);
	Parameter.SYS_SUBVERSION.setValue(sub);

	Settings.swRev = fw;
	Settings.subRev = sub;

	// Every flag is reset first, so flags from an earlier variant never carry over; the name tests
	// below can only turn flags on.
	MAIN.mainInstance = new MAIN();
	MAIN.DEBUG_CODES_TASKS = true;
	MAIN.isCA = false;
	MAIN.hasDialer = false;
	MAIN.isRF = false;


	System.err.println("#####################DEV name: "+ name);
	System.err.println("#####################DEV name: "+ name);

	// These are substring tests: "ST-GDSvRF" sets hasDialer and isRF, "ST-GNSvCR" sets isCA and
	// isRF, and "ST-GNSvEC" sets none.
	if(name.contains ("ST-GDS") || name.contains ("ST-GDC") )
	    MAIN.hasDialer = true;

	if(name.contains("CA") || name.contains("CR"))
	    MAIN.isCA = true;

	if(name.contains("RF") || name.contains("CR") || name.contains("CF"))
	    MAIN.isRF = true;

	MAIN.device = new GARTDefaultDevice().createDevice();


	CodesIO codes1 = new CodesIO(MAIN.device);

	// substring(3) drops the first three characters and turns every lowercase v into an
	// underscore. A name shorter than three characters throws.
	String devn = name.substring(3).replace("v", "_"); // ST-GDSvRF -> GDS_RF
	CodesIO.setSavedToFile("codes_" + devn + ".bin");
	// testDBG is on only while the block is generated and written.
	if(dbg == true)
	    CodesIO.testDBG = true;
	File codesFile =  new File("codes_" + devn + ".bin");
	CodesIO.writeCodesBlockToFile(codesFile,
		codes1.generateCodesBlock());
	if(dbg == true)
	    CodesIO.testDBG = false;


	restoreGlobals();
	return codesFile;
    }



    /**
     * Uses the same flag rules as CodesPageGen, but nothing is saved or restored. The MAIN
     * components are rebuilt for each device, and the CodesIO is kept in the codes field.
     */
    private void setConfiguration(String nameofdevice)
    {
	MAIN.mainInstance = new MAIN();
	MAIN.DEBUG_CODES_TASKS = true;
	MAIN.isCA = false;
	MAIN.hasDialer = false;
	MAIN.isRF = false;

	System.err.println("#####################DEV name: "+ nameofdevice);
	System.err.println("#####################DEV name: "+ nameofdevice);

	if(nameofdevice.contains ("ST-GDS") || nameofdevice.contains ("ST-GDC") )
	    MAIN.hasDialer = true;

	if(nameofdevice.contains("CA") || nameofdevice.contains("CR"))
	    MAIN.isCA = true;

	if(nameofdevice.contains("RF") || nameofdevice.contains("CR") || nameofdevice.contains("CF"))
	    MAIN.isRF = true;


	MAIN.device = new GARTDefaultDevice().createDevice();


	MAIN.get().database = new Database (MAIN.get());
	MAIN.get().paramControl = new ParamControl (MAIN.get());
	MAIN.get().parser = new InputParser (MAIN.get(), -1);
	MAIN.get().packetSender = new PacketSender (MAIN.get());
	MAIN.get().comEngine = new ComEngine (MAIN.get());
	MAIN.get().console = new ConsolePane ();
	MAIN.get().mainPanel = new MainPanel (MAIN.get(), MAIN.get().console);


	setCodes(new CodesIO(MAIN.device));
	String devn = nameofdevice.substring(3).replace("v", "_"); // ST-GDSvRF -> GDS_RF
	CodesIO.setSavedToFile("codes_" + devn + ".bin");
	CodesIO.writeCodesBlockToFile(new File("codes_" + devn + ".bin"),
		getCodes().generateCodesBlock());
    }

    /**
     * Each pass overwrites the globals and the codes field, so after the loop getCodes returns the
     * CodesIO of the last name.
     */
    public  void generateCodes()
    {
	for (String devn : devicesName)
	{
	    setConfiguration(devn);
	}
    }


    public CodesIO getCodes()
    {
	return codes;
    }


    public void setCodes(CodesIO codes)
    {
	this.codes = codes;
    }


    /**
     * Sets the language and loads the images before any panel is built. System.exit inside the
     * task ends the program once every file is written.
     */
    public static void main(String[] args)
    {
	MAIN.language = new ctrl.LanguageClass("en");
	util.Images.loadLanguageImagesList();
	// the panels are Swing components: built on the event thread, as MAIN.main does
	util.C.r(new util.C.R() { public void run() {
	CodesGnerator cg = new CodesGnerator();
	cg.generateCodes();
	System.out.println("");
	System.out.println("Koniec programu!");
	System.exit(0);
	}});
    }

}
