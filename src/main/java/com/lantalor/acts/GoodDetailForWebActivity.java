package com.lantalor.acts;

import com.lantalor.activities.SCCForWebActivity;

/**
 * A goods' detail page ("mUrl").
 */
public class GoodDetailForWebActivity extends SCCForWebActivity {
}
