/*
 * Runs a regular expression over text and reports its matches in several shapes: printed to
 * standard output, the first or last match, a numbered text report, or an array. Every method
 * compiles the pattern anew on each call, so nothing is cached and an invalid pattern throws
 * PatternSyntaxException.
 */
package pl.galsano.workbench.string;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	public static void regexChecker(String theRegex,String str2Check){
		Pattern checkRegex = Pattern.compile(theRegex);
		Matcher regexMatcher = checkRegex.matcher(str2Check);
		while (regexMatcher.find()) {
			// Zero-length matches, such as those of "a*" between other characters, are skipped;
			// printed matches are trimmed, but start and end still refer to the untrimmed match.
			if(regexMatcher.group().length() != 0){
				System.out.println(regexMatcher.group().trim());
				System.out.println("Start Index: "+regexMatcher.start());
				System.out.println("End Index: "+regexMatcher.end());
			}
			
		}
		System.out.println();
   }
	public static String regexGetFirst(String regex, String text){
		
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		
		if (m.find()) return m.group();
		// null means no match was found anywhere in the text.
		return null;
	}
	public static String regexGetLast(String regex, String text){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		
		String ret = null;
		
		while (m.find()) ret = m.group();
		
		return ret;
	}
	public static String regexInfo(String regex, String text){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("\nInput String:\"");
		sb.append(text);
		sb.append("\"\n");
		sb.append("Input RegEx:\"");
		sb.append(regex);
		sb.append("\"\n");
		sb.append("Match Result:\n");
		
		// Matches are numbered from 0; e.g. regex "\d+" on "a12b3" lists 0."12" start=1 end=3 and
		// 1."3" start=4 end=5.
		int x=0;
		
		while (m.find()){
			sb.append(x++);
			sb.append(".\"");
			sb.append(m.group());
			sb.append("\"; lenght=");
			sb.append(m.group().length());
			sb.append("; start=");
			sb.append(m.start());
			sb.append("; end=");
			sb.append(m.end());
			sb.append(";\n");
		}
		
		return sb.toString();
	}
	
	public static String[] regexToStrArray(String regex, String text){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		
		ArrayList<String> arr = new ArrayList<String>();
		
		while (m.find()) arr.add(m.group());
		
		// An empty array, not null, comes back when nothing matches.
		return arr.toArray(new String[0]);
	}
}
