/*
 * Requests a second-party trust token over RPC and hands it back as a bundle through the callback
 * entry point, the only one supported. The input bundle supplies the app id, the product id comes
 * from app info, and the RPC proxy is built with open-auth control fields. Every outcome ends in
 * exactly one onComplted call carrying a resultCode: success, a non-1000 code, a null result or
 * any thrown error. The token is added only on success.
 */
package com.alipay.user.mobile.external.InSideService;

import android.os.Bundle;

import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.inside.mobile.common.rpc.RpcException;
import com.alipay.user.mobile.info.AppInfo;
import com.alipay.user.mobile.rpc.facade.CreateSecondPartyTokenFacade;
import com.alipay.user.mobile.rpc.vo.trusttoken.CreateSecondPartyTokenRequestPB;
import com.alipay.user.mobile.rpc.vo.trusttoken.CreateSecondPartyTokenResultPB;

import java.util.HashMap;
import java.util.Map;

public class AlipayTrustTokenService implements IInsideService<Bundle, Bundle> {

    private static final String TAG = "AlipayTrustTokenService";

    /**
     * The site value is read only for logging and is never placed in the request; the request
     * carries just the appId from the bundle and the product id.
     */
    private CreateSecondPartyTokenRequestPB buildRequestParams(Bundle args) {
        String site = "unknown";
        if (null != args) {
            site = args.getString("site");
        }
        LoggerFactory.f().b(TAG, "site = " + site);
        CreateSecondPartyTokenRequestPB tokenRequestPB = new CreateSecondPartyTokenRequestPB();
        tokenRequestPB.appId = args.getString("appId");
        tokenRequestPB.productId = AppInfo.getInstance().getProductId();

        return tokenRequestPB;
    }

    @Override
    public Bundle startForResult(Bundle input) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start(Bundle input) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start(IInsideServiceCallback<Bundle> iInsideServiceCallback, Bundle input) {

        Bundle response = new Bundle();

        try {
            CreateSecondPartyTokenRequestPB tokenRequestPB = buildRequestParams(input);

            RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
            // These control fields are attached to the proxy, so every call made through it
            // carries both open-auth flags set to YES.
            Map<String, String> controlFields = new HashMap<>();
            controlFields.put("OpenAuthLogin", "YES");
            controlFields.put("needOpenAuth", "YES");
            CreateSecondPartyTokenFacade createSecondPartyTokenFacade = rpcService.getRpcProxy(CreateSecondPartyTokenFacade.class, controlFields);
            CreateSecondPartyTokenResultPB resultPB = createSecondPartyTokenFacade.createSecondPartyToken(tokenRequestPB);
            if (resultPB != null) {
                // Only code 1000 counts as success. For example, code 2000 or a null result both
                // produce RESULT_FAILED with no alipayTrustToken key.
                if (resultPB.code == 1000) {
                    response.putString("alipayTrustToken", resultPB.token);
                    response.putString("resultCode", "RESULT_SUCCESS");
                } else {
                    response.putString("resultCode", "RESULT_FAILED");
                }

            } else {
                response.putString("resultCode", "RESULT_FAILED");
            }
        } catch (RpcException re) {
            LoggerFactory.f().a(TAG, "create trust token rpc error", re);
            response.putString("resultCode", "RESULT_FAILED");
        } catch (Throwable e) {
            LoggerFactory.f().a(TAG, "create trust token rpc error", e);
            response.putString("resultCode", "RESULT_FAILED");
        }

        // Called without a null check, so the caller must pass a non-null callback.
        iInsideServiceCallback.onComplted(response);
    }
}
