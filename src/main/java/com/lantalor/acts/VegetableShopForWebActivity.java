package com.lantalor.acts;

import com.lantalor.activities.SCCForWebActivity;

/**
 * The fresh-produce shop page ("mUrl").
 */
public class VegetableShopForWebActivity extends SCCForWebActivity {
}
