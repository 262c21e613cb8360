/*
 * Shows a user's avatar and, when isSelf is set, lets the user replace it. A tap offers camera or
 * gallery. Camera (request 1) and gallery (request 2) results both go to the system crop screen
 * (request 0), whose output file is then uploaded with ver, uid and pwd. A successful upload shows
 * the new bitmap, sends a broadcast and stores the returned avatar URL. Fields set by newInstance
 * and setData, plus the temp file path, are saved and restored so the flow survives the activity
 * being recreated while the camera is open.
 */
package com.raltevo.baoxian.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.util.FileUtil;
import com.raltevo.baoxian.util.ImageUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class HeaderFragment extends BaseFragment {
	/**
	 * Crop aspect ratio and output size in pixels, 125 wide by 145 high.
	 */
	private static final int IMAGE_X = 125;
	private static final int IMAGE_Y = 145;
	private ImageView ivHeader;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private String imageUrl;
	private boolean isSelf;
	private Uri origUri;
	private Uri cropUri;
	/**
	 * Path of the newest temp image. It is set by getCameraTempFile and then overwritten by
	 * getUploadTempFile, so after cropping it names the cropped file.
	 */
	private String protraitPath;
	private File protraitFile;
	private Bitmap protraitBitmap;
	private int defaultImage;
	String uid,pwd,ver;
	
	public static HeaderFragment newInstance(String imageUrl,boolean isSelf,int defaultImage){
		HeaderFragment fragment = new HeaderFragment();
		// Values are set on fields, not arguments, so they only survive recreation through
		// onSaveInstanceState.
		fragment.imageUrl = imageUrl;
		fragment.isSelf = isSelf;
		fragment.defaultImage = defaultImage;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 被系统重建(如拍照时)后恢复
		if (savedInstanceState != null) {
			imageUrl = savedInstanceState.getString("imageUrl");
			isSelf = savedInstanceState.getBoolean("isSelf");
			defaultImage = savedInstanceState.getInt("defaultImage");
			origUri = savedInstanceState.getParcelable("origUri");
			protraitPath = savedInstanceState.getString("protraitPath");
			// The File is rebuilt from the saved path because only the path goes into the Bundle.
			protraitFile = protraitPath == null ? null : new File(protraitPath);
			setData(savedInstanceState.getString("ver"), savedInstanceState.getString("uid"),
					savedInstanceState.getString("pwd"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUrl", imageUrl);
		outState.putBoolean("isSelf", isSelf);
		outState.putInt("defaultImage", defaultImage);
		outState.putParcelable("origUri", origUri);
		outState.putString("protraitPath", protraitPath);
		outState.putString("ver", ver);
		outState.putString("uid", uid);
		outState.putString("pwd", pwd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_view,container,false);
		ivHeader = (ImageView) view.findViewById(R.id.header_image);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.showLog("header fragment is created");
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(defaultImage)
		.showImageOnFail(defaultImage)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		imageLoader.displayImage(imageUrl,ivHeader,options);
		ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.showLog("header view clicked");
				if(isSelf)
					uploadHeader();
			}
		}); 
	}
	
	protected void uploadHeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("上传头像");
		builder.setItems(R.array.add_image_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 and item 1 of the add_image_type array are taken as camera and gallery,
				// so the array order must match.
				switch (which) {
				case 0:
					startActionCamera();
					break;
				case 1:
					startImagePick();
					break;
				default:
					break;
				}
				dialog.cancel();
			}
		});
		builder.show();
	}

	protected void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = getCameraTempFile();
		// No target file means external storage is not mounted; the toast has already been shown,
		// so the capture is abandoned.
		if (output == null) {
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, 1);
	}

	private Uri getCameraTempFile() {
		// This local shadows the field; the field is assigned through this.cropUri below.
		Uri cropUri = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			super.showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return cropUri;
		}
		File savedir = new File(Constant.FILE_SAVEPATH);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}
		String timeStamp = StringUtil.getTimeStamp();
		String cropFileName = "yanzhuang_" + timeStamp + ".jpg";
		protraitPath = Constant.FILE_SAVEPATH + "/" + cropFileName;
		protraitFile = new File(protraitPath);
		this.cropUri = Uri.fromFile(protraitFile);
		// origUri keeps the camera file so the crop step can read it after the camera returns.
		origUri = this.cropUri;
		cropUri = this.cropUri;
		return cropUri;
	}
	
	protected void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}
	
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// The crop writes to a new file, and getUploadTempFile points protraitPath at it, so
		// uploadNewPhoto reads the cropped image, not the source.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", IMAGE_X);
		intent.putExtra("aspectY", IMAGE_Y);
		intent.putExtra("outputX", IMAGE_X);
		intent.putExtra("outputY", IMAGE_Y);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(Constant.FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = StringUtil.getTimeStamp();
		// Tries a direct path from the URI first, then a lookup through the activity, to learn the
		// source file's extension.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
		if (StringUtil.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(getActivity(), uri);
		}
		String ext = FileUtil.getFileFormat(thePath);
		// With no extension found the output is named .jpg, e.g. "yanzhuang_" + timestamp +
		// ".jpg".
		ext = StringUtil.isEmpty(ext) ? "jpg" : ext;
		String cropFileName = "yanzhuang_" + timeStamp + "." + ext;
		protraitPath = Constant.FILE_SAVEPATH + "/" + cropFileName;
		protraitFile = new File(protraitPath);
		this.cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	private void uploadNewPhoto() {
		if (!StringUtil.isEmpty(protraitPath) && protraitFile.exists()) {
			// The 200x200 thumbnail is decoded before the rename, while protraitPath still names
			// the file.
			protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath, 200, 200);
		} else {
			super.showSimpleDialog("图像不存在，上传失败·");
			return;
		}
		File headerFile = new File(protraitFile.getParent() + "/avatar-"
				+ System.currentTimeMillis() + ".jpg");
		// The file is renamed to avatar-<millis>.jpg in the same folder; protraitFile follows the
		// new name but protraitPath does not.
		protraitFile.renameTo(headerFile);
		protraitFile = headerFile;
		final Activity activity = getActivity();
		NetUtil netUtil = new NetUtil(activity, "rindex/avatar");
		netUtil.setParams("ver", ver);
		netUtil.setParams("uid", uid);
		netUtil.setParams("pwd", pwd);
		netUtil.setFile("file", protraitFile);
		netUtil.postFile("头像提交中", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					showToast("上传成功");
					ivHeader.setImageBitmap(protraitBitmap);
					activity.sendBroadcast(new Intent("infor_load_complete"));
					// The response data is a path that is prefixed with the site host to form the
					// full avatar URL, held in memory and in SpUtil.
					LoginInfo.getInstance(activity).getUser().setUe_avatar("http://www.insure-app.example" + JSONUtil.getData(result));
					SpUtil.getInstance().savaString("user_url", "http://www.insure-app.example" + JSONUtil.getData(result));
				} else {
					// Code 5 gets a fixed toast; other failures show the server message only while
					// the fragment is still attached.
					if (JSONUtil.getCode(result) == 5) {
						showToast("头像不合格！");
					} else if (isAdded()) {
						showSimpleDialog(JSONUtil.getMessage(result));
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, picker or crop ends the flow here, with no crop or upload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			startActionCrop(origUri);// 拍照后裁剪
			break;
		case 2:
			startActionCrop(data.getData());// 选图后裁剪
			break;
		case 0:
			uploadNewPhoto();// 上传新照片
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Must be called before an upload, because these three values are sent as request parameters
	 * and saved across recreation.
	 */
	public void setData(String ver,String uid,String pwd){
		this.ver=ver;
		this.uid=uid;
		this.pwd=pwd;
	}
}
