/*
 * Lets a user write or edit a review of a service order, with three star ratings, a text comment,
 * an optional staff member picked from a spinner, and up to nine photos. Intent extras prefill the
 * form, including earlier ratings, text, picture URLs and ids, and a pjId when an existing review
 * is being edited. Photos come from the gallery or camera through a context menu, are shrunk and
 * rotated, then uploaded by UploadFile, whose callback stores the picId and posts the URL to
 * handler, which fills the slot and opens the next one. On submit the form becomes a parameter map
 * that savePj sends on a background thread, and savePjHandler opens the review list when the
 * status is 100. The staff list is requested in onResume and arrives in onRequestFinished.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.ApiClient;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.uitl.PictureUtil;
import com.obbero.iEnjoy.uitl.UploadFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价预约服务页
 * 
 */
public class CommentSerActivity extends Activity implements PoCRequestManager.OnRequestFinishedListener, View.OnClickListener, UploadFile.OnUploadFileForResultListener {
	private LinearLayout second_ll_imageView;
	private LinearLayout three_ll_imageView;
	// 问题描述的图片
	private ImageView know_pre1, know_pre2, know_pre3, know_pre4, know_pre5, know_pre6, know_pre7, know_pre8, know_pre9;
	//理发师姓名
	private EditText et_tjname_et;
	//提交评论
	private ImageView submit_pj;
	//返回上页
	private ImageView go_back;

	// 评价内容
	private EditText et_comment_content;
	// 创建请求管理器
	private PoCRequestManager mRequestManager;
	//上传图片
	private UploadFile uploadFile;
	// 商家Id
	private String shopId;
	private String methodPj;
	// 服务订单ID
	private String orderId;
	//tjId
	private String tjId;

	// 菊花进度条
	private ProgressDialog dialog;
	// 评分条
	private RatingBar comment_XBar, comment_TBar, comment_HBar;
	// 商家设计，技术，环境三个评级
	private String xg, td, hj;
	// 请求req
	private int mPjRequestId;
	// 得到的数据
	private ArrayList listlist;
	//上一页面带过来的内容
	private String content;
	//选择理发师
	private Spinner sp_tjname;
	private String avatar="";
	//评价Id
	private String pjId;

	private String[] data = null;
	/**
	 * Staff maps from the getTjOfShop reply, in the same order as the adapter entries, so a
	 * spinner position indexes straight into this list to read tjId.
	 */
	private List tjList;
	/**
	 * Id returned by getTjOfShop in onResume, compared in onRequestFinished to recognise the
	 * staff-list reply.
	 */
	private int getTjByShopIdReqId;
	private ArrayAdapter<String> adapter;
	//已上传图片的Url
	private ArrayList picsUrl = null;
	/**
	 * The nine picture slots in order: slot i shows picsUrl element i, and the slot at index
	 * picsUrl.size() is the clickable add slot.
	 */
	private ArrayList<ImageView> ivList = null;
	//使用异步加载图片
	private FinalBitmap fb;
	/**
	 * Maps with picUrl and picId keys taken from the pics extra, or null when the extra is absent.
	 */
	private ArrayList pics;

