/*
 * Container fragment that inflates a fixed layout. Once its activity is created, it adds the
 * BaseFragment given through setBaseFragment as its child, with a back-stack entry.
 */
package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zentalia.lpmsrecyclerview.LayoutIds;

public class RootFragment extends Fragment {

  private BaseFragment baseFragment;

  public void setBaseFragment(BaseFragment baseFragment) {
    this.baseFragment = baseFragment;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // With no BaseFragment set, or one already given a parent, this adds nothing, so a repeated
    // call does not add the child twice.
    FragmentUtils.addChildFragment(this, baseFragment, true);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.rootFragment, null, false);
  }
}
