/*
 * Only shows the manual screen from its layout, with no other behavior.
 */
package com.valvirel.watasiha.timerecorderex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Manual extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);
	}
}
