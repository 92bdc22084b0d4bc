/*
 * A dialog without a window title, built from the custom_dialog layout, whose setters write
 * straight into the layout's views. The close button dismisses it directly. The two action buttons
 * report BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener and leave dismissing to it.
 */
package com.market.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.market.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	private OnDialogClickListener listener;

	public interface OnDialogClickListener {
		void onDialogClick(int which);
	}

	public CustomDialog(Context context) {
		super(context);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.negative).setOnClickListener(this);
		findViewById(R.id.positive).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			dismiss();
		} else if (listener != null) {
			listener.onDialogClick(v.getId() == R.id.positive ? DialogInterface.BUTTON_POSITIVE
					: DialogInterface.BUTTON_NEGATIVE);
		}
	}

	private TextView text(int id) {
		return (TextView) findViewById(id);
	}

	@Override
	public void setTitle(int titleId) {
		// Overrides Dialog.setTitle because the window title is removed; the text goes to the
		// layout's title view instead.
		text(R.id.title).setText(titleId);
	}

	public void setContent(int resId) {
		text(R.id.content).setText(resId);
	}

	public void setAppText(String appText) {
		text(R.id.app_text).setText(appText);
	}

	public void setCheckBoxDisplay(boolean display) {
		// GONE takes the view out of the layout, not just out of sight.
		findViewById(R.id.check_box).setVisibility(display ? View.VISIBLE : View.GONE);
	}

	public void setCloseBtn(boolean display) {
		findViewById(R.id.close).setVisibility(display ? View.VISIBLE : View.GONE);
	}

	public void setNegtiveButtonText(int resId) {
		text(R.id.negative).setText(resId);
	}

	public void setPositiveButtonText(int resId) {
		text(R.id.positive).setText(resId);
	}

	public void setNegtiveTextAppearance(int resId) {
		text(R.id.negative).setTextAppearance(getContext(), resId);
	}

	public void setPositiveTextAppearance(int resId) {
		text(R.id.positive).setTextAppearance(getContext(), resId);
	}

	public void setOnDialogButtonClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	public boolean getIsChecked() {
		// Reads the box even while it is hidden, so it returns the box's last state.
		return ((CheckBox) findViewById(R.id.check_box)).isChecked();
	}
}
