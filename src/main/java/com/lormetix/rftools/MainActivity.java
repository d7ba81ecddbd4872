/*
 * Hosts the app's four bottom-bar tabs as fragments in one container, applies a saved UI language,
 * shows a user agreement dialog until its box is ticked, and checks for a newer app build in the
 * background. onCreate applies the saved locale before inflating the layout, builds the tab
 * fragments, pushes the first tab under back-stack name "0", then starts CheckVersionTask on a
 * worker thread. That task fills _sURL and _sVersion from a query page and posts UPDATA_CLIENT to
 * handler, whose dialog can start downLoadApk. downLoadApk downloads the package, checks its
 * signatures against the installed app, then hands it to the installer. Tab state lives in
 * nCurClickBtnIndex, the fragment back-stack names ("0" to "4") and _bShowSecondLevel.
 */
package com.lormetix.rftools;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetix.customWidget.IMMDropUp;
import com.lormetix.formaters.ViewEngineer;
import com.lormetix.mainFragments.BranchesFragment;
import com.lormetix.mainFragments.CalFormatFragment;
import com.lormetix.mainFragments.EngineerSelectFragment;
import com.lormetix.mainFragments.InfoFragment;
import com.lormetix.mainFragments.ToolsFragment;
import com.lormetix.services.ConfigService;
import com.lormetix.utils.DoubleClickExitHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends FragmentActivity{

	
//***********************************************************************
//begin: updata
//***********************************************************************
	
	
	
    public enum MsgType{
    	/**
    	 * Senders put ordinal() into Message.what and handler maps it back with
    	 * values()[msg.what], so every message sent to handler must carry one of these ordinals.
    	 */
    	UPDATA_CLIENT, GET_UNDATAINFO_ERROR, DOWN_ERROR
    }
	/**
	 * Both are written by getDownLoadURL on the update worker thread and read later by
	 * CheckVersionTask and downLoadApk; either stays null if the query page lacked its key.
	 */
	String _sURL = null;
	String _sVersion = null;
    /**
     * Identifies the write-storage request made in getPrivileges.
     */
    private static final int REQUEST_CODE_ASK_WRITE_EXTERNAL_STORAGE = 291;
    
    //动态获取权限
	public boolean getPrivileges(){

    	// Below API 23 the permission is granted at install time, so the result is true. On 23 and
    	// above it is true only when already granted; otherwise the request is started
    	// asynchronously and false is returned at once, without waiting for the user's answer.
    	boolean isSaveSucc = false;
    	
    	//检查是否拥有权限
    	if(Build.VERSION.SDK_INT >= 23){

	    	int checkWriteStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this,
	    			Manifest.permission.WRITE_EXTERNAL_STORAGE);
	        if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
	
	            ActivityCompat.requestPermissions(MainActivity.this,new String[]{
	                    Manifest.permission.WRITE_EXTERNAL_STORAGE
	                    },REQUEST_CODE_ASK_WRITE_EXTERNAL_STORAGE);
	            isSaveSucc = false;
	        }else {
	        	isSaveSucc = true;
	        }
    	}
    	else
    		isSaveSucc = true;
		return isSaveSucc;
    }
    
    
    /**
     * Returns null when the asset cannot be opened; getString never returns null itself.
     */
    public String initAssets(String name){
    	String ret = null;
    	try {
    		InputStream is = getAssets().open(name);
    		ret = getString(is);
    		is.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} 	
    	return ret;
	}
    
    /**
     * Every line read gets a trailing "\n", so text without a final newline gains one. A read
     * error stops the loop and returns whatever was read before it.
     */
    public static String getString(InputStream inputStream){  
        InputStreamReader inputStreamReader = null;  
        try {  
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");  
        } catch (UnsupportedEncodingException e1) {  
            e1.printStackTrace();  
        }  
        BufferedReader reader = new BufferedReader(inputStreamReader);  
        StringBuffer sb = new StringBuffer("");  
        String line;  
        try {	
            while ((line = reader.readLine()) != null) {  
                sb.append(line);  
                sb.append("\n");	
            }
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return sb.toString();  
    }  
    
  //产品使用协议
    public void showUserProtocol(){
    	// Saved language 1 picks the English title and asset; any other value picks the Chinese
    	// ones.
    	View dialog = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_protocol_secret_style, null);
    	String userProtocolStr;
    	TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		if (getSavedLanguage() == 1) {
			tv_title.setText("Privacy Policy");
			userProtocolStr = initAssets("userProtocolPrivacyPolicy-en.txt");
		} else {
			tv_title.setText("用户协议与隐私政策");
			userProtocolStr = initAssets("userProtocolPrivacyPolicy.txt");
		}
		
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText(userProtocolStr);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	    AlertDialog oDialog = builder.setView(dialog).show();
	    // The size is set in raw pixels after show(), so it does not scale with screen density.
	    WindowManager.LayoutParams lp = oDialog.getWindow().getAttributes ();  
	    lp.width = 900; //设置宽度   
	    lp.height = 1200;    
	    oDialog.getWindow().setAttributes(lp);
        oDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View ll_btsBottom = dialog.findViewById(R.id.ll_btn_bottom);
        Button btnCancle = (Button) ll_btsBottom.findViewById(R.id.tv_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog stores 1 only when the box is ticked and 0 otherwise.
				// onCreate shows the dialog again on every start while the stored value is 0.
				CheckBox cbAlreadyRead = (CheckBox)oDialog.findViewById(R.id.checkBox);
				boolean bChecked = cbAlreadyRead.isChecked();
				int nReadProtocolId = 0;
				if (bChecked)
					nReadProtocolId = 1;
				MainActivity.this.saveIsAlreadyReadProtocol(nReadProtocolId);
				oDialog.dismiss();
			}
        });
    
    }
    //是否已经阅读产品协议
    public int getIsAlreadyReadProtocol(){
      	// Kept in its own preference file; the default 0 means the agreement has not been
      	// accepted.
      	SharedPreferences preferences= getSharedPreferences("isAlreadyReadProtocol",MODE_PRIVATE);
    	int nReadProtocolId = preferences.getInt("readProtocolId", 0);
    	return nReadProtocolId;
    }
    public void saveIsAlreadyReadProtocol(int id){
   	   SharedPreferences preferences= getSharedPreferences("isAlreadyReadProtocol",MODE_PRIVATE);
   	   SharedPreferences.Editor editor= preferences.edit();
   	   editor.putInt("readProtocolId",id);
   	   // commit() writes synchronously, so the value is on disk before the dialog closes.
   	   editor.commit();
    }
    
	/**
	 * Runs on the plain thread started in onCreate, so all network work here stays off the UI
	 * thread.
	 */
	class CheckVersionTask implements Runnable{
        public void run() {
            try {
		    	// Fetches the query page first, which sets _sURL and _sVersion used below.
		    	boolean bGetDownloadURL = getDownLoadURL(null);
		    	boolean bGetPrivilegesSuccess = getPrivileges();
		    	// The task stops only when both steps fail. If the URL was not found but
		    	// permission is granted, _sURL is null, new URL throws, and the catch below ends
		    	// the check without a message.
		    	if (!bGetDownloadURL && !bGetPrivilegesSuccess)
		    		return;
		    	//没有SD卡
            	if (!Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                	return;
            	}
						
            	Thread.sleep(1000);
            		                    
            	URL url = new URL(_sURL);
            	HttpURLConnection conn = (HttpURLConnection) url
                         .openConnection();
                // Read timeout of 3000 ms; the address is only probed for HTTP 200 here and its
                // body is not read.
                conn.setReadTimeout(3000);                     
                if (conn.getResponseCode() == 200) {
                         
                	conn.getContentLength();
                         
         	         Message msg = new Message();
                          
         	         File file =new File("/data/app/com.lormetix.rftools-1.apk");
         	         file.length();
                         
                    PackageManager manager = MainActivity.this.getPackageManager();
                     PackageInfo info = manager.getPackageInfo(MainActivity.this.getPackageName(), 0);
                     String version = info.versionName;
                     // Versions are compared part by part as numbers, so 1.10.0 is newer than
                     // 1.4.5. Only a server version newer than the installed versionName posts
                     // UPDATA_CLIENT.
                     if(compareVersions(_sVersion, version) > 0){
                     	// handler was created with the activity on the main thread, so
                     	// showUpdataDialog runs on the UI thread.
                     	msg.what = MsgType.UPDATA_CLIENT.ordinal();
                     	handler.sendMessage(msg);
                     }
                 }
                 conn.disconnect();
                 
		              
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }

		    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
		    private int compareVersions(String sLeft, String sRight) {
		    	// Splits on a literal dot. Example: "1.10" against "1.9" compares 10 with 9 and
		    	// returns 1, and "1.2" against "1.2.0" returns 0. A non-numeric part or a null
		    	// _sVersion throws, and run's catch ends the check.
		    	String[] arrLeft = sLeft.split("\\."), arrRight = sRight.split("\\.");
		    	for (int i = 0; i < Math.max(arrLeft.length, arrRight.length); i++) {
		    		int nLeft = i < arrLeft.length ? Integer.parseInt(arrLeft[i]) : 0;
		    		int nRight = i < arrRight.length ? Integer.parseInt(arrRight[i]) : 0;
		    		if (nLeft != nRight)
		    			return nLeft < nRight ? -1 : 1;
		    	}
		    	return 0;
		    }
	}

 
    /**
     * Text language follows ConfigService's English flag, which onCreate sets from the saved
     * language.
     */
    private void showUpdataDialog() {
    	AlertDialog.Builder builer = new AlertDialog.Builder(this);
    	String sVersionUpdate = "版本升级";
		String sLastestVersion = "检测到最新版本，请及时更新！";
		String sConfirm = "确定";
		String sCancel = "取消";
		ConfigService oConfigService = ConfigService.getInstance(this);
		if (oConfigService.getEnglish()){
			sVersionUpdate = "Version update";
			sLastestVersion = "Checked lastest version, please update!";
			sConfirm  = "Confirm";
			sCancel = "Cancel";
		}
    	builer.setTitle(sVersionUpdate);
    	builer.setMessage(sLastestVersion);
    	//当点确定按钮时从服务器上下载 新的apk 然后安装
    	builer.setPositiveButton(sConfirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 downLoadApk();	
			}
		});
    	builer.setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginMain();
			    
			}
		});
    	 Dialog dialog = builer.create();
    	dialog.show();
	}

    /**
     * 从服务器中下载APK
     */
    private void downLoadApk() {
    	// The progress dialog is created and shown on the UI thread, and the worker below updates
    	// it. The steps are: download, signature check, a 3-second pause, install, then dismiss.
    	// Any exception, including a signature mismatch, dismisses the dialog and posts
    	// DOWN_ERROR.
    	ProgressDialog pd = new ProgressDialog(this);
    	pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ConfigService oConfigService = ConfigService.getInstance(this);
    	if (oConfigService.getEnglish())
    		pd.setMessage("Downloading update");
    	else
    		pd.setMessage("正在下载更新");
    	pd.show();
		new Thread(){
    			@Override
    			public void run() {
    				try {
			        	// getFileFromServer can return the folder (non-200 reply) or null (no
			        	// storage). hasSameSignature rejects both because neither is a regular
			        	// file, so both end in DOWN_ERROR.
			        	File file = getFileFromServer(_sURL, pd);
			        	if (!hasSameSignature(file))
			        		throw new IOException("Downloaded package does not match the installed application");
			    		sleep(3000);
			    		installApk(file);
			    		pd.dismiss(); //结束掉进度条对话框
			    	} catch (Exception e) {
			    		pd.dismiss();
			    		Message msg = new Message();
			    		msg.what = MsgType.DOWN_ERROR.ordinal();
			    		handler.sendMessage(msg);
			    		e.printStackTrace();
			    	}
    		}
    	}.start();
    }

			/**
			 * Accepts the archive only if it parses, has the same package name and signatures, and
			 * its signature set equals the installed one as a set, so order does not matter. Any
			 * missing piece returns false.
			 */
			private boolean hasSameSignature(File file) {
				if (file == null || !file.isFile())
					return false;
				PackageManager pm = getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| !getPackageName().equals(archive.packageName))
					return false;
				try {
					PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					if (installed.signatures == null || installed.signatures.length == 0)
						return false;
					return new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// 安装apk
			public void installApk(File file) {
		    	// On API 24 and above a content URI from FileProvider is used with authority
		    	// "<package>.fileprovider", and read access is granted to the installer.
		    	// FileProvider throws if the file lies outside its configured paths, and
		    	// downLoadApk's catch turns that into DOWN_ERROR. Older versions get a plain file
		    	// URI.
		    	Intent intent = new Intent();
		    	if(android.os.Build.VERSION.SDK_INT >= 24){
		    		intent.setAction(Intent.ACTION_VIEW);
		    		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
		    		intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		        	
		    	}
		    	else{
		    		//执行动作
		    		intent.setAction(Intent.ACTION_VIEW);
		    		//执行的数据类型
		    		intent.setDataAndType(Uri.fromFile(file),
		    		"application/vnd.android.package-archive");
	    		}
		    	startActivity(intent);
	    }
			/**
			* 从服务器获取数据
			*/
		    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		    	//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		    	pd.setProgressNumberFormat(" ");
		    	// A blank number format hides the byte counts and shows only the bar.
		    	String sFolderPath;
		    	if (Environment.getExternalStorageState().equals(
		    	Environment.MEDIA_MOUNTED)) {
		    		URL url = new URL(path);
		    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    		conn.setReadTimeout(3000);
		    		// The package is always written to RFTools/app/RFTools.apk on external
		    		// storage, overwriting any earlier download.
		    		sFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RFTools/app/";
		    		File folder = new File(sFolderPath);
		    		if (!folder.exists())
		    			folder.mkdirs();
		    		// getContentLength opens the connection; it is -1 when the server sends no
		    		// length.
		    		pd.setMax(conn.getContentLength());
		    		if (conn.getResponseCode()==200) { 
		    			conn.getContentLength();
		    			InputStream is = conn.getInputStream();
		    			File file = new File(sFolderPath,
		    			"RFTools.apk");
		    			FileOutputStream fos = new FileOutputStream(file);
		    			BufferedInputStream bis = new BufferedInputStream(is);
		    			try {
		    				byte[] buffer = new byte[1024];
		    				int len ;
		    				int total=0;
		    				// Reads 1024-byte chunks. After three full reads progress is 3072, so
		    				// the bar fills in step with the content length set above.
		    				while((len =bis.read(buffer))!=-1){
		    					fos.write(buffer, 0, len);
		    					total+= len;
		    					//获取当前下载量
		    					pd.setProgress(total);	
		    				}
		    			} finally {
		    				// The streams close even when a read fails, and the exception still
		    				// reaches downLoadApk.
		    				fos.close();
		    				bis.close();
		    				is.close();
		    			}
		    			return file;
		    		}	    	
		    		return folder;
		    	}
		    	return null;
		    }
		    
		    private void LoginMain(){
		    }
		    
		    /**
		     * Posts to the query address and reads the whole reply as UTF-8 text before searching
		     * it.
		     */
		    private boolean getDownLoadURL(String apkPath){    
		        // The query address is a setting; its default is the store's page for this app.
		        String url = getSharedPreferences("update", MODE_PRIVATE).getString("queryUrl",
		        		"http://a.app.qq.com/o/simple.jsp?pkgname=com.lormetix.rftools");
		    
		        try {    
		            HttpClient httpclient = new DefaultHttpClient();    
		            HttpPost httppost = new HttpPost(url);    
		            HttpResponse response = httpclient.execute(httppost);    
		            HttpEntity entity = response.getEntity();    
		            InputStream is = entity.getContent();    
		    
		            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));    
		            StringBuilder sb = new StringBuilder();    
		            String line = null;    
		            while ((line = reader.readLine()) != null) {    
		                sb.append(line + "\n");    
		            }    
		            is.close();    
		    
		            String result = sb.toString();    

		            // For body text "versionName":"1.2.3", indexOf finds the v, +14 skips
		            // versionName":" and the substring stops before the next quote, giving 1.2.3.
		            int nVersionStartPosition = result.indexOf("versionName");
		            if (nVersionStartPosition != -1){
		                int nVersionEndPosition = result.indexOf("\"", nVersionStartPosition + 14);
		                _sVersion = result.substring(nVersionStartPosition + 14, nVersionEndPosition);    
		            }

		            // Same scheme: "apkUrl is 7 characters, so +10 skips "apkUrl":" and the value
		            // runs to the next quote.
		            int nStartPosition = result.indexOf("\"apkUrl");
		            if(-1 != nStartPosition){
		                int nEndPosition = result.indexOf("\"", nStartPosition + 10);
	                    _sURL = result.substring(nStartPosition + 10, nEndPosition);    
		                // Returns true only when apkUrl was found; a version alone gives false. A
		                // missing closing quote makes substring throw, which the catch turns into
		                // false, possibly after _sVersion was already set.
		                return true;
		            }
		    
		    
		        } catch (Exception e) {    
		            e.toString();    
		        }    
		    
		        return false;    
		    } 

    
	 /**
	  * Receives messages from both worker threads; the messages' text language follows
	  * ConfigService's English flag.
	  */
	 Handler handler = new Handler(){
	 		public void handleMessage(android.os.Message msg) {
	 			super.handleMessage(msg);
	 			String sUpdateInfoFailed = "获取服务器更新信息失败";
		    	String sDownloadFailed = "下载新版本失败";
				ConfigService oConfigService = ConfigService.getInstance(MainActivity.this);
				if (oConfigService.getEnglish()){
					sUpdateInfoFailed = "Get server update info failed";
			    	sDownloadFailed = "Download new version failed";
				}
	 			switch (MsgType.values()[msg.what]) {
	 			//有更新
				case UPDATA_CLIENT:
					//对话框通知用户升级程序
					showUpdataDialog();
					break;
		    	//服务器连接失败
		        case GET_UNDATAINFO_ERROR:
		        	Toast.makeText(getApplicationContext(), sUpdateInfoFailed, Toast.LENGTH_LONG).show();
		        	LoginMain();
		            break;
		        //下载apk失败
		        case DOWN_ERROR:
		        	Toast.makeText(getApplicationContext(), sDownloadFailed, Toast.LENGTH_LONG).show();
		        	LoginMain();
					break;
	 			}
	 		};
	 };



