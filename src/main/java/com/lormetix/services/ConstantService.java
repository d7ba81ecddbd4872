/*
 * Holds shared constants as nested enums, plus one map on a single object that is created lazily.
 * The enums are static, so they can be used without getInstance; only _mMap_cable needs the
 * instance.
 */
package com.lormetix.services;

import java.util.HashMap;
import java.util.Map;

//一些通用变量
public class ConstantService {
	//单例
	private static ConstantService _sInstance = null;
	//Tab类型
	public static enum ETABTYPE{
		ETABTYPE_TOOLS,			//工程      
		ETABTYPE_PRODUCTS, 		//产品
		ETABTYPE_BRANCHS, 		//随处看
		ETABTYPE_INFO       	//帮助
	};
	//listview的类型
	public static enum LISTTYPE{
		LISTTYPE_TYPEDIFFLOS,    //典型损耗模式
		LISTTYPE_TYPEDIFFLOSLR,  //模型损耗模式
		LISTTYPE_TYPEIMPEDANCE   
	};
	//电缆型号  FSA FSB等
	public  enum ECabelModel{
		FSA460,
		FSA520,
		FSA630, 
		FSB230,
		FSB360,
		FSB500,
		FSB800,
		FSB1200,
		FSC280, 
		FSC400,
		FSD086,
		FSD120,
		FSD141, 
		FSE360,
		FSE500,
		FSE800,
		FSF280, 
		FSF350,
		FSF500,
		FSF750,
		FSF1550L,
		FSG400, 
		FSG600,
		FSG850,
		Duraline,
		Acculine40,
		Flexline
	};
	/**
	 * A raw HashMap with no key or value types. The constructor leaves it empty, and it lasts as
	 * long as the single instance.
	 */
	public Map _mMap_cable = new HashMap();
	//数据格式的标识
	public static enum ETAGFORMAT{
		/**
		 * Each tag carries a fixed code from 200000 to 200009 in steps of one, read with getValue;
		 * for example, ETAGFORMAT_ENGINEER.getValue() returns 200008.
		 */
		ETAGFORMAT_DIIFFLOSE(200000),
		ETAGFORMAT_IMPEDANCE(200001),
		ETAGFORMAT_RATEANDDELAY(200002),	
		ETAGFORMAT_PHASE(200003),
		ETAGFORMAT_ELECTRONICLENGTH(200004),
		ETAGFORMAT_PAHSESTABLE(200005),
		ETAGFORMAT_LIMITFREQ(200006),
		ETAGFORMAT_STANDINGWAVE(200007),
		ETAGFORMAT_ENGINEER(200008),
		ETAGFORMAT_REVERSE_ENGINEER(200009);
		private final int _value; 
		private ETAGFORMAT(int n){
			_value = n;
		}
		public int getValue(){
			return _value;
		}
	};
	//保护套类型
	public static enum EProtectTaoType{
		BLUE_FEP,               // 蓝色FEP
		GREY_FEP,               // 灰色FEP
		NONE,                   // 无保护套
		ORANGE_PTFE,            // 橙色PTFE
		PUPLE_FEP,              // 紫色FEP
		BLACK_RED_PTFE_HAIR     // 黑红色PTFE毛
	};
	//构造函数
	private ConstantService(){
		
	}
	/**
	 * Creates the object on the first call and returns that same object afterwards.
	 */
	public static ConstantService getInstance(){
		if(_sInstance == null){
			_sInstance = new ConstantService();
		}
		return _sInstance;
	}
}
