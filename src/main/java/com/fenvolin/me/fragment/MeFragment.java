/*
 * Builds a tab with a user header and a list of rows: avatar, name, log-out link and score on top,
 * then rows that open in-app pages, dialogs or other activities. initViews looks up every row once
 * and wires a debounced click handler to it; several rows first check UserManager.isLoggedIn() and
 * send logged-out users to login instead. refreshUserInfo redraws the header from UserManager on
 * each onResume, after a confirmed log-out, and when a login_suc event arrives over EventBus. The
 * score is requested from ScorePresenter in onResume and written by showScore.
 */
package com.fenvolin.me.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.dialog.AlertDialog2;
import com.fenvolin.common.dialog.DialogFactoryKt;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.LoginHelper;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.activity.AboutUsActivity;
import com.fenvolin.me.activity.EditUserInfoActivity;
import com.fenvolin.me.activity.SettingActivity;
import com.fenvolin.me.contract.MeView;
import com.fenvolin.me.contract.ScoreView;
import com.fenvolin.me.presenter.ScorePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScoreView so the ScorePresenter built in initData can hand its result back through
 * showScore; presenter is inherited, since no field of that name is declared here.
 */
public class MeFragment extends BaseLazyFragment<MeView> implements ScoreView {

    private ImageView avatarView;
    private TextView nameView;
    private TextView logOutView;
    /**
     * Empty view above the header; initViews sets its height to the status bar's.
     */
    private View statusPlaceholder;
    private TextView scoreView;
    /**
     * Menu rows; each is found and given its click handler in initViews.
     */
    private LinearLayout loginLayout,packageLayout,orderLayout,busBillLayout,collectLayout,shareFriendLayout,rulesLayout,helpLayout,settingLayout,aboutLayout,customerServiceLayout,customerServiceOnlineLayout,customBusCollectionLayout,busRulesLayout,takeBusRulesLayout,busStrategyLayout,fapiaoLayout;

    /**
     * Confirmation dialog for the service phone call; built in initViews and shown by the
     * customer-service row.
     */
    private TwoButtonDialog callDialog;

