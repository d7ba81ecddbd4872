/*
 * Plain holder for one main table row, filled field by field by ConfigService.init.
 */
package com.lormetix.services;

//表格每个Cell的内容
public class ContentMainTableViewCell{
	public Integer _nId = null;
	public String _sImageName = null;
	public String _sLbTitle = null;
	public String _slbDetail = null;
	public ContentMainTableViewCell(){
		
	}

}
