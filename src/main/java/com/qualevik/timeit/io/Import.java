package com.qualevik.timeit.io;

import android.content.Context;

import com.qualevik.timeit.Task;
import com.qualevik.timeit.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Import
{

	private String filePath = null;
	public static final String EXT_CSV = "csv";
	private String delimiter = ",";
	private Context context;
	private boolean quote = false;
	
	

	public Import(String filePath, Context context, String delimiter, boolean quote)
	{
		this.setContext(context);
		this.setFilePath(filePath);
		this.setDelimiter(delimiter);
		this.setQuote(quote);
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	/**
	 * Builds Tasks from columns 0, 1, 6, 7 and 9, plus 10 when present. A missing file gives an
	 * empty list. A read error keeps the tasks parsed so far.
	 */
	public List<Task> getListTask()
	{
		FileReader fr;
		List<Task> tab = new ArrayList<Task>();
		Task task;
		String ligne;
		String[] tmp;
		try
		{
			fr = new FileReader(this.getFilePath());
			BufferedReader br = new BufferedReader(fr);
			int n = 0;
			
			if(this.isQuote())
				Utils.log("quote");
			else
				Utils.log("not quote");
			
			try
			{
				while ((ligne = br.readLine()) != null)
				{
					n++;
					// The first line is the header
					if(n > 1)
					{
						// split treats the delimiter as a regular expression, so "|" or "." needs
						// escaping. It drops trailing empty fields, so an empty comment and category
						// leave 10 fields, and the comment is read whenever an eleventh field is there.
						tmp = this.split(ligne, true);
						// Lines with fewer than the 10 fields read below are skipped.
						if(tmp.length > 9)
						{
							Utils.log(tmp[7].length());
							// Quote mode strips every double quote in a field. An empty column 7
							// parses as 0. Without an eleventh field the sixth argument is "".
							task = new Task(Integer.parseInt((this.isQuote() ? tmp[0].replaceAll("\"", "") : tmp[0])), (this.isQuote() ? tmp[1]
									.replaceAll("\"", "") : tmp[1]), Long.parseLong((this.isQuote() ? tmp[6].replaceAll("\"",
									"") : tmp[6])), Long.parseLong((this.isQuote() ? (tmp[7].length() > 2 ? tmp[7].replaceAll("\"", "") : "0")
									: (tmp[7].length() > 0 ? tmp[7] : "0"))), Integer.parseInt((this.isQuote() ? tmp[9]
									.replaceAll("\"", "") : tmp[9])), (tmp.length > 10 ? (this.isQuote() ? tmp[10]
									.replaceAll("\"", "") : tmp[10]) : ""), "");
							tab.add(task);
						}
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// A missing file yields an empty list
		}

		return tab;
	}

	/**
	 * Splits a line as String.split on the delimiter does, except that a field in double quotes
	 * followed by the delimiter or the end is one field, as Export writes a value holding the
	 * delimiter or a quote. With unquote, its quotes go and each doubled quote inside becomes one.
	 */
	private String[] split(String ligne, boolean unquote)
	{
		List<String> fields = new ArrayList<String>();
		Matcher m = Pattern.compile("\\G(\"((?:[^\"]|\"\")*)\"|(.*?))(?:" + this.delimiter + "|$)").matcher(ligne);
		while (m.find())
		{
			fields.add(unquote && m.group(2) != null ? m.group(2).replace("\"\"", "\"") : m.group(1));
			if (m.end() == ligne.length())
				break;
		}
		int n = fields.size();
		while (n > 1 && fields.get(n - 1).length() == 0)
			n--;
		return fields.subList(0, n).toArray(new String[n]);
	}

	/**
	 * Returns every line, header included, with quotes kept.
	 */
	public List<String[]> read()
	{
		FileReader fr;
		List<String[]> tab = new ArrayList<String[]>();
		String ligne;
		try
		{
			fr = new FileReader(this.getFilePath());
			BufferedReader br = new BufferedReader(fr);
			try
			{
				while ((ligne = br.readLine()) != null)
				{
					tab.add(this.split(ligne, false));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				fr.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			// A missing file yields an empty list
		}
		return tab;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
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
