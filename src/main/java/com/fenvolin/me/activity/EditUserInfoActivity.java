/*
 * Profile edit screen for the signed-in account. It reads avatar URL, nickname and gender from
 * UserManager. The three gender rows set the codes "1", "2" or "3", and a picked image file goes
 * to the presenter. The presenter reports the uploaded URL through showNickname. Save sends the
 * values only if one differs from what UserManager holds. setSwitchOn(true) then writes them into
 * the stored login info, and any call to it closes the screen.
 */
package com.fenvolin.me.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.model.LoginAccountEntity;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.AvatarImageSelector;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.AvatarView;
import com.fenvolin.me.contract.SwitchView;
import com.fenvolin.me.presenter.UserInfoPresenter;

import java.io.File;

/**
 * @Description: 个人资料编辑页面
 */
public class EditUserInfoActivity extends BaseActivity<AvatarView> implements SwitchView {
    //性别
    private String gender;
    //昵称
    private String nickname;
    //头像远地址
    private String avatarUrl;
    //头像view
    private ImageView avatarView;
    //男标签
    private ImageView maleIcon;
    //女标签
    private ImageView femaleIcon;
    //其他标签
    private ImageView otherIcon;
    //头像选择
    private AvatarImageSelector avatarPicker;
    //昵称编辑
    private EditText nicknameInput;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("个人资料");
        // The picked image is saved under the login account id plus ".png", so login info must
        // already exist when this screen opens.
        avatarPicker = new AvatarImageSelector(this, UserManager.getLoginInfo().getLoginAccount().getLoginAccountId() + ".png") {
            @Override
            public void onImageSelected(Drawable drawable, File file) {
                presenter.onAvatarSaved(file);
            }
        };
        // These start equal to the stored values. isInfoChanged later compares the edited fields
        // with UserManager again.
        avatarUrl = UserManager.getAvatar2();
        nickname = UserManager.getNickName2();
        gender = UserManager.getGender2();

        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);
        otherIcon = (ImageView) findViewById(R.id.iv_other);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        avatarView.setOnClickListener(avatarPicker);
        nicknameInput.setText(nickname);
        findViewById(R.id.cl_male).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                gender = "1";
                updateGenderSelection(gender);
            }
        });
        findViewById(R.id.cl_female).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                gender = "2";
                updateGenderSelection(gender);
            }
        });
        findViewById(R.id.cl_other).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                gender = "3";
                updateGenderSelection(gender);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The nickname is read from the field only at save time. Typing alone does not
                // change the field value.
                nickname = nicknameInput.getText().toString();
                // If nothing differs, the tap does nothing and the screen stays open.
                if (isInfoChanged()) {
                    presenter.onUploadResult(avatarUrl, nickname, gender);
                }
            }
        });
        TextView phoneTextView = (TextView) findViewById(R.id.tv_user_nickname);
        // The login name is shown in the nickname text view, masked when it has 11 characters.
        phoneTextView.setText(maskPhone(UserManager.getLoginName2()));
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.drawable.me_ic_head);
        } else {
            // An empty URL shows the bundled head drawable. Otherwise the remote avatar loads
            // through GlideUtils, with the same drawable passed as its fallbacks.
            GlideUtils.loadRounded(this, avatarUrl, avatarView, 28, R.drawable.me_ic_head, R.drawable.me_ic_head);
        }
        // Marks the stored gender on first display.
        updateGenderSelection(gender);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_edit_user_info;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new UserInfoPresenter(this);
    }

    /**
     * 11位号码时做脱敏显示
     */
    private String maskPhone(String phoneNumber) {
        // Only 11-character numbers are masked. Any other length is shown unchanged.
        if (phoneNumber.length() != 11) {
            return phoneNumber;
        }
        return PasswordValidator.maskPhoneNumber(phoneNumber);
    }

    /**
     * 头像、昵称或性别是否有修改
     */
    private boolean isInfoChanged() {
        // A null local value counts as unchanged. Example: gender "1" against a stored "2" is a
        // change, but a null gender never is.
        boolean avatarChanged = avatarUrl != null && !avatarUrl.equals(UserManager.getAvatar2());
        boolean nicknameChanged = nickname != null && !nickname.equals(UserManager.getNickName2());
        boolean genderChanged = gender != null && !gender.equals(UserManager.getGender2());
        return avatarChanged || nicknameChanged || genderChanged;
    }

    /**
     * 选中特定性别
     */
    private void updateGenderSelection(String gender) {
        // An empty code, or any code other than "1", "2" or "3", clears all three marks.
        if (TextUtils.isEmpty(gender)) {
            maleIcon.setSelected(false);
            femaleIcon.setSelected(false);
            otherIcon.setSelected(false);
        } else {
            switch (gender) {
                case "1": {
                    maleIcon.setSelected(true);
                    femaleIcon.setSelected(false);
                    otherIcon.setSelected(false);
                    break;
                }
                case "2": {
                    maleIcon.setSelected(false);
                    femaleIcon.setSelected(true);
                    otherIcon.setSelected(false);
                    break;
                }
                case "3": {
                    maleIcon.setSelected(false);
                    femaleIcon.setSelected(false);
                    otherIcon.setSelected(true);
                    break;
                }
                default: {
                    maleIcon.setSelected(false);
                    femaleIcon.setSelected(false);
                    otherIcon.setSelected(false);
                }
            }
        }

    }

    @Override
    public void showNickname(String url) {
        // Despite the method name, this receives the uploaded avatar URL. Storing it makes the
        // next save send the new avatar and lets isInfoChanged see it as changed.
        avatarUrl = url;
        GlideUtils.loadRounded(this, url, avatarView, 28, R.drawable.me_ic_head, R.drawable.me_ic_head);
    }

    @Override
    public void setSwitchOn(boolean switchOn) {
        // Only a true result copies nickname, gender and avatar into the cached account and saves
        // it. A false result just closes the screen.
        if (switchOn) {
            LoginInfo loginInfo = UserManager.getLoginInfo();
            LoginAccountEntity loginAccount = loginInfo.getLoginAccount();
            loginAccount.setNickName(nickname);
            loginAccount.setGender(gender);
            loginAccount.setAvatar(avatarUrl);
            loginInfo.setLoginAccount(loginAccount);
            UserManager.saveLoginInfo(loginInfo);
        }
        finish();
    }
}
