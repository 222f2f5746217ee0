package com.tellelin.framework;

/**
 * Base of the screens that host fragments (FragmentHost4Act, FragmentHostPlus...): the same
 * shortcuts as BaseActivity on a support FragmentActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
