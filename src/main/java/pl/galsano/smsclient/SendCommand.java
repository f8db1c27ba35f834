/*
 * Command that joins its arguments with getAllCmd, drops the first two characters and sends the
 * rest through the given ClientTcp.
 */
package pl.galsano.smsclient;

import java.util.List;

import pl.galsano.workbench.commandLine.Command;

class SendCommand extends Command {

	final ClientTcp client;

	SendCommand(ClientTcp client, String name, String description) {
		super(name, description);
		this.client = client;
	}

	@Override
	public void execute(List<String> args) {
		String toServer = getAllCmd(args);
		toServer = toServer.substring(2);
		client.send(toServer);
	}
}
