/*
 * Connects this module's four data-binding layouts to their generated binding classes.
 * getDataBinder takes an inflated root view and converts its layout resource id to a local
 * constant through INTERNAL_LAYOUT_ID_LOOKUP. It checks that the view's tag is the matching
 * "layout/..._0" string and then builds the binding implementation. getLayoutId does the reverse,
 * turning such a tag back into a resource id through InnerLayoutIdLookup. collectDependencies
 * lists two further mappers that this one depends on.
 */
package com.fenvolin.me;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.me.databinding.ActivityAuthorityListBindingImpl;
import com.fenvolin.me.databinding.MeActivityCompanyLoginBindingImpl;
import com.fenvolin.me.databinding.MeActivityCompanyModifyPwdBindingImpl;
import com.fenvolin.me.databinding.MeDialogChangePasswordBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeDataBinderMapper extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYAUTHORITYLIST = 1;

  private static final int LAYOUT_MEACTIVITYCOMPANYLOGIN = 2;

  private static final int LAYOUT_MEACTIVITYCOMPANYMODIFYPWD = 3;

  private static final int LAYOUT_MEDIALOGCHANGEPASSWORD = 4;

  /**
   * Initial capacity 4 matches the four entries added in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_authority_list, LAYOUT_ACTIVITYAUTHORITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_activity_company_login, LAYOUT_MEACTIVITYCOMPANYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_activity_company_modify_pwd, LAYOUT_MEACTIVITYCOMPANYMODIFYPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_dialog_change_password, LAYOUT_MEDIALOGCHANGEPASSWORD);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvolin.common.CommonDataBinderMapper());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id from another module yields 0, which skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view inflated through data binding carries a tag, so a missing tag ends the lookup
      // with a RuntimeException instead of a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUTHORITYLIST: {
          // The tag must equal this exact string, for example "layout/activity_authority_list_0".
          // Any other tag raises IllegalArgumentException rather than returning null.
          if ("layout/activity_authority_list_0".equals(tag)) {
            return new ActivityAuthorityListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_authority_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MEACTIVITYCOMPANYLOGIN: {
          if ("layout/me_activity_company_login_0".equals(tag)) {
            return new MeActivityCompanyLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_activity_company_login is invalid. Received: " + tag);
        }
        case  LAYOUT_MEACTIVITYCOMPANYMODIFYPWD: {
          if ("layout/me_activity_company_modify_pwd_0".equals(tag)) {
            return new MeActivityCompanyModifyPwdBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_activity_company_modify_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIALOGCHANGEPASSWORD: {
          if ("layout/me_dialog_change_password_0".equals(tag)) {
            return new MeDialogChangePasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for me_dialog_change_password is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class: under Java class-initialisation rules, sKeys is filled only when getLayoutId
   * first touches it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_authority_list_0", R.layout.activity_authority_list);
      sKeys.put("layout/me_activity_company_login_0", R.layout.me_activity_company_login);
      sKeys.put("layout/me_activity_company_modify_pwd_0", R.layout.me_activity_company_modify_pwd);
      sKeys.put("layout/me_dialog_change_password_0", R.layout.me_dialog_change_password);
    }
  }
}
