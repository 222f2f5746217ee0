package com.lantalor.acts;

import com.lantalor.activities.ETPayWebViewActivity;

/**
 * 抽奖: the lottery page, with the "title" and "url" extras of the web screen it extends.
 */
public class LuckActivity extends ETPayWebViewActivity {
}
