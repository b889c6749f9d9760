// Stand-in for the DCloud uni-app SDK's ICallBack (a result code and value).
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object pArgs);
}
