package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel {

	private int m_nMaxStrings = 0;
	private File m_File = null;
    
    private static final String[] encodedStrings = {
    	xorDecode(toXorChars("8LUbq\020]pli\036Fql|1FWfh/]Ajj\033zGlv\031\007Afe\030")),
    	xorDecode(toXorChars("?FFo`\\G\\w$\016LRg$\010AV#b\025EV#")),
    	xorDecode(toXorChars("V")),
    	xorDecode(toXorChars("8LUbq\020]pli\036Fql|1FWfh/]Ajj\033zGlv\031\007Dqm\010L")),
    	xorDecode(toXorChars("V")),
    	xorDecode(toXorChars("?FFo`\\G\\w$\013[Zwa\\][f$\032@_f$"))
    };
    
	/**
	 * Constructor
	 * 
	 * @param sFilename			filename to save strings into
	 * 
	 * @param bFill				whether to initially fill list with content of file. 
	 * 							<code>true</code> = initially fill
	 * 							<code>false</code> = don't fill
	 * 
	 * @throws ExceptionInvalidArgument
	 * 							if filename is null or blank
	 */
	public DefaultComboBoxModelStringStore(
		String sFilename, 
		boolean bFill) 
		throws ExceptionInvalidArgument, IOException{
		
		this(sFilename, bFill, 0);
	
	}
	
	/**
	 * Constructor
	 * 
	 * @param sFilename			filename to save strings into
	 * 
	 * @param bFill				whether to initially fill list with content of file. 
	 * 							<code>true</code> = initially fill
	 * 							<code>false</code> = don't fill
	 *
	 * @param nMaxStrings		max number of strings to save to file, or <code>0</code> 
	 * 							for no limit
	 * 
	 * @throws ExceptionInvalidArgument
	 * 							if filename is null or blank
	 */
	public DefaultComboBoxModelStringStore(
		String sFilename, 
		boolean bFill, 
		int nMaxStrings) 
		throws ExceptionInvalidArgument, IOException{

		super();
		
		if (sFilename == null) {
			throw new ExceptionInvalidArgument();
		}

		sFilename = sFilename.trim();
		
		if (sFilename.equals("")) {
			throw new ExceptionInvalidArgument();
		}
		
		m_nMaxStrings = nMaxStrings;

		m_File = new File(sFilename);

		if (bFill) {
			read();
		}
	}
	
	/**
	 * Read strings from file and store them in list.
	 * Strip out any empty strings, or trailing/leading whitespace.
	 * Remove any duplicate strings found during load, leaving the
	 * first occurrence of a string.
	 * 
	 * @return	number of strings read
	 * 
	 * @throws IOException
	 */
	public synchronized int read() throws IOException {
		FileReader in = null;
		BufferedReader reader = null;
        
        removeAllElements();
        
		try {
			in = new FileReader(m_File);		// Create FileReader for this file
			reader = new BufferedReader(in);	// Create buffered reader for FileReader
	
			String string;
			while ((string = reader.readLine()) != null) {
				string = string.trim();
				if (string.equals("")) continue;
				
				insertUnique(string, -1);
			}
		}
		catch (FileNotFoundException e) {
		}
		catch (IOException e) {
	    	Trace.logError(encodedStrings[0], encodedStrings[1] + m_File.getName() + encodedStrings[2]);
	    	
		    if (reader != null)
		    {
		    	reader.close();
	            reader = null;
		    }
		    if (in != null)
		    {
	        	in.close();
	        	in = null;
	        }
		    throw e;
		}
	    finally {
		    if (reader != null)
		    {
		        reader.close();
	            reader = null;
		    }
		    if (in != null)
		    {
	        	in.close();
	        	in = null;
	        }
		}
		return getSize();
	}
	
	/**
	 * write strings in list to file.
	 * 
	 * @throws IOException
	 */
	public synchronized void write() throws IOException {
		FileWriter out = null;
		BufferedWriter writer = null;
	    	
		try {
			out = new FileWriter(m_File);		         // Create FileWriter for this file
	    	writer = new BufferedWriter(out);		     // Create buffered writer for FileWriter
	
			
	    	int i;
	    	for (i = 0; i < getSize(); i++) {
		    	writer.write(getElementAt(i).toString());
		    	writer.newLine();
	    	}
		}
		catch (IOException e) {
	    	Trace.logError(encodedStrings[3], encodedStrings[5] + m_File.getName() + encodedStrings[4]);
	    	
		    if (writer != null)
		    {
		    	writer.close();
	            writer = null;
		    }
		    if (out != null)
		    {
	        	out.close();
	        	out = null;
	        }
		    throw e;
		}
	    finally {
		    if (writer != null)
		    {
		        writer.close();
	            writer = null;
		    }
		    if (out != null)
		    {
	        	out.close();
	        	out = null;
	        }
		}
	}
	
	@Override
	public synchronized void addElement(Object object) {
		if (object == null) return;
		
		insertUnique(object.toString(), -1);
	}
	
	@Override
	public synchronized void insertElementAt(Object object, int index) {
		if (object == null) return;
		
		insertUnique(object.toString(), index);
	}
	
	@Override
	public synchronized void removeElement(Object object) {
		if (object == null) return;
		
		int i = indexOfString(object.toString());
		
		if (i >= 0) {
			removeElementAt(i);
		}
	}
	
	private synchronized int indexOfString(String string) {
		int i;
		for (i = 0; i < getSize(); i++) {
			if (string.equals(getElementAt(i))) return i;
		}
		return -1;
	}
	
	private synchronized boolean insertUnique(String string, int index) {
		if (string == null) return false;
		
		string = string.trim();
		
		if (string.equals("")) return false;
		
		int i = indexOfString(string);
		if (i >= 0) {					// If item already in list...
			if (index >= 0) {			// For addElementAt and insertElementAt...
				if (i < index) {		// ...and string already in list above the add/insert index...
					return true;		// ...just return without adding/inserting.
				}
				else {					// ...and string already in list below the add/insert index...
					removeElementAt(i);	// ...remove the string already in list...
				}						// ...duplicate addition/insertion will be performed.
			}
			else {						// For addElement...
				return true;			// ...just return without adding.
			}
		}
		
		if (m_nMaxStrings > 0 && getSize() >= m_nMaxStrings) {
			if (index < 0 || index >= m_nMaxStrings) {	// nothing is added past the last place
				return true;
			}
			removeElementAt(m_nMaxStrings - 1);
		}
		
		if (index < 0) {			// addElement()
			super.addElement(string);
		}
		else {			// insertElementAt()
			super.insertElementAt(string, index);
		}
		
		return true;
	}
	
	@Override
	public synchronized String toString() {
		return m_File.getName() + "" + super.toString();
	}

    private static char[] toXorChars(String e)
    {
        char[] m = e.toCharArray();

        if(m.length < 2)
        {
            m[0] ^= 4;
        }

        return m;
    }

    private static String xorDecode(char[] m)
    { 
        for(int i = 0, j = m.length; i < j; i++) 
        {
            switch(i % 5)
            {
                case 0:
                    m[i] ^= 124;
                    break;

                case 1:
                    m[i] ^= 41;
                    break;

                case 2:
                    m[i] ^= 51;
                    break;

                case 3:
                    m[i] ^= 3;
                    break;

                default:
                    m[i] ^= 4;
                    break;
            }
        }
        return new String(m).intern();
    }
}
