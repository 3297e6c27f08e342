package com.evtanix.app.event.struct;

/**
 * 
 * @ClassName: SMSNumSetting
 * @Description: 短信平台号码设置
 *
 */
public class SMSNumSetting {
    /** 是否使用统一号码 **/
    public boolean isUnited = false;
    
    /** 移动号码 **/
    public String mobile_num = "";
    
    /** 联通号码 **/
    public String unicom_num = "";
    
    
    /**
     * Empty by default, like the other two numbers.
     */
    public String tele_num = "";
}
