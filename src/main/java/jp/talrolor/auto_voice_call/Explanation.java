/*
 * Shows the explanation layout as its own screen and closes it when the button with id Button1 is
 * pressed, returning to whichever screen opened it.
 */
package jp.talrolor.auto_voice_call;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Explanation extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explanation);
		getIntent();
		Button Btn1 = (Button) findViewById(R.id.Button1);
		Btn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
}
