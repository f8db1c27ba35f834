/*
 * Builds and runs the tasks that read, reset or write the device's codes block. A write splits the
 * block from the codes model into chunk-sized CodesData packets, each headed by its index and the
 * block count, and sends the next one each time the device answers Ok. A read sends a CodesQuery
 * for block 0, and assembleMatrix appends each returned chunk and asks for the next index until
 * the last block arrives. The whole block is then handed to the codes model for parsing. blockIdx
 * and blockCnt carry the progress of either transfer between responses.
 */
package ctrl.tasks;

import codes.CodesIO;
import ctrl.MAIN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.CodesTablePanel;

import util.Common;
import util.XPrintF;

public class ComCodesTask extends ComTask{

	/**
	 * Index of the block currently being written or read; it starts at 0 for both the write and
	 * read paths.
	 */
	private int blockIdx;
	private int blockCnt;
	/**
	 * Codes block being rebuilt during a read; it is created only when block 0 arrives, so block 0
	 * must be the first one processed.
	 */
	List<Integer> incomingMatrix;
	/**
	 * Full codes block for a write; the out-packets hold copies of its slices.
	 */
	List<Integer> outMatrix;

	
	/**
	 * Used for read and reset tasks, whose block counters are set later or never used.
	 */
	private ComCodesTask(TaskId id) {
		super(id);
	}

		
	private ComCodesTask(TaskId id, int blockCnt, List<Integer> outMatrix) {
		super(id);
		blockIdx = 0;
		this.blockCnt = blockCnt;
		this.outMatrix = outMatrix;
	}
	

	//builds a task that will result in reading, resetting or writing the codes block
	public static ComCodesTask buildCodesTasks(TaskId id){

		if ( id == TaskId.READ_CODES){
			 return buildReadCodesTask();
		}
		else  if(id == TaskId.RESET_CODES){
			return buildResetCodesTask();
		}
		else if (id == TaskId.WRITE_CODES ){
	
			List<Integer> outMatrix = MAIN.get().codes.generateCodesBlock();
			if (outMatrix==null)
				throw new RuntimeException("WTF! why is this matrix null?");
			
			// blockCnt rounds up, so a partial last chunk gets its own packet; with a chunk size
			// of 100 and 250 values this gives 2 + 1 = 3 packets covering [0,100), [100,200) and
			// [200,250).
			int totalBinSize = outMatrix.size();
			int blockCnt = (totalBinSize / CodesIO.CODES_SEND_CHUNK_SIZE) + ((totalBinSize % CodesIO.CODES_SEND_CHUNK_SIZE) != 0 ? 1 : 0);
			ComCodesTask task = new ComCodesTask(TaskId.WRITE_CODES, blockCnt, outMatrix);

			Packet p;
			for (int pckIdx = 0; pckIdx < blockCnt; pckIdx++){		//for every packet
				int start = pckIdx*CodesIO.CODES_SEND_CHUNK_SIZE;
				int end   = Math.min((pckIdx+1)*CodesIO.CODES_SEND_CHUNK_SIZE, totalBinSize);
				
				if(MAIN.DEBUG_CODES_TASKS)
					XPrintF.xprintfn(Common.colorOrange, "CodesPacket %d/%d; start:%d end:%d  total:%d", pckIdx+1,blockCnt, start, end, totalBinSize);
																																
				List<Integer>block = new ArrayList<Integer>(CodesIO.CODES_SEND_CHUNK_SIZE + 2);			//to contain list of bytes
				// Each packet carries its own index and the total count before the data, so the
				// receiver can place and count the chunks.
				block.add(pckIdx);
				block.add(blockCnt);
				block.addAll( outMatrix.subList(start, end));
				p = Packet.buildPacket(Packet.Type.CodesData, block);
				task.addOutPacket(p);
				}			
			
			return task;
		}
		// Reached only for ids other than the three codes ids.
		throw new RuntimeException("Unknown Codes Packet type "+id.toString());
	}
	
	
	/**
	 * Same chunking as the WRITE_CODES branch above, but for a caller-supplied matrix instead of
	 * one generated by the codes model.
	 */
	public static ComCodesTask buildWriteCodesTask(List<Integer>matrix){
		
		if (matrix==null)
			throw new RuntimeException("null matrix");

		int totalBinSize = matrix.size();					//total number of integers in the memory block
		int blockCnt = (totalBinSize / CodesIO.CODES_SEND_CHUNK_SIZE) + ((totalBinSize % CodesIO.CODES_SEND_CHUNK_SIZE) != 0 ? 1 : 0);
		ComCodesTask task = new ComCodesTask(TaskId.WRITE_CODES, blockCnt, matrix);
		
		Packet p;
		for (int pckIdx = 0; pckIdx < blockCnt; pckIdx++){		//for every packet
			int start = pckIdx*CodesIO.CODES_SEND_CHUNK_SIZE;
			int end   = Math.min((pckIdx+1)*CodesIO.CODES_SEND_CHUNK_SIZE, totalBinSize);
			
			if(MAIN.DEBUG_CODES_TASKS)
				XPrintF.xprintfn(Common.colorOrange, "CodesPacket %d/%d; start:%d end:%d  total:%d", pckIdx+1,blockCnt, start, end, totalBinSize);
															
																															
			List<Integer>block = new ArrayList<Integer>(CodesIO.CODES_SEND_CHUNK_SIZE + 2);			//to contain list of bytes
			block.add(pckIdx);
			block.add(blockCnt);
			block.addAll( matrix.subList(start, end));
			p = Packet.buildPacket(Packet.Type.CodesData, block);
			task.addOutPacket(p);
			}			
		
		return task;
	}
	
	
	
