package com.tellelin.framework;

/**
 * Base of the vegetable order screens; the same as BaseActivity.
 */
public class HcBaseActivity extends BaseActivity {
}
