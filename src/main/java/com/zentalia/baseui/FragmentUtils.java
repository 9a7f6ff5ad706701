/*
 * Static helpers that run fragment transactions, either for an activity's container or for a
 * fragment's child container. Each commits with commitAllowingStateLoss, so it still commits after
 * state is saved, but the change may not survive a state restore. Child additions mark the added
 * BaseFragment with its parent before committing, which is what later blocks a second add.
 * dismissFragment uses the child's removable flag to choose between removing the whole parent and
 * stepping back one child entry. Every helper does nothing when a required argument is null, and
 * the child helpers also do nothing when the fragment isn't added.
 */
package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.lpmsrecyclerview.Dimens;
import com.zentalia.lpmsrecyclerview.ViewIds;

public class FragmentUtils {

  /**
   * Adds fragment to containerId of the activity.
   */
  public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId,
                                 boolean isAddStack) {
    if (activity != null && fragment != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      if (fragmentManager == null) return;
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(containerId, fragment);
      if (isAddStack) {
        fragmentTransaction.addToBackStack(null);
      }
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Adds baseFragment to the child container of fragment, unless baseFragment already has a parent.
   */
  public static void addChildFragment(Fragment fragment, BaseFragment baseFragment,
                                      boolean isAddStack) {

    if (fragment != null && fragment.isAdded() && baseFragment != null &&
        !baseFragment.hasParentFragment()) {

      FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
      // The same enter and exit animations are used for this add and for the pop that reverses it;
      // replaceChildFragment sets none.
      fragmentTransaction.setCustomAnimations(Dimens.enterAnim, Dimens.exitAnim, Dimens.enterAnim, Dimens.exitAnim);
      // The parent is recorded before commit, so hasParentFragment is true from this call on, even
      // though the transaction itself runs later.
      baseFragment.setParentFragment(fragment);
      fragmentTransaction.add(ViewIds.fragmentContainer, baseFragment);
      if (isAddStack) {
        fragmentTransaction.addToBackStack(null);
      }

      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Being static synchronized, concurrent calls lock on the FragmentUtils class and run one at a
   * time. popBackStackImmediate performs each pop right away, so the loop condition sees the stack
   * shrink.
   */
  public static synchronized void clearChildFragments(Fragment fragment) {

    if (fragment != null && fragment.isAdded()) {
      FragmentManager fragmentManager = fragment.getChildFragmentManager();
      if (fragmentManager == null) return;
      // The loop ends when c0() reaches 0. The break stops the loop at the first exception, so a
      // call that keeps throwing cannot loop forever. Whatever the loop left is then popped in one
      // queued call.
      while (fragmentManager.getBackStackEntryCount() > 0) {
        try {
          fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
          e.printStackTrace();
          break;
        }
      }

      if (fragmentManager.getBackStackEntryCount() > 0) {
        try {
          // Popping inclusively from the id of the bottom entry, index 0, removes that entry and
          // every entry above it.
          fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
              FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void dismissFragments(Fragment fragment) {
    dismissFragment(fragment);
  }

    /**
     * Removes fragment when its current child is removable, otherwise pops its child back stack.
     */
    public static void dismissFragment(Fragment fragment){

      if (fragment != null && fragment.isAdded()){
        // The lookup reads only the child shown in ViewIds.fragmentContainer. When that child is
        // absent or not a BaseFragment, the else branch runs.
        Fragment baseFragment =  fragment.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (baseFragment instanceof BaseFragment && ((BaseFragment)baseFragment).isRemovable()){
          removeFragment(fragment.getActivity(),fragment);
        }else {
          if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0){
            // popBackStack is asynchronous, so the entry goes on a later pass. With an empty child
            // stack and no removable child, nothing happens.
            fragment.getChildFragmentManager().popBackStack();
          }
        }
      }
    }


  public static void removeFragment(FragmentActivity activity, Fragment fragment) {
    if (fragment != null && fragment.isAdded()) {
      // The fragment's own activity takes precedence over the one passed in, which is used only
      // when getActivity returns null.
      if (fragment.getActivity() != null) {
        activity = fragment.getActivity();
      }

      if (activity == null) return;
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      if (fragmentManager == null) return;
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (fragmentTransaction == null) return;
      fragmentTransaction.remove(fragment);
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Replaces the child container of fragment with baseFragment, unless baseFragment already has a parent.
   */
  public static void replaceChildFragment(Fragment fragment, BaseFragment baseFragment,
                                          boolean isAddStack) {

    if (fragment != null && fragment.isAdded() && baseFragment != null &&
        !baseFragment.hasParentFragment()) {

      FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
      baseFragment.setParentFragment(fragment);
      // replace removes every fragment currently added to the child container before adding
      // baseFragment.
      fragmentTransaction.replace(ViewIds.fragmentContainer, baseFragment);
      if (isAddStack) {
        fragmentTransaction.addToBackStack(null);
      }

      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * replaceFragment,replace old fragment in containerId
   */
  public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId,
                                     boolean isAddStack) {
    if (activity != null && fragment != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      if (fragmentManager == null) return;
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (fragmentTransaction == null) return;
      fragmentTransaction.replace(containerId, fragment);
      if (isAddStack) {
        fragmentTransaction.addToBackStack(null);
      }
      fragmentTransaction.commitAllowingStateLoss();
    }
  }
}
