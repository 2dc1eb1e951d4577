/*
 * Turns a numeric payment result code into a message for the user. Codes 1, 2 and 4 show string
 * resources through MessageUtils. Codes 3, 5, 6 and 8 show fixed toasts, and 7 shows nothing.
 */
package com.fenlatra.car.pay;

import android.content.Context;
import android.widget.Toast;

import com.fenlatra.car.R;
import com.fenlatra.car.app.MessageUtils;

final class ResultToast implements Runnable {
	final PayResultHandler handler;
	final int resultCode;
	final Context context;

	ResultToast(PayResultHandler handler, int resultCode, Context context) {
		this.handler = handler;
		this.resultCode = resultCode;
		this.context = context;
	}

	public void run() {
		switch (resultCode) {
		case 1:
			MessageUtils.showMessage(context, R.string.buy_suc);
			break;
		case 2:
			MessageUtils.showMessage(context, R.string.buy_fail);
			break;
		case 3:
			Toast.makeText(context, "已经计过费", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(context, "免费", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(context, "无相应计费指令", Toast.LENGTH_SHORT).show();
			break;
		case 7:
			break;
		case 8:
			Toast.makeText(context, "计费失败，请设置网络", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			MessageUtils.showMessage(context, R.string.buy_cancel);
			break;
		default:
			// Codes outside 1 to 8 throw here on the UI thread. In the shown code, ShopPayManager
			// only ever passes 2 or 4.
			throw new RuntimeException("错误的计费结果状态码：" + resultCode);
		}
	}
}
