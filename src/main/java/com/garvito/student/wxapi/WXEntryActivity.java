/*
 * Receives WeChat SDK callbacks and turns a successful authorization into an app login or an
 * account bind. onCreate and onNewIntent pass the launching intent to the application's IWXAPI,
 * which calls back onReq or onResp. For an auth response, onResp either exchanges the one-time
 * code for tokens when none are stored, or checks the stored access token and refreshes it or
 * starts authorization again, depending on the error code. The access token, openid, refresh token
 * and unionid are shared through SettingHelper under fixed keys, written by saveToken and onResp,
 * read in onResp and onRefreshToken, and removed by clearAccessToken. The state string of the auth
 * response then chooses login (default or pad type) or bind: login calls the backend, stores the
 * user in UserConfig and opens the next screen, while bind only posts a BindWxEvent.
 */
package com.garvito.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvito.student.MainActivity;
import com.garvito.student.app.MyApplication;
import com.garvito.student.bean.CheckAccessTokenBean;
import com.garvito.student.bean.LoginWxBean;
import com.garvito.student.bean.ThirdLoginBean;
import com.garvito.student.http.DataCallback;
import com.garvito.student.http.RetrofitHelper;
import com.garvito.student.http.RxJavaHelper;
import com.garvito.student.tools.Constants;
import com.garvito.student.tools.SettingHelper;
import com.garvito.student.tools.ToastUtil;
import com.garvito.student.tools.UserConfig;
import com.garvito.student.tools.event.BindWxEvent;
import com.garvito.student.tools.event.LoginWxEvent;
import com.garvito.student.ui.activity.BindMobileActivity;
import com.garvito.student.ui.activity.ImproveInfoActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、绑定与分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The setting (a system property) that names WeChat's OAuth server; it defaults to WeChat's own. */
    public static final String OAUTH_HOST = "garvito.wx_oauth_host";

    /**
     * Taken from the application in onCreate; it stays null when the application or its api is
     * missing, and then onNewIntent handles nothing.
     */
    IWXAPI api;

    /**
     * The property is read on every call, and callers append paths with no leading slash, so a
     * configured host must end with "/" as the default does.
     */
    private static String oauthHost() {
        return System.getProperty(OAUTH_HOST, "https://api.weixin.qq.com/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = MyApplication.Companion.getApp();
        if (app != null) {//避免出现的意外错误
            api = app.getApi();
            if (api != null) {
                // handleIntent parses the WeChat result carried by the intent and calls back onReq
                // or onResp on this activity.
                api.handleIntent(getIntent(), this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored first so that later getIntent calls see the newest launch when this
        // activity is reused.
        setIntent(intent);
        if (api != null) api.handleIntent(intent, this);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        System.out.println(req.openId);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        //类型5（支付结果）不在此处理
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "授权被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "授权取消";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // A null openId is what separates an auth response from a share response here;
                    // the cast to SendAuth.Resp relies on that.
                    if (resp.openId == null) {
                        // The three stored values are read once, before any request, and the
                        // callbacks below capture openId and refresh_token as they are at this
                        // moment.
                        SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                        //用户同意授权
                        String access_token = SettingHelper.Companion.get().init(this)
                                .getStringValue("_access_token");
                        String openId = SettingHelper.Companion.get().init(this)
                                .getStringValue("_Openid");
                        String refresh_token = SettingHelper.Companion.get().init(this)
                                .getStringValue("_refresh_token");
                        // An empty stored token means this is the first authorization, so the
                        // one-time code from this response is exchanged for tokens.
                        if (access_token.isEmpty()) {//如果不存在access_token，表示是初次请求
                            //网络请求
                            String url = oauthHost() + "sns/oauth2/access_token?appid="
                                    + "YOUR_WX_APP_ID" + "&secret="
                                    + "YOUR_WX_APP_SECRET"
                                    + "&code=" + authResp.code + "&grant_type=authorization_code";
                            // On errcode 0 the tokens and unionid are saved before dispatching on
                            // state; a nonzero errcode does nothing, and onErrors only defers to
                            // DataCallback.
                            RxJavaHelper.getInstance().toSubscribe(
                                    RetrofitHelper.getInstance().getApiHelper().getLoginWx(url),
                                    new DataCallback<LoginWxBean>() {
                                        @Override
                                        public void onSuccess(LoginWxBean bean) {
                                            if (bean.getErrcode() == 0) {
                                                //请求成功,保存请求来的三个token值
                                                saveToken(bean);
                                                //保存unionId
                                                SettingHelper.Companion.get()
                                                        .init(WXEntryActivity.this)
                                                        .saveValue(bean.getUnionid(), "_Unionid");
                                                //做相应的操作
                                                switch (authResp.state) {
                                                    // The state is the value set on the SendAuth.Req
                                                    // that began authorization, e.g. "garvito_login"
                                                    // from loginWx; an unmatched state does nothing, and
                                                    // -1 makes login send no loginType field.
                                                    case "garvito_login":
                                                        //登录
                                                        login(bean.getOpenid(),
                                                                bean.getUnionid(), -1);
                                                        break;
                                                    case "garvito_bind":
                                                        //绑定
                                                        bind(bean.getOpenid(), bean.getUnionid());
                                                        break;
                                                    case "garvito_pad_login":
                                                        //pad端登录
                                                        login(bean.getOpenid(),
                                                                bean.getUnionid(), 1);
                                                        break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onErrors(String msg) {
                                            super.onErrors(msg);
                                        }
                                    });
                        } else {//如果access_token不为空，是重复请求，检查access_token是否过期，未过期则继续用，过期则刷新
                            // With a token already stored, it is validated with the auth check
                            // call instead of spending the new code.
                            String url = oauthHost() + "sns/auth?access_token="
                                    + access_token + "&openid=" + openId;
                            RxJavaHelper.getInstance().toSubscribe(
                                    RetrofitHelper.getInstance().getApiHelper().getCheckAccessToken(url),
                                    new DataCallback<CheckAccessTokenBean>() {
                                        @Override
                                        public void onSuccess(CheckAccessTokenBean bean) {
                                            // The check response carries no openid or unionid, so
                                            // the stored openid and the unionid saved at the first
                                            // exchange are used.
                                            if (bean.getErrcode() == 0) {
                                                //根据state来判断是进行绑定操作还是登录操作
                                                String unionId = SettingHelper.Companion.get()
                                                        .init(WXEntryActivity.this)
                                                        .getStringValue("_Unionid");
                                                switch (authResp.state) {
                                                    case "garvito_login":
                                                        //登录
                                                        login(openId, unionId, -1);
                                                        break;
                                                    case "garvito_bind":
                                                        //绑定
                                                        bind(openId, unionId);
                                                        break;
                                                    case "garvito_pad_login":
                                                        //pad端登录
                                                        login(openId, unionId, 1);
                                                        break;
                                                }
                                            } else if (bean.getErrcode() == 42001 || bean.getErrcode() == 40014) {//access_token过期
                                                // For these codes the stored refresh token is used,
                                                // and the state is passed on so the refresh result
                                                // dispatches the same way.
                                                onRefreshToken(refresh_token, authResp.state);
                                            } else if (bean.getErrcode() == 40001 || bean.getErrcode() == 42007) {
                                                // For these codes all stored tokens are dropped and
                                                // a new request is sent; loginWx always uses state
                                                // "garvito_login", so the next response takes the
                                                // first-time branch and logs in even if this flow
                                                // was a bind.
                                                clearAccessToken();
                                                loginWx();
                                            } else {
                                                // Any other code shows WeChat's own errmsg.
                                                ToastUtil.showShortToast(WXEntryActivity.this, bean.getErrmsg());
                                            }
                                        }
                                    });
                        }
                        // This is set right after the request is started, so the toast reports
                        // success before the network result is known.
                        result = "授权成功";
                    } else {//分享
                        // A share response shows its own toast and blanks result.
                        ToastUtil.showShortToast(this, "分享成功");
                        result = "";
                    }
                    break;
            }
        }
        // Runs for every response, including pay and unlisted error codes where result is still
        // empty; the requests started above finish after this, in callbacks that still use this
        // activity as context.
        ToastUtil.showShortToast(this, result);
        finish();//释放
    }

    /**
     * 绑定操作
     */
    private void bind(String openId, String unionId) {
        // Binding makes no backend call here; it only posts the ids, unionId first, for a
        // subscriber to handle.
        EventBus.getDefault().post(new BindWxEvent(unionId, openId));
    }

    /**
     * 登录操作
     */
    private void login(String openId, String unionId, int loginType) {
        // Request body for the third-party login: type is always 0 and thirdId carries the WeChat
        // openid.
        Map<String, Object> map = new HashMap<>();
        map.put("registrationId", Constants.INSTANCE.getRegistrationId());
        map.put("thirdId", openId);
        map.put("type", 0);
        map.put("unionId", unionId);
        // Only the pad flow (1) adds loginType; the default -1 leaves the key out of the body.
        if (loginType == 1) {
            map.put("loginType", loginType);
        }
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().getApiHelper().getThirdLogin(map),
                new DataCallback<ThirdLoginBean>() {
                    @Override
                    public void onSuccess(ThirdLoginBean bean) {
                        // A response with no data is treated as a failed login.
                        if (bean.getData() != null) {
                            // The user fields are saved before any screen opens, so that screen
                            // can read them from UserConfig.
                            ThirdLoginBean.ResultBean resultBean = bean.getData();
                            //保存用户信息
                            UserConfig.setToken(resultBean.getToken());
                            UserConfig.setUserHead(resultBean.getHeadPortrait());
                            UserConfig.setName(resultBean.getName());
                            UserConfig.setConfig(resultBean.isConfig());
                            UserConfig.setBind(resultBean.isBind());
                            // isBind and isConfig are compared with 1 and 0: both 1 opens
                            // MainActivity, bind 0 opens BindMobileActivity even if config is also
                            // 0, and bind 1 with config 0 opens ImproveInfoActivity with an empty
                            // mobile; other values open nothing.
                            if (resultBean.isBind() == 1 && resultBean.isConfig() == 1) {
                                //已绑定已配置跳转到主页面
                                startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                            } else if (resultBean.isBind() == 0) {
                                //未绑定跳转到绑定手机页面
                                startActivity(new Intent(WXEntryActivity.this, BindMobileActivity.class));
                            } else if (resultBean.isConfig() == 0) {
                                //未完善信息
                                startActivity(new Intent(WXEntryActivity.this, ImproveInfoActivity.class)
                                        .putExtra("mobile", ""));
                            }
                            // LoginWxEvent is posted whichever screen opened, including none.
                            EventBus.getDefault().post(new LoginWxEvent());
                        } else {
                            ToastUtil.showShortToast(WXEntryActivity.this, "登录失败");
                        }
                    }
                });
    }

    /**
     * 刷新access_token
     */
    private void onRefreshToken(String refresh_token, String state) {
        // The refresh call needs only the app id and the stored refresh token, not the app secret.
        String url = oauthHost() + "sns/oauth2/refresh_token?appid="
                + "YOUR_WX_APP_ID"
                + "&grant_type=refresh_token&refresh_token=" + refresh_token;
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().getApiHelper().getLoginWx(url),
                new DataCallback<LoginWxBean>() {
                    @Override
                    public void onSuccess(LoginWxBean bean) {
                        // The refreshed openid comes from the response, but the unionid is the
                        // stored one, since only saveToken runs on this path.
                        if (bean.getErrcode() == 0) {
                            //请求成功
                            saveToken(bean);
                            //根据state来判断是进行绑定操作还是登录操作
                            String unionId = SettingHelper.Companion.get()
                                    .init(WXEntryActivity.this)
                                    .getStringValue("_Unionid");
                            switch (state) {
                                case "garvito_login":
                                    //登录
                                    login(bean.getOpenid(), unionId, -1);
                                    break;
                                case "garvito_bind":
                                    //绑定
                                    bind(bean.getOpenid(), unionId);
                                    break;
                                case "garvito_pad_login":
                                    //pad端登录
                                    login(bean.getOpenid(), unionId, 1);
                                    break;
                            }
                        } else if (bean.getErrcode() == 42002) {
                            // For this code the user is told to log in again, stored tokens are
                            // cleared and a fresh authorization is requested.
                            ToastUtil.showShortToast(WXEntryActivity.this, "登陆过期，请重新登陆");
                            clearAccessToken();
                            loginWx();//登录过期重新登录
                        } else {
                            ToastUtil.showShortToast(WXEntryActivity.this, "登录失败");
                        }
                    }
                });
    }

    /**
     * 重新登录微信请求
     */
    private void loginWx() {
        // Without WeChat installed no request is sent, and only a toast is shown.
        if (!(MyApplication.Companion.getApp().getApi().isWXAppInstalled())) {
            ToastUtil.showShortToast(this, "请先安装微信");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is always the plain login value, which onResp matches when the new code
        // returns.
        req.state = "garvito_login";
        MyApplication.Companion.getApp().getApi().sendReq(req);
    }

    /**
     * 保存微信请求结果的token
     */
    private void saveToken(LoginWxBean bean) {
        // These are the same three keys that onResp reads and clearAccessToken removes; each
        // exchange or refresh overwrites all three.
        SettingHelper.Companion.get().init(this)
                .saveValue(bean.getAccess_token(), "_access_token");
        SettingHelper.Companion.get().init(this)
                .saveValue(bean.getOpenid(), "_Openid");
        SettingHelper.Companion.get().init(this)
                .saveValue(bean.getRefresh_token(), "_refresh_token");
    }

    /**
     * 清除access_token
     */
    private void clearAccessToken() {
        // Removing all three makes the next auth response take the first-time exchange branch; the
        // stored unionid is kept.
        SettingHelper.Companion.get().init(this)
                .removeValue("_access_token");
        SettingHelper.Companion.get().init(this)
                .removeValue("_Openid");
        SettingHelper.Companion.get().init(this)
                .removeValue("_refresh_token");
    }
}
