package com.qualevik.timeit.io;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes delimited rows to a file under the external storage root. Each row opens, writes and
 * closes the file on its own.
 */
public class Export
{
	
	
	private File file = null;
	private File root = null;
	private String fileName = "export";
	public static final String LINE_FEED = "\n";
	public static final String ENCODAGE = "UTF-8";
	private int type = TYPE_CSV;
	private File dir = null;
	private String dirName = "TimeIt";
	
	private String extension = EXT_CSV;
	public static final int TYPE_CSV = 1;
	public static final int TYPE_TXT = 2;
	public static final String EXT_CSV = "csv";
	public static final String EXT_TXT = "txt";
	
	private FileWriter out = null;
	private String delimiter = ",";
	private boolean quote = false;
	
	
	/**
	 * The header is written only when the storage root is writable; otherwise dir and file stay
	 * null. Writing it with append false empties any existing file.
	 */
	public Export(String[] entete, String dirName, String fileName, int type, String delimiter, boolean quote)
	{
		// Files are written under the root of the external storage
		this.setRoot(Environment.getExternalStorageDirectory());
		this.setFileName(fileName);
		this.setType(type);
		this.setDirName(dirName);
		this.setDelimiter(delimiter);
		this.setQuote(quote);
		if(this.root.canWrite())
		{
			this.setDir(new File(this.root.getAbsolutePath() + "/" + dirName));
			this.setFile(new File(this.getDir(), this.getFileName() + "." + this.getExtension()));
			this.addLineToFile(entete, false);
		}
	}  
	
	
	/**
	 * An empty array writes no text but still opens the file, so with append false it empties the
	 * file. With delimiter "," and quote on, {"a","b"} becomes "a","b" plus a line feed; with quote
	 * off, {"a,b","c"} becomes "a,b",c.
	 */
	public void addLineToFile(String[] tab, boolean append)
	{
		String ligne = "";
		try
		{
			this.out = new FileWriter(this.getFile(), append);
		}
		catch (Exception e1)
		{
			// No file, as when the storage root is not writable, or one that can't be opened:
			// nothing is written.
			e1.printStackTrace();
			return;
		}
		if(tab.length > 0)
		{
			for(int i = 0; i < tab.length; i++)
			{
				// A value holding the delimiter or a double quote is quoted in any mode, with its
				// double quotes doubled, so that it stays one field.
				boolean quoted = this.isQuote() || tab[i].contains(this.delimiter) || tab[i].contains("\"");
				ligne += (quoted ? "\"" : "") + tab[i].replace("\"", "\"\"") + (quoted ? "\"" : "") + (i < tab.length-1 ? this.delimiter : "");
			}
			ligne += Export.LINE_FEED;
		}
		try
		{
			this.out.write(ligne);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			this.out.close();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public File getRoot()
	{
		return root;
	}
	public void setRoot(File root)
	{
		this.root = root;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
		// Any unknown type falls back to the csv extension.
		switch (type)
		{
		case Export.TYPE_CSV:
			this.setExtension(EXT_CSV);
			break;
		case Export.TYPE_TXT:
			this.setExtension(EXT_TXT);
			break;
		default:
			this.setExtension(EXT_CSV);
			break;
		}
	}


	public File getDir()
	{
		return dir;
	}


	public void setDir(File dir)
	{
		// The folder must exist before the FileWriter can create a file inside it.
		dir.mkdirs();
		this.dir = dir;
	}


	public String getDirName()
	{
		return dirName;
	}


	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}


	public File getFile()
	{
		return file;
	}


	public void setFile(File file)
	{
		this.file = file;
	}


	public String getExtension()
	{
		return extension;
	}


	public void setExtension(String extension)
	{
		this.extension = extension;
	}


	public FileWriter getOut()
	{
		return out;
	}


	public void setOut(FileWriter out)
	{
		this.out = out;
	}


	public String getDelimiter() {
		return delimiter;
	}


	public void setDelimiter(String delimiter) {
		// A null delimiter keeps the previous one.
		if(delimiter != null)
			this.delimiter = delimiter;
	}


	public boolean isQuote() {
		return quote;
	}


	public void setQuote(boolean quote) {
		this.quote = quote;
	}



}
