/*
 * Holder for a launch-screen logo: a bitmap with a name, a version and begin and end strings, all
 * set once in the constructor and only read back. The constructor takes version before begin and
 * end.
 */
package com.evtanix.app.model;

import android.graphics.Bitmap;

/**
 * 启动画面logo结构
 */

public class LogoStructModel 
{
    private Bitmap bitmap;
    private String name;
    private String begin;
    private String end;
    private String version;
    
	
	public LogoStructModel(Bitmap bitmap,String name,String version, String begin, String end) 
	{
		this.bitmap = bitmap;
		this.name = name;
		this.version = version;
		this.begin = begin;
		this.end = end;
	}


	public Bitmap getBitmap() {
		return bitmap;
	}


	public String getName() {
		return name;
	}


	public String getBegin() {
		return begin;
	}


	public String getEnd() {
		return end;
	}


	public String getVersion()
    {
        return version;
    }
    
}
