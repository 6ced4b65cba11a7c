/*
 * Lets a user sign in with email and password, register a new email account, or sign in through
 * Weibo or Douban, then stores the signed-in user in preferences and closes. initView inflates a
 * panel with a login section and a register section and wraps them in a fold controller whose
 * callbacks restyle the register bar. It also prefills both email fields from a separate
 * preferences store, and initHandler then wires clicks and the keyboard action on both password
 * fields. Email login and registration call netService directly. Third-party sign-in runs an
 * authorization dialog, keeps the token, fetches the profile from the channel's API and passes it
 * to thridpartLogin. Each successful path ends in saveLoginAndFinish, which writes one preferences
 * commit, may set RESULT_OK and finishes with a slide transition.
 */
package com.weldenia.artchina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.AuthDialogError;
import com.vellarex.share.demo.channel.AuthListener;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.douban.Douban;
import com.vellarex.share.demo.channel.douban.api.UserAPI;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.vellarex.share.demo.channel.sinaweibo.api.AccountAPI;
import com.vellarex.share.demo.channel.sinaweibo.api.UsersAPI;
import com.vellarex.share.demo.net.RequestListener;
import com.vellarex.share.demo.util.AccessTokenKeeper;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataUser;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.paperfold.AnimationLoginViewController;
import com.weldenia.artchina.widget.paperfold.LoginViewController;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册页面
 */