	private static ComCodesTask buildReadCodesTask(){
		
		// Only block 0 is requested here; assembleMatrix asks for each following block as
		// responses arrive.
		ComCodesTask task = new ComCodesTask(TaskId.READ_CODES);
		task.blockIdx = 0;
		if(MAIN.DEBUG_CODES_TASKS)
			XPrintF.xprintfn(Common.colorOrange, "CODES: Read block idx: %d", task.blockIdx);
		
		Packet p = Packet.buildPacket(Packet.Type.CodesQuery, Arrays.asList(task.blockIdx) );
		task.addOutPacket(p);
		
		return task;
		
	}
	
	private static ComCodesTask buildResetCodesTask(){
		
		ComCodesTask task = new ComCodesTask(TaskId.RESET_CODES);
				
		// Reset is a single CodesData packet with a fixed two-value payload, answered as a normal
		// task response.
		Packet p = Packet.buildPacket(Packet.Type.CodesData, Arrays.asList(192, 222 ) );
		task.addOutPacket(p);
		
		return task;
		
	}
	

	
	public void assembleMatrix(Packet in){
		
		// 18 bytes is the shortest valid response, one with no data; anything shorter cannot hold
		// the header fields read below.
		if(in.packetLength < 18)
			throw new RuntimeException("Codes packet length invalid!");
		 
		// Block index and count come from the response itself, overriding the task's own counters.
		blockIdx = in.raw.get(12);
		blockCnt = in.raw.get(13);
		int matrixsize;
		
		if (blockIdx == 0){
			// The size is little-endian: bytes 0x34 and 0x12 give 0x1234 = 4660, used only as the
			// list's initial capacity.
			matrixsize = in.raw.get(16) | (in.raw.get(17) << 8);
			if (MAIN.DEBUG_CODES_TASKS)
				XPrintF.xprintfn(Common.colorOrange, "CODES: Codes block size: %d (max %d)", matrixsize, CodesIO.CODES_BLOCK_MAX_SIZE);
	
			incomingMatrix = new ArrayList<Integer>(matrixsize);		//initially, allocate enough memory to store entire codes block	
			}

		
		if(MAIN.DEBUG_CODES_TASKS)
			XPrintF.xprintfn(Common.colorOrange, "CODES: Parsing codes block idx (%d/%d)", blockIdx, blockCnt);
				
		if(in.packetLength > 18){							 					//more than zero data bytes in packet
			// Data runs from byte 14 up to the CRC trailer; the total is checked against
			// CODES_BLOCK_MAX_SIZE before appending.
			List<Integer> matrixData = in.raw.subList(14, in.raw.size()-Packet.CRC_LEN);		//get the matrix chunk
			if ((incomingMatrix.size() + matrixData.size()) > CodesIO.CODES_BLOCK_MAX_SIZE)
				throw new RuntimeException("Codes designated memory overrun when receiving codes!"+ (incomingMatrix.size() + matrixData.size()));
			else
				incomingMatrix.addAll(matrixData);						//append to the matrix being built
		}
			
		if(MAIN.DEBUG_CODES_TASKS)
			XPrintF.xprintfn(Common.colorOrange, "CODES: Block %d/%d, matrixSize:%d, packetLen: %d", blockIdx+1, blockCnt, incomingMatrix.size(), in.packetLength);
		
		
		// With blockCnt 3, blocks 0 and 1 each trigger a query for the next index, and block 2
		// goes to parsing.
		if (blockIdx < blockCnt-1){										//not the last block yet, request the next one
			blockIdx++;
			Packet p = Packet.buildPacket(Packet.Type.CodesQuery, Arrays.asList(blockIdx) );
			addOutPacket(p);
			if(MAIN.DEBUG_CODES_TASKS)
				XPrintF.xprintfn(Common.colorOrange, "CODES: Read block idx: %d", blockIdx);
			sendNextPacket();
		}
		
		else{
			boolean pareseResult =  MAIN.get().codes.parseCodesBlock(incomingMatrix);
			if (pareseResult){
				if(MAIN.DEBUG_CODES_TASKS)
					XPrintF.xprintfn(Common.colorGreen, "Successfully loaded  codes from device");
				XPrintF.xprintfn(Common.colorGreen, "Pomy\u015blnie za\u0142adowano kody z urz\u0105dzenia");
				CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.READED_FROM_DEVICE);
				setState(ComTask.State.RESP_OK);
				}
			else {
				XPrintF.xeprintfn("\nError when loading codes");
				setState(ComTask.State.RESP_ERROR);
				}
		}
	}




	@Override
	public void parseInputPacket(){
		Packet inPacket = getLastInPacket(); 
		if ( getId() == TaskId.READ_CODES  && inPacket.getType() == Packet.Type.CodesData )
			this.assembleMatrix(inPacket);				//may send another query, for reading the next block
		else if(getId() == TaskId.WRITE_CODES && inPacket.getType() == Packet.Type.Ok ){
			// blockIdx counts acknowledged blocks, so the first Ok moves it from 0 to 1 and the
			// next packet is sent until all blockCnt are confirmed.
			blockIdx++;
			if(blockIdx < blockCnt){
				if(main.chTCP())
					sleepMs(1500);			//pause before the next block over TCP
				sendNextPacket();
				if (MAIN.DEBUG_CODES_TASKS)
					XPrintF.xprintfn(Common.colorOrange, "CODES: Write block: %d/%d", blockIdx+1, blockCnt);
			}
			else{				//sent all blocks!
				if (MAIN.DEBUG_CODES_TASKS)
					XPrintF.xprintfn(Common.colorOrange, "CODES: All codes written ok", blockIdx);
				XPrintF.xprintfn(Common.colorGreen, "Kody pomy\u015blnie zapisane do urz\u0105dzenia");
				CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.SAVED_TO_DEVICE);
				setState(ComTask.State.RESP_OK);
			}
		}
		else 
			super.parseInputPacket();
	}
	

	/**
	 * An interruption ends the pause early and is not passed on.
	 */
	private static void sleepMs(int ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
	
	}
