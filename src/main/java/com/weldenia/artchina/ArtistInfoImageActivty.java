/*
 * Shows a swipeable pager of artwork images taken from the launching Intent's "images" list, where
 * each entry is a map with "imageUrl", "id" and "name". The current page's caption, URL and
 * trimmed id live in fields that onPageSelected rewrites, so the options-menu actions always work
 * on the image on screen. The download button opens that menu, whose items share the caption and
 * id or save the current URL through netService, with a loading overlay cleared in both callbacks.
 * The top and bottom bars slide in and out using four animations that initView loads, so the
 * toggle methods need initView to have run first.
 */
package com.weldenia.artchina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.share.demo.util.ShareUtil;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.widget.ArtistInfoImageViewPager;
import com.weldenia.artchina.widget.CirclePageIndicator;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 艺术家作品详情
 * 
 */
@SuppressLint("NewApi")
public class ArtistInfoImageActivty extends GlobalActivity {
	private ArtistInfoImageViewPager mViewPager;
	private RelativeLayout topLayout;
	private LinearLayout bottomLayout;
	private ImageView downloadBtn;
	private CirclePageIndicator indicator;
	private Map<?, ?> userData;
	private Map<?, ?> infoData;
	private Map<?, ?> worksData;
	private List resultMap;
	private TextView infoWorks;
	private ArtistInfoActivity artInfoAct;
	private Animation backToUp;
	private Animation backToDown;
	private Animation toUp;
	private Animation toDown;
	private ShareUtil shareUtil;
	/**
	 * Id of the current image with everything from the first '.' onward dropped; every share call
	 * sends it.
	 */
	private String picId;
	private String artId;
	private String infoWorksData;
	private TextView picTop;
	/**
	 * Total number of images, used as the denominator of the "n/total" counter.
	 */
	private int picCount;
	private TextView title;
	private String artNameStr;
	private static final String TAG=null;
	/**
	 * Image URL of the page on screen; the save menu item downloads this value.
	 */
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_artistinfi_images);
		shareUtil=new ShareUtil(this);
		initView();

	}

	private void initView() {
		topLayout = (RelativeLayout) findViewById(R.id.picTopBar);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomBar);
		downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
		infoWorks = (TextView) findViewById(R.id.info_works);
		picTop = (TextView) findViewById(R.id.now_pic);
		
		ImageView picBackBtn=(ImageView) findViewById(R.id.picBackBtn);
		picBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the closing uses these enter and exit animations
				// instead of the default one.
				overridePendingTransition(R.anim.artst_layout_out, R.anim.artst_layout_in);
				}
		});
		
		Log.v("artTAG", "------------");
		Typeface fontFace = Typeface.createFromAsset(getAssets(),"fonts/lanting.ttf");
		infoWorks.setTypeface(fontFace);
		mViewPager = (ArtistInfoImageViewPager) findViewById(R.id.ArtistInfoImageviewPager);
		
		Intent intent = this.getIntent();
		artNameStr=intent.getStringExtra("artName");
		// Each element is cast to a map, so every entry must carry "imageUrl", "id" and "name"
		// keys or the casts and toString calls below fail.
		final List list = intent.getParcelableArrayListExtra("images");
		url = ((Map<String, String>) list.get(0)).get("imageUrl").toString();
		// The regex "[.]" matches a literal dot. For example, id "123.jpg" splits into ["123",
		// "jpg"] and picId becomes "123".
		String[] split = ((Map<String, String>) list.get(0)).get("id").toString().split("[.]");
		picId=split[0];
		picCount=list.size();
		// The counter starts on the first page; with 5 images it reads "1/5".
		picTop.setText(1+"/"+picCount);
		Log.v("artTAG", "接受后的list-------" + list);

		mViewPager.addDataList(list);
		
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(mViewPager);
		// Page changes are observed through the indicator, which was bound to the pager on the
		// line above.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				
				// Refreshes the caption, URL and id so that later share or save actions target the
				// newly shown image.
				showView(((Map<String, String>) list.get(position)).get("name").toString());
				newUrl(((Map<String, String>) list.get(position)).get("imageUrl").toString());
				newId(((Map<String, String>) list.get(position)).get("id").toString());
				newInfoWorks(((Map<String, String>) list.get(position)).get("name").toString());
				// The position is zero-based, so page index 2 of 5 displays "3/5".
				int pageNumber=position+1;
				picTop.setText(pageNumber+"/"+picCount);
				// Only the bottom bar's visibility is tested; when it is shown, both bars are
				// animated away on every swipe.
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.startAnimation(backToUp);
					bottomLayout.setVisibility(View.GONE);
					topLayout.startAnimation(backToDown);
					topLayout.setVisibility(View.GONE);
				}

			}
		});

		Log.v("artTAG","艺术家姓名---------" + artNameStr);

		// 默认设置第一个数据

		indicator.setCurrentItem(0);
		if (list != null && list.size() > 0) {

			// Sets the caption for the first image directly, since the page listener only reacts
			// to later selections.
			showView(((Map<String, String>) list.get(0)).get("name").toString());
		}

		toUp = AnimationUtils.loadAnimation(this, R.anim.artist_works_top);
		backToUp = AnimationUtils.loadAnimation(this,
				R.anim.artist_works_backtop);

		toDown = AnimationUtils.loadAnimation(this, R.anim.artist_works_down);
		backToDown = AnimationUtils.loadAnimation(this,
				R.anim.artist_works_backdown);
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu it opens is inflated from pic_share in onCreateOptionsMenu.
				openOptionsMenu();
			}
		});

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for every item, including the ones not matched here, so each selection
		// counts as consumed.
		switch (item.getItemId()) {
		case R.id.shareWeixin1:

			// The two items on this channel send the same text and id and differ only in the final
			// argument (0 here, 1 below). The other channels pass -1.
			shareUtil.shareMsg(Constants.CHANNEL_WEIXI,"观赏最新鲜开幕的艺术展览:"+infoWorks.getText(),picId,"ei_qr_",0);
			
			break;
		case R.id.shareWeixin2:

			shareUtil.shareMsg(Constants.CHANNEL_WEIXI,"观赏最新鲜开幕的艺术展览:"+infoWorks.getText(),picId,"ei_qr_",1);
			
			break;
		case R.id.shareWeibo:
			Log.v("artTAG", "分享前新浪------------"+infoWorks.getText());
			Log.v("artTAG", "分享前新浪作品Id------------"+picId);
			shareUtil.shareMsg(Constants.CHANNEL_SINAWEIBO,"观赏最新鲜开幕的艺术展览:"+infoWorks.getText(),picId,"ei_qr_",-1);

			break;
		case R.id.shareDouBan:
			Log.v("artTAG", "分享豆瓣-----------");
			shareUtil.shareMsg(Constants.CHANNEL_DOUBAN,"观赏最新鲜开幕的艺术展览:"+infoWorks.getText(),picId,"ei_qr_",-1);

			break;
			
		case R.id.shareEmail:
			Log.v("artTAG", "分享email-----------");
			String content = "观赏最新鲜开幕的艺术展览:"+infoWorks.getText();
			// The email path sends only the caption text, with no image id.
			shareUtil.sendEmail(content);
			
			break;
			
		case R.id.save:
			Log.v("artTAG", "保存-----------"+url);
			downloadImage(url);
			break;
			
		case R.id.cancel:
			Log.v("artTAG", "分享取消-----------");
			closeOptionsMenu();
			break;
		}
		return true;

	}
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.pic_share, menu);
		return true;

	}
	public void showView(String info) {
		infoWorks.setText(info);
	}

	/**
	 * Save the image to the DCIM/camera folder on external storage
	 * 
	 * @param url
	 *            the image url
	 */
	private void downloadImage(final String url) {
		
		// Adds an overlay to the loading container. Both callbacks call removeLoading, so it goes
		// away whether the save succeeds or fails.
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(this);
		framLayout.addView(loadingView);
		
		// The target directory is the external storage root followed by DCIM/camera; for a root of
		// "/sdcard" that gives "/sdcard/DCIM/camera".
		netService.downloadImage(true, Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "DCIM"
				+ File.separator + "camera", url, new NetCallBackInterface() {
			
			@Override
			public void onSuccess(JSONObject jsonResult) {				
				Log.v("artTAG", "保存成功======="+url);
				ArtistInfoImageActivty.this.removeLoading();
			}
			
			@Override
			public void onError(JSONObject jsonResult) {
				Log.v("artTAG", "保存失败======="+url);
				ArtistInfoImageActivty.this.removeLoading();
			}
		});
	}
	public String newUrl(String newUrl){
		url = newUrl;
		return url;
	}
	
	/**
	 * Returns the part before the first dot: "42.png" gives "42", and an id with no dot comes back
	 * whole.
	 */
	public String newId(String newId){
		Log.v("artTAG", "处理前id-----"+newId);
		String[] split = newId.split("[.]");
		Log.v("artTAG", "处理中的id----"+split);
		picId=split[0];
		return picId;
	}
	
	public String newInfoWorks(String newInfoWorks){
		
		infoWorksData=newInfoWorks;
		return infoWorksData;
	}

	/**
	 * Each bar starts its slide-in animation and is then made visible so that it is drawn while it
	 * moves.
	 */
	public void showArtistWorkInfo() {
		bottomLayout.startAnimation(toUp);
		topLayout.startAnimation(toDown);
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	public void hiddenArtistWorkInfo() {
		bottomLayout.startAnimation(backToUp);
		bottomLayout.setVisibility(View.GONE);
		topLayout.startAnimation(backToDown);
		topLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows both bars only when both are GONE; if either is visible, both are hidden, so a
	 * half-shown state resolves to hiding.
	 */
	public void showAndHidden() {
		if (topLayout.getVisibility() == View.GONE
				&& bottomLayout.getVisibility() == View.GONE) {
			bottomLayout.startAnimation(toUp);
			topLayout.startAnimation(toDown);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.startAnimation(backToUp);
			bottomLayout.setVisibility(View.GONE);
			topLayout.startAnimation(backToDown);
			topLayout.setVisibility(View.GONE);
		}
	}

}
