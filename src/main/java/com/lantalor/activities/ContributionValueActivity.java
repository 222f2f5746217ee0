package com.lantalor.activities;

/**
 * The points pages (available points, contribution value, how to raise it) opened with "url".
 */
public class ContributionValueActivity extends ETPayWebViewActivity {
}
