package com.miledex.sixteenhourapp.base;

/**
 * webview 容器  基类
 */
public abstract class WebBaseActicity extends BaseActivity {
}
