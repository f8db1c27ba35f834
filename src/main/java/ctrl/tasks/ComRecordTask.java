/*
 * Requests event records from a device address, or just parses record data when created as a parse
 * task, and stores the decoded records. The constructor queues one RecordQuery for READ_RECORDS;
 * parseResponse decodes a RecordData answer, adds records to the database until one is refused,
 * sets the task state, and reloads the record table.
 */
package ctrl.tasks;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import rep.Record;

import util.Common;
import util.XPrintF;

public class ComRecordTask extends ComTask{


	/**
	 * The query payload is type 0, options 5, then the address split by Common.breakLong.
	 */
	public ComRecordTask(TaskId id, long readoutAddress){
		super(id);
		if(id==TaskId.PARSE_RECORDS)			//a task should be in fact parsed, and thus needs no output packets
			return;
		else if(id!=TaskId.READ_RECORDS)
			throw new RuntimeException("Invalid Record Task Id");
		
		List<Integer>list = new ArrayList<Integer>();
		list.add(0);			//type
		list.add(5);			//options
		list.addAll(Common.breakLong(readoutAddress));		//address
		Packet p = Packet.buildPacket(Packet.Type.RecordQuery, list);
		addOutPacket(p);
		}
	
	
	public void parseResponse(Packet in) {
		Packet.Type packetType = in.getType();
		if (getId()!=TaskId.READ_RECORDS && getId()!=TaskId.PARSE_RECORDS){
			setState(State.RESP_ERROR);
			return;
			}
		else if (packetType != Packet.Type.RecordData){							//unknown response
			XPrintF.xprintfn(Color.red, "Unrecognized response (%s) to event query %s", packetType.toString(), getId().toString());
			setState(State.RESP_ERROR);
			return;
			}
		
		List<Record>recordList = in.decodeEventData();	
		
		if (recordList!=null){
			for(Record event:recordList){		
				event.reportRaw(true);
				// Stops at the first record the database rejects; the rest of the packet is
				// skipped, but the task still ends as RESP_OK.
				if (!main.database.add(event))					//add the new record, stop if it was not added
					break;
				}
			setState(State.RESP_OK);
			}
		else{
			XPrintF.xprintfn(Color.red, "Error processing events packet");
			setState(State.RESP_ERROR);
			}
	
		// Runs after both a successful and a failed decode, but not after the early returns.
		main.mainPanel.recordPanel.recordTable.reload();
	}




	}
