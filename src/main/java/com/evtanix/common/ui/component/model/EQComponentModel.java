/*
 * Base model for a UI component: init binds it to a component node, and the node supplies the
 * text, style, layout, menu and data ids. setGotoParam routes an incoming parameter either to the
 * subclass's update or to the parseGotoParam hook. The updated flag is read and written under the
 * updateKey lock, so all threads see the same value.
 */
package com.evtanix.common.ui.component.model;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.model.EQModel;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.util.config.ClassType;
import com.evtanix.util.data.IntVector;

@SuppressWarnings("serial")
public abstract class EQComponentModel extends EQModel implements ClassType{
	public abstract void update(StuffBaseStruct data);
	protected EQGotoParam mGotoParam;
	private boolean isUpdated;
	/**
	 * Zero-length array that serves only as the monitor guarding isUpdated.
	 */
	protected final byte[] updateKey = new byte[0];
	/**
	 * A null node leaves both id and node unchanged.
	 */
	public void init(EQComponentNode pNode){
		if(pNode!=null){
			id = pNode.getId();
			node = pNode;
		}
	}
	
	/**
	 * The parameter is stored before dispatch, so update and parseGotoParam can read mGotoParam; a
	 * null parameter is still stored but triggers neither path.
	 */
	public final void setGotoParam(EQGotoParam pGotoParam) {
		mGotoParam = pGotoParam;
		if(mGotoParam !=null){
			int l_nType = mGotoParam.getValueType();
			// value type 3 carries update data
			if(l_nType == 3 ){
				parseUpdateParam();
			}else{
				parseGotoParam();
			}
			
		}
	}

	private void parseUpdateParam() {
		StuffBaseStruct l_data = (StuffBaseStruct) mGotoParam.getValue();
			update(l_data);
	}


	/*
	 * parse pre goto param from other module, virtual method;
	 */
	protected void parseGotoParam(){

	}
	
	protected String description="EQComponentModel";;

	protected EQComponentNode node;
	public String getText(){
		return node!=null?node.getText():null;
	}
	public int getStyleId(){
		return node!=null?node.getStyleId():0;
	}
	public int getLayoutId(){
		return node!=null?node.getLayoutId():0;
	}
	public int getMenuId(){
		return node!=null&&node.hasMenuLink()?node.getMenuId():0;
	}
	public int getDataId(){
		return getDataId(0);
	}
	/**
	 * Returns 0 when the list is null or pPos is outside 0..size-1; for example, a list of two ids
	 * gives 0 for pPos 2.
	 */
	public int getDataId(int pPos){
		int l_nDataId = 0;
		IntVector l_list = getDataIdList();
		if(l_list!=null&&pPos>=0&&pPos<l_list.size()){
			l_nDataId = l_list.elementAt(pPos);
		}
		return l_nDataId;
	}	
	/**
	 * Returns null rather than an empty array when there are no ids.
	 */
	public int[] getDataIdArray(){
		int []l_arrId = null;
		IntVector l_list = getDataIdList();
		if(l_list!=null&&l_list.size()>0){
			l_arrId = l_list.toArray();
		}
		return l_arrId;
	}	
	private IntVector getDataIdList(){
		return node.getDataIdList();
	}
	public int getNoteType() {
		return node.getComponentNodeType();
	}

	public int getNodeSubType() {
		return node.getSubType();
	}	
	public int getClassType() {
		return 1000;
	}

	/**
	 * @return the isUpdated
	 */
	public boolean isUpdated() {
		synchronized (updateKey) {
			return isUpdated;
		}
	}

	/**
	 * @param isUpdated the isUpdated to set
	 */
	public void setUpdateFlag(boolean isUpdated) {
		synchronized (updateKey){
			this.isUpdated = isUpdated;
		}
	}

	public EQComponentModel getUpdateModel(){
		return this;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	
}
