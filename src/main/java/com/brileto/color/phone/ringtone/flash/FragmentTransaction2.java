/*
 * Abstract batch of fragment operations. The add, remove, replace, attach and detach methods and
 * the back-stack settings each return a transaction so calls can chain. commit or
 * commitAllowingStateLoss ends the chain with an int, and executePendingTransactions runs queued
 * work.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class FragmentTransaction2 {

    public abstract FragmentTransaction2 disallowAddToBackStack();

    public abstract FragmentTransaction2 add(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction2 remove(Fragment fragment);

    public abstract FragmentTransaction2 add(Fragment fragment, String tag);

    public abstract FragmentTransaction2 addSharedElement(View sharedElement, String name);

    public abstract FragmentTransaction2 addToBackStack(String name);

    public abstract int commitAllowingStateLoss();

    public abstract FragmentTransaction2 attach(Fragment fragment);

    public abstract FragmentTransaction2 replace(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction2 detach(Fragment fragment);

    public abstract int commit();

    public abstract void executePendingTransactions();
}