    /**
     * ACTION_DIAL opens the dialer with the number filled in, so the user still places the call
     * and no call permission is needed; the number is appended after the tel: scheme as given.
     */
    private void dialPhone(String phone) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter gets this fragment as its ScoreView; onResume calls presenter.refresh(),
        // so this assignment has to happen before the first resume.
        presenter = new ScorePresenter(this);
    }

    /**
     * Masks only strings of exactly 11 characters; anything else, e.g. a 10-character login name,
     * is returned unchanged. Callers must pass a non-null string, since length() is called on it.
     */
    private String maskPhone(String phone) {
        if (phone.length() == 11)
            return PasswordValidator.maskPhoneNumber(phone);
        else
            return phone;
    }

    /**
     * Shows a confirm dialog; only the positive button builds and fires the deep link, and
     * cancelling does nothing.
     */
    private void redirectToAlipay() {
        DialogFactoryKt.createSimpleDialog(
                "提示", "乘车账单功能需跳转到支付宝APP查看详情", "确定", "取消",
                new AlertDialog2.Listener() {
                    @Override
                    public void onPositiveClick(View v) {
                    // 打开支付宝查看乘车账单
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000076&returnHome=NO&extReq=%7B%22cardType%22%3A%20%22T0340100%22%7D&bizSubType=75%3b107%3b116&showSearch=false&title=%E4%B9%98%E8%BD%A6%E8%AE%B0%E5%BD%95"));
                                // NEW_TASK launches the target app in its own task rather than on
                                // top of this app's back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // getContext() is null once the fragment is detached, so nothing is
                            // launched then.
                            if (getContext() != null) {
                                // resolveActivity returns null when no installed app handles the
                                // scheme; skipping startActivity then avoids
                                // ActivityNotFoundException, and the tap does nothing.
                                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }
        ).showDialog(requireActivity().getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so a recreated view still gets login_suc.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; EventBus keeps a reference to each registered
        // subscriber, so without this the destroyed fragment would keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_new;
    }

    /**
     * On confirm, logout is followed at once by refreshUserInfo, so the header switches to the
     * logged-out state without waiting for the next onResume.
     */
    private void showLogoutDialog() {
        DialogFactoryKt.createSimpleDialog(
                "提示", "确定退出吗？", "确定", "取消",
                new AlertDialog2.Listener() {
                    @Override
                    public void onPositiveClick(View v) {
                        UserManager.logout();
                        refreshUserInfo();
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }
        ).showDialog(requireActivity().getSupportFragmentManager());
    }

    @Override
    protected void initViews(View container, Bundle savedInstanceState) {
        avatarView = container.findViewById(R.id.me_user_avatar);

        nameView = container.findViewById(R.id.tv_user_name);
        logOutView = container.findViewById(R.id.tv_log_out);
        statusPlaceholder = container.findViewById(R.id.v_status_placeholder);

        // getStatusBarHeight comes from the base class; giving the placeholder that height pushes
        // the header below the status bar.
        ViewGroup.LayoutParams layoutParams = statusPlaceholder.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusPlaceholder.setLayoutParams(layoutParams);

        scoreView = container.findViewById(R.id.tv_score_value);
        logOutView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLogoutDialog();
            }
        });
        loginLayout = container.findViewById(R.id.ll_login);
        loginLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logged-out taps start the login flow with an empty callback; this fragment
                // relies on onResume and the login_suc handler to redraw the header. Logged-in
                // taps open profile editing.
                if (!UserManager.isLoggedIn()) {
                    LoginHelper.login(new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean isSuccess, LoginInfo loginInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    getActivity().startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
                }
            }
        });

        packageLayout = container.findViewById(R.id.ll_package);
        packageLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Package and order rows require login: logged-out users are sent to
                // AppNavigator.login() instead of the page.
                if (!UserManager.isLoggedIn()) {
                    AppNavigator.login();
                } else {
                    AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/myCard/myCard?action=redirect&auth=1");
                }
            }
        });

        orderLayout = container.findViewById(R.id.ll_order);
        orderLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same login gate as the package row, with the branches in the opposite order.
                if (UserManager.isLoggedIn()) {
                    AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=/subpackages/userCenter/orderList/orderList?auth=1&action=redirect");
                }else {
                    AppNavigator.login();
                }

            }
        });

        busBillLayout = container.findViewById(R.id.ll_busbill);
        busBillLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same gate again; for logged-in users the bill link goes through the
                // redirectToAlipay confirmation rather than opening directly.
                if (UserManager.isLoggedIn()) {
                    redirectToAlipay();
                } else {
                    AppNavigator.login();
                }

            }
        });

        collectLayout = container.findViewById(R.id.ll_collect);
        collectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the rows above, this row and the link rows after it open their pages with
                // no login check in this class.
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=pages/shop/goodsDetail?action=redirect&auth=1");
            }
        });

        shareFriendLayout = container.findViewById(R.id.ll_share_friend);
        shareFriendLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                shareApp();
            }
        });

        // The privacy row is wired straight from the container, without a field.
        container.findViewById(R.id.ll_privacy).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("https://h.busapp.example/1D3996263F62B957/protocolOwner.html");//用户隐私
            }
        });

        rulesLayout = container.findViewById(R.id.ll_rules);
        rulesLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/userProtocol/userProtocol?name=定制须知&action=redirect&auth=1");
            }
        });

        helpLayout = container.findViewById(R.id.ll_help);
        helpLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/userHelp/userHelp?action=redirect&auth=1");
            }
        });

        settingLayout = container.findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Settings opens through SettingActivity's own static starter, whereas About below
                // builds its Intent here.
                SettingActivity.startActivity(getActivity());
            }
        });

        aboutLayout = container.findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });



        // The three rule rows open the same target page and differ only in the name and type query
        // parameters.
        busRulesLayout = container.findViewById(R.id.ll_bus_rules);
        // 公共汽车乘车规则
        busRulesLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/userProtocol/userProtocol?name=合肥市公共汽车乘车规则&action=redirect&auth=1&type=23113018392117013407661771771772");
            }
        });

        takeBusRulesLayout = container.findViewById(R.id.ll_take_bus_rules);
        //合肥市公交换乘策略
        takeBusRulesLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/userProtocol/userProtocol?name=合肥市公交换乘策略&action=redirect&auth=1&type=23113018382717013406909899899891");
            }
        });

        busStrategyLayout = container.findViewById(R.id.ll_bus_strategy);
        //公交理念与战略
        busStrategyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/userProtocol/userProtocol?name=合肥市公交理念与战略&action=redirect&auth=1&type=23113018283017021134029897897811");
            }
        });

        fapiaoLayout = container.findViewById(R.id.ll_fapiao);
        fapiaoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/active/invoice/index&action=redirect&auth=1");
            }
        });

        // Built with the fragment's context and reused; each tap on the service row shows this
        // same instance.
        callDialog = new TwoButtonDialog(getContext(), R.layout.me_dialog_call_phone);
        callDialog.getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        callDialog.getContentView().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before dialing so the dialog is gone when the user returns from the
                // dialer; the number comes from the me_service_tel_to_call string resource.
                callDialog.dismiss();
                dialPhone(getString(R.string.me_service_tel_to_call));
            }
        });

        customerServiceLayout = container.findViewById(R.id.ll_customer_service);
        customerServiceLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                callDialog.show();
            }
        });

        customerServiceOnlineLayout = container.findViewById(R.id.ll_customer_service_online);
        customerServiceOnlineLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This row uses the wxminiapp host instead of uniapp, so AppNavigator.openUrl gets
                // a different kind of link from the other rows.
                AppNavigator.openUrl("hefeibus://wxminiapp?appId=gh_xxxxxxxxxxxx&page=pages/userCenter/userCenter");
            }
        });

        customBusCollectionLayout = container.findViewById(R.id.ll_custom_bus_collection);
        customBusCollectionLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/collectList/collectList?action=redirect&auth=1");
            }
        });

        // The score card opens the score page; like the privacy row, it has no field.
        container.findViewById(R.id.cl_my_score).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__XXXXXXX&page=subpackages/userCenter/scoreIndex/scoreIndex?action=redirect&auth=1");
            }
        });
    }



    /**
     * Reads only UserManager state, so repeated calls redraw the same header.
     */
    private void refreshUserInfo() {
        if (UserManager.isLoggedIn()) {
            logOutView.setVisibility(View.VISIBLE);
            // The name falls back to the login name when the nickname is empty; e.g. an empty
            // nickname and an 11-character login name show the PasswordValidator-masked form, and
            // a shorter login name shows as stored.
            nameView.setText(TextUtils.isEmpty(UserManager.getNickName2()) ? maskPhone(UserManager.getLoginName2())
                    : UserManager.getNickName2());
            // An empty avatar string skips Glide and sets the local head icon directly.
            if (TextUtils.isEmpty(UserManager.getAvatar2())) {
                avatarView.setImageResource(R.drawable.me_ic_head);
            } else {
                // 圆角头像，占位图和失败图均为默认头像
                GlideUtils.loadRoundedFragment(this, UserManager.getAvatar2(), avatarView, 15, R.drawable.me_ic_head, R.drawable.me_ic_head);
            }
        } else {
            // INVISIBLE rather than GONE keeps the log-out link's space, so the header layout does
            // not shift between states; the logged-out avatar uses a different drawable from the
            // logged-in fallback.
            logOutView.setVisibility(View.INVISIBLE);
            nameView.setText("未登录");
            avatarView.setImageResource(R.drawable.me_default_avatar);
        }
    }

    /**
     * The share dialog is hosted by the child fragment manager, unlike the logout and bill
     * dialogs, which use the activity's.
     */
    public void shareApp() {
        DialogFactoryKt.createShareDialog(
                0,
                "畅行巴士",
                "乘公交就用畅行巴士。刷码乘车，实时查询，定制巴士，让出行更简单。",
                "https://h.busapp.example/1D3996263F62B957/share.html"
        ).showDialog(getChildFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume redraws the header and asks the presenter for a fresh score, so changes made
        // in activities opened from here show on return.
        refreshUserInfo();
        presenter.refresh();
    }

    @Override
    public void showScore(Integer value) {
        // A null score shows the dash placeholder instead of "null"; e.g. 0 shows "0" and null
        // shows the dashes.
        if (value != null)
            scoreView.setText(String.valueOf(value));
        else
            scoreView.setText("——");
    }

    /**
     * Runs on the main thread because it touches views; every NamedValue event is received, but
     * only the login_suc key triggers a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusNotifyEvent(NamedValue event) {
        if (TextUtils.equals(event.getKey(), "login_suc")) {
            refreshUserInfo();
        }
    }

}
