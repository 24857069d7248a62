package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A forum screen that the account screen opens; its content is not part of this program yet. */
public class ForumSearchActivity extends AppCompatActivity {
}
