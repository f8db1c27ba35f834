/*
 * Wraps text in a single html element for display, splitting the message on newline characters and
 * turning each line into its own paragraph, or bold run, with one fixed style. Each method works
 * alone on its argument, builds the result by string concatenation and keeps no state.
 */
package pl.galsano.workbench.ownhtmlwrapper;

public class HtmlWrapper {
	public static String lineCenter(final String message){
		// A null or empty message yields the plain text "null" rather than markup.
		if(message==null || message.length()==0) return "null";
		// split drops trailing empty strings, so "a\n\n" gives one paragraph, while an empty line
		// in the middle still gets an empty paragraph; "a\nb" becomes two paragraphs.
		String [] lines = message.split("\n");
		String ret = "<html>";
		for(String line : lines)
			ret += String.format("<p style=\"text-align: center;\">%s</p>",line);
		ret += "</html>";
		return ret;
	}
	public static String lineLeft(final String message){
		if(message==null || message.length()==0) return "null";
		String [] lines = message.split("\n");
		String ret = "<html>";
		for(String line : lines)
			ret += String.format("<p style=\"text-align: left;\">%s</p>",line);
		ret += "</html>";
		return ret;
	}
	
	public static String lineLeftCouriernew(final String message){
		if(message==null || message.length()==0) return "null";
		String [] lines = message.split("\n");
		String ret = "<html>";
		for(String line : lines)
			ret += String.format("<p style=\"text-align: left; font-family:Courier New;\">%s</p>",line);
		ret += "</html>";
		return ret;
	}
	
	public static String lineRight(final String message){
		if(message==null || message.length()==0) return "null";
		String [] lines = message.split("\n");
		String ret = "<html>";
		for(String line : lines)
			ret += String.format("<p style=\"text-align: right;\">%s</p>",line);
		ret += "</html>";
		return ret;
	}
	public static String lineJustify(final String message){
		if(message==null || message.length()==0) return "null";
		String [] lines = message.split("\n");
		String ret = "<html>";
		for(String line : lines)
			ret += String.format("<p style=\"text-align: justify;\">%s</p>",line);
		ret += "</html>";
		return ret;
	}
	public static String lineBold(final String message){
		if(message==null || message.length()==0) return "null";
		String [] lines = message.split("\n");
		String ret = "<html>";
		// No paragraph wraps each line here, so "a\nb" yields <html><B>a</B><B>b</B></html> with
		// no break between the two parts.
		for(String line : lines) ret += String.format("<B>%s</B>",line);
		ret += "</html>";
		return ret;
	}
}
