/*
 * Base class for one console command: it holds the command word and help text, and subclasses
 * implement execute on the list built by Commands.doCmd. For "help -o" that list is ["o", "help
 * -o"], so countParam gives 1. For a line without a dash such as "help" it is ["help", "help"], so
 * the first parameter is then the raw command text.
 */
package pl.galsano.workbench.commandLine;

import static util.XPrintF.xprintfn;

import java.util.List;

public abstract class Command 
{
	private String cmd;
	private String help;
	
	public String getCmd() { return cmd;	}
	
	public String getHelp() { return help; }
	
	public void setHelp(String help) { this.help = help; }
	
	public Command(String cmd) { this.cmd = cmd; }
	
	public Command(String cmd, String help) { 
		this.cmd = cmd;
		setHelp(help);	
	}
	
	// The last element of args holds the whole entered command line
	public String getAllCmd(List<String> args) { return args.get(countParam(args)); }
	
	/**
	 * Matching is exact and case-sensitive, and an index past the list end throws
	 * IndexOutOfBoundsException.
	 */
	public boolean compareFirstParam(List<String> args, String key ) { if(args.get(0).compareTo(key) == 0) return true; else return false; }
	public boolean compareSecondParam(List<String> args, String key ) { if(args.get(1).compareTo(key) == 0) return true; else return false; }
	public boolean compareThirdParam(List<String> args, String key ) { if(args.get(2).compareTo(key) == 0) return true; else return false; }	
	public boolean compareFourthParam(List<String> args, String key ) { if(args.get(3).compareTo(key) == 0) return true; else return false; }
		
	public String getFirstParam(List<String> args ) {  return args.get(0); }
	public String getSecondParam(List<String> args ) {  return args.get(1); }
	public String getThirdParam(List<String> args ) {  return args.get(2); }
	public String getFourthParam(List<String> args ) {  return args.get(3); }
	
	/**
	 * Pieces keep their spaces, so in "cmd -5 -6" the first piece is "5 " and parsing it throws
	 * NumberFormatException, while the last piece "6" parses.
	 */
	public int getFirstParamInt(List<String> args) throws NumberFormatException {  return Integer.parseInt( getFirstParam(args) ); }
	public int getSecondParamInt(List<String> args) throws NumberFormatException { return Integer.parseInt( getSecondParam(args) ); }
	public int getThirdParamInt(List<String> args) throws NumberFormatException { return Integer.parseInt( getThirdParam(args) ); }
	public int getFourthParamInt(List<String> args) throws NumberFormatException { return Integer.parseInt( getFourthParam(args) ); }
	
	public int countParam(List<String> args ) { return  args.size()-1;  }
	
	/**
	 * The size printed is the parameter count, but the loop also prints the trailing full-line
	 * entry.
	 */
	public void printArgs(List<String> args) {
		xprintfn("ARG size %d", countParam(args) );
		for(int i = 0; i < args.size(); i++)
			xprintfn("ARG %02d.\"%s\"", i, args.get(i));		
	}

	public abstract void execute(List<String> args) ;
	
	public void pError(){ xprintfn("Błąd: nieprawidłowa komenda lub parametry.");	}
	
	public void pOk(){ xprintfn("OK");	}
}
