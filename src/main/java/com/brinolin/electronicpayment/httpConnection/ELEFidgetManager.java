/*
 * Checks a remote version document at startup and, when it lists a newer app version, offers a
 * dialog that copies a bundled HTML page and image to external storage and opens that page in a
 * browser. init reads the stored version, shows a progress dialog and calls connect. connect posts
 * to the version endpoint on a background thread, buffers the reply (getResponse), parses it
 * (updata, getRoot) into static fields, then uses appUpdata and versionCompare to choose between
 * createDownloadDiaog and Logo.startView. All of this shares state through static fields, so
 * updata must run before appUpdata. The instance methods repeat the fetch by hand, guarded by an
 * isStop flag.
 */
package com.brinolin.electronicpayment.httpConnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.brinolin.electronicpayment.Logo;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpaymentpad.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public class ELEFidgetManager  {
	
	/**
	 * Read from the "appinfo" preferences key "version", defaulting to "1.1.3", and compared
	 * against LAST_VERSION.
	 */
	static String APP_VERSION;


	public static final String TAG = ELEFidgetManager.class.getSimpleName();
	/**
	 * Taken from the "version" attribute of the "app" element; while it is still null, appUpdata
	 * reports no update.
	 */
	static String LAST_VERSION;
	/**
	 * Text of the "app" element, used as the dialog message unless the update is mandatory.
	 */
	static String updataWord;

	/**
	 * Set by the connect thread when the status is not 200 or any exception is thrown; it picks
	 * the error dialog over the update check.
	 */
	public static boolean err;
	public static Dialog mainDialog;
	static Context mainAct;
	static int fidgetPos = 0;
	static Drawable fidgetIcon;
	static SharedPreferences app;
	static SharedPreferences fidgetOrc;
	static Resources res;
	static Activity activity;
	
	

	static String JS_VERSION;
	static String JS_LAST_VERSION;
	static String JS_URL;
	public static boolean updataFlag = false;
	public static String  defaultCityID;
	public static String  defaultCity;
    public static boolean logoEnd = false;
    public static boolean	haveInternetFlag;
	
	public static ArrayList<HashMap<String, Object>> meumList;
    public static boolean timeouted = false;
    public static boolean updata;

	/**
	 * ELEHttpManager is initialised first because connect sends its request through it; the dialog
	 * shown here is dismissed in connect's finally block.
	 */
	public static void init( Activity act) throws InterruptedException {
		ELEHttpManager.init(act);
		activity = act;
		res = act.getResources();
		app = activity.getSharedPreferences("appinfo",
				Context.MODE_PRIVATE);
		APP_VERSION = app.getString("version", "1.1.3");
		mainDialog = new CustomProgressDialog(act);
		mainDialog.setTitle("正在检查版本信息，请稍候!");
		mainDialog.setCancelable(false);
		 mainDialog.show();
		connect(act);

	}

	/**
	 * Compares the dot-separated numbers segment by segment, and the first unequal segment
	 * decides. For example, "1.1.3" against "1.2.0" is equal at 0, then 2 > 1, giving true. A
	 * segment that is not numeric makes parseInt throw NumberFormatException.
	 */
	public static boolean versionCompare() {

		boolean flag1 = false;
		String va1[] = APP_VERSION.split("\\.");
		String va2[] = LAST_VERSION.split("\\.");
		int k = Math.min(va1.length, va2.length);
		for (int i = 0; i < k; i++) {
			if (Integer.parseInt(va2[i]) > Integer.parseInt(va1[i])) {
				flag1 = true;
				break;
			}
			// A lower leading segment ends the scan so a higher later one cannot count: LAST
			// "1.0.9" against APP "1.1.0" gives false.
			if (Integer.parseInt(va2[i]) < Integer.parseInt(va1[i])) {
				break;
			}
		}
		return flag1;
	}

	public static void connect(final Activity act) {
		// The application context serves the request and resources; the activity itself is still
		// needed to show dialogs.
		mainAct = act.getApplicationContext();
		err = false;
		new Thread() {
			public void run() {
				// Preparing a looper lets this worker thread build dialogs; Looper.loop at the end
				// then blocks to service them until the looper is quit.
				Looper.prepare();
				try {
					HttpPost httppost = new HttpPost("https://mbs.example/MBCGate/MBCExchangeVersionInfo.do");
					HttpResponse response = ELEHttpManager.execute(httppost, mainAct);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						// The reply is fully buffered before parsing; updata fills LAST_VERSION,
						// updataWord and MustUpdate.
						ELEFidgetManager.updata(getResponse(response.getEntity().getContent()),mainAct);
						
					} else {
						err = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("png", "e.getMessage() = "+e.getMessage());
					err = true;
					
				} finally {
					// The finally block runs on success and on failure, so the startup progress
					// dialog is dismissed either way.
					if (mainDialog != null && mainDialog.isShowing()) {
						mainDialog.dismiss();
					}
					
					//进入查看更新环节
					if (!err) {
						// If the reply had no "app" element, LAST_VERSION stays null, appUpdata
						// returns false and the flow goes straight to Logo.startView.
						updataFlag = ELEFidgetManager.appUpdata();
						if(updataFlag){
							ELEFidgetManager.createDownloadDiaog(act);
						}else{
							Logo.startView();
						}
					}
					else
					{
						// On failure only this notice is shown; its button does nothing and
						// Logo.startView is not reached.
						new AlertDialog.Builder(act).setTitle(R.string.severityInfo)
								 .setMessage(mainAct.getResources().getString(R.string.net_cannot_use)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int arg1) {
									}
								}).show();
					}
				}
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Holds the "mustupdate" attribute, or "" when it is absent; only the exact value "true" makes
	 * the update mandatory.
	 */
	public static String MustUpdate ="";
	/**
	 * In the mandatory case the negative button becomes logout, the message becomes
	 * mustupdata_info, and declining exits the process; otherwise declining continues to
	 * Logo.startView.
	 */
	public static void createDownloadDiaog(final Activity act) {
		final Context con = act.getApplicationContext();
		int download = R.string.download;
		int cancle = R.string.cancle;
		String info = updataWord;
		if (MustUpdate.equals("true")) {
			cancle = R.string.logout;
			con.getResources().getString(R.string.logout);
			info = con.getResources().getString(R.string.mustupdata_info);
		} else {
			int cacelID = cancle;
			con.getResources().getString(cacelID);
		}

		new AlertDialog.Builder(act).setTitle("提示信息")
				.setMessage(info).setPositiveButton(download,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								// CheckDownLoadFile returns false, after a toast, when storage is
								// not mounted, and then nothing more happens.
								if (CheckDownLoadFile(con)) {
									
									String sdcardpath =  Environment.getExternalStorageDirectory().getAbsolutePath();

									// remove previously downloaded installer packages
									for(int i=0;i<10;i++)
									{
										for(int j=0;j<5;j++)
										{
								    		File file = new File(sdcardpath+File.separator+"download"+File.separator+"bocmbcsp"+"-"+i+"-"+j+".apk");
								    		if(file.exists())
								    		{
								    			file.delete();
								    		}
										}
										if(i==0)
										{
								    		File file = new File(sdcardpath+File.separator+"download"+File.separator+"bocmbcsp"+".apk");
								    		if(file.exists())
								    		{
								    			file.delete();
								    		}
										}
										else{
								    		File file = new File(sdcardpath+File.separator+"download"+File.separator+"bocmbcsp"+"-"+i+".apk");
								    		if(file.exists())
								    		{
								    			file.delete();
								    		}
										}
									}
									
									
									
									
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									String url = "file://"  +DOWNLOADPAHT+"/"+ HTML_FILENAME;
									Uri CONTENT_URI_BROWSERS = Uri.parse("http://www.baidu.com/");
									intent.setData(CONTENT_URI_BROWSERS);
									intent.addCategory("android.intent.category.BROWSABLE");

									// This intent is only used to ask the package manager which
									// activities handle a web VIEW action.
									Intent browserIntent = new Intent("android.intent.action.VIEW");
									PackageManager packageManager =act.getPackageManager();
									CONTENT_URI_BROWSERS = Uri.parse("http://www.baidu.com/");
									browserIntent.setData(CONTENT_URI_BROWSERS);
									List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);

									// With no handler found, it returns without starting anything
									// or finishing the activity.
									if (list == null || list.size()==0) {
										return;
									}
									ResolveInfo defaultresolveInfo = null;
									// An activity whose name contains "BrowserActivity" wins at
									// once; otherwise the last one containing "chrome" is kept,
									// and failing both the first entry is used.
									for (ResolveInfo resolveInfo : list) {
										String packageName = resolveInfo.activityInfo.name;
										if (packageName.contains("chrome")) {
											defaultresolveInfo = resolveInfo;
										}
										if (packageName.contains("BrowserActivity")) {
											defaultresolveInfo = resolveInfo;
											break;
										}
									}
									if(defaultresolveInfo==null)
									{
										defaultresolveInfo = list.get(0);
									}
									// The chosen package's launch intent is reused, then pinned to
									// that exact component with VIEW, BROWSABLE and the local file
									// URL.
									intent = packageManager.getLaunchIntentForPackage(defaultresolveInfo.activityInfo.packageName);
									ComponentName comp = new ComponentName(defaultresolveInfo.activityInfo.packageName,defaultresolveInfo.activityInfo.name);
									intent.setAction(Intent.ACTION_VIEW);
									//设置网页类别
									intent.addCategory("android.intent.category.BROWSABLE");
									intent.setComponent(comp);
									// Points at the HTML that CheckDownLoadFile just wrote,
									// /sdcard/elebocmbcsp/ele_boc_ex_pad.html.
									CONTENT_URI_BROWSERS = Uri.parse(url);
									intent.setData(CONTENT_URI_BROWSERS);
									act.startActivity( intent );
									act.finish();

								}
							}
						}).setNegativeButton(cancle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// A mandatory update declined by the user ends the whole process.
						if (MustUpdate.equals("true")) {
							System.exit(0);
						} else {
							Logo.startView();
						}
					}
				}).show();
	}

	/**
	 * Target directory for both copied assets, and the base of the file URL opened in the browser.
	 */
	private static String DOWNLOADPAHT = "/sdcard/elebocmbcsp";

	private static String HTML_FILENAME = "ele_boc_ex_pad.html";
	private static String BG_NAME = "bg.jpg";

	/**
	 * Returns true whenever storage is mounted, even if a copy fails, because the write and IO
	 * exceptions are caught and ignored.
	 */
	public  static boolean CheckDownLoadFile(Context context) {

			boolean returnFlag = false;

			boolean sd_state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sd_state) {
					
					AssetManager assetManager = context.getResources().getAssets();
					InputStream inStream;
					try {
						inStream = assetManager.open(HTML_FILENAME);
						String result = null;

						// The HTML is turned into text with the platform default charset and
						// written back with getBytes in that same charset.
						result = inputStream2String(inStream);
						try {
							ELEFidgetManager.sdwrite(HTML_FILENAME, result.getBytes(), DOWNLOADPAHT);
						} catch (Exception e2) {
						}
						inStream.close();
						// The image asset is opened with the same variable; each stream is closed
						// before the next one is opened.
						inStream = assetManager.open(BG_NAME);
						try {
							ELEFidgetManager.sdwriteJPG(BG_NAME, inStream, DOWNLOADPAHT);
						} catch (Exception e1) {
						}
						inStream.close();
					
				} catch (IOException e) {
				
				}
				returnFlag = true;

			} else {
				String insert_sdcard = context.getResources().getString(R.string.please_insert_sdCard);
				Toast.makeText(context, insert_sdcard, Toast.LENGTH_SHORT).show();
			}
			return returnFlag;
		}

	
	/**
	 * Creates missing parent directories and overwrites any existing file of that name.
	 */
	public static void sdwrite(String name, byte[] content, String path)
			throws Exception {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File save = new File(dir, name);
		FileOutputStream outputStream = new FileOutputStream(save);
		outputStream.write(content);
		outputStream.close();
	}
	
	/**
	 * The image is decoded and re-encoded as JPEG at quality 78, so the copy is not
	 * byte-identical; a null stream writes nothing.
	 */
	public static void sdwriteJPG(String name,InputStream inStream, String path)
	throws Exception {
		
		File file = new File(path);
		if (!file.exists()) {
		file.mkdirs();
		}
		File f = new File(file, name);
		
		if(inStream!=null)
		{
			try {
				Bitmap image = BitmapFactory.decodeStream(inStream);
				FileOutputStream bos= new FileOutputStream(f);
				image.compress(Bitmap.CompressFormat.JPEG, 78, bos);
				bos.flush();
				bos.close();
				
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			
			

		}
	}

	
	/**
	 * Reads one byte at a time into memory and decodes the result with the platform default
	 * charset.
	 */
	private static String inputStream2String(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}

	public ELEFidgetManager() {
	}

	private Dialog pd;// Dialog对象

	private Thread downLoadThread;

	public void createPd(Context context) {
		isStop = false;
	}

	public void createDownloadPd(Context context) {
		isStop = false;
	}

	/**
	 * Manual re-check against the same endpoint: it refreshes the static version fields but
	 * neither compares versions nor shows a dialog, and any failure is silently ignored.
	 */
	public void updataByHand(Context context) {
		createPd(context);
		final Context con = context;
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					HttpPost httppost = new HttpPost("https://mbs.example/MBCGate/MBCExchangeVersionInfo.do");
					HttpResponse response = ELEHttpManager.execute(httppost, con);
					// isStop is checked only after the blocking request returns, so setting it
					// during the request can only skip the parsing.
					if (isStop) {
						return;
					}
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						if (isStop) {
							return;
						}
						ELEFidgetManager.updata(
								getResponse(response.getEntity().getContent()),
								con);
						if (pd != null) {
							pd.dismiss();
						}
					}
				} catch (Exception e) {
				}

				Looper.loop();
			}

		}.start();
	}

	public static Intent getHtmlFileIntent(String param) {
		Uri uri = Uri.parse(param).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content")
				.encodedPath(param).build();
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(uri, "text/html");
		return intent;
	}

	/**
	 * When updata is set, shows a non-cancelable indeterminate dialog and marks logoEnd; otherwise
	 * it only runs the version comparison.
	 */
	public static void showDialog(Context main) {
		mainAct = main;
		if (updata) {
			mainDialog = ProgressDialog.show(main, "", main.getResources().getString(R.string.checkVersion), true,
					false);
			mainAct = main;
			logoEnd = true;
		} else {
			appUpdata();
		}
	}

	/**
	 * Copies in 8 KB chunks, flushing after each one; the input stream is left open for the caller
	 * to close.
	 */
	public static void writeFile(InputStream is, File f) throws Exception {
		FileOutputStream os = new FileOutputStream(f);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
			os.flush();
		}
		os.close();
	}

	private boolean isStop = false;

	/**
	 * If getRoot returns null, the root.getChildCount call throws, and connect's catch turns that
	 * into err. With several "app" children, the last one wins.
	 */
	static void updata(InputStream is, Context context) throws Exception {

		Element root = getRoot(is);
		for (int i = 0; i < root.getChildCount(); i++) {
			Element e = root.getElement(i);
			// Non-element children such as whitespace text give null here and are skipped.
			if (e != null) {

				if (e.getName().equals("app")) {
					LAST_VERSION = e.getAttributeValue(null, "version");
					updataWord = e.getText(0);
					MustUpdate = e.getAttributeValue(null, "mustupdate");
					if (MustUpdate == null) {
						MustUpdate = "";
					}
				}
			}
		}
	}

	/**
	 * Parses the whole document; any parse or input error yields null instead of throwing.
	 */
	public static Element getRoot(InputStream is) {

		try {
			KXmlParser kp = new KXmlParser();
			kp.setInput(is, "UTF-8");
			Document doc = new Document();
			doc.parse(kp);
			Element rt = doc.getRootElement();
			kp = null;
			return rt;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Joins the lines without separators, decoding them with the default charset, and re-encodes
	 * the result as UTF-8 to match the encoding getRoot declares. The body is logged.
	 */
	static InputStream getResponse(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
		StringBuffer sb = new StringBuffer("");
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		String s = sb.toString();
		LogGloble.d("info", "s=====  " + s);
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	/**
	 * Returns false until a parsed reply has set LAST_VERSION, which keeps versionCompare from
	 * splitting a null.
	 */
	public static boolean appUpdata() {
		if (LAST_VERSION == null) {
			return false;
		}
		boolean version = versionCompare();
		return version == true;
	}

}
