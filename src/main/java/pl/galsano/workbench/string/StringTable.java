/*
 * Accumulates a fixed-width text table of titles, key-value rows and byte dumps in one builder,
 * which toString returns and cleanup empties. Every row is framed by "|" and padded to maxSize,
 * the key width plus value width plus two for the "= " separator, so rows line up only when keys
 * and values fit their widths; longer text widens that row.
 */
package pl.galsano.workbench.string;

public class StringTable {
	private StringBuilder sb;
	private StringForms sf = new StringForms();
	private int maxKeyWidth, maxValWidth, maxSize;
	
	public StringTable(final int maxK, final int maxV){
		this.maxKeyWidth = maxK;
		this.maxValWidth = maxV;
		this.maxSize = this.maxKeyWidth + this.maxValWidth + 2;
		
		cleanup();
	}
	
	public void cleanup(){
		this.sb = new StringBuilder();
	}
	
	public void appendHeadTitle(final String title){
		appendBreakLine();
		appendTitle(title);
		appendBreakLine();
	}
	public void appendValueAtFullLine(final String value){
		this.sb.append("|").append(this.sf.alignLeft(value,this.maxSize," ")).append("|\n");
	}
	
	public void appendValueAtFullLine(final byte[] value){
		// Each byte takes five characters, "0xNN ", so maxSize / 5 bytes fit on a line and the
		// line count rounds up.
		int maxByteInLine = this.maxSize / 5;
		int linie = value.length / maxByteInLine + ((value.length % maxByteInLine)>0? 1 : 0);
		int start = 0;
		for(int j=0; j<linie; j++){
			StringBuilder line = new StringBuilder();
			for(int i=0; i<maxByteInLine && start<value.length; i++){
				line.append(String.format("0x%02X ", value[start++]));
			}
			appendValueAtFullLine(line.toString());
		}
	}
	
	public void appendBreakLine(){
		// A border is "+", maxSize dashes and "+", the same width as a fitting row.
		this.sb.append("+").append(this.sf.alignLeft("", this.maxSize,"-")).append("+\n");//ramki
	}
	
	public void appendTitle(final String title){
		this.sb.append("|").append(this.sf.alignCenter(title,this.maxSize," ")).append("|\n");
	}
	
	public void appendKeyValue(final String key, final String value){
		this.sb.append("|").append(this.sf.alignLeft(key,this.maxKeyWidth," "))
		.append("= ").append(this.sf.alignLeft(value, this.maxValWidth, " "))
		.append("|\n");
	}
	
	public void appendKeyValue(final String key, final byte[] data){
		// Example: a value width of 20 holds 4 bytes, so 10 bytes take three rows of 4, 4 and 2.
		// Only the first row shows the key with its byte count, later rows get a blank key, and an
		// empty array adds no row.
		int maxByteInLine = this.maxValWidth / 5;
		int linie = data.length / maxByteInLine + ((data.length % maxByteInLine)>0? 1 : 0);
		int start = 0;
		
		String pkey = key + String.format(" (%d Bytes)", data.length);
		for(int j=0; j<linie; j++){
			StringBuilder line = new StringBuilder();
			for(int i=0; i<maxByteInLine && start<data.length; i++){
				line.append(String.format("0x%02X ", data[start++]));
			}
			appendKeyValue(pkey, line.toString());
			pkey="";
		}
	}
	
	
	@Override
	public String toString() {
		return this.sb.toString();
	}
}
