/*
 * Parses lines of the form "COMMAND # comment" into cmd/com pairs, keeps accepted lines in one
 * static list, and formats them into aligned columns. appendIfExist parses and appends, and append
 * also widens the shared column widths cmdWidth and comWidth. Those widths only grow, and dropList
 * clears the list but not the widths. formLine and getFormLine use whatever widths hold at the
 * moment they are called.
 */
package jalnetor;

import java.util.ArrayList;

import pl.galsano.workbench.string.StringForms;

public class SelfCmd 
{
	static int cmdWidth;
	static int comWidth;
	static ArrayList<SelfCmd> list;
	
	public static ArrayList<SelfCmd> getList()
	{
		// Created lazily, so getList never returns null, even after dropList.
		if(list == null)
		{
			list = new ArrayList<>();
		}
		
		return list;
	}
	
	public static void dropList()
	{
		getList().clear();
		list = null;
	}
	
	public static void append(SelfCmd c)
	{
		getList().add(c);
		forming(c);
	}
	
	public static boolean appendIfExist(String line)
	{
		SelfCmd c = new SelfCmd();
		
		if(c.parseLine(line))
		{
			append(c);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Widths only grow, e.g. after cmds of length 5 and 12, cmdWidth is 12.
	 */
	public static void forming(SelfCmd c)
	{
		if(c.cmd.length()>cmdWidth)
		{
			cmdWidth = c.cmd.length();
		}
		
		if(c.com.length()>comWidth)
		{
			comWidth = c.com.length();
		}
	}
	
	public static String formLine(SelfCmd c)
	{
		StringForms sf = new StringForms();
		// Two columns separated by three spaces and "# ", using the current widths, so a line
		// formatted before a longer entry is appended can come out narrower than later ones.
		return String.format("%s   # %s",sf.alignLeft(c.cmd, cmdWidth," "),sf.alignLeft(c.com, comWidth," "));
	}
	
	public static String getFormLine(int idx)
	{
		// An index at or past the end returns a fixed error text instead of throwing.
		if(idx >= getList().size())
			return "ERROR IDX OVERSIZE!";
		
		return formLine(getList().get(idx));
	}
	
	public static String getCmd(int idx)
	{
		if(idx >= getList().size())
			return "";
		
		return getList().get(idx).cmd;
	}
	
    String cmd;
    String com;
    
	/**
	 * Returns false for blank lines and lines starting with "#". "A # B" gives cmd "A", com "B".
	 * "A ## B" splits into three parts, so only cmd "A" is kept and com stays empty. "A#" splits
	 * into one part and gives cmd "A".
	 */
	public boolean parseLine(String line)
	{
		line = line.trim();
		cmd = "";
		com = "";
		
		if(line.startsWith("#"))
		{
			return false;
		}

		if(line.length() == 0)
			return false;
		
		if(line.indexOf("#") == -1)
		{
			cmd = line.trim();
		}
		else
		{
			String[] split = line.split("#");
			
			if(split[0].length()==0)
			{
				return false;
			}
			
			if(split.length == 2)
			{
				cmd = split[0].trim();
				com = split[1].trim();
			}
			else
			{
				cmd = split[0].trim();
			}
		}
		
		return true;
	}
	
	@Override
	public String toString()
	{
		return String.format("cmd:[%s] coment:[%s]", cmd,com);
	}
	
	
	/**
	 * Demo: of the eight sample lines, only the leading comment line is rejected, so seven
	 * commands are listed.
	 */
	public static void main(String[] args)
	{
		SelfCmd c = new SelfCmd();
		String comment = "# To jest tylko moentaż.";
		String cmd 	= "SELF_DO_SOMETCHING# To jest tylko komentaż.";
		String cmd2 	= "SELF_DO_SOMETCHING_ALTREO_ASDFAS # To jest tylko komentaż. ADASDF";
		String cmdIgnoreCom = "SELF_DO_SOMETCHING## To jest tylko komentaż.";
		
		if(c.parseLine(cmdIgnoreCom))
		{
			System.out.println("To jest komenda!");
			System.out.println(c);
		}
		else
		{
			System.out.println("To nie jest komenda!");
			System.out.println(c);
		}
		
		ArrayList<String> lx = new ArrayList<>();
	
		lx.add(comment);
		lx.add(cmd);
		lx.add(cmdIgnoreCom);
		lx.add(cmd2);
		lx.add(cmdIgnoreCom);
		lx.add(cmd);
		lx.add(cmd2);
		lx.add(cmd2);
		
		dropList();
		
		for(String x : lx)
		{
			appendIfExist(x);
		}
		
		int size = getList().size();
		System.out.println("\n***To jest list formatowanych komend.***\n");
		for(int i=0;i<size;i++)
		{
			System.out.println(getFormLine(i));
		}
		
		System.out.println("\n***To jest list samych komend.***\n");
		for(int i=0;i<size;i++)
		{
			System.out.println(getCmd(i));
		}
	}
}
