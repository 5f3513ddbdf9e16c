/*
 * A dial-pad fragment. Each of twelve key cells plays a 200 ms DTMF tone and appends its character
 * to the number display. The delete button drops the last character. The call button puts a fixed
 * prefix from string resources in front of the number, checks it, and starts a phone call.
 * onActivityCreated wires every listener and loads the prefix, so onClick relies on it having run
 * first. One tone generator is created with the fragment, shared by all key presses and released
 * in onDestroy.
 */
package com.weltania.DIR;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CallActivity extends Fragment implements View.OnClickListener {
    public static final String LOGTAG = "CALL_ACTIVITY";
    public static final String EXTRA_PREFIX = "";
    private TextView mTvPhoneNumber;
    /**
     * Dialing prefix, filled by readPreferences from a string resource; startCall puts it in front
     * of the typed digits.
     */
    private String   mPrefixCode;
    public static final int SETTINGS_ACTIVITY_RETURN_CODE = 200;

    /**
     * Plays on the system stream at volume 50 of the 0–100 range ToneGenerator accepts; it must
     * not be used after onDestroy releases it.
     */
    ToneGenerator dtmfGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM , 50);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_call, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView, because getView() returns the
		// inflated layout only after onCreateView has returned.
		mTvPhoneNumber = (TextView) this.getView().findViewById(R.id.callActivity_textView_phonenumber);

		// Each keypad cell reports to this fragment's onClick, which tells them apart by view id;
		// a cell left unregistered would neither sound nor type.
		LinearLayout ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout01);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout02);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout03);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout04);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout05);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout06);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout07);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout08);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout09);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout010);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout011);
		ll.setOnClickListener(this);
		ll = (LinearLayout) this.getView().findViewById(R.id.tableLinearLayout012);
		ll.setOnClickListener(this);

		ImageButton ib = (ImageButton) getView().findViewById(R.id.callbutton_startcall);
		ib.setOnClickListener(this);
		ib = (ImageButton) getView().findViewById(R.id.callbutton_delete);
		ib.setOnClickListener(this);

		// startCall needs mPrefixCode, and it is set only here.
		readPreferences();
	}

	@Override
	public void onDestroy()
	{
		dtmfGenerator.release();
		super.onDestroy();
	}

	private void readPreferences()
	{
		PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The prefix is the FIXED_PREFIX string resource; an empty value means numbers are dialed
		// as typed.
		mPrefixCode = getResources().getString(R.string.FIXED_PREFIX);
	}

	private void startCall(String phonenumber)
	{
		// Example: prefix "0" and typed "123" dial "0123". The check in call runs on the joined
		// string, so the prefix itself must be digits, or every call is rejected.
		if(mPrefixCode.length() > 0) {
			phonenumber = mPrefixCode + phonenumber;
			call(phonenumber);
		} else {
			call(phonenumber);
		}

	}

	private void call(String phonenumber)
	{
		// Accepts only an optional leading plus followed by one or more digits. "+49123" passes,
		// while "12*3", "#" or an empty string get a toast that shows the rejected number.
		if (phonenumber.matches("\\+?[0-9]+")) {
			// ACTION_CALL dials without the dialer's confirmation step; startActivity needs the
			// CALL_PHONE permission for this.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber));
			startActivity(callIntent);
		} else {
			Toast.makeText(getActivity() ,"Ungültige Rufnummer [0-9]" + phonenumber,  Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tableLinearLayout01:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_1,200);
			mTvPhoneNumber.append("1");
			break;
		case R.id.tableLinearLayout02:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_2,200);
			mTvPhoneNumber.append("2");
			break;
		case R.id.tableLinearLayout03:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_3,200);
			mTvPhoneNumber.append("3");
			break;
		case R.id.tableLinearLayout04:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_4,200);
			mTvPhoneNumber.append("4");
			break;
		case R.id.tableLinearLayout05:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_5,200);
			mTvPhoneNumber.append("5");
			break;
		case R.id.tableLinearLayout06:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_6,200);
			mTvPhoneNumber.append("6");
			break;
		case R.id.tableLinearLayout07:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_7,200);
			mTvPhoneNumber.append("7");
			break;
		case R.id.tableLinearLayout08:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_8,200);
			mTvPhoneNumber.append("8");
			break;
		case R.id.tableLinearLayout09:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_9,200);
			mTvPhoneNumber.append("9");
			break;
		case R.id.tableLinearLayout010:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_S,200);
			mTvPhoneNumber.append("*");
			break;
		case R.id.tableLinearLayout011:
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_0,200);
			mTvPhoneNumber.append("0");
			break;
		case R.id.tableLinearLayout012:
			// TONE_DTMF_P is the pound tone, which matches the "#" appended here.
			dtmfGenerator.startTone(ToneGenerator.TONE_DTMF_P,200);
			mTvPhoneNumber.append("#");
			break;
		case R.id.callbutton_delete:
			// Guards against subSequence(0, -1) on an empty display; otherwise it drops the last
			// character, so "0123" becomes "012".
			if(mTvPhoneNumber.length() > 0) {
				mTvPhoneNumber.setText(mTvPhoneNumber.getText().subSequence(0, mTvPhoneNumber.getText().length()-1));

			}
			break;
		case R.id.callbutton_startcall:
			// The displayed text is the number; the display is left as it is after the call
			// starts.
			startCall(mTvPhoneNumber.getText().toString());
		}
	}
}