	//末次touch ImageView ID
	private int whichImage;
	//存储每次上传图片的path
	private ArrayList picPaths;
	/**
	 * Server ids of the review's pictures, in upload order; on submit they are joined with commas
	 * into the pics parameter.
	 */
	private ArrayList picsId;
	//理发师名字
	private String tjName;
	private Intent intent; 
	/**
	 * Created during field initialisation on the UI thread, so the save result posted by savePj's
	 * worker thread is handled on the main thread. What 1 carries the parsed Bundle and -1 carries
	 * the exception. CLEAR_TOP finishes any activities above an existing AllCommentListActivity in
	 * the task, so returning to the list does not stack another copy.
	 */
	private Handler savePjHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a positive what carries a Bundle; the -1 case holds an Exception, so it must
			// not be cast.
			if (msg.what > 0) {
				Bundle bundle = (Bundle) msg.obj;
				int status = bundle.getInt("status");
				if (status == 100) {	
					Intent intent = new Intent(CommentSerActivity.this,AllCommentListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("my", "my");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(CommentSerActivity.this, "评价保存失败!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CommentSerActivity.this, "评价保存失败!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Receives upload results from onResultListener: what 0 with the picture URL, anything else
	 * for failure. For example, with two pictures already shown, a third success makes picsUrl
	 * size 3, so slots 0 to 2 display images and stop taking clicks, and slot 3 becomes the add
	 * slot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(CommentSerActivity.this, msg.what + "...", Toast.LENGTH_SHORT).show();
			if (msg.what == 0) {
				// picsUrl is still null when no pics extra was passed and this is the first
				// upload.
				if(picsUrl==null){
					picsUrl=new ArrayList();
				}
				picsUrl.add(msg.obj.toString());
				if (picsUrl != null) {
					if (picsUrl.size() <= 9) {
						for (int i = 0; i < picsUrl.size(); i++) {
							ivList.get(i).setVisibility(View.VISIBLE);
							ivList.get(i).setClickable(false);
							fb.display(ivList.get(i), picsUrl.get(i).toString());
						}
					}
					// ivList has nine entries, so picsUrl.size() is a valid slot index only below
					// 9; at nine pictures no add slot is shown.
					if (picsUrl.size() < 9) {
						ivList.get(picsUrl.size()).setVisibility(View.VISIBLE);
						ivList.get(picsUrl.size()).setClickable(true);
						ivList.get(picsUrl.size()).setOnClickListener(CommentSerActivity.this);
					}
				}
				// The dialog was shown in onActivityResult just before uploadImg, so it is
				// dismissed on both outcomes.
				dialog.dismiss();
				Toast.makeText(CommentSerActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
				Toast.makeText(CommentSerActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/*将Activity添加到管理集合中*/
		MyApplication.getInstance().addActivity(this);		
		setContentView(R.layout.activity_comment_ser);
		//评价Id
		if(getIntent().hasExtra("pjId")){
			// An empty pjId means a new review; a non-empty one is sent on submit so that review
			// is edited. Missing extras fall back to "" so the later equals and isNotEmpty checks
			// need no null test, except shopId, which stays null and is treated as blank in
			// onResume.
			pjId=getIntent().getStringExtra("pjId");
		}else{
			pjId="";
		}
		//商家Id
		if (getIntent().hasExtra("shopId"))
			shopId = getIntent().getStringExtra("shopId");
		//订单Id
		if (getIntent().hasExtra("orderId"))
			this.orderId = getIntent().getStringExtra("orderId");
		else
			this.orderId = "";
		//美容师Id
		if (getIntent().hasExtra("tjId"))
			tjId = getIntent().getStringExtra("tjId");
		else
			tjId = "";
		//上一个页面传过来的文本内容
		if (getIntent().hasExtra("content"))
			content = getIntent().getStringExtra("content");
		else
			content = "";
		picPaths=new ArrayList();
		// Must run after setContentView, since it looks up views with findViewById.
		addView();

	}

	/**
	 * Reads the remaining extras, binds the views, restores earlier ratings and pictures, and
	 * attaches every listener the rest of the class relies on.
	 */
	private void addView() {
		fb=FinalBitmap.create(this);
	
		intent = getIntent();
		if (intent.hasExtra("listlist")) {
			listlist = intent.getParcelableArrayListExtra("listlist");
			// One string per element of the listlist extra, taken with toString.
			data = new String[listlist.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = listlist.get(i).toString();
			}
		}
		// Ratings stay "" when absent so the parseFloat calls below are skipped; a present value
		// must be numeric text such as "4.5", or Float.parseFloat throws.
		if(intent.hasExtra("xg"))
			xg=intent.getStringExtra("xg");
		else
			xg="";
		if(intent.hasExtra("td"))
			td=intent.getStringExtra("td");
		else
			td="";
		if(intent.hasExtra("hj"))
			hj=intent.getStringExtra("hj");
		else
			hj="";
		//将传递过来的已经提交的picsId和Url保存
		if(intent.hasExtra("pics")){
			// picsUrl and picsId are filled from the same element each time, so index i of both
			// lists refers to the same picture.
			picsUrl= new ArrayList();
			picsId=new ArrayList();
			pics= intent.getParcelableArrayListExtra("pics");
			Log.d("pics......pics", pics.toString()+"......");
			for (int i = 0;i<pics.size(); i++) {
				picsUrl.add(((HashMap)pics.get(i)).get("picUrl").toString());
				picsId.add(((HashMap)pics.get(i)).get("picId").toString());
			}
		}else{
			pics=null;
		}
		
		// The result listener is attached in onResume and removed in onPause, so upload results
		// reach onResultListener only while the screen is in the foreground.
		uploadFile=new UploadFile( "pj");
		sp_tjname=(Spinner) findViewById(R.id.et_tjname);
		
		// 评分条
		comment_XBar = (RatingBar) findViewById(R.id.ratingBar1);
		comment_TBar = (RatingBar) findViewById(R.id.ratingBar2);
		comment_HBar = (RatingBar) findViewById(R.id.ratingBar3);
		// 设置初始评分
		if (!xg.equals(""))
			comment_XBar.setRating(Float.parseFloat(xg));
		if (!td.equals(""))
			comment_TBar.setRating(Float.parseFloat(td));
		if (!hj.equals(""))
			comment_HBar.setRating(Float.parseFloat(hj));
		
		know_pre1 = (ImageView) findViewById(R.id.know_pro1);
		know_pre2 = (ImageView) findViewById(R.id.know_pro2);
		know_pre3 = (ImageView) findViewById(R.id.know_pro3);
		know_pre4 = (ImageView) findViewById(R.id.know_pro4);
		know_pre5 = (ImageView) findViewById(R.id.know_pro5);
		know_pre6 = (ImageView) findViewById(R.id.know_pro6);
		know_pre7 = (ImageView) findViewById(R.id.know_pro7);
		know_pre8 = (ImageView) findViewById(R.id.know_pro8);
		know_pre9 = (ImageView) findViewById(R.id.know_pro9);
		ivList=new ArrayList<ImageView>();
		ivList.add(know_pre1);
		ivList.add(know_pre2);
		ivList.add(know_pre3);
		ivList.add(know_pre4);
		ivList.add(know_pre5);
		ivList.add(know_pre6);
		ivList.add(know_pre7);
		ivList.add(know_pre8);
		ivList.add(know_pre9);
		// Same slot layout as in handler, applied to pictures carried over from the intent.
		if(picsUrl!=null){
			if(picsUrl.size()<=9){
				for (int i = 0; i < picsUrl.size(); i++) {
					ivList.get(i).setVisibility(View.VISIBLE);
					ivList.get(i).setClickable(false);
					fb.display(ivList.get(i), picsUrl.get(i).toString());
				}
			}
			if (picsUrl.size()<9){
				// pics.size() equals picsUrl.size() here, because picsUrl was filled one-to-one
				// from pics above.
				ivList.get(pics.size()).setVisibility(View.VISIBLE);
				ivList.get(pics.size()).setClickable(true);
				ivList.get(pics.size()).setOnClickListener(this);
			}
			
		}else{
			// With no earlier pictures, only the first slot is shown, as the add slot.
			ivList.get(0).setVisibility(View.VISIBLE);
			ivList.get(0).setClickable(true);
			ivList.get(0).setOnClickListener(this);
		}
		// 点理发师姓名时触发
		et_tjname_et=(EditText) findViewById(R.id.et_tjname_et);
		
		second_ll_imageView = (LinearLayout) findViewById(R.id.second_ll_imageView);
		three_ll_imageView=(LinearLayout) findViewById(R.id.three_ll_imageView);
		
		submit_pj=(ImageView) findViewById(R.id.submit_pj);
		go_back=(ImageView) findViewById(R.id.go_back);
		submit_pj.setOnClickListener(this);
		go_back.setOnClickListener(this);
		
		//理发师下拉列表
		adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		// The adapter starts empty; onRequestFinished fills it once the staff list arrives.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_tjname.setAdapter(adapter);
		// The spinner's own text is made transparent, and the chosen name is copied into
		// et_tjname_et, the field read on submit; tjId is taken from tjList at the same position.
		sp_tjname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View view,  
                    int position, long id) {  
                TextView tv = (TextView) view;  
                tv.setTextColor(getResources().getColor(R.color.transparent));  //设置颜色  
               
                et_tjname_et.setText(adapter.getItem(position));//将选中的理发师显示在EditText上
                Map staff = (Map) tjList.get(position);
                tjId=(String) staff.get("tjId");
            }  
  
            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
  
            }  
        });
		// 评语
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		// 显示上一个页面带来的评语
		et_comment_content.setText(content);
		mRequestManager = PoCRequestManager.from(this);
		
		methodPj = "pj";
		// These keep the float fields current, though onClick also reads the bars directly at
		// submit time.
		comment_XBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				xgRating = rating;
			}
		});
		comment_TBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				tdRating = rating;
			}
		});
		comment_HBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				hjRating = rating;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment, menu);
		return true;
	}

	@Override
	protected void onResume() {
		// 有商家Id时请求该商家的服务师列表
		if (StringUtils.isNotBlank(shopId)) {
			// Requested again on every resume, so the list refreshes after returning to this
			// screen.
			getTjByShopIdReqId = mRequestManager.getTjOfShop("getTjOfShop", shopId);
		} 

		mRequestManager.addOnRequestFinishedListener(this);
		uploadFile.setListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		uploadFile.removeListener();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 移除请求结束监听
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// On error the payload holds the datadroid error type, defaulting to -1 when the key is
		// absent, which NetworkErrorLog turns into user feedback.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
		} else {
			// Replies are routed by comparing the request id with the ids stored when each request
			// was made.
			if(mPjRequestId==requestId){
				int status=payload.getInt("status");
				if(status==100){
					Intent intent=new Intent(this,AllCommentListActivity.class);
					intent.putExtra("my", "my");
					startActivity(intent);
					finish();
				}
			}else if(getTjByShopIdReqId==requestId){
				int status=payload.getInt("status");
				if(status==100){
					// Status 100 means success. The adapter is rebuilt in tjList order, and when
					// editing, the entry whose tjId matches the saved one is preselected without
					// animation.
					tjList=payload.getParcelableArrayList("data");
					if(tjList!=null&&!tjList.isEmpty()){
						adapter.clear();
						for (int i = 0; i < tjList.size(); i++) {
							Map map = (Map) tjList.get(i);
			                adapter.add(map.get("tjName").toString());
							// 修改评价时选中已保存的理发师
							if (tjId.equals(map.get("tjId")))
								sp_tjname.setSelection(i, false);
						}
					}
				}
			}
		}

	}

	// 评分条分值记录值
	private float xgRating = 0, tdRating = 0, hjRating = 0;

	private String SD_CARD_TEMP_DIR = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.submit_pj:
			// The bars are read directly so the submitted ratings match what is on screen.
			xgRating = comment_XBar.getRating();
			tdRating = comment_TBar.getRating();
			hjRating = comment_HBar.getRating();
			tjName=et_tjname_et.getText().toString().trim();
			// Appending "" turns the Editable into a String; empty text stops the submit with a
			// toast.
			String content=et_comment_content.getText()+"";
			String pics;
			if(StringUtils.isEmpty(content)){
				Toast.makeText(this, "内容不为空", Toast.LENGTH_SHORT).show();
			}else{
				if(picsId != null&&!picsId.isEmpty()){
					StringBuilder sb=new StringBuilder();
					for (int i = 0; i < picsId.size(); i++) {
						sb.append(picsId.get(i)+",");
					}
					// Removes the trailing comma, so ids "12" and "15" become "12,15" rather than
					// "12,15,".
					sb.deleteCharAt(sb.length()-1);
					pics=sb.toString();
				}else{
					pics = "";
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", UserInfoBean.uid);
				params.put("token", UserInfoBean.token);
				params.put("orderId",orderId);
				params.put("xg", String.valueOf(xgRating));
				params.put("td", String.valueOf(tdRating));
				params.put("hj", String.valueOf(hjRating));
				params.put("content", content);
				// Optional fields are left out when empty, so a new review sends no pjId and a
				// review without pictures sends no pics.
				if(StringUtils.isNotEmpty(tjId))
					params.put("tjId", tjId);
				if(StringUtils.isNotEmpty(tjName))
					params.put("tjName", tjName);
				if(StringUtils.isNotEmpty(pics))
					params.put("pics", pics);
				if(StringUtils.isNotEmpty(pjId))
					params.put("pjId", pjId);
				
				savePj(params);
			}

			break;
		case R.id.know_pro1:
			// A plain tap opens the photo-source context menu at once, because the view is
			// registered and then long-clicked; whichImage records the slot number from 1 to 9.
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=1;
			break;
		case R.id.know_pro2:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=2;
			break;
		case R.id.know_pro3:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=3;
			break;
		case R.id.know_pro4:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=4;
			break;
		case R.id.know_pro5:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=5;
			break;
		case R.id.know_pro6:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=6;
			break;
		case R.id.know_pro7:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=7;
			break;
		case R.id.know_pro8:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=8;
			break;
		case R.id.know_pro9:
			registerForContextMenu(v);
			v.performLongClick();
			whichImage=9;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		ContentResolver resolver = getContentResolver();
		Uri uri;
		switch (requestCode) {
		// Request code 3 is used by both the gallery pick and the camera capture in
		// onContextItemSelected.
		case 3:
			try {
				if (data != null) {
					uri = data.getData();
					// A camera return without a URI carries a thumbnail Bitmap in the data extra;
					// inserting it into MediaStore gives a content URI, so the same query path
					// below works for both sources.
					if (uri == null) {
						Bitmap bm = (Bitmap) data.getExtras().get("data");
						uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
					}
					String[] proj = { MediaStore.Images.Media.DATA,MediaStore.Images.ImageColumns.ORIENTATION};
					
					// 查询多媒体数据库
					Cursor cursor = resolver.query(uri, proj, null, null, null);
					if (cursor != null) {
						String orientation, fileSrc;
						try {
							cursor.moveToFirst();
							// 获取图片方向和路径
							orientation  = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)); 
							fileSrc = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						} finally {
							cursor.close();
						}
						// ORIENTATION is in degrees, so a value of "90" rotates the scaled bitmap
						// by 90 degrees before upload; a null or empty value leaves it unrotated.
						int degrees=0;
						if (orientation != null && !"".equals(orientation)) {
							degrees = Integer.parseInt(orientation);
						}
						Bitmap newBitmap = PictureUtil.getSmallBitmap(fileSrc);
						if(degrees!=0){
							//旋转图片 动作 
				            Matrix m = new Matrix();
				            int width = newBitmap.getWidth();
				            int height = newBitmap.getHeight();
				            m.setRotate(degrees);
				            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, width, height, m, true);
						}
					
						// Upload needs a login token; without one the picture is dropped with a
						// toast.
						if(UserInfoBean.token==null||UserInfoBean.token.equals("")){
							Toast.makeText(this, "您还没有登录！", Toast.LENGTH_SHORT).show();
						}else{
							// The dialog can be cancelled with back but not by touching outside
							// it; handler dismisses it when the upload reports back.
							dialog = ProgressDialog.show(this, "", "正在上传", true, true);
							dialog.setCanceledOnTouchOutside(false);
							uploadFile.uploadImg(getApplicationContext(), newBitmap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择图片");
		// Item ids 0 and 1 are the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, "媒体库选择");
		menu.add(0, 1, 0, "拍照");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 0:// 从相册选择图片
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 3);
			break;
		case 1:// 通过相机拍照
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent1, 3);
			break;
		default:
			ret = false;
		}
		return ret;
	}
	// 上传结果回调，将图片路径交给handler显示
	@Override
	public void onResultListener(boolean isUploadSuccess, String filePath, String picId) {
		// 新建一个消息
		Message msg = new Message();
		// The picId is appended here, and the URL is appended in handler, one of each per
		// successful upload, keeping picsId aligned with the displayed slots.
		if (isUploadSuccess) {
			if(picsId==null){
				picsId=new ArrayList();
			}
			picsId.add(picId);
			msg.what = 0;
			msg.obj=filePath; //图片路径
			handler.sendMessage(msg);
		} else {
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs the network call on a new thread so the UI thread is not blocked, then posts the
	 * outcome to savePjHandler.
	 */
	private void savePj(final Map<String, Object> params) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String response = ApiClient.savePj(params);
					msg.what = 1;
					msg.obj = parseResponse(response);
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = e;
				}
				savePjHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Copies status and info when present. A reply without status leaves getInt returning 0, which
	 * savePjHandler treats as failure. Text that is not valid JSON throws JSONException, which
	 * savePj catches and posts as what -1.
	 */
	private Bundle parseResponse(String response) throws JSONException {
		Bundle bundle = new Bundle();
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("status")) {
			bundle.putInt("status", jsonObject.getInt("status"));
		}
		if (jsonObject.has("info")) {
			bundle.putString("info", jsonObject.getString("info"));
		}
		return bundle;
	}
}
