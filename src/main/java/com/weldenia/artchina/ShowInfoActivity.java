/*
 * Shows one exhibition's details, picture pager, want-to-go count and paged comment list, with
 * actions for route, sharing, commenting and toggling the favorite. onCreate reads the exhibition
 * id from the intent and wires views and clicks, and every onResume re-fetches the details and
 * restarts the comments from the first page. The favorite toggle keeps state across callbacks:
 * hasFavorite and focusCount mirror the server, wantGo stays unclickable while a toggle is in
 * flight, and needAddOrRemove carries a toggle across a login round trip so that the refreshed
 * details can replay it. All network work goes through netService callbacks that update the views
 * directly.
 */
package com.weldenia.artchina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.vellarex.share.demo.util.ShareUtil;
import com.weldenia.artchina.adapter.ShowCommentAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.model.DataComment;
import com.weldenia.artchina.model.Show;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.CirclePageIndicator;
import com.weldenia.artchina.widget.ShowInfoViewPager;

import java.util.List;

import org.json.JSONObject;

/**
 * 展览详情页面
 *
 */
public class ShowInfoActivity extends GlobalActivity implements View.OnClickListener {
    private Context context;
    /**
     * descriptionState: 0 means collapsed to two lines, 1 means expanded.
     */
    int descriptionState = 0, flag2 = 0;
    private Typeface face;
    private ImageView back;
    private ShowInfoViewPager mViewPager;
    private ImageView commentText;
    private ListView listview;
    private TextView title;
    private TextView date;
    private TextView address;
    private TextView centent;
    private String contents = "";
    private ShowCommentAdapter commentAdapter;
    private TextView wantToText;
    private ImageView showWantGoImage;
    private ImageView triangelMoreComment;
    private ImageView triangleMoreDiscription;
    private RelativeLayout showInfoLayout;
    private CirclePageIndicator indicator;
    private ImageView route;
    private ImageView transmit;
    private View wantGo;
    private LinearLayout footer;
    private LinearLayout header;
    private String id;
    /**
     * Whether the current user has marked this exhibition. It is set from the server's isWantToGo
     * reply and flipped only after a toggle request succeeds, so it decides between add and remove
     * in addOrRemoveShowFavorite.
     */
    private boolean hasFavorite = false;
    /**
     * Shown want-to-go count, parsed from the details reply and moved by one on each successful
     * add or remove.
     */
    private int focusCount = 0;
    private ShareUtil shareUtil;
    /**
     * Offset of the next comment page. It advances by limit after each successful page (0, then 5,
     * then 10) and goes back to 0 in onResume.
     */
    private int start = 0;
    private int limit = 5;
    private List<Comment> list;
    /**
     * Set when login returns RESULT_OK for the request from redirectToLogin. It asks the next
     * details reply to replay the toggle, and it is cleared once a toggle finishes or fails.
     */
    boolean needAddOrRemove = false;
    /**
     * Count of details replies since the last intShowInfo call; only the reply that finds it at 0
     * may replay a pending toggle.
     */
    int hasRefresh = 0;
    /**
     * True while a comment request is outstanding, so extra taps on the footer send no second
     * request for the same offset.
     */
    boolean inLoading = false;
    private ShowCommentAdapter showCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showinfo);
        context = this;
        // The adapter is built before initView, which hands it to the list.
        commentAdapter = new ShowCommentAdapter(this);
        // Exhibition id used by every request and passed on to the picture, route and comment
        // pages.
        id = getIntent().getStringExtra("id");
        shareUtil = new ShareUtil(this);
        initView();
        initHandler();
    }

    protected void onResume() {
        super.onResume();
        // Runs on each return to the page, so the count and icon reflect changes made elsewhere,
        // and after a login a pending toggle can replay.
        intShowInfo();
        // Comments restart from the first page: the offset goes to 0, the footer is hidden, the
        // adapter is emptied, and then the first page is requested.
        start = 0;
        footer.setVisibility(View.GONE);
        commentAdapter.clear();
        refreshComments();
    }

    private void initView() {
        face = Typeface.createFromAsset(getAssets(), "fonts/lanting.ttf");
        back = (ImageView) findViewById(R.id.backBtn);
        listview = (ListView) findViewById(R.id.listview);
        showWantGoImage = (ImageView) findViewById(R.id.showWantGoImage);
        // The header carries the details, pictures and comment button and scrolls with the
        // comments. The footer is the load-more row, kept hidden until a page reports more.
        header = (LinearLayout) getLayoutInflater().inflate(R.layout.header_showinfo, null);
        footer = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_showinfo, null);
        footer.setVisibility(View.GONE);
        listview.addHeaderView(header);
        listview.setAdapter(commentAdapter);
        listview.addFooterView(footer);
        triangelMoreComment = (ImageView) footer.findViewById(R.id.triangle2);
        showInfoLayout = (RelativeLayout) header.findViewById(R.id.showInfoLayout);
        triangleMoreDiscription = (ImageView) header.findViewById(R.id.triangleMorDesc);
        mViewPager = (ShowInfoViewPager) header.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
        commentText = (ImageView) header.findViewById(R.id.commentText);
        transmit = (ImageView) findViewById(R.id.transmit);
        route = (ImageView) findViewById(R.id.route);
        wantGo = findViewById(R.id.wantGo);
        wantToText = (TextView) findViewById(R.id.wantToText);
        wantToText.setTypeface(face);
        title = (TextView) header.findViewById(R.id.title);
        title.setTypeface(face);
        date = (TextView) header.findViewById(R.id.date);
        date.setTypeface(face);
        address = (TextView) header.findViewById(R.id.address);
        address.setTypeface(face);
        centent = (TextView) header.findViewById(R.id.centent);
        centent.setTypeface(face);
        // A loading view covers the page until the details request answers and removeLoading runs.
        FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
        LoadingView loadingView = new LoadingView(this);
        framLayout.addView(loadingView);
    }

    private void intShowInfo() {
        wantGo.setClickable(true);
        // A pending toggle runs on the first success since this reset: after login the cache key
        // holds the new user id, so often only one reply comes.
        hasRefresh = 0;
        // Sends the current user id so the reply says whether this user already wants to go.
        netService.getExhibition(id, GlobalUtil.getUserId(this), new NetCallBackInterface() {

            @Override
            public void onSuccess(JSONObject jsonResult) {
                if (GlobalUtil.isSuccess(ShowInfoActivity.this, jsonResult)) {
                    Log.e("###################", jsonResult.toString());
                    Show show = GlobalUtil.paraseData(jsonResult, Show.class);
                    // The icon follows the server state; the count text is set the same way in
                    // both branches.
                    if (show.isWantToGo()) {
                        Log.e("###################", jsonResult.toString());
                        showWantGoImage.setImageResource(R.drawable.show_wantgo_down);
                        wantToText.setText(show.getFocusCount());
                    } else {
                        showWantGoImage.setImageResource(R.drawable.show_wantgo);
                        wantToText.setText(show.getFocusCount());
                    }
                    // Integer.parseInt throws NumberFormatException if the count is not a plain
                    // integer string.
                    focusCount = Integer.parseInt(show.getFocusCount());
                    hasFavorite = show.isWantToGo();
                    // Replay after login. hasFavorite was just set from the server, so the toggle
                    // flips the real state; for example, an exhibition not yet marked gets added.
                    if (needAddOrRemove && hasRefresh == 0) {
                        addOrRemoveShowFavorite();
                    }
                    hasRefresh++;
                    title.setText(show.getTheme());
                    date.setText("展览时间：" + show.getTime());
                    address.setText("展览地点：" + show.getAddress());
                    contents = show.getContent();
                    centent.setText(show.getContent());
                    centent.setTextSize(GlobalUtil.currentContentFontSize(
                            ShowInfoActivity.this));
                    mViewPager.refreshList(show.getImageUrls());
                    indicator.setViewPager(mViewPager);
                }
                // The loading overlay is removed whether or not the reply counts as a success.
                removeLoading();
            }

            @Override
            public void onError(JSONObject jsonResult) {
                removeLoading();
            }
        });
    }

    public void refreshShowData() {
        // Marks in preferences that the show data was refreshed, then reloads list page 0 with
        // size 10. The category falls back to "0" when none is stored.
        preferences.edit().putBoolean("isrefreshShowData", true).commit();
        netService.getExhibitionlist(Constants.currentShowState,
                preferences.getString("categoryid", "0"),
                0,
                10,
                new NetCallBackInterface() {

                    @Override
                    public void onSuccess(JSONObject jsonResult) {
                        if (GlobalUtil.isSuccess(context, jsonResult)) {

                        }
                        // Re-enables the want-to-go button in both callbacks. After a successful
                        // toggle, this is the point where the button becomes clickable again.
                        wantGo.setClickable(true);
                    }

                    @Override
                    public void onError(JSONObject jsonResult) {
                        wantGo.setClickable(true);
                    }


                }
        );
    }

    /**
     * Toggles the want-to-go favorite. The button is disabled first so repeated taps cannot send
     * overlapping requests. The icon switches before the server answers, and back if the request
     * fails. If the user is not logged in, login is opened for a result, and onActivityResult plus
     * onResume replay the toggle.
     */
    private void addOrRemoveShowFavorite() {
        // Re-enabled by an error callback, by refreshShowData's reply after a success, or by the
        // next intShowInfo call.
        wantGo.setClickable(false);
        if (GlobalUtil.isLogin(context)) {
            if (!hasFavorite) {
                showWantGoImage
                        .setImageResource(R.drawable.show_wantgo_down);
                // The user id comes from the USERID preference and is empty if none is stored.
                netService.addFavorites(preferences.getString("USERID", ""),
                        id,
                        "0",
                        new NetCallBackInterface() {

                            @Override
                            public void onSuccess(JSONObject jsonResult) {
                                if (GlobalUtil.isSuccess(ShowInfoActivity.this, jsonResult)) {
                                    // Count and state change only on success; for example, a count
                                    // of 12 becomes 13.
                                    focusCount++;
                                    wantToText.setText("" + focusCount);
                                    hasFavorite = true;
                                    refreshShowData();
                                    // After a login replay the details are fetched again, so the
                                    // page shows the server's view.
                                    if (needAddOrRemove) {
                                        intShowInfo();
                                        needAddOrRemove = false;
                                    }
                                } else {
                                    // A reply that is not a success is treated like a network
                                    // error, which undoes the early icon change and re-enables the
                                    // button.
                                    onError(jsonResult);
                                }
                            }

                            @Override
                            public void onError(JSONObject jsonResult) {
                                showWantGoImage.setImageResource(R.drawable.show_wantgo);
                                wantGo.setClickable(true);
                                needAddOrRemove = false;
                            }
                        }
                );
            } else {
                showWantGoImage.setImageResource(R.drawable.show_wantgo);
                netService.removeFavorites(preferences.getString("USERID", ""),
                        id,
                        "0",
                        new NetCallBackInterface() {

                            @Override
                            public void onSuccess(JSONObject jsonResult) {
                                if (GlobalUtil.isSuccess(ShowInfoActivity.this, jsonResult)) {
                                    // For example, 13 becomes 12. Unlike the add path, no details
                                    // re-fetch follows here.
                                    focusCount--;
                                    wantToText.setText("" + focusCount);
                                    hasFavorite = false;
                                    refreshShowData();
                                    needAddOrRemove = false;
                                } else {
                                    onError(jsonResult);
                                }
                            }

                            @Override
                            public void onError(JSONObject jsonResult) {
                                // Restores the marked icon and drops any pending replay.
                                showWantGoImage.setImageResource(R.drawable.show_wantgo_down);
                                wantGo.setClickable(true);
                                needAddOrRemove = false;
                            }
                        }
                );
            }
        } else {
            redirectToLogin();
        }

    }

    /**
     * Request code 1 and the needResult extra tie the login screen's result back to
     * onActivityResult.
     */
    private void redirectToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginAndRegistActivity.class);
        intent.putExtra("needResult", true);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login with returned data arms the replay. Android delivers this result
        // before onResume, whose intShowInfo call then performs it.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            needAddOrRemove = true;
        }
    }

    /**
     * Passes the pager's current index so the album opens on the picture being viewed.
     */
    public void goPicPage() {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("currentIndex",
                mViewPager.getCurrentItem());
        intent.setClass(ShowInfoActivity.this,
                PicAlbumActivity.class);
        startActivity(intent);
    }

    private void initHandler() {
        back.setOnClickListener(this);
        route.setOnClickListener(this);
        mViewPager.setOnClickListener(this);
        transmit.setOnClickListener(this);
        wantGo.setOnClickListener(this);
        footer.setOnClickListener(this);
        showInfoLayout.setOnClickListener(this);
        triangleMoreDiscription.setOnClickListener(this);
        commentText.setOnClickListener(this);
        triangelMoreComment.setOnClickListener(this);
        // The item listener is empty, so tapping a comment row does nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long itemId) {
            }
        });
    }

    /**
     * Routes clicks by comparing the view with the stored widgets. The footer and its triangle
     * both load the next comment page, and the description block and its triangle both toggle the
     * description.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(back)) {
            backEvent();
        } else if (v.equals(route)) {
            goRoutePage();
        } else if (v.equals(mViewPager)) {
            goPicPage();
        } else if (v.equals(transmit)) {
            transmit();
        } else if (v.equals(wantGo)) {
            addOrRemoveShowFavorite();
        } else if (v.equals(footer) || v.equals(triangelMoreComment)) {
            triangleComment();
        } else if (v.equals(showInfoLayout) || v.equals(triangleMoreDiscription)) {
            triangleDiscription();
        } else if (v.equals(commentText)) {
            goCommentPage();
        }
    }

    /**
     * Alternates the description between full length and two lines ending in an ellipsis, swapping
     * the triangle image. The text is reset from contents each time.
     */
    public void triangleDiscription() {
        if (descriptionState == 0) {
            triangleMoreDiscription.setBackgroundResource(R.drawable.show_triangle_more_discription_up);
            centent.setMaxLines(Integer.MAX_VALUE);
            centent.setText(contents);
            centent.setEllipsize(null);
            descriptionState = 1;
        } else if (descriptionState == 1) {
            triangleMoreDiscription
                    .setBackgroundResource(R.drawable.show_triangle_more_discription_down);
            centent.setMaxLines(2);
            centent.setText(contents);
            centent.setEllipsize(TextUtils.TruncateAt.END);
            descriptionState = 0;
        }
    }

    /**
     * Loads the next comment page from the current offset.
     */
    public void triangleComment() {
        refreshComments();

    }

    /**
     * Requests limit comments starting at offset start. The inLoading guard drops calls made while
     * a request is in flight, and both callbacks clear it.
     */
    public void refreshComments() {
        if (!inLoading) {
            inLoading = true;
            netService.getCommentsByExhibitionId(id, start, limit, new NetCallBackInterface() {

                @Override
                public void onSuccess(JSONObject jsonResult) {
                    inLoading = false;
                    if (GlobalUtil.isSuccess(ShowInfoActivity.this, jsonResult)) {
                        DataComment dataComment = GlobalUtil.paraseData(jsonResult, DataComment.class);
                        if (dataComment != null) {
                            list = dataComment.getComments();
                            commentAdapter.refreshList(list);
                            // The offset moves on only after a good reply, so a failed page is
                            // requested again at the same offset next time.
                            start = start + limit;

                            // Footer visibility follows hasMore from the reply, so the load-more
                            // row disappears once the server reports the last page.
                            if (!dataComment.isHasMore()) {
                                footer.setVisibility(View.GONE);
                            } else if (footer.getVisibility() == View.GONE) {
                                footer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(JSONObject jsonResult) {
                    inLoading = false;
                }
            });
        }
    }

    /**
     * The share button opens the options menu that onCreateOptionsMenu builds from the share menu
     * resource.
     */
    private void transmit() {
        openOptionsMenu();
    }

    /**
     * Without a login, the login screen opens without asking for a result, so no comment page
     * follows automatically.
     */
    private void goCommentPage() {
        if (GlobalUtil.isLogin(this)) {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.setClass(this, CommentActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginAndRegistActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        }

    }

    private void goRoutePage() {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(this, RouteGdActivity.class);
        startActivity(intent);
    }

    private void backEvent() {
        this.finish();
    }

    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        return true;
    }

    /**
     * Each share entry sends the same prefix plus the current title, together with the exhibition
     * id. The two entries for one channel differ only in the last argument, 0 or 1. The method
     * returns true for every item, including unknown ones.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.cancel:
                closeOptionsMenu();
                break;
            case R.id.shareWeibo:
                shareUtil.shareMsg(Constants.CHANNEL_SINAWEIBO, "观赏最新鲜开幕的艺术展览:" + title.getText(), id, "e_qr_", -1);
                break;
            case R.id.shareDouBan:
                shareUtil.shareMsg(Constants.CHANNEL_DOUBAN, "观赏最新鲜开幕的艺术展览:" + title.getText(), id, "e_qr_", -1);
                break;
            case R.id.shareWeixin1:
                shareUtil.shareMsg(Constants.CHANNEL_WEIXI, "观赏最新鲜开幕的艺术展览:" + title.getText(), id, "e_qr_", 0);
                break;
            case R.id.shareWeixin2:
                shareUtil.shareMsg(Constants.CHANNEL_WEIXI, "观赏最新鲜开幕的艺术展览:" + title.getText(), id, "e_qr_", 1);
                break;
            case R.id.shareEmail:
                String shareInfo = "观赏最新鲜开幕的艺术展览:" + title.getText();
                shareUtil.sendEmail(shareInfo);
                break;
            default:
                break;
        }
        return true;
    }

}
