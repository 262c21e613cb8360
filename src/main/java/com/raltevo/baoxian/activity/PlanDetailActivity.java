package com.raltevo.baoxian.activity;

import com.raltevo.baoxian.widget.WebViewPager;

/**
 * 计划书：网页（startUrl）
 */
public class PlanDetailActivity extends WebViewPager {
}
