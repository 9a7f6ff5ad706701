/*
 * Base class for screen fragments. It inflates the layout a subclass names and pads the root below
 * the status bar. Once the activity exists, it runs the subclass's initView and initData, then a
 * delayed loadData. While alive it is registered with both observer managers, so the empty device
 * and notification handlers here are defaults for subclasses to override. A tip TextView can show
 * messages and retry loading, and FragmentUtils reads the parent and removable flags when nesting
 * and dismissing fragments.
 */
package com.zentalia.baseui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.zentalia.lpmdpkit.observer.LPDeviceAccountStatusObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.LPMSObserver;
import com.zentalia.observer.LPMSObserverManager;

public abstract class BaseFragment extends Fragment implements LPDeviceMediaInfoObservable,
                                                      LPDeviceAccountStatusObservable, View.OnTouchListener, LPMSObserver {

  protected int containerId;

  private TextView tipView;
  protected View rootView;

  private boolean removable;
  protected Fragment parentFragment;
  /**
   * Set only by setParentFragment and never cleared. FragmentUtils refuses to add or replace a
   * fragment that already has it set, so an instance is nested at most once through those helpers.
   */
  private boolean hasParentFragment;

  public boolean hasParentFragment() {
    return hasParentFragment;
  }

  public boolean isRemovable() {
    return removable;
  }

  /**
   * Tapping the tip hides it and calls loadData again, so the tip doubles as a retry control.
   */
  public void setTipView(TextView view) {
    tipView = view;

    if (tipView != null) {
      tipView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          showTip(false, "");

          loadData();
        }
      });
    }
  }

  protected abstract void loadData();

  public void setParentFragment(Fragment fragment) {
    hasParentFragment = true;
    parentFragment = fragment;
  }

  protected abstract int getLayoutId();

  private int savedState = -1;

  protected abstract void initData();

  protected abstract void initView();

  public void setRemovable(boolean removable) {
    this.removable = removable;
  }

  /**
   * An empty or null str keeps whatever text the tip already shows. With no tip view set, the call
   * does nothing.
   */
  public void showTip(boolean isShow, String str) {
    if (tipView != null) {
      if (isShow) {
        tipView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(str)) {
          tipView.setText(str);
        }
      } else {
        tipView.setVisibility(View.GONE);
      }
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Each registration here is paired with an unregister in onDestroy.
    LPDeviceObserverManager.getInstance().register(this);
    LPMSObserverManager.getInstance().register(this);
    initView();
    initData();

    // initView and initData run synchronously first. loadData is not called now but handed to
    // DialogUtil.postDelayed with a 400 ms delay.
    DialogUtil.postDelayed(new Runnable() {
      @Override public void run() {
        loadData();
      }
    }, 400L);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutId(), container, false);
    return rootView;
  }

  @Override public void onDestroy() {
    LPDeviceObserverManager.getInstance().unregister(this);
    LPMSObserverManager.getInstance().unregister(this);
    super.onDestroy();
  }

  @Override public void onNotification(LPMSNotification lPMSNotification) {

  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // Unless the config flag is set, the top padding equals the status bar height, and
    // requestLayout then asks for a new layout pass.
    if (!AppConfig.noStatusBarPadding) {
      view.setPadding(0, DialogUtil.getStatusBarHeight(), 0, 0);
    }
    super.onViewCreated(view, savedInstanceState);
    view.requestLayout();
    view.setOnTouchListener(this);
  }

  @Override public synchronized void updateAccountStatus(LPNotification LPNotification) {

  }

  @Override public void updateMediaInfo(LPNotification LPNotification) {

  }

  /**
   * Returning true marks every touch on the root as handled, so touches on empty parts of this
   * fragment are not passed on to views beneath it.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
