/*
 * Loads the app's display data from string-array resources through the caller's activity and keeps
 * it in one shared object. getInstance creates the object and runs init on it, and init fills four
 * lists. One engineer cell is built per parameter array, and one main table cell per entry of
 * MainTiles. Two parallel lists hold the name arrays and the picture arrays for the second-level
 * menus. The getters hand out these lists themselves, so every caller shares the same list
 * objects, and the language flag is stored beside them without being read while they are built.
 */
package com.lormetix.services;

import android.app.Activity;

import com.lormetix.rftools.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Tab主页的内容
public class ConfigService {
	//单例
	private static ConfigService _sInstance = null;
	//context
	private Activity _activity = null;
	//Tab主页内容表格每个Cell的内容
	private List<ContentMainTableViewCell> _lsContentMainTableViewCells = new ArrayList<ContentMainTableViewCell>();
	//工程部工程计算用的参数
	private List<ContentEnigineerTableViewCell> _lsContentEnigineerTableViewCells = new ArrayList<ContentEnigineerTableViewCell>();
	/**
	 * One list of names per second-level menu group, thirteen in all, filled once by init.
	 */
	private List<List<String>> _lsTitles = new ArrayList<List<String>>();
	/**
	 * Picture names per group; index k here describes the same group as index k in _lsTitles.
	 */
	private List<List<String>> _lsTitlePics = new ArrayList<List<String>>();
	/**
	 * Language flag: starts true in the constructor and changes only through setEnglish.
	 */
	private boolean _bEnglish;
	//构造函数
	private ConfigService(){
		//默认语言是英文
		_bEnglish = true;
	}
	//获得实例
	public static ConfigService getInstance(Activity activity){
		// The caller's activity is stored and used to load resources. Later calls return the same
		// object and ignore their argument until that activity has finished; then the next start
		// builds the instance anew, so its lists are read in that start's language.
		if(_sInstance == null || _sInstance._activity.isFinishing()){
			// A fresh object replaces the old one because init appends to the lists, so reusing
			// the old object would duplicate every entry.
			_sInstance = new ConfigService();
			// The activity must be set before init, which reads every resource through it. A null
			// activity here would make the next getInstance call throw when it checks isFinishing.
			_sInstance._activity = activity;
			_sInstance.init();
		}
		return _sInstance;
	}
	/**
	 * This only stores the flag. The lists built in init keep the strings of the activity's start
	 * until a new start, after that activity finished, builds them anew.
	 */
	public void setEnglish(boolean bEnglish){
		_bEnglish = bEnglish;
	}
	/**
	 * Returns true unless setEnglish changed it on this instance. A rebuilt instance starts at
	 * true again, so a choice made on the old one is lost.
	 */
	public boolean getEnglish(){
		return _bEnglish;
	}
	/**
	 * Called only from getInstance on a new object. It appends to the field lists, so a second
	 * call on one object would duplicate every entry. Always returns true, and the caller ignores
	 * the result.
	 */
	private boolean init(){
		//从xml里面加载 "显示在Tab主页上的项目"
		List<String> lsMainTiles = Arrays.asList(_activity.getResources().getStringArray(R.array.MainTiles));
		// All three main arrays come from the activity's resources at this moment, so their
		// strings follow the locale that activity has now.
		List<String> lsMainTitlesTip= Arrays.asList(_activity.getResources().getStringArray(R.array.MainTitlesTip));
		List<String> lsMainTitlesPics = Arrays.asList(_activity.getResources().getStringArray(R.array.MainTitlesPics));
		//从xml free space engineer下每个串口配置参数表
		List<List<String>> lsContentEngineerTableView = new ArrayList<List<String>>();
		// Each parameter array is read by position below. It needs at least twelve items, at index
		// 0 to 11, or the copy loop throws IndexOutOfBoundsException; items after index 11 are
		// ignored.
		List<String> lsFSA460 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSA_460_PARAM));
		List<String> lsFSA520 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSA_520_PARAM));
		List<String> lsFSA630 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSA_630_PARAM));
		List<String> lsFSB220 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_220_PARAM));
		List<String> lsFSB360 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_360_PARAM));
		List<String> lsFSB360B = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_360B_PARAM));
		List<String> lsFSB390 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_390_PARAM));
		List<String> lsFSB500 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_500_PARAM));
		List<String> lsFSB800 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_800_PARAM));
		List<String> lsFSB1200 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_1200_PARAM));
		List<String> lsFSC160 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSC_160_PARAM));
		List<String> lsFSC280 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSC_280_PARAM));
		List<String> lsFSC400 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSC_400_PARAM));
		List<String> lsFSD086 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSD_086_PARAM));
		List<String> lsFSD120 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSD_120_PARAM));
		List<String> lsFSD141 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSD_141_PARAM));
		List<String> lsFSD141L = Arrays.asList(_activity.getResources().getStringArray(R.array.FSD_141L_PARAM));
		List<String> lsFSE360 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSE_360_PARAM));
		List<String> lsFSE500 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSE_500_PARAM));
		List<String> lsFSE800 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSE_800_PARAM));
		List<String> lsFSF280 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSF_280_PARAM));
		List<String> lsFSF350 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSF_350_PARAM));
		List<String> lsFSF500 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSF_500_PARAM));
		List<String> lsFSF750 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSF_750_PARAM));
		List<String> lsFSF1550LAL = Arrays.asList(_activity.getResources().getStringArray(R.array.FSF_1550L_AL_PARAM));
		List<String> lsFSG400 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSG_400_PARAM));
		List<String> lsFSG600 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSG_600_PARAM));
		List<String> lsFSG850 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSG_850_PARAM));
		List<String> lsFSH250 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSH_250_PARAM));
		List<String> lsFSH250L = Arrays.asList(_activity.getResources().getStringArray(R.array.FSH_250L_PARAM));
		List<String> lsFSH260L = Arrays.asList(_activity.getResources().getStringArray(R.array.FSH_260L_PARAM));
		List<String> lsFSH360 = Arrays.asList(_activity.getResources().getStringArray(R.array.FSH_360_PARAM));
		List<String> lsFSB360K = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_360K_PARAM));
		List<String> lsFSB500K = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_500K_PARAM));
		List<String> lsFSB800K = Arrays.asList(_activity.getResources().getStringArray(R.array.FSB_800K_PARAM));		
		
		// The order of these 35 adds fixes the order of cells from
		// getContentEngineerTableViewCells; inserting an array here shifts every later position by
		// one.
		lsContentEngineerTableView.add(lsFSA460);
		lsContentEngineerTableView.add(lsFSA520);
		lsContentEngineerTableView.add(lsFSA630);
		lsContentEngineerTableView.add(lsFSB220);
		lsContentEngineerTableView.add(lsFSB360);
		lsContentEngineerTableView.add(lsFSB360B);
		lsContentEngineerTableView.add(lsFSB390);
		lsContentEngineerTableView.add(lsFSB500);
		lsContentEngineerTableView.add(lsFSB800);
		lsContentEngineerTableView.add(lsFSB1200);
		lsContentEngineerTableView.add(lsFSC160);
		lsContentEngineerTableView.add(lsFSC280);
		lsContentEngineerTableView.add(lsFSC400);
		lsContentEngineerTableView.add(lsFSD086);
		lsContentEngineerTableView.add(lsFSD120);
		lsContentEngineerTableView.add(lsFSD141);
		lsContentEngineerTableView.add(lsFSD141L);
		lsContentEngineerTableView.add(lsFSE360);
		lsContentEngineerTableView.add(lsFSE500);
		lsContentEngineerTableView.add(lsFSE800);
		lsContentEngineerTableView.add(lsFSF280);
		lsContentEngineerTableView.add(lsFSF350);
		lsContentEngineerTableView.add(lsFSF500);
		lsContentEngineerTableView.add(lsFSF750);
		lsContentEngineerTableView.add(lsFSF1550LAL);
		lsContentEngineerTableView.add(lsFSG400);
		lsContentEngineerTableView.add(lsFSG600);
		lsContentEngineerTableView.add(lsFSG850);
		lsContentEngineerTableView.add(lsFSH250);
		lsContentEngineerTableView.add(lsFSH250L);
		lsContentEngineerTableView.add(lsFSH260L);
		lsContentEngineerTableView.add(lsFSH360);
		lsContentEngineerTableView.add(lsFSB360K);
		lsContentEngineerTableView.add(lsFSB500K);
		lsContentEngineerTableView.add(lsFSB800K);
		int i = 0;
		for( i = 0;i < lsContentEngineerTableView.size();i++){
			ContentEnigineerTableViewCell contentEnigineerTableViewCell = new ContentEnigineerTableViewCell();
			// Copies items 0 to 11 of one array into one cell: item 0 becomes _sCableType and item
			// 11 becomes _sImgName. Every value stays a string with no parsing.
			contentEnigineerTableViewCell._sCableType = lsContentEngineerTableView.get(i).get(0);
			contentEnigineerTableViewCell._sK1 = lsContentEngineerTableView.get(i).get(1);
			contentEnigineerTableViewCell._sK2 = lsContentEngineerTableView.get(i).get(2);
			contentEnigineerTableViewCell._sProtectedColor = lsContentEngineerTableView.get(i).get(3);
			contentEnigineerTableViewCell._sInnerRadiu = lsContentEngineerTableView.get(i).get(4);
			contentEnigineerTableViewCell._sProtected = lsContentEngineerTableView.get(i).get(5);
			contentEnigineerTableViewCell._sRate = lsContentEngineerTableView.get(i).get(6);
			contentEnigineerTableViewCell._sFreq = lsContentEngineerTableView.get(i).get(7);
			contentEnigineerTableViewCell._sLimitFreq = lsContentEngineerTableView.get(i).get(8);
			contentEnigineerTableViewCell._sCompoReduce = lsContentEngineerTableView.get(i).get(9);
			contentEnigineerTableViewCell._sCableReduce= lsContentEngineerTableView.get(i).get(10);
			contentEnigineerTableViewCell._sImgName = lsContentEngineerTableView.get(i).get(11);
			// Cells are appended, so the list keeps the order of the arrays added above.
			_lsContentEnigineerTableViewCells.add(contentEnigineerTableViewCell);
		}
		//自己构造TAB主页内容表格每个Cell的内容
		for(i = 0;i < lsMainTiles.size();i++){
			// MainTiles sets the count, so MainTitlesPics and MainTitlesTip need at least as many
			// entries, and any extra entries there are skipped. With three titles, the cells get
			// ids 0, 1 and 2, matching their positions.
			ContentMainTableViewCell contentMainTableViewCell = new ContentMainTableViewCell();
			//给图片id
			contentMainTableViewCell._nId = i;
			//设置图片的名字
			contentMainTableViewCell._sImageName = lsMainTitlesPics.get(i);
			//设置Title
			contentMainTableViewCell._sLbTitle = lsMainTiles.get(i);		
			//设置标题下面的细节内容
			contentMainTableViewCell._slbDetail = lsMainTitlesTip.get(i);
			//加入数组
			_lsContentMainTableViewCells.add(contentMainTableViewCell);
		}
		
		/************************Tab 二级菜单的数据*********************************/
		List<String> lsFSASerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSASerialsName));
		// Arrays.asList gives fixed-size lists backed by the resource arrays. Callers may replace
		// items, but adding or removing throws UnsupportedOperationException.
		List<String> lsFSBSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSBSerialsName));
		List<String> lsFSCSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSCSerialsName));
		List<String> lsFSDSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSDSerialsName));
		List<String> lsFSESerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSESerialsName));
		List<String> lsFSFSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSFSerialsName));
		List<String> lsFSGSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSGSerialsName));
		List<String> lsFSHSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSHSerialsName));
		List<String> lsFSTSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSTSerialsName));
		List<String> lsFSBKSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.FSBKSerialsName));
		List<String> lsTestSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.TestSerialsName));
		List<String> lsArmorsSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.ArmorsSerialsName));
		List<String> lsPrecisionSerialsName = Arrays.asList(_activity.getResources().getStringArray(R.array.PrecisionSerialsName));

		// The add order fixes each group's index in getTitles: FSASerialsName is index 0 and
		// PrecisionSerialsName is index 12.
		_lsTitles.add(lsFSASerialsName);
		_lsTitles.add(lsFSBSerialsName);
		_lsTitles.add(lsFSCSerialsName);
		_lsTitles.add(lsFSDSerialsName);
		_lsTitles.add(lsFSESerialsName);
		_lsTitles.add(lsFSFSerialsName);
		_lsTitles.add(lsFSGSerialsName);
		_lsTitles.add(lsFSHSerialsName);
		_lsTitles.add(lsFSTSerialsName);
		_lsTitles.add(lsFSBKSerialsName);
		_lsTitles.add(lsTestSerialsName);
		_lsTitles.add(lsArmorsSerialsName);
		_lsTitles.add(lsPrecisionSerialsName);
		
		List<String> lsFSASerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSASerialPics));
		List<String> lsFSBSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSBSerialPics));
		List<String> lsFSCSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSCSerialPics));
		List<String> lsFSDSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSDSerialPics));
		List<String> lsFSESerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSESerialPics));
		List<String> lsFSFSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSFSerialPics));
		List<String> lsFSGSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSGSerialPics));
		List<String> lsFSHSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSHSerialPics));
		List<String> lsFSTSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSTSerialPics));
		List<String> lsFSBKSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.FSBKSerialPics));
		List<String> lsTestSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.TestSerialPics));
		List<String> lsArmorsSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.ArmorsSerialPics));
		List<String> lsPrecisionSerialPics = Arrays.asList(_activity.getResources().getStringArray(R.array.PrecisionSerialPics));

		// Added in the same order as the names above. Moving a line in only one of the two blocks
		// would pair names with another group's pictures.
		_lsTitlePics.add(lsFSASerialPics);
		_lsTitlePics.add(lsFSBSerialPics);
		_lsTitlePics.add(lsFSCSerialPics);
		_lsTitlePics.add(lsFSDSerialPics);
		_lsTitlePics.add(lsFSESerialPics);
		_lsTitlePics.add(lsFSFSerialPics);
		_lsTitlePics.add(lsFSGSerialPics);
		_lsTitlePics.add(lsFSHSerialPics);
		_lsTitlePics.add(lsFSTSerialPics);
		_lsTitlePics.add(lsFSBKSerialPics);
		_lsTitlePics.add(lsTestSerialPics);
		_lsTitlePics.add(lsArmorsSerialPics);
		_lsTitlePics.add(lsPrecisionSerialPics);
		return true;
	}
	//Tab主页的内容 （标题 图片 提示信息）
	public List<ContentMainTableViewCell> getContentMainTableViewCells(){
		// Returns the internal list itself, so a change made by one caller is seen by every later
		// caller until the instance is rebuilt.
		return _lsContentMainTableViewCells;
	}
	//Tab engineer的内容
	public List<ContentEnigineerTableViewCell> getContentEngineerTableViewCells(){
		// The engineer cells, in the order of the adds in init; like the main list, this is the
		// live internal list.
		return _lsContentEnigineerTableViewCells;
	}
	//Tab二级菜单标题
	public List<List<String>> getTitles(){
		// The outer list is indexed by group position, and each inner list by entry position
		// within that group's resource array.
		return _lsTitles;
	}
	public List<List<String>> getTitlePics(){
		// Index k pairs with getTitles().get(k); each inner list is the fixed-size list from
		// Arrays.asList.
		return _lsTitlePics;
	}

}
