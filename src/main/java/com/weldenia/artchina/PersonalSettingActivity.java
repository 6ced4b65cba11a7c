/*
 * Shows the logged-in user's profile (name, gender, email, description, password, avatar and
 * background image) and lets the user edit and submit it. The main button's text doubles as the
 * mode flag: "编辑" (Edit) unlocks the fields, while "保存" (Save) validates the input and sends the
 * profile through netService, then caches the fields in preferences and broadcasts
 * USER_DATA_CHANGE. An image change runs as a chain of activity results: a picker dialog starts
 * the gallery or the camera, that result is passed to a crop activity, and the cropped bitmap is
 * written to a temp file and uploaded. imageType is set before the chain starts and is read at
 * every step to tell avatar from background. The bitmap is written to its lasting path, and that
 * path stored in preferences, only after the upload succeeds.
 */
package com.weldenia.artchina;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataUser;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PersonalSettingActivity extends GlobalActivity implements
		View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell the three results apart: gallery pick is 0,
	 * camera capture is 1, crop is 2.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;

	private Button button;
	private ImageView backNav;

	private EditText name;
	private TextView gender;
	private EditText emailEdit;
	private EditText userdescEdit;
	private TextView userdescTextView;
	private LinearLayout addBackground;
	private RealAsyncImageView imageView;
	private ScrollView scrollView;
	private EditText passwordEdit;
	private TextView usernameTextView;
	Bitmap photo;

	private int eventStatus = 0;
	/**
	 * 0 means avatar (file image_<userId>.jpg, 1:1 crop, upload type "0") and 1 means background
	 * (file bg_<userId>.jpg, 16:9 crop, upload type "1"). It must hold its value across the whole
	 * picker, camera and crop chain, because each step reads it again.
	 */
	private int imageType = 0;
	private Dialog dialog = null;
	/**
	 * The order is relied on by the switch in showDialog: index 0 opens the gallery and index 1
	 * opens the camera.
	 */
	private String items[] = { "选择本地图片", "拍照" };
	private CharSequence[] genders = { "男", "女" };
	/**
	 * The gender chosen last in the dialog; it is kept between showings, so the dialog preselects
	 * the previous choice. It starts at 0, the first entry of genders.
	 */
	private int currentIndex = 0;
	private final int genderDialog = 2;
	/**
	 * Read from the launching intent; when true, the screen opens directly in edit mode.
	 */
	private boolean editflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		editflag = this.getIntent().getBooleanExtra("editflag", false);
		button = (Button) findViewById(R.id.edit_button);
		name = (EditText) findViewById(R.id.usernameEdit);
		gender = (TextView) findViewById(R.id.genderEdit);
		emailEdit = (EditText) findViewById(R.id.emailEdit);
		userdescEdit = (EditText) findViewById(R.id.userdescEdit);
		scrollView = (ScrollView) findViewById(R.id.page_content_scroll);
		imageView = (RealAsyncImageView) findViewById(R.id.head_portrait);
		backNav = (ImageView) findViewById(R.id.top_bar_back);
		addBackground = (LinearLayout) findViewById(R.id.addBackground);
		userdescTextView = (TextView) findViewById(R.id.userdescTextView);
		usernameTextView = (TextView) findViewById(R.id.usernameTextView);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		// Without the flag every field is read-only. With it, the fields are enabled and the
		// button reads "保存", which is the text that onClick and buttonListener check before
		// allowing image picking or saving.
		if (!editflag) {
			name.setEnabled(false);
			passwordEdit.setEnabled(false);
			gender.setEnabled(false);
			userdescEdit.setEnabled(false);
			emailEdit.setEnabled(false);
		} else {
			name.setEnabled(true);
			passwordEdit.setEnabled(true);
			gender.setEnabled(true);
			userdescEdit.setEnabled(true);
			emailEdit.setEnabled(true);
			button.setText("保存");
		}
		// Scrolls to the top and gives focus to the line under the top bar, so that focus does not
		// start in one of the edit fields.
		scrollView.smoothScrollTo(0, 0);
		TextView textViewFoucus = (TextView) findViewById(R.id.under_topbar_line);
		textViewFoucus.requestFocus();
		backNav.setOnClickListener(this);
		button.setOnClickListener(this);
		imageView.setOnClickListener(this);
		addBackground.setOnClickListener(this);
		gender.setOnClickListener(this);
		initData();
	}

	/**
	 * Fills the fields only when a user is logged in; otherwise the layout's defaults stay. If the
	 * username is null or empty, the email is shown in the name field instead.
	 */
	private void initData() {
		if (GlobalUtil.isLogin(this)) {
			DataUser user = GlobalUtil.getUser(this);
			if (user.getUsername() != null && !user.getUsername().equals("")) {
				name.setText(user.getUsername());
			} else {
				name.setText(user.getUsermail());
			}
			gender.setText(user.getUserGender());
			emailEdit.setText(user.getUsermail());
			userdescEdit.setText(user.getUserdesc());
			userdescTextView.setText(user.getUserdesc());
			usernameTextView.setText(user.getUsername());
			passwordEdit.setText(user.getPassword());
			// A locally stored image is preferred when getNativeImage returns a bitmap; otherwise
			// the avatar view loads the image from the user's URL.
			Bitmap photo = GlobalUtil.getNativeImage(user.getNative_image());
			if (photo != null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(photo));
			} else {
				imageView.setUrl(user.getImageurl());
			}
		}

	}

	/**
	 * Views are matched by identity. Avatar and background taps only act while the button reads
	 * "保存", and they set imageType before opening the picker because every later result step
	 * depends on it. The gender dialog opens only while that view is enabled.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(button)) {
			buttonListener();
		} else if (v.equals(imageView)) {
			if (button.getText().equals("保存")) {
				imageType = 0;
				showDialog();
			}
		} else if (v.equals(backNav)) {
			backNavListener();
		} else if (v.equals(addBackground)) {
			if (button.getText().equals("保存")) {
				imageType = 1;
				showDialog();
			}
		} else if (v.equals(gender) && gender.isEnabled()) {
			onCreateDialog(genderDialog);
		}

	}

	/**
	 * Gallery choice: ACTION_GET_CONTENT for any image, answered with IMAGE_REQUEST_CODE. Camera
	 * choice: when a storage card exists, EXTRA_OUTPUT tells the camera to write the full image to
	 * image_<userId>.jpg or bg_<userId>.jpg under userImagePath. Without a card the camera still
	 * starts with no output path, and onActivityResult then shows the storage toast.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							if (GlobalUtil.hasSdcard()) {
								intentFromCapture.putExtra(
										MediaStore.EXTRA_VIDEO_QUALITY, 0);
								if (imageType == 0) {
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Constants.userImagePath,
													"image_"
															+ GlobalUtil
																	.getUserId(PersonalSettingActivity.this)
															+ ".jpg")));
								} else {
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Constants.userImagePath,
													"bg_"
															+ GlobalUtil
																	.getUserId(PersonalSettingActivity.this)
															+ ".jpg")));
								}
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Cancelled results are ignored. A gallery result passes its content URI straight to the crop
	 * step. A camera result rebuilds the same path that showDialog handed to the camera, so the
	 * two name patterns must stay in sync; for user id 42 with imageType 0 that is
	 * userImagePath/image_42.jpg. Cropping starts only if that file exists. A crop result goes to
	 * getImageToView.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (GlobalUtil.hasSdcard()) {
					if (imageType == 0) {
						File tempFile = new File(Constants.userImagePath
								+ File.separator + "image_"
								+ GlobalUtil.getUserId(PersonalSettingActivity.this)
								+ ".jpg");
						if (tempFile.exists()) {
							startPhotoZoom(Uri.fromFile(tempFile));
						}
					} else {
						File tempFile = new File(Constants.userImagePath
								+ File.separator + "bg_"
								+ GlobalUtil.getUserId(PersonalSettingActivity.this)
								+ ".jpg");
						if (tempFile.exists()) {
							startPhotoZoom(Uri.fromFile(tempFile));
						}
					}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for the bitmap itself ("return-data"), which comes back in the
	 * "data" extra with RESULT_REQUEST_CODE. The avatar is cropped square to 320x320; the
	 * background is cropped at 16:9 to 320x180, since 320 × 9 / 16 = 180.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (imageType == 0) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
		} else {
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 9);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 180);
		}

		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * The avatar is shown at once and then uploaded; the background is only uploaded, with nothing
	 * displayed here. A result without extras is dropped.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (imageType == 0) {
				imageView.setImageBitmap(photo);
				imageView.postInvalidate();
				savePhoto(photo);
			} else {
				saveBackGroud(photo);
			}

		}
	}

	/**
	 * Entering edit mode enables the fields, but the email field only when it is empty, so an
	 * existing address stays locked. In save mode the same button submits.
	 */
	public void buttonListener() {
		if (button.getText().equals("编辑")) {
			name.setEnabled(true);
			gender.setEnabled(true);
			userdescEdit.setEnabled(true);
			if (emailEdit.getText().toString().equals("")) {
				emailEdit.setEnabled(true);
			}
			eventStatus = 1;
			button.setText("保存");
			passwordEdit.setEnabled(true);
		} else if (button.getText().equals("保存")) {
			saveUserInfo();
		}
	}

	private boolean checkString(String s) {
		return s.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
	}

	/**
	 * Builds the request from the current field texts plus the stored user id and login type. The
	 * checks run in order (empty email, bad email format, non-empty password shorter than 6
	 * characters), each shows a toast and stops, and the request is sent only when all three pass.
	 */
	public void saveUserInfo() {
		final DataUser user = new DataUser();
		user.setUserdesc(userdescEdit.getText().toString());
		user.setUserGender(gender.getText().toString());
		user.setUserID(GlobalUtil.getUserId(PersonalSettingActivity.this));
		user.setUsername(name.getText().toString());
		user.setPassword(passwordEdit.getText().toString());
		user.setUsermail(emailEdit.getText().toString());
		user.setLoginType(GlobalUtil.getUser(PersonalSettingActivity.this)
				.getLoginType());
		Pattern emailPattern = Pattern.compile(
				"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);// 创建可以解析正则表达式字符串的模式对象
		if (emailEdit.getText().toString().equals("")) {
			ToastUtil.showMessage(PersonalSettingActivity.this, "邮箱不能为空",
					Toast.LENGTH_SHORT);
		} else if (!checkString(emailEdit.getText().toString())) {
			ToastUtil.showMessage(PersonalSettingActivity.this, "邮箱格式不对",
					Toast.LENGTH_SHORT);
		} else if (!passwordEdit.getText().toString().equals("")
				&& passwordEdit.getText().toString().length() < 6) {
			// An empty password field keeps the current password on the server.
			ToastUtil.showMessage(PersonalSettingActivity.this, "密码最少6位",
					Toast.LENGTH_SHORT);
		} else {
			netService.updateUserInfo(user, new NetCallBackInterface() {
				@Override
				public void onError(JSONObject jsonResult) {
				}

				@Override
				public void onSuccess(JSONObject jsonResult) {
					if (GlobalUtil.isSuccess(PersonalSettingActivity.this,
							jsonResult)) {
						ToastUtil.showMessage(PersonalSettingActivity.this,
								"用户信息修改成功", Toast.LENGTH_SHORT);
						// After the server accepts the update, the cached profile keys are
						// overwritten with the values just sent.
						preferences
								.edit()
								.putString("USERDESC", user.getUserdesc())
								.putString("USEREMAIL",
										user.getUsermail())
								.putString("USERDESC",
										user.getUserdesc())
								.putString("USERGENDER",
										user.getUserGender())
								// The password is not kept on the device.
								.remove("PASSWORD")
								.putString("USERNAME",
										user.getUsername()).commit();
						if (userdescTextView != null
								&& PersonalSettingActivity.this != null) {
							userdescTextView.setText(user.getUserdesc());
							// The activity is finished first and the broadcast sent afterwards;
							// finish only schedules teardown, so the context can still send the
							// broadcast.
							finish();
							Intent intent = new Intent(
									"USER_DATA_CHANGE");
							PersonalSettingActivity.this.sendBroadcast(intent);
						}
					}
				}

			});
		}

	}

	/**
	 * The bitmap is written to the temp directory first because updateImage uploads a File; "0"
	 * marks the upload as the avatar. Only when the reply succeeds and parses into a DataUser is
	 * the same bitmap written under userImagePath and that path stored under "NATIVE_IMAGEURL" +
	 * userId, followed by a toast and the USER_DATA_CHANGE broadcast.
	 */
	private void savePhoto(final Bitmap bt) {
		GlobalUtil.write2SDfromInput(Constants.userTempImagePath
				+ File.separator, "image_"
				+ GlobalUtil.getUserId(PersonalSettingActivity.this) + ".jpg",
				GlobalUtil.bitmap2IS(bt));
		File tempFile = new File(Constants.userTempImagePath + File.separator
				+ "image_"
				+ GlobalUtil.getUserId(PersonalSettingActivity.this) + ".jpg");
		if (bt != null) {
			netService.updateImage(GlobalUtil
					.getUserId(PersonalSettingActivity.this), tempFile, "0",
					GlobalUtil.getUser(PersonalSettingActivity.this)
							.getLoginType(), new NetCallBackInterface() {
						@Override
						public void onError(JSONObject jsonResult) {
						}

						@Override
						public void onSuccess(JSONObject jsonResult) {
							if (GlobalUtil.isSuccess(
									PersonalSettingActivity.this, jsonResult)) {
								DataUser user = GlobalUtil
										.paraseData(jsonResult, DataUser.class);
								if (user != null) {
									GlobalUtil
											.write2SDfromInput(
													Constants.userImagePath
															+ File.separator,
													"image_"
															+ GlobalUtil
																	.getUserId(PersonalSettingActivity.this)
															+ ".jpg",
													GlobalUtil
															.bitmap2IS(bt));
									preferences
											.edit()
											.putString(
													"NATIVE_IMAGEURL"
															+ GlobalUtil.getUserId(PersonalSettingActivity.this),
													Constants.userImagePath
															+ File.separator
															+ "image_"
															+ GlobalUtil.getUserId(PersonalSettingActivity.this)
															+ ".jpg").commit();
									ToastUtil.showMessage(
											PersonalSettingActivity.this,
											"头像修改成功", Toast.LENGTH_SHORT);
									if (PersonalSettingActivity.this != null) {
										Intent intent = new Intent(
												"USER_DATA_CHANGE");
										PersonalSettingActivity.this
												.sendBroadcast(intent);
									}

								}
							}

						}

					});
		}
	}

	/**
	 * Same flow as savePhoto for the background: the bg_ file name, upload type "1", and on
	 * success the path stored under "NATIVE_BACKGROUNDIMAGEURL" + userId.
	 */
	private void saveBackGroud(final Bitmap bt) {
		GlobalUtil.write2SDfromInput(Constants.userTempImagePath
				+ File.separator, "bg_"
				+ GlobalUtil.getUserId(PersonalSettingActivity.this) + ".jpg",
				GlobalUtil.bitmap2IS(bt));
		File tempFile = new File(Constants.userTempImagePath + File.separator
				+ "bg_"
				+ GlobalUtil.getUserId(PersonalSettingActivity.this) + ".jpg");
		if (tempFile != null && bt != null) {
			netService.updateImage(GlobalUtil
					.getUserId(PersonalSettingActivity.this), tempFile, "1",
					GlobalUtil.getUser(PersonalSettingActivity.this)
							.getLoginType(), new NetCallBackInterface() {
						@Override
						public void onError(JSONObject jsonResult) {
						}

						@Override
						public void onSuccess(JSONObject jsonResult) {
							if (GlobalUtil.isSuccess(
									PersonalSettingActivity.this, jsonResult)) {
								DataUser user = GlobalUtil
										.paraseData(jsonResult, DataUser.class);
								if (user != null) {
									GlobalUtil
											.write2SDfromInput(
													Constants.userImagePath
															+ File.separator,
													"bg_"
															+ GlobalUtil
																	.getUserId(PersonalSettingActivity.this)
															+ ".jpg",
													GlobalUtil
															.bitmap2IS(bt));
									preferences
											.edit()
											.putString(
													"NATIVE_BACKGROUNDIMAGEURL"
															+ GlobalUtil.getUserId(PersonalSettingActivity.this),
													Constants.userImagePath
															+ File.separator
															+ "bg_"
															+ GlobalUtil.getUserId(PersonalSettingActivity.this)
															+ ".jpg").commit();
									ToastUtil.showMessage(
											PersonalSettingActivity.this,
											"背景修改成功", Toast.LENGTH_SHORT);
									if (PersonalSettingActivity.this != null) {
										Intent intent = new Intent(
												"USER_DATA_CHANGE");
										PersonalSettingActivity.this
												.sendBroadcast(intent);
									}

								}
							}

						}

					});
		}
	}

	/**
	 * Builds a single-choice gender dialog. Tapping an entry only updates currentIndex; the
	 * confirm button copies genders[currentIndex] into the gender view, and cancel leaves the text
	 * unchanged. onClick calls this method directly, so a new dialog is built on each tap, and the
	 * method shows the dialog itself as well as returning it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case genderDialog:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("性别");
			builder.setSingleChoiceItems(genders, currentIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							currentIndex = which;
						}
					});
			builder.setPositiveButton("确定 ",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							gender.setText(genders[currentIndex]);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		dialog.show();
		return dialog;
	}

	/**
	 * Leaves the screen without saving; any unsaved field edits are discarded.
	 */
	public void backNavListener() {
		this.finish();
	}

}
