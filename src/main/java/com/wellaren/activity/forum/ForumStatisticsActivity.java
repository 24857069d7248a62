/*
 * Shows the statistics of one forum module by passing a new ForumStatisticsFragment to
 * MainActivity.show.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.account.ForumStatisticsFragment;

/** The statistics screen of the forum module it is started with (ARG_MODULE_ID). */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives module 0, which is passed on unchanged.
		MainActivity.show(this, savedInstanceState, new ForumStatisticsFragment(), getIntent().getLongExtra("ARG_MODULE_ID", 0));
	}
}
