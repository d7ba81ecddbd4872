/*
 * Filters a list of cable entries from ConfigService against an entered frequency, length and
 * attenuation limit, and shows the entries that pass in a ListView. onFinishInflate finds the
 * fields and attaches ButtonSearchClickListener to the search button, and each click does all the
 * work. The click parses the inputs and computes each entry's attenuation from its K1 and K2
 * strings. When an attenuation constant is given, it also computes a second cable assembly figure,
 * then builds a SimpleAdapter from the passing rows. The context is cast to Activity for
 * ConfigService.
 */
package com.lormetix.formaters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lormetix.rftools.R;
import com.lormetix.services.ConfigService;
import com.lormetix.services.ContentEnigineerTableViewCell;
import com.lormetix.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewEngineerSelect extends LinearLayout {
	private Context _context = null;//上下文
	private Fragment _parentFragment = null;
	
	//查找控件
	private ListView lv_productTypes = null;
	private EditText _etFreq = null;
	private EditText _etLength = null;
	/**
	 * The limit that each entry's computed attenuation, and the optional assembly figure, must not
	 * exceed.
	 */
	private EditText _etReduceStandard = null;
	/**
	 * Optional field; when it holds a number, the second check in the search is switched on.
	 */
	private EditText _etReduceConstant = null;

	//构造函数
	public ViewEngineerSelect(Context context){
		super(context);
		_context = context;
	}
	
	public ViewEngineerSelect(Context context, AttributeSet attrs){
		super(context,attrs);
		_context = context;
	}
	public ViewEngineerSelect(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		_context = context;
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		// Receives the filtered rows; every successful search replaces its adapter.
		lv_productTypes = (ListView)findViewById(R.id.lv_productTypes_select);
		_etFreq = (EditText)findViewById(R.id.et_engineer_select_feq);
		_etLength = (EditText)findViewById(R.id.et_engineer_select_length);
		
		_etReduceStandard = (EditText)findViewById(R.id.et_engineer_select_reduce_standard);
		_etReduceConstant = (EditText)findViewById(R.id.et_engineer_select_reduce_constant);

		
		//按钮事件
		Button btn_call = (Button)findViewById(R.id.button_search);
		ButtonSearchClickListener listener = new ButtonSearchClickListener();
		btn_call.setOnClickListener(listener);
		
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * 按钮点击事件
	 */
	class ButtonSearchClickListener implements View.OnClickListener{

		/*
		 * 进行实质的业务处理，条件是首先判断输入框内的数据是否完备，如果符合条件就开始进行计算
		 * 完备条件是：频率，长度，衰减标准
		 */
		@Override
		public void onClick(View v) {
			//计算需要的基本参数如下：
			double dFreq = 0.0;//频率
			double dLength = 0.0;//长度
			double dReduceStandard = 0.0;//衰减标准
			
			double dReduceConstant = 0.0;//衰减常数
			// Set only when the attenuation constant parses. It makes the loop compute
			// dCabelComponentReduce and require it to pass as well.
			boolean bFourCal = false;
			// Recomputed per entry only while bFourCal is set; otherwise it stays 0.0 and is not
			// consulted.
			double dCabelComponentReduce = 0.0;
			
			//首先是判断字符串是否为空，为空就不进行计算
			String sFreq = _etFreq.getText().toString();
			String sLength = _etLength.getText().toString();
			String sReduceStandard = _etReduceStandard.getText().toString();
			String sReduceConstant = _etReduceConstant.getText().toString();	
			// Frequency, length and attenuation standard are required. If any holds no number the
			// click does nothing and the list keeps its previous contents. The attenuation constant is
			// optional and only switches on the second check.
			if (Utils.isNumber(sFreq) &&Utils.isNumber(sLength) &&Utils.isNumber(sReduceStandard) )
			{
				dFreq = Double.parseDouble(sFreq);
				dLength	= Double.parseDouble(sLength);
				dReduceStandard = Double.parseDouble(sReduceStandard);
				if (Utils.isNumber(sReduceConstant)) {
					dReduceConstant = Double.parseDouble(sReduceConstant);
					bFourCal = true;
				}
				
				// Entry fields are strings. Each Double.parseDouble on _sK1, _sK2, _sFreq,
				// _sInnerRadiu or _sProtected throws NumberFormatException out of onClick if the
				// text is not a number.
				List<ContentEnigineerTableViewCell> contentEngineerTableViewCells = ConfigService.getInstance((Activity)_context).getContentEngineerTableViewCells();
				// Rebuilt on every click, so results never accumulate across searches.
				List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				
				double dReduceStandardValue  = 0.0;//衰减值
				for (int i = 0; i < contentEngineerTableViewCells.size(); i++) {
					ContentEnigineerTableViewCell contentEnigineerTableViewCell = contentEngineerTableViewCells.get(i);
					//计算：
					//衰减=（K1*（频率*10^3）^0.5+K2*频率*10^3）/100
					dReduceStandardValue = (Double.parseDouble(contentEnigineerTableViewCell._sK1) *Math.sqrt(dFreq*1000) +Double.parseDouble(contentEnigineerTableViewCell._sK2) *dFreq * 1000)/100;
					// Same K values with length 1000 and constant 0.1 at frequency 1:
					// 0.42*(1000/1000) + sqrt(1)*2*0.1 ≈ 0.62. Note the constant term uses
					// sqrt(frequency), not sqrt(frequency*1000).
					if (bFourCal) {
						//第2个条件 ，电缆组件的衰减=(K1*Math.sqrt(频率*10^3）+K2*频率*10^3)/100*（长度/1000）+2*衰减常数*Math.sqrt(频率）
						dCabelComponentReduce = (Double.parseDouble(contentEnigineerTableViewCell._sK1) * Math.sqrt(1000*dFreq)  +Double.parseDouble(contentEnigineerTableViewCell._sK2) * dFreq*1000)/100 * (dLength/1000) + Math.sqrt(dFreq) * (2*dReduceConstant);
					}
					
					//前提是频率不超过指定频率，另一个条件是计算出来的衰减值不超过衰减标准
					if (dFreq <= Double.parseDouble(contentEnigineerTableViewCell._sFreq) && dReduceStandard >= dReduceStandardValue) {
						//可以显示该项
						//获得图片
						Map<String, Object>mapImage = new HashMap<String,Object>();
						// getIdentifier returns 0 when no drawable has this name.
						mapImage.put("srcName", getResources().getIdentifier(contentEngineerTableViewCells.get(i)._sImgName, "drawable", _context.getPackageName()));
						//电缆型号中的'_'全部替换为'-'
						String sCableType = contentEngineerTableViewCells.get(i)._sCableType;
						// Only the displayed label changes; the entry's stored _sCableType string
						// is left as it was.
						sCableType = sCableType.replace('_', '-');
						mapImage.put("TileLable", sCableType);
						// Numeric columns are reformatted to two decimals, so "1.5" is shown as
						// "1.50".
						mapImage.put("InnerRadius", decimalFormat.format(Double.parseDouble(contentEngineerTableViewCells.get(i)._sInnerRadiu)));						
						mapImage.put("ProtectedRadius", decimalFormat.format(Double.parseDouble(contentEngineerTableViewCells.get(i)._sProtected)));
						mapImage.put("LimitFreq", decimalFormat.format(Double.parseDouble(contentEngineerTableViewCells.get(i)._sFreq)));
						//还需要再进行一层判断，第二个条件是否成立，成立的话，就认为是可以的，否则就认为是不成立的
						if (bFourCal) {
							//如果第2个条件成立加入
							if (dReduceStandard >= dCabelComponentReduce) {
								// With the constant given, a row is added only when both the
								// frequency/attenuation check and this assembly check pass.
								data.add(mapImage);
							}
						}else{
							//如果不需要第2个条件的话，直接加入
							data.add(mapImage);
						}
					}
				}
				
				//装配结束，开始显示
				SimpleAdapter adapter = new SimpleAdapter(_context,
						data,//数据源
						R.layout.layout_cell_search_product,
						new String[] {"TileLable","InnerRadius", "ProtectedRadius", "LimitFreq"},//显示布局的列名
						new int[] {R.id.tv_productTitle , R.id.tv_productDetail_value_2, R.id.tv_productDetail_value_3, R.id.tv_productDetail_value_4});
				// A new adapter replaces the previous results; an empty data list clears the list.
				lv_productTypes.setAdapter(adapter);
				
			}
		}
		
	}
	
	/**
	 * Does nothing here; results in this view come only from the search button.
	 */
	public void calcTheResult(){
	};
}
