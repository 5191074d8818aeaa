/*
 * Receives results from the WeChat Open SDK. onCreate reads the app id from the manifest meta-data
 * key SHARE_WX_APP_ID, creates the IWXAPI and hands it the launching intent with this activity as
 * handler. The SDK then calls onReq or onResp, and onResp shows a toast for the result code and
 * finishes.
 */
package com.calrilia.quanminsimingpai.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

	public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

		private IWXAPI api = null;

		private ApplicationInfo applicationInfo = null;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			try {
				applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			api = WXAPIFactory.createWXAPI(this, applicationInfo.metaData.getString("SHARE_WX_APP_ID"), false);
			// Passing this makes the SDK deliver the parsed request or response to onReq or onResp
			// during onCreate.
			api.handleIntent(getIntent(), this);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onReq(BaseReq arg0) {
		}
		
		@Override
		public void onResp(BaseResp resp) {
			
			// Each known error code gets its own short Chinese message.
			switch(resp.errCode){
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this,"分享拒绝",Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				Toast.makeText(this,"发送失败",Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				Toast.makeText(this,"不支持",Toast.LENGTH_SHORT).show();
				break;
			// Any code not listed above falls through to a generic message.
			default:
				Toast.makeText(this,"( ⊙ o ⊙ )发生了什么",Toast.LENGTH_SHORT).show();
				break;
			}
			// The activity finishes after every response, so it stays open only long enough to
			// receive one result.
			this.finish();
		}
		
	}
