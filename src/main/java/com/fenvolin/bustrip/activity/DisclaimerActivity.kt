/*
 * Shows the disclaimer screen and records the user's answer. Agree saves the checked flag as true
 * and disagree saves it as false. Both buttons then finish with RESULT_OK and the answer in the
 * "DECLAIMER_RESULT" extra, so the calling screen must read that extra rather than the result
 * code.
 */
package com.fenvolin.bustrip.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.databinding.ActivityDisclaimerBinding
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.click
import com.fenvolin.common.utils.AppSettingsUtils

/**
 * @ClassName: DisclaimerActivity
 * @Description: 免责声明activity
 */
@Route(path = "/linePlan/DeclaimerActivity")
class DisclaimerActivity : BaseBindingActivity<ActivityDisclaimerBinding, BaseViewModel>() {

    override fun getTitleBarMode() = 2

    override fun getDefaultTitle(): String = "免责声明"

    override fun getLayoutRes(): Int = R.layout.activity_disclaimer

    override fun initViews(savedInstanceState: Bundle?) {
        // The setting is saved before finish(), so the stored flag and the returned extra always
        // match; the disagree handler below mirrors this with false.
        mBinding.btnAgree.click {
            AppSettingsUtils.setDeclaimerChecked(this, true)
            val intent = Intent()
            intent.putExtra("DECLAIMER_RESULT", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        mBinding.btnDisagree.click {
            AppSettingsUtils.setDeclaimerChecked(this, false)
            val intent = Intent()
            intent.putExtra("DECLAIMER_RESULT", false)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getInitVariableId() = 0
}
