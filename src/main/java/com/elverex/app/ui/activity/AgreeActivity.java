/*
 * Shows a web page exactly as WebViewActivity does, under its own activity class.
 */
package com.elverex.app.ui.activity;

public class AgreeActivity extends WebViewActivity{
}
