/*
 * Displays a welcome screen with a fixed Hebrew title and numbered list of changes, plus two
 * buttons: one closes this screen and opens Main, the other switches the app's text direction
 * through Utils and re-applies gravity to both text views.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdelio.mako.R;

import infra.Utils;

public class WelcomeScreenActivity extends Activity {

	CustomTextView mTextTitle;
	CustomTextView mTextBody;
	Button mBtnExit;
	Button mBtnSwitchTextDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);
		// Must run after setContentView, because initUI finds its views by id in the inflated
		// layout and would get null otherwise.
		initUI();

	}

	protected void initUI() {

		mTextTitle = (CustomTextView) findViewById(R.id.welcomeTextTitle);
		mTextBody = (CustomTextView) findViewById(R.id.welcomeTextBody);

		String sTitle = "ברוכים הבאים לאפליקציית ערוץ הספורט!\nעדכונים בגרסה 1.1:\n";
		String sBody = "1.\tנוספה תמיכה בהוספת וקריאת תגובות\n2.\tריכוז טבלאות במסך ענפים\n3.\tאפשרות קריאת כתבה במצב אופקי\n4.\tאפשרות שינוי גודל פונט בכתבה\n5.\tשיפורים ביציבות\n6.\tתיקוני באגים\n";
		// The seventh item describes the direction button below and notes that the menu key can
		// switch direction later.
		sBody += "7.\tנוספה אפשרות ליישור טקסט לימין, אם הטקסט מיושר כרגע לשמאל לחץ על הכפתור למטה כדי  להפוך את כיוון הטקסט. במידה ותרצה להפוך את הטקסט מאוחר יותר ניתן לבצע זאת בכל שלב ע\"י לחיצה על כפתור menu";

		mTextTitle.setText(sTitle);
		mTextBody.setText(sBody);

		mBtnExit = (Button) findViewById(R.id.btnExit);
		mBtnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing before starting Main means Back from Main does not return to this
				// welcome screen.
				finish();
				Intent i = new Intent(WelcomeScreenActivity.this, Main.class);
				startActivity(i);
			}
		});
		
		mBtnSwitchTextDir = (Button) findViewById(R.id.btnSwitchTextDirection);
		mBtnSwitchTextDir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Utils.switchTextDirection(WelcomeScreenActivity.this);
				// Gravity of both already-filled text views is re-applied right after the
				// direction switch.
				Utils.fixGravity(mTextTitle);
				Utils.fixGravity(mTextBody);

			}
		});



	}

}
