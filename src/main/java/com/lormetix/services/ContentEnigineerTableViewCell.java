/*
 * Plain holder for one engineer table row: twelve public string fields, each null until
 * ConfigService.init copies items 0 to 11 of one parameter array into them.
 */
package com.lormetix.services;

//Tab工程主页的Cell显示的数据集合
public class ContentEnigineerTableViewCell {
	public String _sCableType = null;
	public String _sK1 = null;
	public String _sK2 = null;
	public String _sProtectedColor = null;
	public String _sInnerRadiu = null;   //保护套内径 
	public String _sProtected = null;    //套壳厚度
	public String _sRate = null;            //速率
	public String _sFreq = null;            //频率
	public String _sLimitFreq = null;       //截止频率
	public String _sCompoReduce = null;     //器件压缩率
	public String _sCableReduce = null;     //电缆压缩率
	public String _sImgName = null;         //图片 
}
