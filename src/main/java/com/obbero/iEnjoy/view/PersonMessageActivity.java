/*
 * Shows the signed-in user's name, sex, phone and head photo from the static UserInfoBean fields,
 * and opens screens to change them. Name and sex edits come back through onActivityResult under
 * request codes 200 and 100 and are written to UserInfoBean and the views. The phone and password
 * screens start without a result, and onResume re-reads every field when the page returns. A head
 * photo comes from the gallery (request 3) or the camera (request 4, then cropped and returned as
 * request 3), and the bitmap goes to UploadFile. UploadFile answers through onResultListener,
 * which posts to mHandler; the activity listens only between onResume and onPause.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.uitl.SetSexUtil;
import com.obbero.iEnjoy.uitl.UploadFile;

import java.io.File;
import java.io.IOException;

/**
 * 个人信息页面
 * 
 */
public class PersonMessageActivity extends Activity implements
		View.OnClickListener, UploadFile.OnUploadFileForResultListener {
	/**
	 * Uploads the cropped head photo. It is created in initView and reports to this activity only
	 * while set as its listener.
	 */
	private UploadFile uploadFile;
	private ImageView go_back;// 返回键
	private TextView tv_name;// 姓名
	private TextView tv_sex;// 性别
	private TextView tv_phone;// 电话
	private TextView tv_update_password;// 修改密码

	private LinearLayout llUpdatePhoneNumber; // 可以点击的修改手机号的线性布局
	private LinearLayout llUpdateSex; // 可以点击的修改性别的线性布局
	private LinearLayout llUpdateUsername; // 可以点击的修改用户名的线性布局
	private ImageView iv_headphoto; // 头像
	/**
	 * Shown in the request 3 branch before an upload starts and dismissed by mHandler, so a result
	 * message is only expected after an upload has begun.
	 */
	private ProgressDialog dialog;
	private FinalBitmap fb;
	/**
	 * Holds the full path of the camera's output JPEG, not a directory. It is set when the camera
	 * menu item is chosen and read back when request 4 returns.
	 */
	private String SD_CARD_TEMP_DIR = "";
	private String avatar = "";
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_message);
		// Created on the UI thread in onCreate, so messages posted from onResultListener run
		// there. A non-empty obj is the uploaded picture's path; an empty string means the upload
		// failed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj.toString() != null
						&& !msg.obj.toString().equals("")) {
					dialog.dismiss();
					// Stores the new picture in UserInfoBean.headPic as well, so onResume and
					// other screens show the same picture.
					fb.display(iv_headphoto, msg.obj.toString());
					UserInfoBean.headPic = msg.obj.toString();
				} else {
					dialog.dismiss();
					Toast.makeText(PersonMessageActivity.this, "上传失败！",
							Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		};
		initView();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// Must exist before onResume calls fb.display, which is why it is created here in
		// onCreate.
		fb = FinalBitmap.create(this);
		uploadFile = new UploadFile("tx");
		go_back = (ImageView) findViewById(R.id.go_back); // 返回键
		tv_name = (TextView) findViewById(R.id.tv_person_message_name); // 姓名
		tv_phone = (TextView) findViewById(R.id.tv_person_message_phonenumber); // 手机号
		tv_sex = (TextView) findViewById(R.id.tv_person_message_sex); // 性别
		tv_update_password = (TextView) findViewById(R.id.tv_person_message_update_password); // 修改密码

		llUpdatePhoneNumber = (LinearLayout) findViewById(R.id.ll_person_message_update_phonenumber); // 可以点击的修改手机号的线性布局
		llUpdateSex = (LinearLayout) findViewById(R.id.ll_update_sex); // 可以点击的修改性别的线性布局
		llUpdateUsername = (LinearLayout) findViewById(R.id.ll_update_name); // 可以点击的修改用户名的线性布局
		llUpdateSex.setOnClickListener(this);
		llUpdateUsername.setOnClickListener(this);
		iv_headphoto = (ImageView) findViewById(R.id.iv_person_message_headphoto); // 头像

		go_back.setOnClickListener(this);
		llUpdatePhoneNumber.setOnClickListener(this);
		tv_update_password.setOnClickListener(this);
		iv_headphoto.setOnClickListener(this);

		// A sex of "F" shows 女; any other value, including null, shows 男.
		tv_name.setText(UserInfoBean.userName);
		if ("F".equals(UserInfoBean.sex)) {
			tv_sex.setText("女");

		} else {
			tv_sex.setText("男");

		}
		tv_phone.setText(UserInfoBean.phone);
		fb.display(iv_headphoto, UserInfoBean.headPic);
		// Lets a long press on the head photo open the menu built in onCreateContextMenu.
		registerForContextMenu(iv_headphoto);

	}

	/**
	 * 点击响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.iv_person_message_headphoto://点击上传头像
			// Turns a plain tap into a long click, so a single tap also opens the photo source
			// menu.
			v.performLongClick();
			break;
		case R.id.ll_update_name:   //    修改姓名
			Intent intent=new Intent(PersonMessageActivity.this,UpdateUsernameActivity.class);
			// Request code 200 matches the username branch in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_person_message_update_phonenumber: // 修改手机号
			Intent mIntent = new Intent(PersonMessageActivity.this,
					UpdatePhoneActivity.class);
			// Started without a result; the new number is read from UserInfoBean in onResume.
			startActivity(mIntent);
			break;

		case R.id.ll_update_sex:    //   修改性别
			Intent intent1=new Intent(PersonMessageActivity.this,UpdateSexActivity.class);
			// Request code 100 matches the sex branch in onActivityResult.
			startActivityForResult(intent1, 100);
			
			break;

		case R.id.tv_person_message_update_password: // 修改密码
			Toast.makeText(PersonMessageActivity.this, "跳转到修改密码页面",
					Toast.LENGTH_SHORT).show();
			Intent intentUpdatePassword = new Intent(PersonMessageActivity.this,
					UpdatePassWordActivity.class);		
			startActivity(intentUpdatePassword);
			break;
		}
	}

	/** 从相册、相机获取图片返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 100 is sex, 200 is name, 3 is a cropped bitmap, and 4 is a camera photo
		// to crop. Cases 100, 200 and 3 do not read resultCode; they act only when data holds the
		// expected extra.
		switch (requestCode) {
		case 100://   性别修改界面点击确定按钮
			if (data!=null&&data.hasExtra("sex")) {
			 UserInfoBean.sex=data.getStringExtra("sex");
			 // SetSexUtil turns the returned sex code into the text shown.
			 tv_sex.setText(SetSexUtil.setSex(UserInfoBean.sex));
			}
			
			break;
		case 200:   //   修改用户名 界面点击确定修回调
		 if (data!=null&&data.hasExtra("userName")) {
			 UserInfoBean.userName=data.getStringExtra("userName");
			 tv_name.setText(UserInfoBean.userName);
			}
			
			break;
		case 3:
			if (data != null) {
				// The picker and crop intents both ask for return-data, so the 96×96 bitmap
				// arrives in the "data" extra rather than as a file.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap != null) {
					// Shown before the upload starts so mHandler has a dialog to close when the
					// result arrives. It is indeterminate and cancelable.
					dialog = ProgressDialog.show(PersonMessageActivity.this, "",
							"正在上传", true, true);
					uploadFile.uploadImg(getApplicationContext(), bitmap);
				}
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				File f = null;
				// Parses the string SDK level. If parsing throws, 3 is kept, which sends returned
				// data down the media-store branch below.
				int sdk_int = 3;
				try {
					sdk_int = Integer.valueOf(Build.VERSION.SDK);
				} catch (Exception e) {
				}
				// At SDK level 4 or below with data returned, the photo's file path is read from
				// the media store's DATA column. Otherwise the file the camera wrote to
				// SD_CARD_TEMP_DIR is used. Query errors are swallowed and leave f null.
				if (data != null && sdk_int <= 4) {
					try {
						Uri imagePath = data.getData();
						String[] projection = { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.MIME_TYPE,
								MediaStore.Images.Media.ORIENTATION };
						Cursor cur = managedQuery(imagePath, projection, null,
								null, null);
						if (cur.moveToFirst()) {
							int dataColumn = cur
									.getColumnIndex(MediaStore.Images.Media.DATA);
							String thumbData = cur.getString(dataColumn);
							f = new File(thumbData);
						}
					} catch (Exception e) {
					}
				} else {
					f = new File(SD_CARD_TEMP_DIR);
				}
				// Hands the photo to the camera crop action with a 1:1 aspect and 96×96 output. It
				// returns under request code 3, so the crop result reaches the upload branch.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(f), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 96);
				intent.putExtra("outputY", 96);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Detaching here and re-attaching in onResume limits upload callbacks to the time the
		// activity is in the foreground.
		uploadFile.removeListener();
		super.onPause();
	}

	@Override
	protected void onResume() {
		uploadFile.setListener(this);
		// Refreshes every field because the phone and password screens return without a result.
		// The same "F"-or-other rule sets the sex text.
		tv_name.setText(UserInfoBean.userName);
		if ("F".equals(UserInfoBean.sex)) {
			tv_sex.setText("女");

		} else {
			tv_sex.setText("男");

		}
		tv_phone.setText(UserInfoBean.phone);
		fb.display(iv_headphoto, UserInfoBean.headPic);
		super.onResume();
	}

	/** 创建菜单 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择图片");
		// Item ids 0 and 1 are the values onContextItemSelected switches on.
		menu.add(0, 0, 0, "媒体库选择");
		menu.add(0, 1, 0, "拍照");
	}

	/** 选择菜单 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 0:
			// Gallery pick with crop extras; the cropped bitmap comes straight back under request
			// 3, skipping the camera path.
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 1);
			photoPickerIntent.putExtra("aspectY", 1);
			photoPickerIntent.putExtra("outputX", 96);
			photoPickerIntent.putExtra("outputY", 96);
			photoPickerIntent.putExtra("return-data", true);
			startActivityForResult(photoPickerIntent, 3);
			break;
		case 1:
			// Every camera capture writes to this one fixed file under external storage,
			// overwriting the previous capture.
			SD_CARD_TEMP_DIR = (Environment.getExternalStorageDirectory()
					+ File.separator + "llkj" + File.separator + "ienjoy")
					+ File.separator + "cm-commodity.jpg";
			Intent takePictureFromCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			File newfile = new File(SD_CARD_TEMP_DIR);
			File dirs = newfile.getParentFile();
			// Parent folders are created so the camera can write the file. A failure is only
			// logged and the camera is still launched.
			if (!dirs.exists()) {
				if (!dirs.mkdirs()) {
					try {
						throw new IOException(
								"Path to file could not be created.");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// Request 4 brings control back to onActivityResult, which sends the saved file to
				// be cropped.
				startActivityForResult(takePictureFromCameraIntent, 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// Returning false for unknown ids leaves those items to default handling.
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onResultListener(boolean isUploadSuccess, String filePath,
			String picId) {
		// The outcome goes to mHandler instead of touching views here. Success sends filePath,
		// failure an empty string, and picId is not used.
		if (isUploadSuccess) {
			Log.d("&&&&&&&&&&&&&&&&", filePath + "???");
			Message msg = new Message();
			msg.obj = filePath;
			mHandler.sendMessage(msg);

		} else {
			Message msg = new Message();
			msg.obj = "";
			mHandler.sendMessage(msg);
		}

	}

}
