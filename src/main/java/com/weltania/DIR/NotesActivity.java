/*
 * A fragment holds one free-text note. It loads the note from the "notizen" preferences file once
 * the hosting activity is created and saves it there when the OK button is tapped.
 */
package com.weltania.DIR;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

public class NotesActivity extends Fragment implements View.OnClickListener {

    private EditText mText, mTitel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_notes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up here, because getView returns the layout inflated in onCreateView
        // only after that method has run.
        super.onActivityCreated(savedInstanceState);
        // activity enabled code goes here (for view access)
        mText = (EditText) getView().findViewById(R.id.editText_notes);
        mText.setBackgroundDrawable(null);

        getView().findViewById(R.id.button_ok).setOnClickListener(this);
        // Loading needs mText to be assigned first, which happens just above.
        loadNotes();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_ok:
                saveNotes();
                break;
            default:
                break;
        }
    }

    public void loadNotes() {
        SharedPreferences settings = getActivity().getSharedPreferences("notizen", Context.MODE_PRIVATE);
        // Shows an empty field when no note has been saved yet.
        mText.setText(settings.getString("text", ""));
    }

    public void saveNotes() {
        // Uses the same file and key as loadNotes, so the next load shows what is saved here.
        // Because commit writes synchronously, the toast appears only after the write has
        // finished.
        SharedPreferences settings = getActivity().getSharedPreferences("notizen", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString("text", mText.getText().toString());
        prefEditor.commit();
        Toast.makeText(getActivity(), R.string.notes_toast_saved, Toast.LENGTH_SHORT).show();
    }
}
