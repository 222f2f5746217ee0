package com.tellelin.framework;

/**
 * Base of the search screens, OrderDetailActivity and WarningActivity2; the same as BaseActivity.
 */
public class BaseActivity2 extends BaseActivity {
}
