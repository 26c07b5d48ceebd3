/*
 * Holds one multipart form entry: a name and text value set by the constructor, plus an optional
 * file name, content type and file or stream for a part that carries content.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.InputStream;

public class FormPart5
{
	private String name="";
	private String value="";
	private String fileName="";
	private String contentType="";
	private File file;
	private InputStream stream=null;
	
	public FormPart5(String name,String value)
	{
		super();
		this.name=name;
		this.value=value;
	}
	
	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
	
	public boolean hasContent()
	{
		// True when a stream or a file is present, which decides whether the entry is sent as a
		// content part or as a plain field.
		return stream!=null||file!=null;
	}
	
	public String getFileName()
	{
		return fileName;
	}

	public String getContentType()
	{
		return contentType;
	}

	public InputStream getStream()
	{
		return stream;
	}

	public File getFile()
	{
		return file;
	}
}
