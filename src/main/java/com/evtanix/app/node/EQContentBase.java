/*
 * Holds one content item: an id, a raw type word and a data string. When the type marks local file
 * data, getData treats the stored string as a name for the config manager's getDataInputStream. It
 * then returns that stream's text, read once as UTF-8 with CRLF turned into LF and cached. For any
 * other type, getData returns the stored string itself.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.common.io.EQDataInputStream;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.config.ClassType;

import java.io.IOException;

/**
 * <p>Title: 数据内容基类</p>
 *
 * <p>Description:  所有内容(内容的列表的基础: 资源, 数据)</p>
 */

public class EQContentBase implements ClassType
{

    private int id;
    private int type;
    private String data;

    private String fileContent;

    public EQContentBase ( int type ) {
        this.type = type;
    }

    public void setId ( int id ) {
        this.id = id;
    }

    public void setType ( int type ) {
        this.type = type;
    }

    public void setData ( String data ) {
        this.data = data;
    }

    public int getId () {
        return id;
    }

    public int getType () {
        return type;
    }

    public String getData () {
    	if ( isLocalFileData() ) {
    		return getFileContent();
    	} else {
    		return this.data;	
    	}        
    }

    private String getFileContent() {
    	// Only a successful non-empty read is cached. A missing stream, zero length or IOException
    	// leaves the field null, so later calls try the read again.
    	if ( fileContent != null ) {
    		return fileContent;
    	}
    	int length = 0;
		EQDataInputStream is = AppEntryHolder.getEQAppFrame().
		                       getConfigManager().getDataInputStream( data );
		try {
			if ( is != null ) {
				// available() is taken as the whole content length, and readFully then reads
				// exactly that many bytes.
				length = is.available();
			}
			if ( length > 0 ) {
				byte[] buf = new byte[length];
				is.readFully( buf );
				fileContent = new String( buf , "UTF-8");
                fileContent = HexinUtils.replaceAll( fileContent,"\r\n","\n");
			}
		} catch ( IOException e ) {
			fileContent = null;
		}    	
		return fileContent;    	
    }
    
    public int getComponentNodeType () {
        return ( type & 0xFF000000 );
    }

    public int getDataCount () {
        return 0;
    }

    public boolean isLocalFileData() {
    	// Bits 12–14 must equal exactly 0x1000: 0x4001000 qualifies, but 0x3000 and 0x5000 do not.
    	return (type & 0x7000) ==  0x1000;
    }
    
    protected static class EQContenResIdx {
        protected int id;               //序号
        protected int pos;              //在数据流文件中的位置
        protected int len;              //数据长度

        protected final static int miniSize() {
            return  12 - 2 ;
        }

        public EQContenResIdx () {

        }

        public EQContenResIdx ( int id, int pos, int len ) {
            this.id = id;
            this.pos = pos;
            this.len = len;
        }
    }
    
    /**
     *获取类型 
     * @return int
     */
    public int getClassType(){
     // Fixed class code for this type, distinct from 4000 and 4004.
     return 4007;
    }
}
