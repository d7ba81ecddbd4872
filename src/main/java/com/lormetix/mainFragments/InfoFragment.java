/*
 * Builds the about screen entirely in code. A scroll view holds a relative layout that contains a
 * company image chosen by the language setting, a fixed version label and a transparent
 * privacy-protocol button that asks MainActivity to show the user protocol.
 */
package com.lormetix.mainFragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.services.ConfigService;

import java.io.IOException;
import java.io.InputStream;

public class InfoFragment extends Fragment
{
	
	public InfoFragment(){}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
        
		ScrollView scrollView = new ScrollView(getActivity());
		RelativeLayout rlContent = new RelativeLayout(this.getActivity());
		
		RelativeLayout.LayoutParams fParamsLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollView.addView(rlContent, fParamsLayout);
		
        
		//创建显示图片信息的imageview
		ImageView ivProduct = new ImageView(getActivity());
		
		// RGB_565 stores 2 bytes per pixel, half of ARGB_8888, which shrinks the large info image
		// in memory.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		InputStream is;
		
		
		// The language flag from ConfigService picks the English image; otherwise the default
		// image is used.
		if (ConfigService.getInstance(getActivity()).getEnglish())
		{
			is = getResources().openRawResource(R.drawable.companyinfo_en_scan);
		}
		else
		{
			is = getResources().openRawResource(R.drawable.companyinfo);
		}
		
		// The stream is closed once decoding finishes; a failure to close is only printed and does
		// not stop the view from being built.
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
       
        ivProduct.setImageBitmap(bm);
       

        ivProduct.setScaleType(ImageView.ScaleType.FIT_START);//设置按宽度大小填满，忽略高度，图片左对齐，这里可以根据需求调整
        
        ivProduct.setAdjustViewBounds(true); // set the ImageView bounds to match the Drawable's dimensions

        rlContent.addView(ivProduct);
        
        
        //创建文字放在图片上面
        TextView tvVersion = new TextView(getActivity());
        tvVersion.setTextSize(26);
        tvVersion.setText("FS Tools V1.4.5");
        
        tvVersion.setTextColor(Color.rgb(128, 128, 128));
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        
        fParams.leftMargin = 80;
        fParams.topMargin = 60;
        
        rlContent.addView(tvVersion, fParams);
        
        // The cast requires the host activity to be MainActivity.
        int nSavedLanguageId = ((MainActivity)this.getActivity()).getSavedLanguage();
        //按钮：用户和隐私协议
        Button btnUPAndPP= new Button(getActivity());
        btnUPAndPP.setBackgroundColor(Color.TRANSPARENT);
        btnUPAndPP.setTextSize(16);
        // Saved language id 1 gives the English label; any other id uses the other label.
        if (nSavedLanguageId == 1){
        	btnUPAndPP.setText("Protocol Privacy");
        }
        else{
        	btnUPAndPP.setText("隐私协议");
        }
        
        btnUPAndPP.setTextColor(Color.rgb(99, 184, 255));
        

        // The button reuses fParams, so it keeps the left margin of 80 and also gets these right
        // and top margins.
        fParams.rightMargin = 40;
        fParams.topMargin = 140;
        
        btnUPAndPP.getBackground().setAlpha(0);//0~255透明度值,背景透明
        int nTop = btnUPAndPP.getPaddingTop();
        int nBottom = btnUPAndPP.getPaddingBottom();
        int nLeft = btnUPAndPP.getPaddingLeft();
        int nRight = btnUPAndPP.getPaddingRight();
        // Clears only the left padding, so the text starts at the button's left edge while the
        // other paddings stay as they were.
        btnUPAndPP.setPadding(0, nTop, nRight, nBottom);
        
        
        
        rlContent.addView(btnUPAndPP, fParams);
        btnUPAndPP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainActivity mainActivity = (MainActivity)getActivity();
				mainActivity.showUserProtocol();
			}
		});
        
        

		// The scroll view is the root view, so the image can be scrolled when it is taller than
		// the screen.
		return scrollView;
	}
	
}
