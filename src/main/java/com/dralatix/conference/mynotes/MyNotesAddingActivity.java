/*
 * Text entry screen for a note. The text box is prefilled from an intent extra, and on OK the text
 * is returned under the same key. Empty text is rejected with a toast; any other text is returned
 * with RESULT_OK and the screen finishes.
 */
package com.dralatix.conference.mynotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralatix.ihg2012.R;
import com.dralatix.utility.TextUtility;

public class MyNotesAddingActivity extends Activity {

	protected EditText myNotesEditText;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notes_adding);
		myNotesEditText = (EditText) findViewById(R.id.myNotesEditText1);
		// When the extra is absent, getStringExtra gives null and the box starts empty.
		myNotesEditText.setText(getIntent().getStringExtra("com.dralatix.conference.mynotesadding.notes"));
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only text that is exactly empty is rejected, so whitespace-only notes pass.
				if(myNotesEditText.getText().toString().equals("")){
					Toast.makeText(MyNotesAddingActivity.this, TextUtility.getTextFromResource(MyNotesAddingActivity.this, R.string.MyNotes_addNotesMessage), Toast.LENGTH_SHORT).show();
				}else {
					Bundle bundle=new Bundle();
					bundle.putString("com.dralatix.conference.mynotesadding.notes", myNotesEditText.getText().toString());
					Intent intent=new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
	}

}
