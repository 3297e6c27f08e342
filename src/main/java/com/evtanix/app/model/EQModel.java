/*
 * Base model that holds an integer id and a style id, both starting at 0, and reports class type
 * 3000 through ClassType.
 */
package com.evtanix.app.model;

import com.evtanix.util.config.ClassType;

/**
 * 基本model ，具体业务，如(股票，非股票，queue，table)应继承此类; 
 *
 */
public class EQModel implements ClassType{
    /**model id.*/
    protected int id= 0;
    /**风格id.*/
    protected int styleId = 0;
    
    public int getId()
    {
        return id;
    }
    
    public int getStyleId()
    {
        return this.styleId;
    }

	@Override
	public int getClassType() {
		return 3000;
	}
    
}
