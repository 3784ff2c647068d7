/*
 * Shows an order confirmation screen that reads a quantity from the launching intent and displays
 * it with a total priced at 500 per unit. The back icon closes the screen and the confirm button
 * shows a toast.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.iEnjoy.R;

public class FuwuTureActivity extends Activity implements View.OnClickListener{
	private ImageView back_go;
	private Button pay_button;
	private TextView quantityView,totalView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwu_ture);
		initView();
	}

	private void initView() {
		pay_button =(Button) findViewById(R.id.ture_com);
		back_go =(ImageView) findViewById(R.id.go_ba);
		quantityView=(TextView) findViewById(R.id.math_righ);
		totalView=(TextView) findViewById(R.id.math_pre);
		back_go.setOnClickListener(this);
		pay_button.setOnClickListener(this);
		Intent intent =getIntent();
		// A missing "math" extra defaults to 0, so the screen then shows "x0" and a total of "0".
		// For example, math=3 gives "x3" and "1500".
		int quantity =intent.getIntExtra("math",0);
		quantityView.setText("x"+quantity);
		// 单价 500
		totalView.setText(quantity*500+"");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_ba:
			finish();
			break;
		case R.id.ture_com:
			Toast.makeText(this, "\ufffd\ufffd\ufffd\u0237\ufffd\ufffd", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
