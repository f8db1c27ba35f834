/*
 * Feeds lines to Commands.actionPerformed as the command field's Enter would, capturing stdout for
 * each line. One Commands instance serves every typed line, so history builds up across the test.
 * The test checks short and long help, the cfgmqtt JSON, the unknown-command reply and the
 * history.
 */
package pl.galsano.workbench.commandLine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CommandsTest {

	/**
	 * Shared across all type calls, so each command lands in the same history.
	 */
	private final Commands commands = new Commands();
	private final JTextField field = new JTextField();

	/** A line typed in the command field and sent with Enter, as the field's listener gets it. */
	private String type(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			field.setText(line);
			// The event's source is the field, which Commands reads and then resets.
			commands.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, line));
		} finally {
			System.setOut(out);
		}
		// After every line, including an unknown one, the field must be reset to "$".
		assertEquals("$", field.getText());
		return buf.toString();
	}

	@Test
	void helpHistoryCfgmqttAndAnUnknownCommand() {
		String help = type("$help");
		assertTrue(help.contains("Lista komend:") && help.contains("\"history\""), help);
		// Plain help lists names only; the descriptions appear with -o.
		assertFalse(help.contains("Wyświetla historie."), help);

		String helpO = type("$help -o");
		assertTrue(helpO.contains("\"history\"    Wyświetla historie."), helpO);
		assertTrue(helpO.contains("\"exit\"       Kończy działanie progarmu."), helpO);

		String json = type("$cfgmqtt");
		assertTrue(json.trim().startsWith("{") && json.contains("\"MQTT_ENABLE\": ") && json.trim().endsWith("}"), json);

		assertEquals("Nie znana komnda. Wpisz help -o.", type("$nieznana").trim());

		String history = type("$history");
		// Either "\n" or the platform line separator is accepted after the entry.
		assertTrue(history.contains("1. $help\n") || history.contains("1. $help" + System.lineSeparator()), history);
		assertTrue(history.contains("2. $help -o") && history.contains("3. $cfgmqtt"), history);
		// history numbers help as 1, help -o as 2 and cfgmqtt as 3; the unknown command is not
		// recorded.
		assertFalse(history.contains("nieznana"), history);
	}
}
