/*
 * Base for purchase callbacks: ShopPayManager calls onResult only on success, while showResult
 * posts a ResultToast to the activity's decor view so the message appears on the UI thread.
 */
package com.fenlatra.car.pay;

import android.app.Activity;
import android.content.Context;

import com.belletra.f3d.debug.DebugChecks;

public abstract class PayResultHandler {
	public static enum ResultCode {
		SUCCESS, FAILED, CANCEL, CLICK_TOO_OFTEN
	}

	public static class PayResult {
		public ResultCode status;// 计费结果
		public String code;
	}

	public abstract void onResult();

	public void showResult(Context context, int code) {
		DebugChecks.checkNotNull(context);
		Activity act;
		// The context must be an Activity, or this cast throws ClassCastException.
		act = (Activity) context;
		act.getWindow().getDecorView().post(new ResultToast(this, code, context));
	}
}