//***********************************************************************
//end: updata
//***********************************************************************

	
	Fragment fragment_Tools, fragment_calformat, fragment_engineer, fragment_Info;
	/**
	 * Indexed by tab: 0 Tools, 1 Format, 2 Engineer, 3 Info. The same index selects the bottom-bar
	 * views below and, as a string, the tab's back-stack name.
	 */
	Fragment[] fragments;
	ImageView mainBtnImageViews[];
	TextView mainBtnTextViews[];
	/**
	 * Index of the selected tab. onClickMainBtn reads the old value before overwriting it, to
	 * clear the old highlight.
	 */
	int nCurClickBtnIndex;
	private View _vActionView = null;
	private ImageButton _btnBackMain = null;
	private Button _btn_lang = null;
	private TextView _tvTitle = null;
	private IMMDropUp _softKeyboardStateHelper = null;
	private ArrayList<Fragment> _fragmentsBranch = null;
	private DoubleClickExitHelper _doubleClick = new DoubleClickExitHelper(this); 
	/**
	 * Position matches the saved language id: 0 Chinese, 1 English.
	 */
	Locale[] _language = {Locale.CHINESE, Locale.ENGLISH};
	Boolean _bCurLangIsEnglish = false;
	
    /**
     * Set when back-stack entry "4" is pushed, and cleared when it is popped or when tab "0" is
     * rebuilt.
     */
    boolean _bShowSecondLevel = false;
    
	FragmentManager fragmentMgr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate and setContentView, so the layout and
		// strings inflate in the saved language.
		int pos=getSavedLanguage();
		setLanguage(pos);
		if (pos == 1)
			_bCurLangIsEnglish=true;
		else
			_bCurLangIsEnglish = false;

		ConfigService oConfigService = ConfigService.getInstance(this);
		// Other code reads this flag through ConfigService.getEnglish to pick its texts.
		oConfigService.setEnglish(pos == 1);
		
		// initMainFragments builds every tab's fragment anew, so the ones the manager saved at a
		// turn of the screen are not restored: made again without their constructors' lists they
		// cannot show, and the bottom bar works on the new ones.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		//英文的时候字体变小
		TextView tvInfo = (TextView) findViewById(R.id.ll_toolbarEntire).findViewById(R.id.ll_toolbar)
				.findViewById(R.id.rl_info).findViewById(R.id.tv_info)	;

		if (pos == 1)	
			tvInfo.setTextSize(11);

		// Must be set before initMainFragments, which commits the first tab through it.
		fragmentMgr = getSupportFragmentManager();
		
		initMainFragments();
    	ActionBar actionBar = getActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);

    	ActionBar.LayoutParams lp = new ActionBar.LayoutParams(   
        		ActionBar.LayoutParams.MATCH_PARENT,   
        		ActionBar.LayoutParams.MATCH_PARENT,  
        		Gravity.CENTER);   
    	
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    	View titleView = inflater.inflate(R.layout.layout_actionbar, null);
    	actionBar.setCustomView(titleView, lp);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(false);
    	
    	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	actionBar.setDisplayShowCustomEnabled(true);
    	
    	_vActionView = titleView;
    	// Found through the activity because the custom action-bar view is now part of its window;
    	// setBtnBackMain and setTitle rely on these fields.
    	_btnBackMain = (ImageButton)findViewById(R.id.btn_backMain);
    	_tvTitle = (TextView)findViewById(R.id.tv_titleMain);
    	setBtnBackMain(false);
    	setTitle(R.string.Tools);	
    	_btn_lang= (Button)findViewById(R.id.btn_lang);
		if(pos==1){
			_btn_lang.setText("EN/CN");
	    }
		else{
			_btn_lang.setText("CN/EN");
	    }	
		_btn_lang.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    				// Toggles by the button text, saves the new id and updates the resource
    				// locale. Views already shown keep their text, and the next onCreate reads the
    				// saved id.
    				CharSequence sTextInBtn = _btn_lang.getText();
    	    		if(sTextInBtn.toString().compareTo("CN/EN") == 0){
    	    			_btn_lang.setText("EN/CN");
    	    			MainActivity.this.setLanguage(1);
    	    			MainActivity.this.saveLanguage(1);
    	    			Toast.makeText(getApplicationContext(), MainActivity.this.getResources().getText(R.string.Language_convert_tip)+"English", Toast.LENGTH_LONG).show();
    	    		} 
    	    		else {
    	    			_btn_lang.setText("CN/EN");
    	    			MainActivity.this.setLanguage(0);
    	    			MainActivity.this.saveLanguage(0);
    	    			Toast.makeText(getApplicationContext(),  MainActivity.this.getResources().getText(R.string.Language_convert_tip)+"中文", Toast.LENGTH_LONG).show();
    	    		}
    		}	
    	});

        // Started after the UI is built, so handler and the dialogs it opens have a ready
        // activity.
        Thread t = new Thread(new CheckVersionTask());
        t.start(); 
    	
    	//事件
    	_btnBackMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    setBtnBackMain(false);
				removeFragment();
			}
		});	
    	_softKeyboardStateHelper = new IMMDropUp(getWindow().getDecorView().
                findViewById(android.R.id.content));
    	/*是否已阅读产品协议*/
    	int nGetReadProtocol = getIsAlreadyReadProtocol();
    	if(nGetReadProtocol == 0){
    		/*弹出对话框*/
    		showUserProtocol();
    	}		
    		
	}
	 
	/**
	 * Fixed at creation; the language button does not change it.
	 */
	public Boolean getCurLanguageIsEnglish(){
		return _bCurLangIsEnglish;
	}
	
    
    public int getSavedLanguage(){
   	   SharedPreferences preferences= getSharedPreferences("language",MODE_PRIVATE);
   	   int languageId = preferences.getInt("languageId", 0);
   	   return languageId;
    }
    
    public void saveLanguage(int id){
      	   SharedPreferences preferences= getSharedPreferences("language",MODE_PRIVATE);
      	   SharedPreferences.Editor editor= preferences.edit();
      	   editor.putInt("languageId",id);
      	   editor.commit();
   }
    
    /**
     * pos must be 0 or 1, as it indexes _language. This changes the shared resource configuration,
     * so later getString calls use the new locale.
     */
    public void setLanguage(int pos){
        // 获得res资源对象
        Resources resources = getResources();
        // 获得设置对象
        Configuration config = resources.getConfiguration();
        // 获得屏幕参数：主要是分辨率，像素等。
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = _language[pos];
        resources.updateConfiguration(config, dm);
    }
    public void checkLanguage(){
         // 获得res资源对象
         Resources resources = getResources();
         // 获得设置对象
         Configuration config = resources.getConfiguration();
         Locale locale = config.locale;
         locale.getDisplayLanguage();
         locale.getLanguage();	
    }
	   
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Home closes the second level only on the Tools tab; on other tabs the case falls through
		// to default. Super is always called.
		switch (item.getItemId()) {
		case android.R.id.home:
			if(nCurClickBtnIndex == 0){			
				setBtnBackMain(false);
				removeFragment();
				break;
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Maps rl_tools to 0, rl_products to 1 and rl_branches to 2 (the Engineer title). Any unknown
	 * id behaves like Tools. Clicking the current tab does nothing.
	 */
	public void onClickMainBtn(View v){
		int nIndex = 0;
		int nStringId = R.string.Tools;
		switch (v.getId()) {
		case R.id.rl_tools:
		    nIndex = 0;
		    nStringId = R.string.Tools;
			break;
		case R.id.rl_branches:
			nIndex = 2;
			nStringId = R.string.Engineer;
			break;
		case R.id.rl_products:
			nIndex = 1;
			nStringId = R.string.Format;
			break;
		case R.id.rl_info:
			nIndex = 3;
			nStringId = R.string.Info;
			break;

		default:
			break;
		}
		if (nIndex != nCurClickBtnIndex){
			setBtnBackMain(false);
			setTitle(nStringId);
			// Runs while nCurClickBtnIndex still holds the old tab, so the Tools sub-fragments are
			// removed only when leaving Tools.
			removeScrollViewFragment();
			showNextFragment(Integer.toString(nIndex), false, false, fragments[nIndex]);
			mainBtnImageViews[nCurClickBtnIndex].setSelected(false);
			mainBtnImageViews[nIndex].setSelected(true);
			mainBtnTextViews[nCurClickBtnIndex].setTextColor(0xff939393);
			mainBtnTextViews[nIndex].setTextColor(0xff007aff);
			nCurClickBtnIndex = nIndex;
			Log.i("hello", "hello");
		}
		
	}
	
	
	/**
	 * Treats back-stack names as tab keys. Example: stack ["0"], tab 1 pushes ["0","1"]; tab 0
	 * then pops back to "0" without re-adding it. When "0" is requested while the second level is
	 * open, "0" is popped inclusively and a fresh entry is pushed. A null name does nothing.
	 */
	public void showNextFragment(String sSaveName, Boolean bShowAnimation, Boolean bPushStack, Fragment nextFragment){
		FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
		if( bShowAnimation ){
			fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		}
		if (sSaveName != null){
			boolean bExist = false;
			int nStackEntryCount = fragmentMgr.getBackStackEntryCount();
			for(int i = 0; i < nStackEntryCount; i++){
				if(fragmentMgr.getBackStackEntryAt(i).getName().compareTo(sSaveName) == 0 ){
					bExist = true;
					break;
				}
			}
			if(bExist){
				if (_bShowSecondLevel && sSaveName.compareTo("0") == 0){
					fragmentMgr.popBackStackImmediate(sSaveName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					fragmentTransaction.addToBackStack(sSaveName);
					fragmentTransaction.replace(R.id.fl_container, nextFragment);
					fragmentTransaction.commit();
					_bShowSecondLevel = false;
				}
				else
					fragmentMgr.popBackStackImmediate(sSaveName, 0);
				return;
			}
			fragmentTransaction.addToBackStack(sSaveName);
			fragmentTransaction.replace(R.id.fl_container, nextFragment);
			fragmentTransaction.commit();
			// Pushing entry "4" marks the Tools second level as open for onKeyDown and
			// removeFragment.
			if (sSaveName.compareTo("4") == 0)
				_bShowSecondLevel = true;
			
			return;
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data and its extras must be present. -1 means no cable type was chosen. Request code 0
		// updates the Engineer tab's first view, and 1 updates the Format tab.
		int ncurCableType = data.getExtras().getInt("curCableType");
		
		if(ncurCableType != -1){
			switch(requestCode){
				case 0:
					((ViewEngineer)((EngineerSelectFragment)fragment_engineer)._views.get(0)).updateBtnEffect(ncurCableType);
											
					break;
					
				case 1:
					((CalFormatFragment)fragment_calformat).updateBtnEffect(ncurCableType);
					break;	
					
			}	
				
		}

	}


	/**
	 * Returns false on every path. On the Tools tab with the second level open, a first
	 * (non-repeated) back press closes it. Otherwise the key goes to the double-click exit helper.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (_bShowSecondLevel && nCurClickBtnIndex == 0 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	
			setBtnBackMain(false);
			removeFragment();
            return false;
        } else {
        	_doubleClick.onKeyDown(keyCode, event);
			return false;
		}
	}

    /**
     * Acts only on the Tools tab. If "4" is anywhere in the stack, the top entry is popped and the
     * flag cleared. After 500 ms the Tools sub-fragments are removed, on a Handler bound to the
     * calling thread's looper.
     */
    public void removeFragment() {
    	if(nCurClickBtnIndex == 0){
    		if (fragmentMgr == null) {
        		fragmentMgr = getSupportFragmentManager();
        	}
        	boolean bExist = false;
        	for(int i = 0; i < fragmentMgr.getBackStackEntryCount(); i++){
        		if (fragmentMgr.getBackStackEntryAt(i).getName().compareTo("4") == 0){
        			bExist = true;
        			break;
        		}
        	}
        	if(bExist){
        		fragmentMgr.popBackStackImmediate();
        		_bShowSecondLevel = false;
        	}
        	new Handler().postDelayed(new Runnable(){
        	    public void run() {
        	    	removeScrollViewFragment();
        	    }
        	}, 500);
    	}
    }
    /**
     * Removes ToolsFragment's sub-fragments in one transaction and executes it at once, then nulls
     * the list so a second call does nothing.
     */
    public void removeScrollViewFragment(){
		if(nCurClickBtnIndex == 0 && ((ToolsFragment)fragment_Tools)._fragments != null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (Fragment f : ((ToolsFragment)fragment_Tools)._fragments) 
				ft.remove(f);
			ft.commit();
			getSupportFragmentManager().executePendingTransactions();
	    	((ToolsFragment)fragment_Tools)._fragments = null;
	    }
		if(nCurClickBtnIndex == 20 && _fragmentsBranch != null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (Fragment f : _fragmentsBranch) 
				ft.remove(f);
			ft.commit();
			getSupportFragmentManager().executePendingTransactions();
			_fragmentsBranch = null;
	    }
    }

    private void initSelEngineerFrag(){
		List<String> lsProductSelectHeader = new ArrayList<String>();
		lsProductSelectHeader.add("engineer select");
		lsProductSelectHeader.add("engineer product");
		
    	ArrayList<Fragment> fragments_product_select = new ArrayList<Fragment>();

		new BranchesFragment();	
		new Fragment();
		_fragmentsBranch = fragments_product_select;
		fragments[2] = fragment_engineer;
    }
    
    /**
     * Builds fresh fragments for all four tabs. The Engineer headers follow ConfigService's
     * language flag, and that fragment gets an empty view list.
     */
    private void initMainFragments(){
		fragment_Tools = new ToolsFragment();

		
		fragment_calformat = new CalFormatFragment();
		
		fragment_Info = new InfoFragment();
		
		List<String> lsProductSelectHeader = new ArrayList<String>();
		ConfigService oConfigService = ConfigService.getInstance(this);
		if (oConfigService.getEnglish()){
			lsProductSelectHeader.add("Cable Compare");
			lsProductSelectHeader.add("Cable by param");
		}
		else{
			lsProductSelectHeader.add("电缆比较");
			lsProductSelectHeader.add("参数选电缆");
		}
    	ArrayList<View> views_product_select = new ArrayList<View>();
    	
		fragment_engineer = new EngineerSelectFragment(lsProductSelectHeader, views_product_select, false);
		
    	
		fragments = new Fragment[]{fragment_Tools, fragment_calformat, fragment_engineer, fragment_Info};
		
		mainBtnImageViews = new ImageView[4];
		mainBtnImageViews[0] = (ImageView)findViewById(R.id.iv_tools);
		mainBtnImageViews[1] = (ImageView)findViewById(R.id.iv_products);
		mainBtnImageViews[2] = (ImageView)findViewById(R.id.iv_branches);
		mainBtnImageViews[3] = (ImageView)findViewById(R.id.iv_info);
		
		mainBtnTextViews = new TextView[4];
		mainBtnTextViews[0] = (TextView)findViewById(R.id.tv_tools);
		mainBtnTextViews[1] = (TextView)findViewById(R.id.tv_products);
		mainBtnTextViews[2] = (TextView)findViewById(R.id.tv_branches);
		mainBtnTextViews[3] = (TextView)findViewById(R.id.tv_info);
		
		mainBtnImageViews[0].setSelected(true);
		mainBtnTextViews[0].setTextColor(0xff007aff);
		// Pushing "0" here lets showNextFragment later find the Tools entry and pop back to it
		// instead of stacking a copy.
		FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
		fragmentTransaction.addToBackStack("0");
		fragmentTransaction.replace(R.id.fl_container, fragments[0]).commit();  
		nCurClickBtnIndex = 0;
    }
    
    public void setBtnBackMain(Boolean bVisible){
    	// INVISIBLE keeps the button's space, so the title does not shift when it appears.
    	int nVisibility = bVisible ? View.VISIBLE : View.INVISIBLE;
    	_btnBackMain.setVisibility(nVisibility);
    }
    
    @Override
    public void setTitle(int nId){
    	_tvTitle.setText(nId);
    }
    public IMMDropUp getSoftKeyboardStateHelp(){
    	return _softKeyboardStateHelper;
    }

}