public class LoginAndRegistActivity extends GlobalActivity implements
        View.OnClickListener {

    /**
     * Store named "ARTCHINA" that saveLoginAndFinish fills with LOGIN_FLAG and the signed-in
     * user's fields.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Separate store holding only the last email submitted from either form, under USEREMAIL;
     * initView reads it to prefill both email fields.
     */
    private SharedPreferences emailPreferences;
    private RelativeLayout registBar;


    /**
     * Fold controller over targetViewGroup; initView picks the animated subclass or the plain one,
     * and onDestroy clears the field.
     */
    private LoginViewController rowSwitchAnimationView;
    private RelativeLayout loginBar;
    private ImageView loginCancle;
    private LinearLayout registForm;
    private LinearLayout loginForm;

    private ImageView registMenuArrow;
    private ImageView loginMenuArrow;


    private ImageView weibo;
    private ImageView douban;

    private TextView aboutArt;

    private EditText loginEmailEditText;
    private EditText loginPasswordEditText;

    private EditText registEmailEditText;
    private EditText registPasswordEditText;


    /**
     * Receives the outcome of the authorization dialog started by weiboLogin or doubanLogin; one
     * class serves both, and channel_code in the result bundle decides which profile lookup runs.
     */
    class AuthDialogListener implements AuthListener {

        @Override
        public void onComplete(Bundle values) {
            // getInt returns 0 when the key is absent, which matches neither case, so such a
            // result is ignored.
            int channel_code = values.getInt("channel_code");
            String token = "";
            String expires_in = "";
            AccessToken accessToken = new AccessToken();
            switch (channel_code) {

                // Weibo: keep the token, then fetch the uid; GetUidListener loads the token back
                // through AccessTokenKeeper.readAccessToken with channel 1 instead of receiving
                // it, so keepAccessToken has to run before getUid.
                case 1:
                    token = values.getString("access_token");
                    expires_in = values.getString("expires_in");
                    accessToken.setToken(token);
                    accessToken.setExpiresIn(expires_in);
                    accessToken.setChannelCode(channel_code);

                    // If the session check fails, nothing further happens and no message is shown.
                    if (accessToken.isSessionValid()) {
                        AccessTokenKeeper.keepAccessToken(
                                LoginAndRegistActivity.this, accessToken);
                        AccountAPI account = new AccountAPI(accessToken);
                        account.getUid(new GetUidListener());
                    }
                    break;
                // Douban: the user call already returns name, id, desc and avatar, so one request
                // is enough and the profile goes on with login tag "2".
                case 2:
                    token = values.getString("access_token");
                    expires_in = values.getString("expires_in");
                    accessToken.setToken(token);
                    accessToken.setExpiresIn(expires_in);
                    accessToken.setChannelCode(channel_code);
                    if (accessToken.isSessionValid()) {
                        AccessTokenKeeper.keepAccessToken(
                                LoginAndRegistActivity.this, accessToken);
                        UserAPI userApi = new UserAPI(accessToken);
                        userApi.getUser(new RequestListener() {

                            @Override
                            public void onIOException(IOException e) {

                            }

                            @Override
                            public void onError(ChannelException e) {

                            }

                            @Override
                            public void onComplete(String response) {
                                try {
                                    // getString throws JSONException when any of the four keys is
                                    // missing; the catch only prints it, so sign-in stops without
                                    // a message.
                                    JSONObject json = new JSONObject(response);
                                    String Name = json.getString("name");
                                    String thirdPartID = json.getString("id");
                                    String userdesc = json.getString("desc");
                                    String imageURL = json.getString("avatar");
                                    String loginType = "2";
                                    thridpartLogin(Name, thirdPartID, userdesc,
                                            imageURL, loginType);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
            }
        }

        /**
         * Dialog errors end here without a message, unlike cancel and channel exceptions below.
         */
        @Override
        public void onError(AuthDialogError e) {

        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginAndRegistActivity.this.getApplicationContext(),
                    "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(ChannelException e) {
            Toast.makeText(LoginAndRegistActivity.this.getApplicationContext(),
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Second step of Weibo sign-in: reads the numeric uid from the getUid response and asks
     * UsersAPI.show for that user's details, which arrive in GetUserDetailListener.
     */
    class GetUidListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            try {
                AccessToken accessToken = AccessTokenKeeper.readAccessToken(
                        LoginAndRegistActivity.this, 1);
                UsersAPI users = new UsersAPI(accessToken);
                // getLong throws JSONException if "uid" is missing or not numeric; then no detail
                // request is made.
                long Uid = new JSONObject(response).getLong("uid");
                users.show(Uid, new GetUserDetailListener());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIOException(IOException e) {

        }

        @Override
        public void onError(ChannelException e) {

        }

    }

    /**
     * Last step of Weibo sign-in: maps the user details onto thridpartLogin with login tag "1".
     */
    class GetUserDetailListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String Name = json.getString("name");
                String thirdPartID = json.getString("id");
                // Weibo uses description and profile_image_url where Douban uses desc and avatar;
                // a missing key ends in the catch below.
                String userdesc = json.getString("description");
                String imageURL = json.getString("profile_image_url");
                String loginType = "1";
                thridpartLogin(Name, thirdPartID, userdesc, imageURL, loginType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIOException(IOException e) {

        }

        @Override
        public void onError(ChannelException e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_loginandregist);

        // Both stores are opened before initView, because initView reads emailPreferences to
        // prefill the email fields.
        sharedPreferences = getSharedPreferences("ARTCHINA",
                Context.MODE_PRIVATE);
        emailPreferences = getSharedPreferences("EMAIL_PREFERNAME",
                Context.MODE_PRIVATE);
        initView();
        // initHandler must follow initView, since it attaches listeners to the views that initView
        // looks up.
        initHandler();
        MobclickAgent.onEvent(this, "登录注册页");  //友盟数据统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rowSwitchAnimationView = null;
        System.gc();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 初始化页面
     */
    @SuppressLint("InflateParams")
    private void initView() {
        // Inflated without a parent, so the layout attributes on each layout's root element are
        // not applied; addView below gives each one default params of the group it joins.
        View loginRegistPanel = getLayoutInflater().inflate(
                R.layout.login_regist_panel, null);
        View loginBarView = getLayoutInflater().inflate(R.layout.fold_login_bar,
                null);
        View loginContent = getLayoutInflater().inflate(
                R.layout.fold_login_content, null);

        View registBarView = getLayoutInflater().inflate(R.layout.fold_regist_bar,
                null);
        View registContent = getLayoutInflater().inflate(
                R.layout.fold_regist_content, null);

        // 绑定视图
        ((ViewGroup) loginRegistPanel.findViewById(R.id.title1))
                .addView(loginBarView);
        ((ViewGroup) loginRegistPanel.findViewById(R.id.content1))
                .addView(loginContent);

        ((ViewGroup) loginRegistPanel.findViewById(R.id.title2))
                .addView(registBarView);
        ((ViewGroup) loginRegistPanel.findViewById(R.id.content2))
                .addView(registContent);

        ViewGroup mRootLayout = (ViewGroup) this.findViewById(R.id.rootLayout);

        // The panel must be in the activity's view tree before the findViewById calls further
        // down, which search from the activity's content and would otherwise return null.
        mRootLayout.addView(loginRegistPanel); // 添加到根结点
        // Both branches differ only in the controller class; their callbacks keep registBar's
        // background in step with which content is open.
        if (GlobalUtil.isAnimatorVision()) {
            rowSwitchAnimationView = new AnimationLoginViewController(this,
                    (ViewGroup) loginRegistPanel
                            .findViewById(R.id.targetViewGroup),
                    new LoginViewController.EndCallback() {
                        /**
                         * 当一个展开动画结束的时候的回调函数
                         */
                        @Override
                        public void onOpened(View openedView) {
                            // registBar is read when the callback runs, not when it is created; it
                            // is assigned further down in this method. Opening the register
                            // content (content2) shows the opened bar, while opening the login
                            // content (content1) resets it.
                            if (openedView.getId() == R.id.content2) {
                                registBar
                                        .setBackgroundResource(R.drawable.regist_bar_opened);
                            }
                            if (openedView.getId() == R.id.content1) {
                                registBar
                                        .setBackgroundResource(R.drawable.regist_bar);
                            }
                        }

                        @Override
                        public void onClosed(View closedView) {
                            // Closing the login content leaves the bar unchanged; only closing
                            // content2 resets it.
                            if (closedView.getId() == R.id.content2) {
                                registBar
                                        .setBackgroundResource(R.drawable.regist_bar);
                            }
                        }
                    });
        } else {
            // Plain controller with the same callbacks as the animated branch.
            rowSwitchAnimationView = new LoginViewController(this,
                    (ViewGroup) loginRegistPanel
                            .findViewById(R.id.targetViewGroup),
                    new LoginViewController.EndCallback() {
                        /**
                         * 当一个展开动画结束的时候的回调函数
                         */
                        @Override
                        public void onOpened(View openedView) {
                            if (openedView.getId() == R.id.content2) {
                                registBar
                                        .setBackgroundResource(R.drawable.regist_bar_opened);
                            }
                            if (openedView.getId() == R.id.content1) {
                                registBar
                                        .setBackgroundResource(R.drawable.regist_bar);
                            }
                        }

                        @Override
                        public void onClosed(View closedView) {
                            if (closedView.getId() == R.id.content2) {
                                registBar
                                        .setBackgroundResource(R.drawable.regist_bar);
                            }
                        }
                    });
        }

        /**
         * 注册栏
         */
        registBar = (RelativeLayout) this.findViewById(R.id.registBar);

        /**
         * 登陆栏
         */
        loginBar = (RelativeLayout) this.findViewById(R.id.loginBar);
        loginCancle = (ImageView) this.findViewById(R.id.loginCancle);

        /**
         * 注册内容表单
         */
        registForm = (LinearLayout) this.findViewById(R.id.registForm);
        loginForm = (LinearLayout) this.findViewById(R.id.loginForm);
        /**
         * 底部的箭头菜单
         */
        registMenuArrow = (ImageView) this.findViewById(R.id.registMenuArrow);
        loginMenuArrow = (ImageView) this.findViewById(R.id.loginMenuArrow);

        /**
         * 新浪和douban
         */
        weibo = (ImageView) this.findViewById(R.id.weibo);
        douban = (ImageView) this.findViewById(R.id.douban);

        aboutArt = (TextView) this.findViewById(R.id.aboutArt);

        //登录页面的输入框
        loginEmailEditText = (EditText) this
                .findViewById(R.id.loginEmailEditText);
        loginPasswordEditText = (EditText) this
                .findViewById(R.id.loginPasswordEditText);
        //注册页面的输入框
        registEmailEditText = (EditText) this
                .findViewById(R.id.registEmailEditText);
        registPasswordEditText = (EditText) this
                .findViewById(R.id.registPasswordEditText);

        //本地保存了邮箱地址
        loginEmailEditText.setText(emailPreferences.getString("USEREMAIL", ""));
        // Both forms start with the same saved email, or empty text when nothing was stored.
        registEmailEditText.setText(emailPreferences.getString("USEREMAIL", ""));
    }

    /**
     * 初始化处理器
     */
    private void initHandler() {
        // Each listener routes to onClick, which tells the views apart by id.
        loginCancle.setOnClickListener(this);
        weibo.setOnClickListener(this);
        douban.setOnClickListener(this);
        aboutArt.setOnClickListener(this);
        loginPasswordEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // IME_NULL covers the Enter key from a hardware keyboard, alongside the
                        // soft keyboard's Done and Send actions.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_NULL) {
                            // doLogin runs 50 ms later, posted to the UI thread through the
                            // field's handler rather than called inside the editor callback.
                            loginPasswordEditText.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    doLogin();

                                }
                            }, 50);
                        }
                        // Returning false leaves the action unconsumed, so the framework still
                        // applies its default handling.
                        return false;
                    }
                });

        registPasswordEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Same trigger rule as the login password field; here the delayed call is
                        // doRegist.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_NULL) {
                            registPasswordEditText
                                    .postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            doRegist();
                                        }
                                    }, 50);
                        }
                        return false;
                    }
                });
    }

    /**
     * 登录的处理事件
     * <p/>
     * 返回好的话，做自动登录
     */
    private void doLogin() {

        // Login makes no format check; only a non-empty email is remembered, so an empty submit
        // keeps the previously saved address.
        if (!loginEmailEditText.getText().toString().equals("")) {
            emailPreferences
                    .edit()
                    .putString("USEREMAIL",
                            loginEmailEditText.getText().toString()).commit();
        }
        // Sends the field contents even if empty; onError does nothing, so a failed request leaves
        // the form as it is.
        netService.login(loginEmailEditText.getText().toString(),
                loginPasswordEditText.getText().toString(),
                new NetCallBackInterface() {

                    @Override
                    public void onSuccess(JSONObject jsonResult) {
                        // Only a response that GlobalUtil.isLoginSuccess accepts is stored;
                        // otherwise the activity stays open.
                        if (GlobalUtil
                                .isLoginSuccess(
                                        LoginAndRegistActivity.this,
                                        jsonResult)) {
                            DataUser loginUser = GlobalUtil.paraseData(jsonResult,
                                    DataUser.class);
                            // The email comes from the input field, not from the response, and
                            // becomes USEREMAIL in saveLoginAndFinish; type 0 marks email login.
                            loginUser.setUsermail(loginEmailEditText.getText()
                                    .toString());
                            saveLoginAndFinish(loginUser, 0);
                        }
                    }

                    @Override
                    public void onError(JSONObject jsonResult) {
                        // no operation
                    }
                });

    }


    /**
     * 判断EditText中的内容是否符合email的格式
     */
    private boolean checkString(String strEmail) {
        String strPattern = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        return strEmail.matches(strPattern);
    }

    /**
     * 注册
     */
    private void doRegist() {
        /**
         * 用户输入邮箱为空
         */
        if (registEmailEditText.getText().toString().equals("")) {
            // Checks run in order: empty email, email format, empty password, password length; the
            // first failure shows its toast and returns before anything is saved or sent.
            ToastUtil.showMessage(this, "邮箱不能为空", Toast.LENGTH_SHORT); // 请检查邮箱地址
            return;
        } else {
            /**
             * 用户输入邮箱地址不符合格式
             */
            if (!checkString(registEmailEditText.getText().toString())) {
                ToastUtil.showMessage(this, "邮箱格式不对", Toast.LENGTH_SHORT); // 请检查邮箱地址
                return;
            }
        }
        /**
         * 注册密码为空
         */
        if (registPasswordEditText.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "密码不能为空", Toast.LENGTH_SHORT);
            return;
        } else if (registPasswordEditText.getText().toString().length() < 6) {
            // Five characters such as "12345" are rejected here; six such as "123456" pass.
            ToastUtil.showMessage(this, "密码最少6位", Toast.LENGTH_SHORT);
            return;
        }

        // The email is non-empty at this point, so it is stored before the request goes out.
        if (!registEmailEditText.getText().toString().equals("")) {
            emailPreferences
                    .edit()
                    .putString("USEREMAIL",
                            registEmailEditText.getText().toString()).commit();
        }
        netService.regist(registEmailEditText.getText().toString(),
                registPasswordEditText.getText().toString(),
                new NetCallBackInterface() {

                    @Override
                    public void onSuccess(JSONObject jsonResult) {
                        // A registration response is stored only while no user is signed in and
                        // only when GlobalUtil.isRegistSuccess accepts it; type 1 marks
                        // registration.
                        if (!GlobalUtil.isLogin(LoginAndRegistActivity.this)
                                && GlobalUtil.isRegistSuccess(
                                LoginAndRegistActivity.this, jsonResult)) {
                            DataUser loginUser = GlobalUtil.paraseData(jsonResult,
                                    DataUser.class);
                            loginUser.setUsermail(registEmailEditText.getText()
                                    .toString());
                            saveLoginAndFinish(loginUser, 1);
                        }
                    }

                    @Override
                    public void onError(JSONObject jsonResult) {
                        // no operation
                    }
                });
    }

    /**
     * 点击view的事件
     */
    @Override
    public void onClick(View v) {
        // Views are told apart by id, so the first branch whose view id matches wins; a click
        // whose id matches none of these is ignored.
        if (v.getId() == registBar.getId()) {
            openOrHideRegistForm();
        } else if (v.getId() == loginBar.getId()) {
            openOrHideLoginForm();
        } else if (v.getId() == loginCancle.getId()) {
            cancleLogin();
        } else if (v.getId() == weibo.getId()) {
            weiboLogin();
        } else if (v.getId() == douban.getId()) {
            doubanLogin();
        } else if (v.getId() == aboutArt.getId()) {
            // Opens the settings screen without closing this one.
            Intent intent = new Intent();
            intent.setClass(this, SettingActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * 新浪微博的登陆
     */
    private void weiboLogin() {
        // Both providers use their shared instance and a fresh AuthDialogListener; the result
        // comes back through its onComplete, keyed by channel_code.
        Weibo weibo = Weibo.getInstance();
        weibo.authorize(LoginAndRegistActivity.this, new AuthDialogListener());
    }

    /**
     * 豆瓣的登陆
     */
    private void doubanLogin() {
        Douban douban = Douban.getInstance();
        douban.authorize(LoginAndRegistActivity.this, new AuthDialogListener());
    }

    /**
     * 取消登陆
     */
    private void cancleLogin() {
        // overridePendingTransition is called right after finish so it replaces the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }

    /**
     * 打开或隐藏登陆表单
     */
    private void openOrHideLoginForm() {
        // Opening the login form also hides the register form and resets its bar and arrow, so
        // only one form is open after this call; closing only hides the login form and flips its
        // arrow.
        if (this.loginForm.getVisibility() == View.GONE) {
            loginForm.setVisibility(View.VISIBLE);
            registForm.setVisibility(View.GONE);
            registBar.setBackgroundResource(R.drawable.regist_bar);
            loginMenuArrow.setImageResource(R.drawable.menu_arrow_down);
            registMenuArrow.setImageResource(R.drawable.menu_arrow);
        } else {
            loginForm.setVisibility(View.GONE);
            loginMenuArrow.setImageResource(R.drawable.menu_arrow);
        }
    }


    /**
     * 保存登录用户信息并关闭页面
     * <p/>
     * loginType: 0 邮箱登录, 1 注册, 2 第三方登录
     */
    private void saveLoginAndFinish(DataUser loginUser, int loginType) {
        // One synchronous commit writes every field. LOGINTYPE is stored as text, so type 2
        // becomes "2". Third-party sign-in saves 2 for both providers, since the channel tag "1"
        // or "2" passed to thridpartLogin is not stored here.
        sharedPreferences
                .edit()
                .putBoolean("LOGIN_FLAG", true)
                .putString("USERID", loginUser.getUserID())
                .putString("USERDESC", loginUser.getUserdesc())
                .putString("USEREMAIL", loginUser.getUsermail()) //存登录操作的邮箱
                .putString("USERGENDER",
                        loginUser.getUserGender())
                .putString("USERNAME", loginUser.getUsername() )
                .putString("IMAGEURL", loginUser.getImageurl())
                // The password is not kept on the device; a saved one is dropped.
                .remove("PASSWORD")
                .putString("LOGINTYPE", "" + loginType)
                .putString("BACKGROUNDIMAGEURL", loginUser.getBackgroundimageurl())
                .commit();

        // Constants.loginFlag is overwritten on each successful login with the launching intent's
        // isPersonalPage extra, or false when it is absent.
        Constants.loginFlag = this.getIntent().getBooleanExtra("isPersonalPage", false);
        Intent intent = getIntent();
        // Callers that set needResult get RESULT_OK with their own launch intent as data; for
        // others no result is set.
        if (intent.getBooleanExtra("needResult", false)) {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }

    /**
     * 打开或隐藏注册表单
     */
    private void openOrHideRegistForm() {
        // Mirrors openOrHideLoginForm: opening the register form hides the login form and shows
        // the opened bar, while closing resets the bar and arrow.
        if (this.registForm.getVisibility() == View.GONE) {
            registForm.setVisibility(View.VISIBLE);
            loginForm.setVisibility(View.GONE);
            loginMenuArrow.setImageResource(R.drawable.menu_arrow);
            registMenuArrow.setImageResource(R.drawable.menu_arrow_down);
            registBar.setBackgroundResource(R.drawable.regist_bar_opened);
        } else {
            registForm.setVisibility(View.GONE);
            registBar.setBackgroundResource(R.drawable.regist_bar);
            registMenuArrow.setImageResource(R.drawable.menu_arrow);
        }
    }

    /**
     * 第三方登录
     *
     * @param Name          第三方账号的昵称
     * @param thirdPartID   第三方账号的标识ID
     * @param userdesc      第三方账号的描述
     * @param imageURL      第三方账号的头像
     * @param thridLoginTag 登录第三方标识
     **/
    private void thridpartLogin(String Name, String thirdPartID,
                                String userdesc, String imageURL, String thridLoginTag) {
        // Forwards the channel profile unchanged; thridLoginTag is "1" from the Weibo path and "2"
        // from the Douban path.
        netService.thridpartlogin(Name, thirdPartID, userdesc, imageURL,
                thridLoginTag, new NetCallBackInterface() {

                    @Override
                    public void onSuccess(JSONObject jsonResult) {
                        // Success needs GlobalUtil.isLoginSuccess; no email is set on the user
                        // here, so USEREMAIL takes whatever the parsed data holds.
                        if (GlobalUtil
                                .isLoginSuccess(
                                        LoginAndRegistActivity.this,
                                        jsonResult)) {
                            DataUser loginUser = GlobalUtil.paraseData(jsonResult,
                                    DataUser.class);
                            saveLoginAndFinish(loginUser, 2);
                        }
                    }

                    // A failed request leaves the screen open with no message.
                    @Override
                    public void onError(JSONObject jsonResult) {
                    }
                });
    }

}
