package com.tellelin.framework;

/**
 * Base of the WeChat pay result screen; the same as BaseActivity.
 */
public class BaseActivity3 extends BaseActivity {
}
