/*
 * Reads a classpath resource decoded as UTF-8 and returns it as a String, through a shared
 * instance created on first use. readFile reads one char at a time, keeps the result in content
 * and lets I/O errors propagate. readFileAlt reads 1024-char blocks and returns an empty string on
 * any exception.
 */
package com.valtato.tools;

import java.io.IOException;
import java.io.InputStreamReader;

public class ReadFile {

	public static final String UTF_8 = "UTF-8";
	private String content;
	private static ReadFile instance;

	public static ReadFile getInstance() {
		if(instance == null)
			instance = new ReadFile();
		return instance;
	}

	public String readFile(String filePath) throws IOException{
		StringBuffer stringBuffer = new StringBuffer();

		InputStreamReader inputStreamReader  = new InputStreamReader(getClass().
				getResourceAsStream(filePath),UTF_8);

		int ch;
		while( (ch = inputStreamReader.read()) != -1){
			stringBuffer.append( (char) ch );
		}
		inputStreamReader.close();

		content = stringBuffer.toString();
		return content;
	}
	
	public String readFileAlt(String path)
	{
		String help = "";
		try
		{
			InputStreamReader sr = new InputStreamReader(getClass().getResourceAsStream(path),UTF_8);
			StringBuffer sb = new StringBuffer(1024);
			char[] buf = new char[1024];
			
			int len = 0;
			
			// Appends only the len chars actually read, so a short final block adds no stale
			// chars.
			while((len = sr.read(buf, 0, buf.length)) != -1)
			{
				sb.append(buf, 0, len);
			}
			sr.close();
			
			help = sb.toString();
		}
		catch (Exception ex)
		{
		}
		return help;
	}

}
