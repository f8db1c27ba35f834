/*
 * Holds the sorted command registry, the history of entered lines and the prompt text, and serves
 * as the Enter handler for the console field. actionPerformed strips the prompt and passes the
 * rest to doCmd. doCmd splits the line on dashes, finds the command whose word matches exactly,
 * and either prints its help for a "?" parameter or runs it, then records the line. Two key
 * adapters share this state: one walks history with the arrow keys, the other completes or lists
 * command words on TAB.
 */
package pl.galsano.workbench.commandLine;

import static util.XPrintF.xprintfn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.galsano.workbench.string.RegexUtil;
import pl.galsano.workbench.string.SuperStringTable;

import rep.Parameter;

public class Commands implements ActionListener 
{		
	private final String defaultIncentive = "$";
	
	/**
	 * Assigned only in actionPerformed, so it is the field of the most recent Enter press and the
	 * one setIncentive writes to.
	 */
	private JTextField tfTemp;
	private List<Command> cmd = new ArrayList<Command>();
	private List<String> history = new ArrayList<String>();
	/**
	 * Cursor for arrow-key navigation; doCmd sets it one past the newest entry so the first UP
	 * shows that entry.
	 */
	private int historyLastIdx = 0;
	private String incentive = defaultIncentive;
	
	public List<Command> getCmdsList() { return cmd; }		
	public String getIncentive() { return incentive; }
	
