package com.tellelin.framework;

/**
 * Base of the search screens and OrderDetailActivity; the same as BaseActivity.
 */
public class BaseActivity2 extends BaseActivity {
}
