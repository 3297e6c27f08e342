/*
 * Base for data-compatibility checks: subclasses get the app frame through the constructor and
 * implement checkData.
 */
package com.evtanix.app;

/**
 * 数据格式化类
 * 主要用来完成nodemanager，或者configmanager等格式兼容
 */
public  abstract class EQCompatibleDataManager {
	protected EQAppFrame appFrame;
	
	public EQCompatibleDataManager(EQAppFrame appFrame){
		this.appFrame=appFrame;
	}
    
	public abstract void checkData();
}