	public void setIncentive(String inc) { 
		incentive = inc; 				
		tfTemp.setText(incentive);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tfTemp.requestFocus();
				tfTemp.setCaretPosition(tfTemp.getText().length());
			}
		});		
	}
	public void setDefaultIncentive(){ setIncentive(defaultIncentive); }
	
	/**
	 * Re-sorting keeps help and TAB listings alphabetical; duplicates are not rejected, and doCmd
	 * runs the first one that matches.
	 */
	public void add(Command c) { 
		cmd.add(c);
		Collections.sort(cmd, new Comparator<Command>() {
				@Override
				public int compare(Command arg0, Command arg1) {
					return arg0.getCmd().compareTo(arg1.getCmd());
				}
			});
	}

	public void rem(Command c) { 
		// List.remove uses equals, which Command does not override, so only this same instance is
		// removed.
		cmd.remove(c); 
		Collections.sort(cmd, new Comparator<Command>() {
			@Override
			public int compare(Command arg0, Command arg1) {
				return arg0.getCmd().compareTo(arg1.getCmd());
			}
		});
	}
		
	public Commands() {
		
		cmd.add( new Command( "history", "Wyświetla historie." ){
			@Override
			public void execute(List<String> args) {
				xprintfn("Historia:");
				xprintfn("***********************************");
				int i = 0;
				for(String hist : history)
					xprintfn("%d. %s", ++i, hist);
				xprintfn("***********************************");				
			}
		});
		
		// The empty word matches a bare Enter: an empty line gives scmd "", so this command prints
		// a blank line.
		cmd.add( new Command( "", "Dodanie wiersza do konsoli." ){

			@Override
			public void execute(List<String> args) {
				xprintfn("");
			}
			
		});
		
		cmd.add( new Command("help", "-o wyświetla opis komendy." ) {
					
				@Override
				public void execute(List<String> args) {
					// Without a dash args.get(0) is the whole line "help", so descriptions appear
					// only for a piece exactly "o", as in "help -o".
					boolean addDecription = (args.get(0).compareTo("o") == 0);					
					xprintfn("Lista komend:");
					xprintfn("***********************************");					
					int i = 0;		
					String cmdConstSize;
					for(Command command : cmd )
					{
						// pad the quoted command name to a fixed column width
						cmdConstSize = "\"" + command.getCmd()+"\"";
						// Quoted "exit" is 6 characters, so 6 spaces are added; names of 10 or
						// more characters get no padding.
						while(cmdConstSize.length() < 12)
							cmdConstSize += " ";
						xprintfn("%d. %s %s",
								++i,
								cmdConstSize,
								addDecription ? command.getHelp() : "");						
					}
					xprintfn("***********************************");
					xprintfn("TAB - przeszukuje listę komend w poszukiwaniu frazy. Jeśli znajdzie 1 komendę uzupełni pole."
							+ " Jeśli znajdzie więcej niż 1 komendę wyświetli pasujące.");			
					xprintfn("***********************************");										
				}
			}
		);
		
		cmd.add( new Command( "exit", "Kończy działanie progarmu." ){			
			@Override
			public void execute(List<String> args) {
				System.exit(0);					
			}
			
		});
		
		
		cmd.add( new Command( "cfgmqtt", "Wyświetla konfigurację MQTT w formacie JSON." ){			
			@Override
			public void execute(List<String> args) {
				xprintfn(Parameter.getMqttSettingsJson());
			}			
		});
		
		
		Collections.sort(cmd, new Comparator<Command>() {
			@Override
			public int compare(Command arg0, Command arg1) {
				return arg0.getCmd().compareTo(arg1.getCmd());
			}
		});
	}
		
	public boolean doCmd(String input) {
				
		// For "cfgmqtt -x" this gives ["cfgmqtt ", "x"], and trim then yields the lookup word
		// "cfgmqtt".
		List<String> param = new ArrayList<String>(Arrays.asList(input.split("-")));
		String scmd = param.get(0);		
		scmd = scmd.trim();		
			
		if(param.size() > 1)
			param.remove(0);		
		// the whole input line is always appended as the last parameter
		param.add(input);
		for(int icmd = 0; icmd < cmd.size(); icmd++) 
		{			
			if(scmd.compareTo(cmd.get(icmd).getCmd()) == 0)
			{
				// "exit -?" becomes ["?", "exit -?"], so the help table is printed instead of
				// calling System.exit.
				if(param.get(0).trim().equals("?"))
				{
					
					SuperStringTable sst = new SuperStringTable();										
					sst.appendHeadTitle("HELP\nKOMENDA:" + cmd.get(icmd).getCmd());
					// Tabs in the help text are widened to five spaces for the table.
					sst.appendValueAtFullLine(cmd.get(icmd).getHelp().replaceAll("\t", "     "));
					sst.appendBreakLine();
					xprintfn(sst.toString());					
				} else {
					cmd.get(icmd).execute(param);
				}
				
				// Only recognised commands are recorded, and the index is left one past the newest
				// entry.
				history.add("$" + input);
				historyLastIdx = history.size();
				return true;
			}
		}								
		return false;		
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
		tfTemp = (JTextField) e.getSource();										
		// Exactly one leading character is dropped as the prompt. Any further characters of a
		// longer incentive stay in the command text, and an empty field is run as a bare prompt.
		String text = tfTemp.getText();
		// "$help -o" becomes "help -o"; the same prompt-dropping path handles recalled history
		// lines, which are stored with "$".
		if(doCmd(text.isEmpty() ? "" : text.substring(1)) == false){
			xprintfn("Nie znana komnda. Wpisz help -o.");		
		}				
		
		// Runs for known and unknown commands alike, so the field always returns to the current
		// prompt.
		tfTemp.setText(incentive);
	}

	public KeyAdapter tf_HistoryCmd = new KeyAdapter() {

		@Override
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();

			JTextField tf = (JTextField) e.getSource();

			if (keyCode == KeyEvent.VK_UP) {

				historyLastIdx -= 1;

				// Clamped at 0, so repeated UP presses stay on the oldest entry.
				if (historyLastIdx < 0)
					historyLastIdx = 0;

				if (history.size() != 0)
					tf.setText(history.get(historyLastIdx));

			} else {
				
				if (keyCode == KeyEvent.VK_DOWN) {

					historyLastIdx += 1;

					// Clamped to the newest entry; further DOWN presses keep showing it rather
					// than clearing the field.
					if (historyLastIdx >= history.size())
						historyLastIdx = history.size() - 1;

					if (history.size() != 0)
						tf.setText(history.get(historyLastIdx));
				}
			}
		}
	};
	
	public KeyAdapter tf_TabHint = new KeyAdapter() {
		
		@Override
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();

			JTextField tf = (JTextField) e.getSource();

			if (keyCode == KeyEvent.VK_TAB) {
				
				// Takes the first run of word characters, so "$he" gives "he"; the prompt alone
				// yields no match and lists all commands through help.
				String cmdPrototype = RegexUtil.regexGetFirst("\\w+", tf.getText());
				
				if(cmdPrototype == null || cmdPrototype.length() == 0)									
					CMD.execute("help");
				else {
					ArrayList<String> prototypeList = new ArrayList<String>();
					for(int i = 0; i < cmd.size(); i++)
						if( cmd.get(i).getCmd().startsWith(cmdPrototype) )
							prototypeList.add(cmd.get(i).getCmd());
					
					// A single match replaces the field with the prompt and full word; zero or
					// several matches are printed, and none prints only the heading.
					if(prototypeList.size() == 1)
						tf.setText("$"+ prototypeList.get(0));
					else {
						xprintfn("Znalezione komendy: ");
						for(String s : prototypeList)
							xprintfn("%s ", s);
						xprintfn("");
					}
						
				}
			}
		}
	};	
	
}
